/*
 * Runs the real IMClient against the StandIns IM server through Relay, whose loopback port the
 * quzhua.im.port system property hands to the app. Each test runs the app's delayed start-up,
 * waits for IMSignalInfo events on EventBus, then checks the lines the client wrote (recorded by
 * Relay) and the beans it posted. Relay's toClient and drop let a test inject a server line or cut
 * the connection. stop disconnects the client, quits its handler thread and clears the singleton,
 * so every test begins without a line.
 */
package com.talrera.compose.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talrera.bean.Data;
import com.talrera.bean.im.GameStartQuery;
import com.talrera.bean.im.GameStartSendIq;
import com.talrera.bean.im.HoldMachineContent;
import com.talrera.compose.bean.IMSignalInfo;
import com.talrera.compose.bean.Lock;
import com.talrera.compose.main.ComposeManager;
import com.talrera.module.account.Account;
import com.talrera.module.app.App;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import de.greenrobot.event.EventBus;
import standin.StandIns;

/**
 * The IM line as the app joins it (App.delayRun registers IMClient at the settings' address and starts it with the
 * saved session) against the IM stand-in, through a relay that keeps the lines the client sends.
 */
@RunWith(RobolectricTestRunner.class)
public class IMClientTest {
    private StandIns servers;
    private Relay relay;
    private final Events events = new Events();

    /** Everything posted on EventBus while a test runs. */
    public static class Events {
        /**
         * A copy-on-write list, because events are added from the client's threads while the test
         * thread iterates in await.
         */
        final List<Object> seen = new CopyOnWriteArrayList<>();

        /**
         * With an Object parameter this subscriber receives events of any posted type.
         */
        public void onEvent(Object event) {
            seen.add(event);
        }
    }

    /** Passes lines between the client and the stand-in, keeps what the client sends, and can cut the connections. */
    static class Relay implements Closeable {
        /**
         * Port 0 takes a free port, bound to loopback only; opening it here is why the constructor
         * declares IOException.
         */
        final ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        final List<String> sent = new CopyOnWriteArrayList<>();
        /**
         * Sockets are added in pairs, each connection's client side before its server side;
         * toClient depends on that order.
         */
        final List<Socket> open = new CopyOnWriteArrayList<>();

        Relay(int target) throws IOException {
            new Thread(() -> {
                try {
                    while (true) {
                        // Each accepted client gets a fresh connection to the target, so a
                        // reconnect after drop reaches the server again.
                        Socket client = server.accept(), im = new Socket(InetAddress.getLoopbackAddress(), target);
                        open.add(client);
                        open.add(im);
                        // Only the client-to-server direction is recorded in sent; server lines
                        // pass through unrecorded.
                        pipe(client, im, sent);
                        pipe(im, client, null);
                    }
                } catch (IOException closed) {
                    // the relay stopped
                }
            }).start();
        }

        private void pipe(Socket from, Socket to, List<String> keep) {
            new Thread(() -> {
                try (BufferedReader in = new BufferedReader(new InputStreamReader(from.getInputStream(), StandardCharsets.UTF_8))) {
                    Writer out = new OutputStreamWriter(to.getOutputStream(), StandardCharsets.UTF_8);
                    // readLine strips the line end, so one is appended, and each line is flushed
                    // at once so the peer sees it without delay.
                    for (String line; (line = in.readLine()) != null; ) {
                        if (keep != null) keep.add(line);
                        out.write(line + "\n");
                        out.flush();
                    }
                } catch (IOException ignored) {
                    // cut
                }
                // When either direction ends, every open socket is closed, so one side closing
                // brings down both pipes of the connection.
                drop();
            }).start();
        }

        /** A line to the client, as if the server had sent it. */
        void toClient(String line) throws IOException {
            // open.size() - 2 is the client socket of the newest connection: with one connection
            // open holds [client, im] and index 0 is used. Writing there reaches the IMClient
            // without passing the server.
            open.get(open.size() - 2).getOutputStream().write((line + "\n").getBytes(StandardCharsets.UTF_8));
        }

        void drop() {
            for (Socket s : open) {
                try {
                    s.close();
                } catch (IOException ignored) {
                }
            }
            // Clearing keeps toClient's index pointing into the next connection's pair.
            open.clear();
        }

        @Override
        public void close() throws IOException {
            // Closing the server socket makes accept throw, which ends the accept thread.
            server.close();
            drop();
        }
    }

    @Before
    public void start() throws Exception {
        servers = new StandIns(StandIns.DEFAULT_DATA, -1, 0);
        relay = new Relay(servers.im.port());
        // The port goes through this property so the client's connection lands on the relay rather
        // than directly on the server.
        System.setProperty("quzhua.im.port", String.valueOf(relay.server.getLocalPort()));
        // Signing in before start-up puts t10001 into the stream header that the tests look for.
        signIn("t10001");
        EventBus.getDefault().register(events);
    }

    @After
    public void stop() throws Exception {
        EventBus.getDefault().unregister(events);
        System.clearProperty("quzhua.im.port");
        IMClient client = IMClient.getIns();
        // The order matters: the line is closed and the receiver dropped, then the handler thread
        // is quit by reflection, then INSTANCE is nulled so the next getIns builds a fresh client;
        // relay and servers close last.
        client.disconnect();
        client.unregister();
        Field thread = IMClient.class.getDeclaredField("handlerThread"), instance = IMClient.class.getDeclaredField("INSTANCE");
        thread.setAccessible(true);
        instance.setAccessible(true);
        if (thread.get(client) != null) ((android.os.HandlerThread) thread.get(client)).quit();
        instance.set(null, null);
        relay.close();
        servers.close();
    }

    private static void signIn(String token) {
        App.myAccount = new Account();
        App.myAccount.data = new Data();
        App.myAccount.data.token = token;
        App.myAccount.data.userId = "10001";
    }

    private void startApp() {
        App.app.delayRun();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls for up to 10 seconds, every 20 ms, returning the first element of the type that passes
     * the test; a failure prints the whole list.
     */
    private static <T> T await(List<?> list, Class<T> type, Predicate<T> test) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            for (Object o : list) {
                if (type.isInstance(o) && test.test(type.cast(o))) return type.cast(o);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " came in " + list);
    }

    private long signals(int code) {
        // The tests wait on code 2 after connecting, 0 after a kick and 1 after signing in with an
        // unknown session.
        return events.seen.stream().filter(e -> e instanceof IMSignalInfo && ((IMSignalInfo) e).code == code).count();
    }

    private void awaitSignals(int code, long count) throws InterruptedException {
        // The predicate ignores its element and recounts the whole list, so this returns once
        // count signals with the code have arrived.
        await(events.seen, IMSignalInfo.class, e -> signals(code) >= count);
    }

    @Test
    public void connectsWithTheSavedSessionAndTradesIqsAsBeans() throws Exception {
        startApp();
        awaitSignals(2, 1);
        // The opening stream line carries the saved token as sessionId.
        await(relay.sent, String.class, l -> l.startsWith("<stream:stream sessionId=\"t10001\""));
        assertTrue(IMClient.getIns().isIMConnected());

        // a bean goes out as one line; the answer (read from the whole iq) comes back on EventBus as its bean
        GameStartSendIq start = new GameStartSendIq();
        start.id = "s1";
        start.type = "set";
        start.from = "10001@mk";
        start.to = "M1@doll";
        start.roomid = "R1";
        start.dollId = "101";
        start.query = new GameStartQuery();
        start.query.xmlns = "jabber:iq:doll:gameStart";
        start.query.req = "StartNew";
        assertTrue(IMClient.getIns().sendObject(start));
        // The answer is matched to the request by its id s1 and arrives as the same bean type.
        GameStartSendIq answer = await(events.seen, GameStartSendIq.class, iq -> "s1".equals(iq.id));
        assertEquals("result", answer.type);
        assertEquals("R1", answer.roomid);
        assertNotNull(answer.query.flow);
        assertEquals("90", answer.query.amount);

        // a self-closing iq and one without a namespace map to nothing and leave the line as it was
        relay.toClient("<iq type=\"result\" id=\"r1\" from=\"mk\" to=\"10001@mk\"/>");
        relay.toClient("<iq type=\"set\" id=\"r2\"><note>x</note></iq>");
        // a server's iq mapped to its query
        servers.im.push("10001", "R1", "101", "holdMachine", "<holdMachine><amount>80</amount><leftTime>30</leftTime></holdMachine>");
        HoldMachineContent hold = await(events.seen, HoldMachineContent.class, h -> true);
        assertEquals("80", hold.holdMachine.amount);
        assertEquals(30, hold.holdMachine.leftTime);
        assertFalse(IMClient.getIns().inactiveInfo.isNoNetwork);
    }

    @Test
    public void answersTheServersPingAndPingsWhenIdle() throws Exception {
        // Set before startApp, so the client that delayRun starts already uses the short idle
        // time.
        IMClient.getIns().setAllIdleTime(1);
        startApp();
        awaitSignals(2, 1);
        servers.im.ping("10001");
        // This first wait matches the client's result to the server's ping, for any channel
        // number.
        await(relay.sent, String.class, l -> l.matches("<iq from=\"ch\\d+@mk\" to=\"ping.mk\" type=\"result\" id=\"pch\\d+\">.*urn:xmpp:ping.*"));
        // the idle ping carries the channel id the server gave
        await(relay.sent, String.class, l -> l.matches("<iq from=\"(ch\\d+)@mk\" to=\"ping.mk\" type=\"set\" id=\"\\1\">.*urn:xmpp:ping.*"));
    }

    @Test
    public void signalsAKickAndAnInvalidSessionAndRefusesToSendWithoutAStream() throws Exception {
        startApp();
        awaitSignals(2, 1);
        servers.im.kick("10001");
        awaitSignals(0, 1);

        // With the new token, the restarted client still sends its stream header, as sessionId
        // nobody, but gets signal 1 instead of a connection.
        signIn("nobody");
        ComposeManager.restartIM(new Lock());
        awaitSignals(1, 1);
        await(relay.sent, String.class, l -> l.startsWith("<stream:stream sessionId=\"nobody\""));
        assertFalse(IMClient.getIns().isIMConnected());
        assertFalse(IMClient.getIns().sendObject(new GameStartSendIq()));
        // The refused send toasts the compose module's second network error text.
        assertEquals(App.mContext.getString(com.talrera.compose.R.string.im_network_error2), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reconnectsAfterTheServerCloses() throws Exception {
        startApp();
        awaitSignals(2, 1);
        // Cutting both sockets ends the connection; the client must reconnect by itself, giving a
        // second code 2 signal and a second stream header with the same session.
        relay.drop();
        awaitSignals(2, 2);
        assertEquals(2, relay.sent.stream().filter(l -> l.startsWith("<stream:stream sessionId=\"t10001\"")).count());
        assertTrue(IMClient.getIns().isIMConnected());
    }
}
