/*
 * Robolectric tests of MyDemandActivity's demand list, run against the stub API set up by
 * BuyerTestBase. Each test signs a buyer in and starts the screen. It then fetches the same pages
 * the screen asks for through `demands` and waits until the AutoListView's adapter matches them.
 * The tests cover tab switching, paging by lastId, pull-to-refresh, row taps, two handler messages
 * pending at once, and the empty state. Each test sets `list` before `rows` and `token` read it.
 */
package com.lordetia.buyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.lordetia.buyer.beans.DemandOutline;
import com.lordetia.buyer.view.AutoListView;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class MyDemandTest extends BuyerTestBase {

    private AutoListView list;

    /**
     * Posts lastId to the endpoint the screen uses for the tab, built with the stored
     * accountToken, and parses the answer. An empty lastId asks for the first page.
     */
    private JSONArray demands(String tab, String lastId) throws Exception {
        return new JSONArray(post("/api-cms/fabricDemand/" + sp.getString("accountToken", "") + "/" + tab, "lastId", lastId));
    }

    /** Rows shown, without the header (position 0) and the footer. */
    private int rows() {
        // Returns -1 while no adapter is set, so a wait for a count of 0 cannot pass before the
        // first answer. For example, ten demands give a count of 12 and a result of 10.
        return list.getAdapter() == null ? -1 : list.getCount() - 2;
    }

    private String token(int position) {
        // Positions include the header, so position 1 is the first demand.
        return ((DemandOutline) list.getItemAtPosition(position)).getDemandToken();
    }

    private void touch(int action, long down, int y) {
        // The down time stays fixed for the whole gesture while the event time grows with y, so
        // each move is later than the last. x stays at 100.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + y, action, 100, y, 0));
    }

    /** Job 5: today's list, a tap to the past tab, next page after lastId at the end, pull to refresh, opening a row. */
    @Test
    public void tabsPagingRefreshAndOpen() throws Exception {
        signInSeededBuyer();
        MyDemandActivity a = Robolectric.setupActivity(MyDemandActivity.class);
        list = a.findViewById(R.id.myDemandContainer);
        JSONArray today = demands("today", "");
        // Requiring more than one child makes sure the first demand's row is laid out, so
        // getChildAt(1) exists.
        waitUntil(() -> rows() == today.length() && list.getChildCount() > 1);
        assertEquals(today.getJSONObject(0).getString("catalogName3"),
                ((TextView) list.getChildAt(1).findViewById(R.id.demandThirdName)).getText().toString());
        // Tapping the header at position 0 must start no activity.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertNull(shadowOf(a).getNextStartedActivity());
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(DemandDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(today.getJSONObject(0).getString("demandToken"), detail.getStringExtra("demandToken"));

        a.findViewById(R.id.past).performClick();
        JSONArray old = demands("old", "");
        // The second page is asked for after the tenth demand's id, which relies on the first page
        // holding exactly ten, as the next line checks.
        JSONArray next = demands("old", old.getJSONObject(9).getString("id"));
        assertEquals(10, old.length());
        waitUntil(() -> rows() == 10 && token(1).equals(old.optJSONObject(0).optString("demandToken")));
        // Selecting the last row of the first page scrolls to the end, which makes the list load
        // the next page.
        list.setSelection(10);
        waitUntil(() -> rows() == 10 + next.length());
        // The first demand of the second page sits at position 11: the header is 0 and the first
        // page fills 1 to 10.
        assertEquals(next.getJSONObject(0).getString("demandToken"), token(11));
        list.setSelection(rows());
        waitUntil(() -> list.getChildAt(list.getChildCount() - 1) instanceof TextView
                && "没有更多了".equals(((TextView) list.getChildAt(list.getChildCount() - 1)).getText().toString()));

        // One gesture drags from y 10 to 2000 in 20-pixel steps, far enough to count as a pull to
        // refresh.
        long t = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, t, 10);
        for (int y = 30; y < 2000; y += 20) {
            touch(MotionEvent.ACTION_MOVE, t, y);
        }
        touch(MotionEvent.ACTION_UP, t, 2000);
        // The refresh replaces the loaded rows with the first page only, so the count drops back
        // to 10 and position 10 again holds the tenth demand.
        waitUntil(() -> rows() == 10);
        assertEquals(old.getJSONObject(9).getString("demandToken"), token(10));

    }

    /** Waits, leaving the main looper alone, until the screen's handler holds a message with that code. */
    private static void queued(MyDemandActivity a, int what) throws Exception {
        // Reads the screen's private `handler` field by reflection.
        Field field = MyDemandActivity.class.getDeclaredField("handler");
        field.setAccessible(true);
        Handler handler = (Handler) field.get(a);
        long end = System.currentTimeMillis() + 15000;
        // Polls every 10 ms for up to 15 s without idling the main looper, so the message stays
        // queued and unhandled.
        while (!handler.hasMessages(what)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /** Job 5: a refresh and a next page both answered before the screen handles either: the refreshed rows stay. */
    @Test
    public void overlappingAnswersKeepTheirOwnRows() throws Exception {
        signInSeededBuyer();
        MyDemandActivity a = Robolectric.setupActivity(MyDemandActivity.class);
        list = a.findViewById(R.id.myDemandContainer);
        JSONArray today = demands("today", "");
        waitUntil(() -> rows() == today.length());
        String url = App.urlAddress + "/api-cms/fabricDemand/" + sp.getString("accountToken", "") + "/today";
        // The refresh's message (code 4) is queued first and the next page's message (code 1)
        // second. Both are handled in that order only when the looper is idled below.
        a.refreshResultDemand(url);
        queued(a, 4);
        a.loadMoreResultDemand(url, today.getJSONObject(today.length() - 1).getString("id"));
        queued(a, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The next page's rows must not be appended to the refreshed list, so the count stays at
        // the first page's length.
        assertEquals(today.length(), list.getAdapter().getCount() - 2);
        assertEquals(today.getJSONObject(0).getString("demandToken"), token(1));
    }

    /** Job 5: a buyer without demands sees the empty state. */
    @Test
    public void buyerWithoutDemandsSeesEmptyState() throws Exception {
        // Registers a fresh number through the SMS code and newAccount calls, then stores its
        // tokens as a sign-in does, so this account has no demands.
        post("/api-account/randcode/13900000009", "phone", "13900000009");
        String access = new JSONObject(post("/api-account/account/newAccount", "mobile", "13900000009",
                "randcode", api.lastSmsCode("13900000009"))).getString("accessToken");
        sp.edit().putString("accessToken", access).putString("accountToken", api.accountTokenOf("13900000009")).commit();
        MyDemandActivity a = Robolectric.setupActivity(MyDemandActivity.class);
        waitUntil(() -> shown(a.findViewById(R.id.isDemandEmpty)));
        // The adapter is still set, but it holds only the header and the footer.
        assertEquals(0, ((AutoListView) a.findViewById(R.id.myDemandContainer)).getAdapter().getCount() - 2);
    }
}
