package server;

/**
 * The one stubs/server of a test run, with the app's settings pointed at it. Package `server` is
 * left out of Robolectric's sandbox (AppRunner), so tests and the runner share this instance.
 */
public final class SharedServer {
    public static final StubServer SERVER = StubServer.start(0);

    static {
        System.setProperty("ixrodex.host", SERVER.host());
        System.setProperty("ixrodex.port", String.valueOf(SERVER.port()));
        System.setProperty("ixrodex.scheme", "http");
    }

    private SharedServer() {
    }
}
