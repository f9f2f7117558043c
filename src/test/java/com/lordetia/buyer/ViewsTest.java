/*
 * Robolectric tests that drive the custom views of two screens: the title bar and loading dialog
 * on BuyingDemandActivity, and the pull-down popup with its dark backdrop on MyOrderActivity. Each
 * test builds its activity through Robolectric, clicks views with performClick and then checks
 * texts, visibility, popup state or whether the activity is finishing.
 */
package com.lordetia.buyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lordetia.buyer.view.LoadingDialog;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ViewsTest extends BuyerTestBase {

    /**
     * Casts the found view to TextView. An id that names some other kind of view fails with a
     * ClassCastException, and an id that is not found fails with a NullPointerException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Job 16: MyTitleBar shows its XML texts and hands its clicks to the host; LoadingDialog shows its message. */
    @Test
    public void titleBarAndLoadingDialog() {
        // setup() takes the activity through create, start and resume, so its layout and title bar
        // exist before the lookups below.
        BuyingDemandActivity a = Robolectric.buildActivity(BuyingDemandActivity.class,
                new Intent(context, BuyingDemandActivity.class).putExtra("fromWhere", "fuLiao")).setup().get();
        View bar = a.findViewById(R.id.buyingDemandTop);
        assertEquals("发布需求", text(bar, R.id.headRepeatTitle));
        assertEquals("首页", text(bar, R.id.headRepeatLeftTopText));
        assertTrue(shown(bar.findViewById(R.id.headRepeatLeftTop)));
        Dialog loading = LoadingDialog.showLoadingDialog(a, "正在提交");
        // The dialog is shown before its decor view is searched, so the tip text is read from the
        // dialog's window.
        loading.show();
        assertEquals("正在提交", text(loading.getWindow().getDecorView(), R.id.tv_tip_text));
        // Clicking the right-hand button must leave the activity running. Only the click on the
        // left text below is expected to finish it.
        bar.findViewById(R.id.headRepeatRightTop).performClick();
        assertFalse(a.isFinishing());
        bar.findViewById(R.id.headRepeatLeftTopText).performClick();
        assertTrue(a.isFinishing());
    }

    /** Job 16: MyPopupWindow opens and closes from MyOrderActivity's menu; its dismiss hides the dark backdrop. */
    @Test
    public void popupTogglesAndDismissHidesBackdrop() throws Exception {
        signInSeededBuyer();
        MyOrderActivity a = Robolectric.setupActivity(MyOrderActivity.class);
        // Waits for the order list's adapter, so the menu is clicked only after the screen has its
        // data.
        waitUntil(() -> ((ListView) a.findViewById(R.id.ordersContainer)).getAdapter() != null);
        View menu = a.findViewById(R.id.pullDownMenu), backdrop = a.findViewById(R.id.blackBg);
        menu.performClick();
        // Robolectric's shadow application records the latest PopupWindow, which gives the test
        // the popup without a reference from the activity.
        PopupWindow popup = shadowOf((Application) context).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        waitUntil(() -> shown(backdrop));
        menu.performClick();
        // Idling the main looper runs the tasks queued by the second click before the checks that
        // the popup and backdrop are hidden.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(popup.isShowing());
        assertFalse(shown(backdrop));
    }
}
