// STAND-IN: starts the stand-in for the app's real API server (not the real one), for local runs.
package stubserver;

import java.io.File;

/** -Dapi.port (default 8080), -Dseed.dir (default stubs/server/seed); runs until killed. */
public class Main {
    public static void main(String[] args) throws Exception {
        ApiServer api = new ApiServer(Integer.getInteger("api.port", 8080),
                new File(System.getProperty("seed.dir", "stubs/server/seed")));

        // Push server: start it here and hand it over with api.setPusher(...).

        api.start();
        System.out.println("Stand-in API server listening on http://127.0.0.1:" + api.getPort()
                + " (seeded buyer " + ApiServer.SEED_MOBILE + " / " + ApiServer.SEED_PASSWORD + ")");
        System.out.println("SMS codes are printed here, as \"SMS to <phone>: <code>\"");
        Thread.currentThread().join();
    }
}
