/*
 * A started service that owns one push connection: the static helpers send intents, onCreate
 * builds an NPHelper as the ConnectHelper, and onStartCommand connects with a user token. The
 * token is saved to the "push" preferences before each connect, and onDestroy releases the helper.
 */
package me.prisanix.push;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import me.prisanix.push.netty.protobuf.NPHelper;

public class PushService extends Service {

    private static final String TAG = "cx-" + PushService.class.getSimpleName();


    public static final String ACTION_CONNECT = "me.prisanix.push.action.CONNECT"; // 连接推送服务器
    public static final String PARAMS_USER_TOKEN = "me.prisanix.push.params.UserToken"; // 用户 token
    private static final String ACTION_PING_BACK = "me.prisanix.hod.network.action.PING_BACK"; // ping back包

    private ConnectHelper connectHelper;

    /**
     * Sends the same intent as connect(); starting the service runs onCreate first if it is not
     * already running.
     */
    public static void startPushService(Context ctx, String userToken) {
        Intent intent = new Intent(ctx, PushService.class);
        intent.setAction(ACTION_CONNECT);
        intent.putExtra(PushService.PARAMS_USER_TOKEN, userToken);
        ctx.startService(intent);
    }

    public static void connect(Context ctx, String userToken) {
        Intent intent = new Intent(ctx, PushService.class);
        intent.setAction(ACTION_CONNECT);
        intent.putExtra(PushService.PARAMS_USER_TOKEN, userToken);
        ctx.startService(intent);
    }

    public static void pingback(Context ctx) {
        Intent intent = new Intent(ctx, PushService.class);
        // onStartCommand matches only ACTION_CONNECT, so this intent starts the service without
        // triggering a connect.
        intent.setAction(ACTION_PING_BACK);
        ctx.startService(intent);
    }

    @Override
    public void onCreate() {
        Log.d(TAG, "PushService onCreate");
        super.onCreate();
        connectHelper = new NPHelper(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart delivers a null intent: it connects with the token kept by the last connect.
        if (intent != null) {
            if (ACTION_CONNECT.equals(intent.getAction())) {
                String userToken = intent.getStringExtra(PARAMS_USER_TOKEN);
                // A missing extra stores null, which a later sticky restart then passes to
                // connect.
                getSharedPreferences("push", MODE_PRIVATE).edit().putString(PARAMS_USER_TOKEN, userToken).apply();
                // connect
                connectHelper.connect(userToken);
            }
        } else {
            connectHelper.connect(getSharedPreferences("push", MODE_PRIVATE).getString(PARAMS_USER_TOKEN, null));
        }
        // START_STICKY asks the system to recreate the service after killing it, which is what
        // produces the null intent handled above.
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.w(TAG, "onDestroy");
        // Per its declared contract, release closes the connection with no further reconnects, so
        // the helper is not reused after destroy.
        connectHelper.release();
    }

}
