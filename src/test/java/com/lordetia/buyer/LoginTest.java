/*
 * Drives LoginActivity with the stub server's seeded mobile number. The seeded password finishes
 * the login screen, starts MainActivity and stores the seeded buyer's account token in preferences
 * under accountToken. A wrong password shows the toast 手机号或密码错误 and leaves the screen open.
 */
package com.lordetia.buyer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;

public class LoginTest extends BuyerTestBase {

    @Test
    public void launcherSignsTheBuyerInAndOpensHome() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) activity.findViewById(R.id.loginMobile)).setText(ApiServer.SEED_MOBILE);
        ((EditText) activity.findViewById(R.id.loginPassword)).setText(ApiServer.SEED_PASSWORD);
        activity.findViewById(R.id.loginButton).performClick();
        // Login waits on the server, so the test waits for the activity to finish before reading
        // the intent it started.
        waitUntil(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The "" default turns a missing accountToken into a failed comparison rather than a null.
        assertEquals(api.accountTokenOf(ApiServer.SEED_MOBILE), sp.getString("accountToken", ""));
    }

    @Test
    public void wrongPasswordIsToldAndStays() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) activity.findViewById(R.id.loginMobile)).setText(ApiServer.SEED_MOBILE);
        ((EditText) activity.findViewById(R.id.loginPassword)).setText("wrong-one");
        activity.findViewById(R.id.loginButton).performClick();
        // The error toast appears only after the server replies, so it is waited for rather than
        // checked at once.
        waitUntil(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(false, activity.isFinishing());
    }
}
