/*
 * Signs in the seeded buyer before each test and drives the user center screens. These cover the
 * profile display and name change, the message switch, the password change, and the notification
 * center's two message screens. next takes the activity intent that the last click started and
 * checks its target, so each next screen is built from the intent the app really sent.
 * passwordIsChanged changes the seeded password on the server and sets it back through the API at
 * its end.
 */
package com.lordetia.buyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;

import com.squareup.okhttp.FormEncodingBuilder;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;

public class UserCenterTest extends BuyerTestBase {

    @Before
    public void signIn() throws Exception {
        signInSeededBuyer();
    }

    private static Intent next(Activity from, Class<?> to) {
        // The shadow removes the intent it returns, so each click that opens a screen is matched
        // by one call here.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(to.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Job 12: name, phone, avatar, hotline; the profile's new name is saved and shown after return. */
    @Test
    public void userCenterShowsTheBuyerAndTakesANewName() {
        UserCenterActivity center = Robolectric.setupActivity(UserCenterActivity.class);
        // The name arrives from the server; 陈小姐 is the seeded buyer's name.
        waitUntil(() -> text(center, R.id.userName).equals("陈小姐"));
        assertEquals(ApiServer.SEED_MOBILE, text(center, R.id.userPhone));
        // The hotline line joins 客服热线: with the serviceTel kept in preferences. The "?" default
        // makes a missing value fail the check.
        assertEquals("客服热线:" + sp.getString("serviceTel", "?"), text(center, R.id.serviceTel));
        ImageView avatar = (ImageView) center.findViewById(R.id.userImg);
        waitUntil(() -> avatar.getDrawable() != null);
        // The loaded avatar's bitmap is expected to be 96 pixels wide.
        assertEquals(96, ((android.graphics.drawable.BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth());

        click(center.findViewById(R.id.userInfo));
        // UserInfoActivity is started for a result, so its result code is handed back to the
        // center through receiveResult below.
        IntentForResult started = shadowOf(center).getNextStartedActivityForResult();
        assertEquals(UserInfoActivity.class.getName(), started.intent.getComponent().getClassName());
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, started.intent).setup().get();
        EditText name = (EditText) info.findViewById(R.id.userInfoName);
        assertEquals("陈小姐", name.getText().toString());
        name.setText("陈经理");
        click(info.findViewById(R.id.userInfoSave));
        waitUntil(info::isFinishing);
        // Blanking the stored name makes the check below depend on what the center loads after the
        // result, not on preferences.
        sp.edit().putString("name", "").commit();
        shadowOf(center).receiveResult(started.intent, shadowOf(info).getResultCode(), null);
        waitUntil(() -> text(center, R.id.userName).equals("陈经理"));
    }

    /** Job 12: the message center's switch image toggles off and on. */
    @Test
    public void messageSwitchToggles() {
        UserCenterActivity center = Robolectric.setupActivity(UserCenterActivity.class);
        click(center.findViewById(R.id.messageCenter));
        MessageCenterActivity messages = Robolectric.buildActivity(MessageCenterActivity.class,
                next(center, MessageCenterActivity.class)).setup().get();
        ImageView toggle = (ImageView) messages.findViewById(R.id.messageSwitch);
        click(toggle);
        // getCreatedFromResId tells which mipmap the drawable came from: switch_off after one
        // click, switch_on after two.
        assertEquals(R.mipmap.switch_off, shadowOf(toggle.getDrawable()).getCreatedFromResId());
        click(toggle);
        assertEquals(R.mipmap.switch_on, shadowOf(toggle.getDrawable()).getCreatedFromResId());
    }

    /** Job 12: a wrong old password is told; the right one changes it and the new one signs in. */
    @Test
    public void passwordIsChanged() throws Exception {
        UserCenterActivity center = Robolectric.setupActivity(UserCenterActivity.class);
        click(center.findViewById(R.id.changePassword));
        ModifyPasswordActivity modify = Robolectric.buildActivity(ModifyPasswordActivity.class,
                next(center, ModifyPasswordActivity.class)).setup().get();
        ((EditText) modify.findViewById(R.id.oldPassword)).setText("654321");
        ((EditText) modify.findViewById(R.id.newPassword)).setText("abcdef");
        ((EditText) modify.findViewById(R.id.repeatPassword)).setText("abcdef");
        click(modify.findViewById(R.id.modifyPasswordSubmit));
        // 654321 is not the seeded password, so the server's refusal shows 原密码错误 and the screen
        // stays open.
        waitUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(modify.isFinishing());

        ((EditText) modify.findViewById(R.id.oldPassword)).setText(ApiServer.SEED_PASSWORD);
        click(modify.findViewById(R.id.modifyPasswordSubmit));
        waitUntil(modify::isFinishing);
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        // After the change, the new password logs in with 200 and the old one gets 400.
        assertEquals(200, login(ApiServer.SEED_MOBILE, "abcdef").code());
        assertEquals(400, login(ApiServer.SEED_MOBILE, ApiServer.SEED_PASSWORD).code());
        // Puts SEED_PASSWORD back on the server through the app's OkHttp client, with abcdef as
        // the old password.
        assertEquals(200, App.mHttpClient.newCall(request("/api-account/account/password")
                .post(new FormEncodingBuilder().add("oldPassword", "abcdef").add("password", ApiServer.SEED_PASSWORD)
                        .build()).build()).execute().code());
    }

    /** Job 13: the notification center opens the system and the activity messages screens. */
    @Test
    public void notificationCenterOpensBothMessageScreens() {
        NotificationCenterActivity hub = Robolectric.setupActivity(NotificationCenterActivity.class);
        assertEquals("通知中心", text(hub, R.id.headRepeatTitle));
        click(hub.findViewById(R.id.systemNotification));
        Activity system = Robolectric.buildActivity(SystemMessageActivity.class,
                next(hub, SystemMessageActivity.class)).setup().get();
        assertEquals("系统消息", text(system, R.id.headRepeatTitle));
        click(hub.findViewById(R.id.activitiesNotification));
        Activity activities = Robolectric.buildActivity(ActivitiesMessageActivity.class,
                next(hub, ActivitiesMessageActivity.class)).setup().get();
        assertEquals("活动消息", text(activities, R.id.headRepeatTitle));
        // The header's left text closes the screen.
        click(activities.findViewById(R.id.headRepeatLeftTopText));
        assertTrue(activities.isFinishing());
    }
}
