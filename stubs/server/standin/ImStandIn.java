package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the machines' IM server on loopback, speaking the app's line protocol (one frame a line, ending in
 * \n): the channel-id iq on connect, the stream open for a valid session token ("sessionId is invalid" otherwise),
 * pings both ways, and the game iqs: gameStart (a result, or an error: the data file's startError of the room, 1304
 * for a busy machine, 506 when the balance is short of the room's price), operatDoll, and after Catch the
 * gameResult, whose outcome is the data file's "win" of the room. Tests push room notices, kicks and messages.
 */
public class ImStandIn implements Closeable {
    private static final String DOLL = "jabber:iq:doll:";
    private static final Pattern ATTR = Pattern.compile("([\\w:]+)=\"([^\"]*)\"");

    private final StandInState state;
    private final ServerSocket server;
    private final List<Session> sessions = new CopyOnWriteArrayList<>();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "im-standin-timer");
        t.setDaemon(true);
        return t;
    });
    private int channels;

    private class Session implements Runnable {
        final Socket socket;
        final Writer out;
        String channelId, userId;

        Session(Socket socket) throws IOException {
            this.socket = socket;
            out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        }

        @Override
        public void run() {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
                send("<iq type=\"set\" id=\"" + channelId + "\"><query xmlns=\"jabber:connect:channel\"><channelId>"
                        + channelId + "</channelId></query></iq>");
                for (String line; (line = in.readLine()) != null; ) {
                    if (!line.trim().isEmpty()) handle(this, line.trim());
                }
            } catch (IOException closed) {
                // the client went away
            } finally {
                sessions.remove(this);
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
        }

        synchronized void send(String line) {
            try {
                out.write(line + "\n");
                out.flush();
            } catch (IOException e) {
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public ImStandIn(StandInState state, int port) throws IOException {
        this.state = state;
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::accept, "im-standin");
        t.setDaemon(true);
        t.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    @Override
    public void close() throws IOException {
        server.close();
        for (Session s : sessions) s.socket.close();
        timer.shutdownNow();
    }

    private void accept() {
        try {
            while (true) {
                Session s = new Session(server.accept());
                synchronized (this) {
                    s.channelId = "ch" + ++channels;
                }
                sessions.add(s);
                Thread t = new Thread(s, "im-standin-" + s.channelId);
                t.setDaemon(true);
                t.start();
            }
        } catch (IOException closed) {
            // the stand-in stopped
        }
    }

    // ---- what a test sends

    /** The account-conflict kick (the account signed in elsewhere) to the user's open streams. */
    public void kick(String userId) {
        push(userId, null, null, "accountConflict", "");
    }

    /** The server's ping to the user's open streams (null: every connection); the client answers it. */
    public void ping(String userId) {
        for (Session s : sessions) {
            if (userId == null || userId.equals(s.userId)) {
                s.send(ping("ping.mk", s.channelId + "@mk", "set", "p" + s.channelId));
            }
        }
    }

    /**
     * A server iq to the user's open streams (null: every open stream), e.g. push(null, "R1", "101", "startNotice",
     * "&lt;gamingUser>&lt;userid>2&lt;/userid>&lt;nick>B&lt;/nick>&lt;/gamingUser>"); ns is a jabber:iq:doll: name
     * or a whole namespace, query the query's inner XML.
     */
    public void push(String userId, String roomId, String dollId, String ns, String query) {
        for (Session s : sessions) {
            if (s.userId != null && (userId == null || userId.equals(s.userId))) {
                s.send(iq("n" + System.nanoTime(), "set", "mk", s.userId + "@mk", roomId, dollId,
                        ns.contains(":") ? ns : DOLL + ns, query));
            }
        }
    }

    /** A message of the type (e.g. 系统消息) with its text to the user's open streams. */
    public void message(String userId, String type, String text) {
        for (Session s : sessions) {
            if (userId.equals(s.userId)) {
                s.send("<message id=\"m" + System.nanoTime() + "\" type=\"" + xml(type) + "\" from=\"mk\" to=\"" + s.userId
                        + "@mk\"><body>" + xml(text) + "</body></message>");
            }
        }
    }

    // ---- the protocol

    private void handle(Session s, String line) {
        Map<String, String> at = attributes(line);
        if (line.contains("urn:xmpp:ping")) {
            if ("set".equals(at.get("type"))) s.send(ping(at.get("to"), at.get("from"), "result", at.get("id")));
        } else if (line.startsWith("<stream:stream")) {
            String userId = state.userOf(at.get("sessionId"));
            if (userId == null) {
                s.send("<stream:error><text>sessionId is invalid</text></stream:error>");
            } else {
                s.userId = userId;
                s.send("<stream:stream from=\"mk\" id=\"" + s.channelId + "\" xmlns:stream=\"http://etherx.jabber.org/streams\">");
            }
        } else if (s.userId == null) {
            System.err.println("IM stand-in: no stream open yet, dropped " + line);
        } else if (line.contains(DOLL + "gameStart")) {
            start(s, at);
        } else if (line.contains(DOLL + "operatDoll")) {
            operate(s, at, element(line, "req"), element(line, "flow"));
        }
    }

    private void start(Session s, Map<String, String> at) {
        String roomId = at.get("roomid"), dollId = at.get("dollId"), machine = at.get("to");
        JsonObject room = state.room(roomId);
        if (room == null) {
            System.err.println("IM stand-in: no room " + roomId + " in the data file");
            return;
        }
        String query, error = null;
        synchronized (state) {
            JsonElement e = state.game().getAsJsonObject("startError").get(roomId);
            String machineId = StandInState.str(room, "machineId");
            if (e == null && state.busy(machineId)) e = state.game().get("busyError");
            if (e == null && state.balance() < Integer.parseInt(StandInState.str(room, "price"))) e = state.game().get("coinError");
            if (e != null) {
                JsonObject err = e.getAsJsonObject();
                error = "<error><code>" + StandInState.str(err, "code") + "</code><msg>" + xml(StandInState.str(err, "msg")) + "</msg></error>";
                query = err.has("query") ? err.get("query").getAsString() : "";
            } else {
                StandInState.Game g = state.start(s.userId, roomId, dollId, machineId, Integer.parseInt(StandInState.str(room, "price")));
                query = "<flow>" + g.flow + "</flow><amount>" + state.balance() + "</amount><revive_amount>0</revive_amount>"
                        + "<callMachineLeftTime>0</callMachineLeftTime><welfarePutDoll>0</welfarePutDoll><onePutDoll>0</onePutDoll>";
            }
        }
        String line = iq(at.get("id"), error == null ? "result" : "error", machine, s.userId + "@mk", roomId, dollId, DOLL + "gameStart", query);
        s.send(error == null ? line : line.replace("</iq>", error + "</iq>"));
    }

    private void operate(Session s, Map<String, String> at, String req, String flow) {
        s.send(iq(at.get("id"), "result", at.get("to"), s.userId + "@mk", at.get("roomid"), null, DOLL + "operatDoll",
                "<req>" + req + "</req>"));
        StandInState.Game g = state.gameOf(flow);
        if (!"Catch".equals(req) || g == null || g.ret != null) return;
        JsonObject room = state.room(g.roomId);
        int catchType = room.get("catchType").getAsInt();
        state.land(g, catchType);
        JsonObject user = state.account();
        String hit = "<flow>" + g.flow + "</flow><shareAwardNumber>0</shareAwardNumber><hit><ret>" + g.ret + "</ret><userid>"
                + g.userId + "</userid><nick>" + xml(StandInState.str(user, "nick")) + "</nick><avatar>"
                + xml(StandInState.str(user, "avatar").replace("{base}", state.base)) + "</avatar><roomid>" + g.roomId
                + "</roomid><dollId>" + g.dollId + "</dollId><dollname>" + xml(StandInState.str(room, "name"))
                + "</dollname><dollicon>" + xml(StandInState.str(room, "icon").replace("{base}", state.base))
                + "</dollicon><catchType>" + catchType + "</catchType><roomFirstCaught>0</roomFirstCaught><resultCode>0"
                + "</resultCode><leftTime>0</leftTime><closeCode>0</closeCode><catchId>" + g.flow + "</catchId></hit>";
        String line = iq("r" + g.flow, "set", g.machineId + "@doll", g.userId + "@mk", g.roomId, g.dollId, DOLL + "gameResult", hit);
        timer.schedule(() -> s.send(line), state.game().get("resultDelayMs").getAsLong(), TimeUnit.MILLISECONDS);
    }

    private static String iq(String id, String type, String from, String to, String roomId, String dollId, String ns, String query) {
        return "<iq id=\"" + id + "\" type=\"" + type + "\" from=\"" + from + "\" to=\"" + to + "\""
                + (roomId == null ? "" : " roomid=\"" + roomId + "\"") + (dollId == null ? "" : " dollId=\"" + dollId + "\"")
                + "><query xmlns=\"" + ns + "\">" + query + "</query></iq>";
    }

    private static String ping(String from, String to, String type, String id) {
        return "<iq from=\"" + from + "\" to=\"" + to + "\" type=\"" + type + "\" id=\"" + id + "\"><ping xmlns=\"urn:xmpp:ping\"/></iq>";
    }

    /** The attributes of the line's first tag. */
    private static Map<String, String> attributes(String line) {
        Map<String, String> map = new HashMap<>();
        int end = line.indexOf('>');
        Matcher m = ATTR.matcher(end < 0 ? line : line.substring(0, end));
        while (m.find()) map.put(m.group(1), m.group(2));
        return map;
    }

    private static String element(String line, String name) {
        Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">").matcher(line);
        return m.find() ? m.group(1) : null;
    }

    private static String xml(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
