package standin;

import java.io.Closeable;
import java.io.IOException;
import java.nio.file.Paths;

/**
 * Starts the stand-ins for the app's backend and IM server on loopback, sharing one state. Arguments (or the system
 * properties standin.http.port, standin.im.port, standin.data): the HTTP port, the IM port (0: a free one, -1: that
 * stand-in is not started) and the data file (default stubs/server/standin.json).
 */
public class StandIns implements Closeable {
    public static final String DEFAULT_DATA = "stubs/server/standin.json";

    public final StandInState state;
    public final BackendStandIn backend;
    public final ImStandIn im;

    public StandIns(String dataFile, int httpPort, int imPort) throws IOException {
        state = new StandInState(Paths.get(dataFile));
        backend = httpPort < 0 ? null : new BackendStandIn(state, httpPort);
        im = imPort < 0 ? null : new ImStandIn(state, imPort);
    }

    @Override
    public void close() throws IOException {
        if (backend != null) backend.close();
        if (im != null) im.close();
    }

    public static void main(String[] args) throws Exception {
        int http = Integer.parseInt(arg(args, 0, "standin.http.port", "0"));
        int im = Integer.parseInt(arg(args, 1, "standin.im.port", "0"));
        StandIns s = new StandIns(arg(args, 2, "standin.data", DEFAULT_DATA), http, im);
        if (s.backend != null) System.out.println("backend " + s.backend.url());
        if (s.im != null) System.out.println("im 127.0.0.1:" + s.im.port());
        Thread.currentThread().join();
    }

    private static String arg(String[] args, int i, String property, String fallback) {
        return args.length > i ? args[i] : System.getProperty(property, fallback);
    }
}
