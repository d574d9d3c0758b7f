package backend;

/** For a test: one REST path or SOAP service of the backend stand-in answers a fixed body. */
public final class Routes {

    public static void answer(BackendServer server, String name, String body) {
        server.on(name, r -> body);
    }
}
