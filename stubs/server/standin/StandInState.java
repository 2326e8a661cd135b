package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the game server's state, shared by the backend and IM stand-ins: the data file (answers by path, the
 * account, game settings) and what a run changes (session tokens, balance, reserve queues, collected dolls, draws,
 * games, the file storage's files and reported crash logs). Tests change a run through the public methods.
 */
public class StandInState {
    /** The data file as loaded; answers, account and game settings are read from it while the stand-ins run. */
    public final JsonObject data;
    /** The backend's address (http://127.0.0.1:port/), put in for "{base}" in answers. */
    volatile String base = "";
    private final Set<String> validTokens = new HashSet<>(), issuedTokens = new HashSet<>();
    private final Map<String, List<String>> queues = new HashMap<>();
    private final Set<String> collected = new HashSet<>();
    private final Map<String, Integer> draws = new HashMap<>();
    private final Map<String, JsonObject> pools = new HashMap<>();
    private final Map<String, Game> games = new HashMap<>();
    /** Orders: id to the coins they buy; the paid ones. */
    private final Map<String, Integer> orders = new HashMap<>();
    private final Set<String> paidOrders = new HashSet<>();
    /** The file storage's files by key; the keys of the crash logs reported (crash/reportLog). */
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<String> reportedLogs = new ArrayList<>();
    private final long run = System.currentTimeMillis() % 100000;
    private int balance, tokens, flows, drawn, orderCount;

    /** One round on a machine; ret stays null until the claw comes down. */
    static class Game {
        String flow, userId, roomId, dollId, machineId;
        Boolean ret;
    }

    public StandInState(Path dataFile) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).getAsJsonObject();
        balance = account().get("amount").getAsInt();
        String token = str(account(), "token");
        if (token != null) {
            validTokens.add(token);
            issuedTokens.add(token);
        }
    }

    // ---- what a test changes

    public synchronized void setBalance(int coins) {
        balance = coins;
    }

    public synchronized int balance() {
        return balance;
    }

    /** Whether the next catches in the room win. */
    public synchronized void setWin(String roomId, boolean win) {
        game().getAsJsonObject("win").addProperty(roomId, win);
    }

    /** Refuses the room's next game starts with this error code (null: starts go through again). */
    public synchronized void setStartError(String roomId, String code, String msg) {
        JsonObject errors = game().getAsJsonObject("startError");
        if (code == null) {
            errors.remove(roomId);
            return;
        }
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("msg", msg);
        errors.add(roomId, error);
    }

    /** Another player holds the machine (or lets it go). */
    public synchronized void setBusy(String machineId, boolean busy) {
        JsonArray list = game().getAsJsonArray("busy");
        list.remove(new JsonPrimitive(machineId));
        if (busy) list.add(machineId);
    }

    /** Replaces the answer of a path key ("doll/detail" or "doll/detail?dollId=101"). */
    public synchronized void setAnswer(String key, JsonElement answer) {
        data.getAsJsonObject("answers").add(key, answer);
    }

    /** Every session so far expires: HTTP calls get the "expired" answer, the IM line "sessionId is invalid". */
    public synchronized void expireSessions() {
        validTokens.clear();
    }

    /** The user's draws of the doll's prize pool, as won by catches there. */
    public synchronized void setDraws(String dollId, int count) {
        draws.put(dollId, count);
    }

    public synchronized int draws(String dollId) {
        return draws.computeIfAbsent(dollId, id -> {
            JsonObject pool = pool(id);
            return pool == null ? 0 : pool.get("lotteryNum").getAsInt();
        });
    }

    /**
     * Pays an order, as its payment service would once the user paid: the product's coins (the data file's
     * "products") join the balance. Nothing else pays an order.
     */
    public synchronized void payOrder(String orderId) {
        if (orders.containsKey(orderId) && paidOrders.add(orderId)) balance += orders.get(orderId);
    }

    /** The doll's prize pool as it stands (its answer's data, with the stock that draws have taken), or null. */
    public synchronized JsonObject pool(String dollId) {
        if (!pools.containsKey(dollId)) {
            JsonObject answer = answer("lottery/pool?dollId=" + dollId);
            pools.put(dollId, answer == null ? null : answer.getAsJsonObject("data"));
        }
        return pools.get(dollId);
    }

    /** The file the storage keeps under key, or null. */
    public synchronized byte[] file(String key) {
        return files.get(key);
    }

    public synchronized List<String> reportedLogs() {
        return new ArrayList<>(reportedLogs);
    }

    // ---- for the stand-ins

    synchronized void store(String key, byte[] file) {
        files.put(key, file);
    }

    synchronized void reportLog(String key) {
        reportedLogs.add(key);
    }

    synchronized String newOrder(String productId) {
        JsonObject products = data.getAsJsonObject("products");
        JsonElement coins = products == null || productId == null ? null : products.get(productId);
        String id = "o" + run + "-" + ++orderCount;
        orders.put(id, coins == null ? 0 : coins.getAsInt());
        return id;
    }

    synchronized boolean paid(String orderId) {
        return paidOrders.contains(orderId);
    }

    JsonObject account() {
        return data.getAsJsonObject("account");
    }

    JsonObject game() {
        return data.getAsJsonObject("game");
    }

    String userId() {
        return str(account(), "userId");
    }

    /** The user a session token belongs to (one account), or null for a token that is not valid now. */
    synchronized String userOf(String token) {
        return token != null && validTokens.contains(token) ? userId() : null;
    }

    /** A sign-in: a fresh token, or null when the old token it renews was never issued. */
    synchronized String signIn(String oldToken) {
        if (oldToken != null && !issuedTokens.contains(oldToken)) return null;
        String token = "t" + userId() + "-" + run + "-" + ++tokens;
        validTokens.add(token);
        issuedTokens.add(token);
        return token;
    }

    /** A copy of the answer stored under key, or null. */
    synchronized JsonObject answer(String key) {
        JsonElement e = data.getAsJsonObject("answers").get(key);
        return e == null || !e.isJsonObject() ? null : e.getAsJsonObject().deepCopy();
    }

    /** The roomInfo of the room's enter answer (price, machineId, dollId, name, icon, catchType), or null. */
    synchronized JsonObject room(String roomId) {
        JsonObject enter = answer("room/enter?roomId=" + roomId);
        return enter == null ? null : enter.getAsJsonObject("data").getAsJsonObject("roomInfo");
    }

    synchronized boolean busy(String machineId) {
        return game().getAsJsonArray("busy").contains(new JsonPrimitive(machineId));
    }

    synchronized List<String> queue(String machineId) {
        return queues.computeIfAbsent(machineId == null ? "" : machineId, m -> new ArrayList<>());
    }

    /** The user's place (0 first) in any queue, or -1. */
    synchronized int rank() {
        for (List<String> q : queues.values()) if (q.contains(userId())) return q.indexOf(userId());
        return -1;
    }

    synchronized void collect(String dollId, boolean on) {
        if (on) collected.add(dollId);
        else collected.remove(dollId);
    }

    synchronized boolean collected(String dollId) {
        return collected.contains(dollId);
    }

    /**
     * Takes one draw of the doll's pool: its prizes in turn, passing those whose stock is gone; the prize's stock and
     * the pool's count go down. Null when the user has no draw left or the pool is empty.
     */
    synchronized JsonObject draw(String dollId) {
        JsonObject pool = pool(dollId);
        if (draws(dollId) <= 0 || pool == null) return null;
        JsonArray prizes = pool.getAsJsonArray("list");
        for (int i = 0; i < prizes.size(); i++) {
            JsonObject prize = prizes.get(drawn++ % prizes.size()).getAsJsonObject();
            int stock = prize.get("stock").getAsInt();
            if (stock <= 0) continue;
            prize.addProperty("stock", stock - 1);
            pool.addProperty("leftNum", pool.get("leftNum").getAsInt() - 1);
            draws.put(dollId, draws(dollId) - 1);
            return prize;
        }
        return null;
    }

    /** Starts a round: the price is taken from the balance. */
    synchronized Game start(String userId, String roomId, String dollId, String machineId, int price) {
        balance -= price;
        Game g = new Game();
        g.flow = "f" + run + "-" + ++flows;
        g.userId = userId;
        g.roomId = roomId;
        g.dollId = dollId;
        g.machineId = machineId;
        games.put(g.flow, g);
        return g;
    }

    synchronized Game gameOf(String flow) {
        return flow == null ? null : games.get(flow);
    }

    /** The claw comes down: the outcome is the room's "win" setting; a caught doll of a prize-pool room gives a draw. */
    synchronized void land(Game g, int catchType) {
        JsonElement win = game().getAsJsonObject("win").get(g.roomId);
        g.ret = win != null && win.getAsBoolean();
        if (g.ret && catchType == 6) draws.put(g.dollId, draws(g.dollId) + 1);
    }

    static String str(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
