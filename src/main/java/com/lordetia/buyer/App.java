package com.lordetia.buyer;

import android.app.Application;
import android.content.pm.PackageManager;

import com.squareup.okhttp.OkHttpClient;

/**
 * Holds what every screen shares: the server address (setting url_address), the app token (the
 * manifest meta-data app_token), one HTTP client and the countdown start of the demand shown last.
 * Also stores appToken and serviceTel in the "buyer" preferences, where the screens read them.
 */
public class App extends Application {
    public static String urlAddress;
    public static String appToken;
    public static final OkHttpClient mHttpClient = new OkHttpClient();
    /** Time of the status-2 log entry ("MM月dd日 HH:mm"), set by DemandStatusFragment. */
    public static String countDownTime;

    @Override
    public void onCreate() {
        super.onCreate();
        urlAddress = getString(R.string.url_address);
        try {
            appToken = getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("app_token");
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        getSharedPreferences("buyer", MODE_PRIVATE).edit()
                .putString("appToken", appToken)
                .putString("serviceTel", getString(R.string.service_tel))
                .apply();
    }
}
