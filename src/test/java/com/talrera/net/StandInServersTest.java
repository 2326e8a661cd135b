/*
 * Exercises the app's Retrofit DollService and a raw IM socket against StandIns servers that
 * StandInSetup starts before each test and stops after it. The HTTP test sets the servers' balance
 * and reads it back through the enter-room answer. The IM test speaks the protocol by hand, one
 * line in each direction.
 */
package com.talrera.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talrera.bean.other.EnterRoomInfo;
import com.talrera.compose.bean.BaseEntity;
import com.talrera.module.app.App;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import standin.StandIns;

/** The app's HTTP API and IM line against the server stand-ins on free loopback ports. */
@RunWith(RobolectricTestRunner.class)
public class StandInServersTest {
    private StandIns servers;

    @Before
    public void start() throws Exception {
        servers = StandInSetup.start(true);
    }

    @After
    public void stop() throws Exception {
        StandInSetup.stop(servers);
    }

    @Test
    public void enteringARoomReadsTheRoomAndTheCurrentBalance() throws Exception {
        // 37 is set on the servers just before the call, so the amount in the answer reflects the
        // servers' current balance.
        servers.state.setBalance(37);
        // execute runs the call synchronously on the test thread, so no looper needs idling.
        BaseEntity<EnterRoomInfo> answer = App.retrofit.create(DollService.class).reqEnterRoom("101", "R1").execute().body();
        assertEquals(200, answer.code);
        assertEquals("M1", answer.data.roomInfo.machineId);
        assertEquals("10", answer.data.roomInfo.price);
        assertEquals("37", answer.data.user.amount);
    }

    /** The handshake as IMReceiverHandler does it (IMClient is not in the build yet): channel id, then the stream. */
    @Test
    public void imHandshakeOpensTheStreamOnlyForAKnownSession() throws Exception {
        try (Socket socket = new Socket("127.0.0.1", servers.im.port())) {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
            // The server writes first: its opening line must be an iq carrying a non-empty
            // channelId.
            String channel = in.readLine();
            assertTrue(channel, channel.startsWith("<iq") && channel.contains("jabber:connect:channel")
                    && channel.matches(".*<channelId>.+</channelId>.*"));
            // Both attempts share one socket: the unknown id gets the invalid-session answer, and
            // the connection still accepts the second, known id t10001.
            for (String sid : new String[]{"nobody", "t10001"}) {
                out.write("<stream:stream sessionId=\"" + sid
                        + "\" xmlns:ns2=\"jabber:client\" xmlns:stream=\"http://etherx.jabber.org/streams\"/>\n");
                out.flush();
                String answer = in.readLine();
                assertTrue(answer, sid.equals("nobody") ? answer.contains("sessionId is invalid")
                        : answer.contains("<stream:stream") && !answer.contains("sessionId is invalid"));
            }
        }
    }
}
