package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the file storage that the app's upload SDK (Qiniu) puts files to, served by the backend stand-in at
 * its root: upload tokens ("access key:signature:base64 of the JSON policy" with scope and deadline, as upload_key
 * answers them) and the form upload (multipart POST of token, key and file), which keeps the file in the run's
 * state under its key and answers the key and the file's hash.
 */
final class StorageStandIn {
    private static final String ACCESS_KEY = "standin", SECRET = "standin-secret";
    private static final int BLOCK = 4 * 1024 * 1024;
    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");

    private StorageStandIn() {
    }

    /** A token for putting into the bucket (under key when one is given), valid for an hour. */
    static String token(String bucket, String key) {
        String scope = bucket == null ? "" : key == null || key.isEmpty() ? bucket : bucket + ":" + key;
        String policy = "{\"scope\":\"" + scope + "\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
        String encoded = base64(policy.getBytes(StandardCharsets.UTF_8));
        return ACCESS_KEY + ":" + sign(encoded) + ":" + encoded;
    }

    /**
     * A form upload. A token that this storage did not sign, or whose deadline is past, is refused (401); the file
     * is kept under the form's key (the hash without one), and the answer names the key and the hash.
     */
    static void put(StandInState state, HttpExchange ex) throws IOException {
        Map<String, byte[]> form = parts(ex.getRequestHeaders().getFirst("Content-Type"), ex.getRequestBody().readAllBytes());
        byte[] file = form.get("file");
        String answer;
        int status = 200;
        if (!valid(form.containsKey("token") ? new String(form.get("token"), StandardCharsets.UTF_8) : "")) {
            status = 401;
            answer = "{\"error\":\"bad token\"}";
        } else if (file == null) {
            status = 400;
            answer = "{\"error\":\"file is empty\"}";
        } else {
            String hash = hash(file);
            String key = form.containsKey("key") ? new String(form.get("key"), StandardCharsets.UTF_8) : hash;
            state.store(key, file);
            answer = "{\"hash\":\"" + hash + "\",\"key\":\"" + key + "\"}";
        }
        BackendStandIn.send(ex, status, "application/json", answer.getBytes(StandardCharsets.UTF_8));
    }

    private static boolean valid(String token) {
        String[] t = token.split(":");
        if (t.length != 3 || !t[1].equals(sign(t[2]))) return false;
        JsonObject policy = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(t[2]), StandardCharsets.UTF_8)).getAsJsonObject();
        return policy.get("deadline").getAsLong() >= System.currentTimeMillis() / 1000;
    }

    /** The fields of a multipart/form-data body by name. */
    private static Map<String, byte[]> parts(String contentType, byte[] body) {
        Map<String, byte[]> form = new HashMap<>();
        String boundary = contentType == null ? null : contentType.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
        if (boundary == null || boundary.equals(contentType)) return form;
        // Latin-1 keeps every byte as one char, so the file's bytes come back unchanged.
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split("--" + Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            Matcher name = NAME.matcher(part.substring(0, head));
            if (!name.find()) continue;
            String value = part.substring(head + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            form.put(name.group(1), value.getBytes(StandardCharsets.ISO_8859_1));
        }
        return form;
    }

    /** The storage's hash of a file: SHA-1 of the file (one 4 MB block), else of its blocks' SHA-1s, with a tag byte. */
    private static String hash(byte[] file) {
        byte[] digest = sha1(file, 0, file.length);
        byte tag = 0x16;
        if (file.length > BLOCK) {
            byte[] blocks = new byte[(file.length + BLOCK - 1) / BLOCK * 20];
            for (int i = 0; i < file.length; i += BLOCK) {
                System.arraycopy(sha1(file, i, Math.min(BLOCK, file.length - i)), 0, blocks, i / BLOCK * 20, 20);
            }
            digest = sha1(blocks, 0, blocks.length);
            tag = (byte) 0x96;
        }
        byte[] out = new byte[21];
        out[0] = tag;
        System.arraycopy(digest, 0, out, 1, 20);
        return base64(out);
    }

    private static byte[] sha1(byte[] data, int from, int length) {
        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            sha1.update(data, from, length);
            return sha1.digest();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String sign(String encodedPolicy) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(SECRET.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return base64(mac.doFinal(encodedPolicy.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String base64(byte[] bytes) {
        return Base64.getUrlEncoder().encodeToString(bytes);
    }
}
