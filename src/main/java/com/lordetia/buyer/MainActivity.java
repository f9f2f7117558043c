/*
 * Home screen that routes each of six tiles to its screen through one click handler. Both demand
 * tiles open BuyingDemandActivity and differ only by the "fromWhere" extra ("mianLiao" or
 * "fuLiao"). On creation it starts the push service with the stored accountToken, but only when
 * both tokens saved at sign-in are non-empty.
 */
package com.lordetia.buyer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import me.prisanix.push.PushService;

/**
 * Home: posting a 面料 or 辅料 demand, my demands, my orders, user center and notification center.
 * Starts the push service for the signed-in buyer.
 */
public class MainActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ExitApplication.getInstance().addActivity(this);
        // Every tile shares this activity as its listener, so onClick tells them apart by view id.
        findViewById(R.id.mainMianLiao).setOnClickListener(this);
        findViewById(R.id.mainFuLiao).setOnClickListener(this);
        findViewById(R.id.mainMyDemand).setOnClickListener(this);
        findViewById(R.id.mainMyOrder).setOnClickListener(this);
        findViewById(R.id.mainUserCenter).setOnClickListener(this);
        findViewById(R.id.mainNotification).setOnClickListener(this);
        SharedPreferences sp = getSharedPreferences("buyer", Context.MODE_PRIVATE);
        // Signed in: a session token and the buyer's fixed id, which is the push user token.
        if (!TextUtils.isEmpty(sp.getString("accessToken", "")) && !TextUtils.isEmpty(sp.getString("accountToken", ""))) {
            PushService.startPushService(this, sp.getString("accountToken", ""));
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.mainMianLiao:
                intent = new Intent(this, BuyingDemandActivity.class);
                intent.putExtra("fromWhere", "mianLiao");
                break;
            case R.id.mainFuLiao:
                intent = new Intent(this, BuyingDemandActivity.class);
                intent.putExtra("fromWhere", "fuLiao");
                break;
            case R.id.mainMyDemand:
                intent = new Intent(this, MyDemandActivity.class);
                break;
            case R.id.mainMyOrder:
                intent = new Intent(this, MyOrderActivity.class);
                break;
            case R.id.mainUserCenter:
                intent = new Intent(this, UserCenterActivity.class);
                break;
            // The default branch covers mainNotification and any other view given this listener,
            // so a new tile needs its own case or it will open the notification center.
            default:
                intent = new Intent(this, NotificationCenterActivity.class);
                break;
        }
        // Home is never finished here, so Back from any of these screens returns to it.
        startActivity(intent);
    }
}
