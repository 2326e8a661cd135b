package com.talrera.compose.util;

import com.talrera.compose.bean.TRTCStatistics;
import com.talrera.module.app.AppConfig;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;

/** Measures the round trip to the app's server; call it off the main thread. */
public final class PingManager {
    private static final int TIMEOUT_MS = 2000;

    private PingManager() {
    }

    /** The time a TCP connect to the API server takes, in ms; -1 when it fails. */
    public static TRTCStatistics ping() {
        URI uri = URI.create(AppConfig.BASE_URL);
        int port = uri.getPort() > 0 ? uri.getPort() : ("https".equals(uri.getScheme()) ? 443 : 80);
        long start = System.nanoTime();
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(uri.getHost(), port), TIMEOUT_MS);
            return new TRTCStatistics((int) ((System.nanoTime() - start) / 1_000_000));
        } catch (Exception e) {
            return new TRTCStatistics(-1);
        }
    }
}
