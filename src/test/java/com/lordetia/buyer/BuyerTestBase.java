package com.lordetia.buyer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import butterknife.internal.DebouncingOnClickListener;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ApiServer;

/**
 * Starts the stand-in API server on a free port for each test class and points the app at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BuyerTestBase {

    protected static ApiServer api;
    protected Context context;
    protected SharedPreferences sp;

    @BeforeClass
    public static void startServer() {
        api = new ApiServer(0, new File("stubs/server/seed"));
        api.start();
    }

    @AfterClass
    public static void stopServer() {
        api.stop();
    }

    @Before
    public void pointAppAtServer() {
        App.urlAddress = "http://127.0.0.1:" + api.getPort();
        context = RuntimeEnvironment.getApplication();
        sp = context.getSharedPreferences("buyer", Context.MODE_PRIVATE);
    }

    /** ButterKnife's click debouncer is static and is turned back on by a posted runnable: each test starts with clicks on. */
    @Before
    public void enableClicks() throws Exception {
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    /** Clicks as a user does and lets the main looper run, which also turns ButterKnife's clicks back on. */
    protected static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The sign-in call as LoginActivity makes it: 200 with an accessToken, or 400. */
    protected static Response login(String mobile, String password) throws IOException {
        return App.mHttpClient.newCall(new Request.Builder()
                .url(App.urlAddress + "/api-account/account/login").header("appToken", App.appToken)
                .post(new FormEncodingBuilder().add("mobile", mobile).add("password", password).build())
                .build()).execute();
    }

    /** A call to the server as the screens make it: the appToken and the stored accessToken. */
    protected Request.Builder request(String path) {
        return new Request.Builder().url(App.urlAddress + path).header("appToken", App.appToken)
                .header("accessToken", sp.getString("accessToken", ""));
    }

    /** Posts the form fields (name, value, ...) as request(path) and gives the answer's body. */
    protected String post(String path, String... form) throws IOException {
        FormEncodingBuilder body = new FormEncodingBuilder();
        for (int i = 0; i < form.length; i += 2) {
            body.add(form[i], form[i + 1]);
        }
        return App.mHttpClient.newCall(request(path).post(body.build()).build()).execute().body().string();
    }

    /** Signs the seeded buyer in through the API and keeps the tokens where LoginActivity does. */
    protected void signInSeededBuyer() throws Exception {
        JSONObject login = new JSONObject(login(ApiServer.SEED_MOBILE, ApiServer.SEED_PASSWORD).body().string());
        sp.edit().putString("accessToken", login.getString("accessToken"))
                .putString("accountToken", api.accountTokenOf(ApiServer.SEED_MOBILE)).commit();
    }

    /** A server on a free port that answers every call with 200 and that body; the caller stops it. */
    protected static HttpServer answering(String body) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
        server.start();
        return server;
    }

    /** Runs the main looper (and its clock) until the condition holds: answers land from other threads. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static boolean shown(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }
}
