// STAND-IN: starts the stand-in for the app's real API server (not the real one), for local runs.
package stubserver;

import java.io.File;

/**
 * -Dapi.port (default 8080), -Dseed.dir (default stubs/server/seed), -Dpush.port (default 9999);
 * runs until killed.
 */
public class Main {
    public static void main(String[] args) throws Exception {
        ApiServer api = new ApiServer(Integer.getInteger("api.port", 8080),
                new File(System.getProperty("seed.dir", "stubs/server/seed")));

        PushServer push = new PushServer(Integer.getInteger("push.port", 9999),
                new File("stubs/server/push-server.p12"), PushServer.KEY_STORE_PASSWORD);
        push.start();
        api.setPusher(push);

        api.start();
        System.out.println("Stand-in API server listening on http://127.0.0.1:" + api.getPort()
                + " (seeded buyer " + ApiServer.SEED_MOBILE + " / " + ApiServer.SEED_PASSWORD + ")");
        System.out.println("SMS codes are printed here, as \"SMS to <phone>: <code>\"");
        Thread.currentThread().join();
    }
}
