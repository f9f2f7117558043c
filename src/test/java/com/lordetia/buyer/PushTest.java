/*
 * Robolectric tests of PushService against a local PushServer. `startPushServer` starts the server
 * on a free port, links it to the stub API and writes its port into the app's server_port
 * meta-data before signing in. `startServiceFromHome` opens MainActivity, runs the service it
 * starts and waits for the server to see the buyer logged in. The tests cover an order
 * notification, reconnecting after a dropped connection, and logging in again after the service is
 * recreated. `stopPushServer` stops the server after each test.
 */
package com.lordetia.buyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.squareup.okhttp.RequestBody;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import me.prisanix.push.PushService;
import stubserver.PushServer;

public class PushTest extends BuyerTestBase {

    private PushServer push;
    private String accountToken;

    @Before
    public void startPushServer() throws Exception {
        // Port 0 makes the server pick a free port, which is read back through getPort. It serves
        // TLS with the key store in the given file.
        push = new PushServer(0, new File("stubs/server/push-server.p12"), PushServer.KEY_STORE_PASSWORD);
        push.start();
        // Links the stub API to this server, so a signed order can be pushed to the logged-in
        // buyer.
        api.setPusher(push);
        // meta-data server_port, read by ConnectHelper
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData.putInt("server_port", push.getPort());
        // The port is set before sign-in and before the service starts, so the service connects to
        // this server.
        signInSeededBuyer();
        accountToken = sp.getString("accountToken", "");
    }

    @After
    public void stopPushServer() throws Exception {
        push.stop();
    }

    /** Home starts the service as it does for a signed-in buyer; Robolectric then runs it. */
    private ServiceController<PushService> startServiceFromHome() {
        Robolectric.setupActivity(MainActivity.class);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(PushService.class.getName(), started.getComponent().getClassName());
        // Runs the intent MainActivity started, with flags 0 and start id 1.
        ServiceController<PushService> service = Robolectric.buildService(PushService.class, started).create().startCommand(0, 1);
        waitUntil(() -> push.isLoggedIn(accountToken));
        return service;
    }

    /** Job 14: the service logs in, two signed orders are pushed, PushReceiver's notification opens the latest one. */
    @Test
    public void signedOrderIsPushedAndOpensTheOrder() throws Exception {
        startServiceFromHome();
        JSONArray orders = new JSONArray(post("/api-erp/order/" + accountToken + "/list", "lastId", ""));
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        String orderCode = null;
        // Signs the first two orders whose status is 3 or 4. After each one it waits for
        // notification id 1 to mention that order. Because each push replaces notification 1, it
        // ends up describing the last order signed.
        for (int i = 0, signed = 0; signed < 2; i++) {
            JSONObject order = orders.getJSONObject(i);
            if ("3".equals(order.getString("status")) || "4".equals(order.getString("status"))) {
                orderCode = order.getString("orderCode");
                assertEquals(200, App.mHttpClient.newCall(request("/api-erp/order/sign/" + orderCode)
                        .post(RequestBody.create(null, new byte[0])).build()).execute().code());
                String code = orderCode;
                waitUntil(() -> shadowOf(manager).size() > 0 && shadowOf(shadowOf(manager).getNotification(1))
                        .getContentText().toString().contains(code));
                signed++;
            }
        }
        Notification notification = shadowOf(manager).getNotification(1);
        // The notification's PendingIntent must open that order's detail.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(OrderDetailActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals(orderCode, opens.getStringExtra("orderCode"));
    }

    /** Job 14: a dropped push connection is connected and logged in again. */
    @Test
    public void droppedConnectionIsConnectedAgain() {
        startServiceFromHome();
        push.dropConnections();
        // The server drops its login as soon as the connection is cut, so the wait below shows the
        // service logged in again on its own.
        assertFalse(push.isLoggedIn(accountToken));
        waitUntil(() -> push.isLoggedIn(accountToken));
    }

    /** Job 14: a destroyed service closes its connection; recreated with a null intent, as after a kill, it logs in again. */
    @Test
    public void destroyedServiceClosesItsConnectionAndRecreatedConnectsAgain() {
        startServiceFromHome().destroy();
        waitUntil(() -> !push.isLoggedIn(accountToken));
        // A null intent, as the system passes when it restarts a killed service, with start id 2.
        Robolectric.buildService(PushService.class).create().get().onStartCommand(null, 0, 2);
        waitUntil(() -> push.isLoggedIn(accountToken));
    }
}
