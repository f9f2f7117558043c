/*
 * Robolectric tests of RegisterActivity's two steps, run against the stub API. `registerStep1`
 * enters a phone number, reads the SMS code from the stub's store and moves to step 2. The other
 * tests check step 1's local and server checks, step 2's password checks and back button, a reply
 * that arrives after the screen is closed, and recreation. `toast` reads and resets the latest
 * toast, so no check sees an earlier one. `step` reads the progress tracker's index, 0 or 1.
 */
package com.lordetia.buyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;


import java.time.Duration;

import me.prisanix.android.view.progresstracker.ProgressTrackerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class RegisterTest extends BuyerTestBase {

    private ActivityController<RegisterActivity> screen;
    private RegisterActivity activity;

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void click(int id) {
        click(activity.findViewById(id));
    }

    private int step() {
        // The tracker's selected index: 0 is the phone step, 1 the password step.
        return ((ProgressTrackerView) activity.findViewById(R.id.progressTracker)).getSelectedIndex();
    }

    private String toast() {
        String text = ShadowToast.getTextOfLatestToast();
        // Resetting the toast record means the next call cannot return this toast again.
        ShadowToast.reset();
        return text;
    }

    /** Step 1 with a code read from the server's store, up to step 2. */
    private void registerStep1(String phone) {
        screen = Robolectric.buildActivity(RegisterActivity.class).setup();
        activity = screen.get();
        type(R.id.registerPhoneNumber, phone);
        click(R.id.registerGetRandcode);
        // Once the stub has stored a code, the button shows a countdown such as 59秒 and stays
        // disabled.
        waitUntil(() -> api.lastSmsCode(phone) != null);
        Button getCode = activity.findViewById(R.id.registerGetRandcode);
        assertTrue(getCode.getText().toString().matches("\\d+秒"));
        assertFalse(getCode.isEnabled());
        type(R.id.registerRandcode, api.lastSmsCode(phone));
        click(R.id.registerNextStep);
        waitUntil(() -> step() == 1);
    }

    /** Job 2: phone, SMS code, next step (tokens stored), password set, home opened. */
    @Test
    public void registersAndOpensHome() throws Exception {
        registerStep1("13900000001");
        // The tokens are stored once step 1 is accepted.
        waitUntil(() -> sp.contains("accountToken"));
        assertEquals(api.accountTokenOf("13900000001"), sp.getString("accountToken", ""));
        assertFalse(sp.getString("accessToken", "").isEmpty());
        type(R.id.registerPassword, "abc123");
        type(R.id.registerPasswordRepeat, "abc123");
        click(R.id.registerDone);
        waitUntil(activity::isFinishing);
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Logging in with the new password succeeds, which shows the password reached the server.
        assertEquals(200, login("13900000001", "abc123").code());
    }

    /** Job 2 rules: step 1's phone and code checks, the 60 s countdown's end (job 16: HintUtil's hint), the server's code rejection. */
    @Test
    public void step1ChecksPhoneAndCode() {
        activity = Robolectric.setupActivity(RegisterActivity.class);
        // The hint is a Spanned carrying an AbsoluteSizeSpan of size 14.
        Spanned hint = (Spanned) ((EditText) activity.findViewById(R.id.registerPhoneNumber)).getHint();
        assertEquals("请填写手机号码", hint.toString());
        assertEquals(14, hint.getSpans(0, hint.length(), AbsoluteSizeSpan.class)[0].getSize());
        // Phone checks, in order: empty, not starting with 1, and only ten digits. Each check
        // refuses before any request is sent.
        click(R.id.registerNextStep);
        assertEquals("请输入手机号码", toast());
        type(R.id.registerPhoneNumber, "23900000002");
        click(R.id.registerNextStep);
        assertEquals("手机号码输入有误", toast());
        type(R.id.registerPhoneNumber, "1390000000");
        click(R.id.registerNextStep);
        assertEquals("手机号码输入有误", toast());
        type(R.id.registerPhoneNumber, "13900000002");
        click(R.id.registerNextStep);
        assertEquals("请输入验证码", toast());
        View error = activity.findViewById(R.id.randCodeError);
        // A three-digit code shows the error view at once; clearing the field hides it again.
        type(R.id.registerRandcode, "123");
        click(R.id.registerNextStep);
        assertTrue(shown(error));
        type(R.id.registerRandcode, "");
        assertFalse(shown(error));
        click(R.id.registerGetRandcode);
        waitUntil(() -> api.lastSmsCode("13900000002") != null);
        Button getCode = activity.findViewById(R.id.registerGetRandcode);
        // Advances the main looper 61 s of scheduled time, past the 60 s countdown, so the button
        // returns to 获取验证码 and is enabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", getCode.getText().toString());
        assertTrue(getCode.isEnabled());
        // Chooses a six-digit code that differs from the one stored, so the server rejects it.
        String wrong = api.lastSmsCode("13900000002").equals("000000") ? "111111" : "000000";
        type(R.id.registerRandcode, wrong);
        click(R.id.registerNextStep);
        waitUntil(() -> shown(error));
        // A rejected code keeps step 0 and creates no account.
        assertEquals(0, step());
        assertEquals(null, api.accountTokenOf("13900000002"));
    }

    /** Job 2 rules: step 2's password checks; 上一步 goes back to step 1. */
    @Test
    public void step2ChecksPasswordAndGoesBack() {
        registerStep1("13900000003");
        // Passwords shorter than six characters, and two entries that differ, are both refused
        // locally.
        type(R.id.registerPassword, "12345");
        type(R.id.registerPasswordRepeat, "12345");
        click(R.id.registerDone);
        assertEquals("密码不能少于6位", toast());
        type(R.id.registerPassword, "123456");
        type(R.id.registerPasswordRepeat, "123457");
        click(R.id.registerDone);
        assertEquals("两次输入的密码不一致", toast());
        TextView left = activity.findViewById(R.id.headRepeatLeftTopText);
        assertEquals("上一步", left.getText().toString());
        // 上一步 returns to step 1, and the left text goes back to 登陆.
        left.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, step());
        assertEquals("登陆", left.getText().toString());
        assertNotNull(activity.findViewById(R.id.registerNextStep));
        assertFalse(activity.isFinishing());
    }

    /** Job 2: the user leaves step 1 before the server answers the code check; a refusal and an acceptance both land on the closed screen. */
    @Test
    public void leavingStep1BeforeTheReply() throws Exception {
        // Runs twice: with a rejected code (none was requested) and with the stored code accepted.
        for (boolean accepted : new boolean[] {false, true}) {
            screen = Robolectric.buildActivity(RegisterActivity.class).setup();
            activity = screen.get();
            type(R.id.registerPhoneNumber, "13900000004");
            if (accepted) {
                click(R.id.registerGetRandcode);
                waitUntil(() -> api.lastSmsCode("13900000004") != null);
            }
            type(R.id.registerRandcode, accepted ? api.lastSmsCode("13900000004") : "000000");
            click(R.id.registerNextStep);
            // The reply's message is queued on the main looper, not yet handled.
            for (int i = 0; i < 1500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
                Thread.sleep(10);
            }
            screen.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Job 2: turning the phone recreates the screen; each step keeps one fragment, and the tracker and the left text follow it. */
    @Test
    public void rotationKeepsTheStep() {
        screen = Robolectric.buildActivity(RegisterActivity.class).setup();
        // Recreating before any step still leaves exactly one fragment on step 0.
        activity = screen.recreate().get();
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.registerFragmentContainer)).getChildCount());
        assertEquals(0, step());
        registerStep1("13900000005");
        // After step 1, recreating keeps step 2's single fragment, the tracker at 1 and the left
        // text 上一步.
        activity = screen.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.registerFragmentContainer)).getChildCount());
        assertNotNull(activity.findViewById(R.id.registerPassword));
        assertEquals(1, step());
        assertEquals("上一步", ((TextView) activity.findViewById(R.id.headRepeatLeftTopText)).getText().toString());
    }
}
