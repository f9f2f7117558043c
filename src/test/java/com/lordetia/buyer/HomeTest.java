/*
 * Checks that the home screen starts the push service only once a buyer is signed in, and then
 * that each home entry opens its screen. Before sign-in, creating MainActivity starts no service;
 * after signInSeededBuyer a new MainActivity starts PushService with ACTION_CONNECT and the
 * buyer's account token. Each entry in the table is then clicked in turn and must start the listed
 * activity with the listed fromWhere extra.
 */
package com.lordetia.buyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import me.prisanix.push.PushService;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.ApiServer;

public class HomeTest extends BuyerTestBase {

    /** Job 3: the push service starts only for a signed-in buyer; each entry opens its screen. */
    @Test
    public void entriesOpenTheirScreensAndPushStartsForTheBuyer() throws Exception {
        Robolectric.setupActivity(MainActivity.class);
        // Services are recorded on the application context, so it is checked there before any
        // sign-in.
        assertNull(shadowOf((Application) context).getNextStartedService());
        signInSeededBuyer();
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        Intent push = shadowOf((Application) context).getNextStartedService();
        assertEquals(PushService.class.getName(), push.getComponent().getClassName());
        assertEquals(PushService.ACTION_CONNECT, push.getAction());
        assertEquals(api.accountTokenOf(ApiServer.SEED_MOBILE), push.getStringExtra(PushService.PARAMS_USER_TOKEN));
        // Each row gives the view id, the activity to start and the expected fromWhere extra; null
        // expects no extra at all, since getStringExtra returns null for a missing key.
        Object[][] entries = {
            {R.id.mainMianLiao, BuyingDemandActivity.class, "mianLiao"},
            {R.id.mainFuLiao, BuyingDemandActivity.class, "fuLiao"},
            {R.id.mainMyDemand, MyDemandActivity.class, null},
            {R.id.mainMyOrder, MyOrderActivity.class, null},
            {R.id.mainUserCenter, UserCenterActivity.class, null},
            {R.id.mainNotification, NotificationCenterActivity.class, null}};
        // Each click's intent is read straight away, so the intent checked is the one that click
        // started.
        for (Object[] entry : entries) {
            home.findViewById((Integer) entry[0]).performClick();
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(((Class<?>) entry[1]).getName(), next.getComponent().getClassName());
            assertEquals(entry[2], next.getStringExtra("fromWhere"));
        }
    }
}
