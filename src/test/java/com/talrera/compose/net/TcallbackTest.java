/*
 * Serves a chosen JSON body from a local HttpServer, fetches it through Retrofit with Gson, and
 * hands each answer to a Tcallback whose onCallback stores the entity and code. The test object
 * subscribes to EventBus for ErrorCode. As checked here, the code is positive on success, 0 for a
 * business or session error, and -1 when the call itself fails; toasts are read through
 * Robolectric's shadow.
 */
package com.talrera.compose.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.talrera.bean.ErrorCode;
import com.talrera.compose.bean.BaseEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;

/** How Tcallback judges the server's answers: the code its callers test, its toasts and ErrorCode events. */
@RunWith(RobolectricTestRunner.class)
public class TcallbackTest {
    interface Api {
        @GET("answer")
        Call<BaseEntity<String>> answer();
    }

    private HttpServer server;
    /**
     * volatile because the server's handler thread reads what the test thread wrote.
     */
    private volatile String nextBody;
    private final List<ErrorCode> posted = new ArrayList<>();
    private BaseEntity<String> entity;
    /**
     * An Integer, so that null means the callback has not run yet; run waits on that.
     */
    private Integer code;

    public void onEvent(ErrorCode errorCode) {
        posted.add(errorCode);
    }

    @Before
    public void start() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/answer", exchange -> {
            // Every request gets HTTP 200 with the last body set, so business codes travel only
            // inside the JSON.
            byte[] body = nextBody.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        EventBus.getDefault().register(this);
    }

    @After
    public void stop() {
        EventBus.getDefault().unregister(this);
        server.stop(0);
    }

    private static Api api(int port) {
        // Building Retrofit per call lets a test aim at any port, including a closed one.
        return new Retrofit.Builder().baseUrl("http://127.0.0.1:" + port + "/")
                .addConverterFactory(GsonConverterFactory.create()).build().create(Api.class);
    }

    private Tcallback<BaseEntity<String>> recorder() {
        return new Tcallback<BaseEntity<String>>() {
            @Override
            public void onCallback(BaseEntity<String> e, int c) {
                entity = e;
                code = c;
            }
        };
    }

    /** Answers the next call with json, runs callback on it, returns the code it got. */
    private int answer(String json, Tcallback<BaseEntity<String>> callback) throws InterruptedException {
        nextBody = json;
        return run(api(server.getAddress().getPort()), callback);
    }

    private int run(Api api, Tcallback<BaseEntity<String>> callback) throws InterruptedException {
        // Reset so that a stale code from the previous call cannot end the wait early.
        code = null;
        api.answer().enqueue(callback);
        // Waits at most 500 times 10 ms (5 seconds), idling the main looper so callbacks posted to
        // it run.
        for (int i = 0; i < 500 && code == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no callback", code != null);
        shadowOf(Looper.getMainLooper()).idle(); // a toast that the callback's thread posted just before it
        return code;
    }

    private static String lastToast() {
        // Casts the toast's view to TextView, so the toasts read here must have been shown with
        // such a view.
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    @Test
    public void successNeedsCode200AndDataUnlessNullDataIsAccepted() throws Exception {
        assertTrue(answer("{\"code\":200,\"msg\":\"ok\",\"data\":\"doll\"}", recorder()) > 0);
        assertEquals("doll", entity.data);
        // Code 200 without data gives 0, and the next line shows that acceptNullData(true) turns
        // the same answer into success.
        assertEquals(0, answer("{\"code\":200,\"msg\":\"ok\"}", recorder()));
        assertTrue(answer("{\"code\":200,\"msg\":\"ok\"}", recorder().acceptNullData(true)) > 0);
        assertTrue(posted.isEmpty());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void businessErrorsToastTheMessageUnlessIgnoredOrSilenced() throws Exception {
        assertEquals(0, answer("{\"code\":1317,\"msg\":\"机器忙\"}", recorder()));
        assertEquals(1317, entity.code);
        assertEquals("机器忙", lastToast());
        answer("{\"code\":1317,\"msg\":\"again\"}", recorder().setIgnoreCode(List.of(1317)));
        answer("{\"code\":500,\"msg\":\"again\"}", recorder().showToast(false));
        // The ignored 1317 and the 500 with toasts off add none, so the count stays at the one
        // toast from the first answer.
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(posted.isEmpty());
    }

    @Test
    public void sessionCodesArePostedAsErrorCodeWithoutToast() throws Exception {
        // Each code is posted as an ErrorCode in call order, so index 1 holds 302 and index 2
        // holds 303.
        for (int c : new int[]{300, 302, 303, 304, 333}) {
            assertEquals(0, answer("{\"code\":" + c + ",\"msg\":\"m" + c + "\"}", recorder()));
        }
        assertEquals(5, posted.size());
        assertEquals(303, posted.get(2).getCode());
        assertEquals("m303", posted.get(2).msg);
        // The posted ErrorCode also carries the request's url.
        assertTrue(posted.get(1).url.endsWith("/answer"));
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void aFailedCallGivesMinusOneAndTheNetworkToast() throws Exception {
        int closedPort;
        // Binding and then closing a socket leaves a port where nothing listens, so the call fails
        // to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        assertEquals(-1, run(api(closedPort), recorder()));
        assertNull(entity);
        assertEquals("网络连接失败，请检查网络", lastToast());
    }
}
