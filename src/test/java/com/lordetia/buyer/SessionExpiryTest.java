/*
 * Checks what screens do when the server refuses the access token. The token is broken by writing
 * "expired" into shared preferences, either after a real sign-in or with no sign-in at all. The
 * screen that makes the failing call must finish, show 身份验证过期，请重新登陆 and start LoginActivity, which
 * expectSignInFrom checks in that order. Screens opened earlier must finish as well.
 */
package com.lordetia.buyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SessionExpiryTest extends BuyerTestBase {

    private static void expectSignInFrom(Activity a) {
        // Waits for the finish first, since the toast and the LoginActivity intent only follow the
        // asynchronous reply.
        waitUntil(a::isFinishing);
        assertEquals("身份验证过期，请重新登陆", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** Job 15: a 401 tells the buyer, opens sign-in and closes the screens opened before. */
    @Test
    public void expiredSessionClosesTheScreensAndOpensSignIn() throws Exception {
        signInSeededBuyer();
        // Home and the demand list are opened with a valid token and loaded past 5 rows, so they
        // are live screens before the token breaks.
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        click(home.findViewById(R.id.mainMyDemand));
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(MyDemandActivity.class.getName(), intent.getComponent().getClassName());
        MyDemandActivity demands = Robolectric.buildActivity(MyDemandActivity.class, intent).setup().get();
        ListView list = (ListView) demands.findViewById(R.id.myDemandContainer);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 5);
        // commit writes synchronously, so the next request already carries the broken token.
        sp.edit().putString("accessToken", "expired").commit();
        // The demandToken value does not matter, because the screen's request is refused for its
        // access token.
        DemandDetailActivity detail = Robolectric.buildActivity(DemandDetailActivity.class,
                new Intent().putExtra("demandToken", "any")).setup().get();
        expectSignInFrom(detail);
        // Screens opened before the failing one are finished too.
        assertTrue(home.isFinishing() && demands.isFinishing());
    }

    /** Job 15 rule: the user center's info call, the address form's submit and the password change each take the 401 path. */
    @Test
    public void eachScreenTakesItsOwn401Path() {
        // No sign-in in this test. Only the stored token is set, and each screen's own call must
        // then take the sign-in path.
        sp.edit().putString("accessToken", "expired").commit();
        expectSignInFrom(Robolectric.setupActivity(UserCenterActivity.class));

        FillInfoActivity fill = Robolectric.buildActivity(FillInfoActivity.class,
                new Intent().putExtra("demandToken", "any")).setup().get();
        // Waits for the province list before filling the form, so submit is reached with every
        // field set.
        waitUntil(() -> ((Spinner) fill.findViewById(R.id.spinner)).getAdapter() != null);
        ((EditText) fill.findViewById(R.id.name)).setText("王先生");
        ((EditText) fill.findViewById(R.id.phone)).setText("13912345678");
        ((EditText) fill.findViewById(R.id.address)).setText("文一路 5 号");
        click(fill.findViewById(R.id.confirm));
        expectSignInFrom(fill);

        ModifyPasswordActivity modify = Robolectric.setupActivity(ModifyPasswordActivity.class);
        ((EditText) modify.findViewById(R.id.oldPassword)).setText("123456");
        ((EditText) modify.findViewById(R.id.newPassword)).setText("abcdef");
        ((EditText) modify.findViewById(R.id.repeatPassword)).setText("abcdef");
        click(modify.findViewById(R.id.modifyPasswordSubmit));
        expectSignInFrom(modify);
    }
}
