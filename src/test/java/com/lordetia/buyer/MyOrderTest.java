/*
 * Robolectric tests of MyOrderActivity's order list, run against the stub API. `open` signs in and
 * waits for the first page of ten. The helpers `rows` and `codes` read the status label and order
 * code of every loaded row through the adapter. `loadNextPage` scrolls to the end, `openRow` taps
 * a row and returns the orderCode extra it sends, and `choose` drives the status popup. The tests
 * cover paging and refresh, popup filtering with badge counts, and a filter picked while a page is
 * still loading.
 */
package com.lordetia.buyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lordetia.buyer.beans.OrderOutline;
import com.lordetia.buyer.view.AutoListView;
import com.squareup.okhttp.Interceptor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MyOrderTest extends BuyerTestBase {

    private MyOrderActivity activity;
    private AutoListView list;

    private void open() throws Exception {
        signInSeededBuyer();
        activity = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        list = activity.findViewById(R.id.ordersContainer);
        // The footer reads 上拉加载更多 (pull up to load more) once the first page is in and more may
        // follow.
        waitUntil(() -> rows().size() == 10 && "上拉加载更多".equals(footer()));
    }

    private String footer() {
        // Builds the footer view fresh from the adapter rather than reading an on-screen child, so
        // the check works however the list is scrolled.
        return ((TextView) list.getAdapter().getView(list.getCount() - 1, null, list)).getText().toString();
    }

    /** The status label of every order row (position 0 is the header, the last the footer). */
    private List<String> rows() {
        List<String> out = new ArrayList<>();
        for (int i = 1; i < list.getCount() - 1; i++) {
            // Passing a null convertView inflates a new row each time, so rows that are off screen
            // are read too.
            View row = list.getAdapter().getView(i, null, list);
            out.add(((TextView) row.findViewById(R.id.orderStatus)).getText().toString());
        }
        return out;
    }

    private List<String> codes() {
        List<String> out = new ArrayList<>();
        for (int i = 1; i < list.getCount() - 1; i++) {
            out.add(((OrderOutline) list.getItemAtPosition(i)).getOrderCode());
        }
        return out;
    }

    private void loadNextPage(int total) {
        // Selecting the last order row makes the list fetch the next page. `total` is the expected
        // count once every page is in, for example 14 = 10 + 4, when the footer reads 没有更多了 (no
        // more).
        list.setSelection(list.getCount() - 2);
        waitUntil(() -> rows().size() == total && "没有更多了".equals(footer()));
    }

    private String openRow(int position) {
        // No view is passed; position and id are the same number.
        list.performItemClick(null, position, position);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("orderCode");
    }

    /** Opens the status popup, notes its badges, picks an option and returns "badges rows". */
    private String choose(int option) {
        activity.findViewById(R.id.pullDownMenu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow window = shadowOf((Application) context).getLatestPopupWindow();
        assertTrue(window.isShowing());
        View popup = window.getContentView();
        TextView pay = popup.findViewById(R.id.circleTextView1), receive = popup.findViewById(R.id.circleTextView2);
        // A hidden badge counts as "-", so the result reads like "3/4 [待付款, ...]".
        String badges = (shown(pay) ? pay.getText() : "-") + "/" + (shown(receive) ? receive.getText() : "-");
        popup.findViewById(option).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return badges + " " + rows();
    }

    /** Job 8: first page, the next page after lastId on scroll until the last, pull to refresh replaces, a row opens its order. */
    @Test
    public void ordersPageRefreshAndOpen() throws Exception {
        open();
        List<String> first = codes();
        loadNextPage(14);
        // The first page keeps its order with the next page appended after it, and 14 distinct
        // codes mean no order is repeated.
        assertEquals(first, codes().subList(0, 10));
        assertEquals(14, new HashSet<>(codes()).size());
        // Position 13 holds the code at index 12, because position 0 is the header.
        assertEquals(codes().get(12), openRow(13));

        // The list is scrolled back to the top, and then a drag from y 10 to 400 pulls to refresh.
        list.setSelection(1);
        waitUntil(() -> list.getFirstVisiblePosition() == 1);
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 30; y <= 400; y += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 100, 400, 0));
        // The refresh replaces the list with the first page again, so the footer goes back to the
        // load-more text.
        waitUntil(() -> rows().size() == 10 && "上拉加载更多".equals(footer()));
        assertEquals(first, codes());
        loadNextPage(14);
    }

    /** Job 8 rule: the popup's badges count awaiting payment / receipt among the loaded orders, each group filters them, rows open the filtered order. */
    @Test
    public void popupFiltersLoadedOrdersWithBadgeCounts() throws Exception {
        open();
        // With the first page loaded, the badges count 3 awaiting payment and 4 awaiting receipt,
        // and each group lists only its loaded orders.
        assertEquals("3/4 [待付款, 待付款, 待付款]", choose(R.id.daiFuKuan));
        assertEquals("3/4 [待收货, 待收货, 待收货, 待收货]", choose(R.id.daiShouHuo));
        assertEquals("3/4 [已完成, 已完成, 已完成]", choose(R.id.wanCheng));
        assertFalse(shown(activity.findViewById(R.id.isOrderEmpty)));
        // A group with no loaded orders shows the empty view.
        assertEquals("3/4 []", choose(R.id.tuiHuo));
        assertTrue(shown(activity.findViewById(R.id.isOrderEmpty)));
        // Dismissing the popup restores all ten rows; the list's string splits into ten parts at
        // its commas.
        assertEquals(10, choose(R.id.dismissPopupwindow).split(",").length);
        assertFalse(shown(activity.findViewById(R.id.isOrderEmpty)));

        loadNextPage(14);
        // Once the second page is in, the payment badge rises to 4 and one cancelled order
        // appears. Its code is noted so the filtered row can be checked to open it.
        String cancelled = codes().get(rows().indexOf("取消/退货"));
        assertEquals("4/4 [取消/退货]", choose(R.id.tuiHuo));
        assertEquals(cancelled, openRow(1));
        assertEquals("4/4 [已完成, 已完成, 已完成, 已完成, 已完成]", choose(R.id.wanCheng));
        List<String> labels = new ArrayList<>();
        // Status codes map to labels as follows: 0–2 待付款, 3–4 待收货, 5–6 已完成, 7–9 取消/退货, and any
        // other code 未知.
        for (String status : "0 1 2 3 4 5 6 7 8 9 x".split(" ")) {
            labels.add(activity.getOrderStatus(status));
        }
        assertEquals("待付款 待付款 待付款 待收货 待收货 已完成 已完成 取消/退货 取消/退货 取消/退货 未知", String.join(" ", labels));
    }

    /** Job 8 rule: a group picked while the next page is on its way lists that page's orders of the group, and they open. */
    @Test
    public void groupPickedWhileNextPageLoads() throws Exception {
        open();
        CountDownLatch picked = new CountDownLatch(1);
        // Holds every HTTP call made through the shared client until the latch opens, so the
        // next-page request stays pending while a group is picked.
        Interceptor answerAfterPick = chain -> {
            try {
                picked.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            return chain.proceed(chain.request());
        };
        App.mHttpClient.interceptors().add(answerAfterPick);
        try {
            activity.findViewById(R.id.pullDownMenu).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            list.setSelection(list.getCount() - 2);
            // This footer text shows the next-page request is in flight.
            waitUntil(() -> "正在加载…".equals(footer()));
            shadowOf((Application) context).getLatestPopupWindow().getContentView().findViewById(R.id.tuiHuo).performClick();
        } finally {
            // Opening the latch and removing the interceptor in finally releases the held request
            // and restores the shared client even if a step above fails.
            picked.countDown();
            App.mHttpClient.interceptors().remove(answerAfterPick);
        }
        // Once the held page is answered, the picked group lists the single cancelled order from
        // that page.
        waitUntil(() -> rows().size() == 1);
        assertEquals("[取消/退货]", rows().toString());
        assertEquals(codes().get(0), openRow(1));
    }
}
