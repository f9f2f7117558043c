/*
 * Turns a broadcast into a status-bar notification whose tap opens a detail screen. The extras
 * choose the target: "type" picks the screen, and "data" becomes that screen's key. "title" and
 * "content" fill the notification's text.
 */
package com.lordetia.buyer.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lordetia.buyer.DemandDetailActivity;
import com.lordetia.buyer.OrderDetailActivity;
import com.lordetia.buyer.R;

public class PushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The broadcast must carry extras. A missing "type" reads as 0.
        Bundle bundle = intent.getExtras();
        int type =bundle.getInt("type");
        String data =bundle.getString("data");
        PendingIntent pendingIntent;
        // Only type 1 opens the demand detail screen. Any other value, including a missing type,
        // opens the order detail screen.
        if(type == 1){
            Intent intent2 = new Intent(context, DemandDetailActivity.class);
            intent2.putExtra("demandToken",data);
            // Both branches use request code 0 with FLAG_UPDATE_CURRENT. A later push for the same
            // screen updates the existing PendingIntent's extras to the newest token instead of
            // creating a second one.
            pendingIntent = PendingIntent.getActivity(context, 0, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
        }else{
            Intent intent2 = new Intent(context, OrderDetailActivity.class);
            intent2.putExtra("orderCode",data);
            pendingIntent = PendingIntent.getActivity(context, 0, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification.Builder(context)
                .setTicker("优料新消息")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(intent.getExtras().getString("title"))
                .setContentText(intent.getExtras().getString("content"))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .getNotification();
        // The id is fixed at 1, so each new push replaces the notification still showing from the
        // previous one.
        manager.notify(1, notification);
    }
}
