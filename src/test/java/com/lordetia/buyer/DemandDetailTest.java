/*
 * Tests the demand detail screen and the screens it opens: the color-card pickup and postal flows,
 * FillInfoActivity's checks, the matching countdown, customer service, matched goods, the big
 * image, and how screens handle unreadable answers. Each test signs in the seeded buyer first, and
 * most find a seeded demand by its third-level catalog id through todays. screen opens a demand
 * and waits for its status view, returning the controller for tests that drive the lifecycle.
 * Child screens are built from the intents the parent started, and their results are relayed back
 * by hand. Server state is then checked through the stub API.
 */
package com.lordetia.buyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.lordetia.buyer.beans.DemandDetail;
import com.lordetia.buyer.view.FlashView;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.RequestBody;
import com.sun.net.httpserver.HttpServer;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;

public class DemandDetailTest extends BuyerTestBase {

    /**
     * Runs before every test, so the helpers and screens below act as the seeded buyer.
     */
    @Before
    public void signIn() throws Exception {
        signInSeededBuyer();
    }

    /**
     * POSTs an arbitrary body, such as a multipart form, through the app's client and returns the
     * raw response text.
     */
    private String call(String path, RequestBody body) throws Exception {
        return App.mHttpClient.newCall(request(path).post(body).build()).execute().body().string();
    }

    /** The token of today's seeded demand in that third-level catalog. */
    private String todays(String catalogId3) throws Exception {
        // Sends an empty lastId to ask for the first page of today's demands for the seeded
        // account.
        JSONArray rows = new JSONArray(post("/api-cms/fabricDemand/" + api.accountTokenOf(ApiServer.SEED_MOBILE)
                + "/today", "lastId", ""));
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getString("catalogId3").equals(catalogId3)) {
                return rows.getJSONObject(i).getString("demandToken");
            }
        }
        // Fails the test with the requested id as its message when no seeded demand matches.
        throw new AssertionError(catalogId3);
    }

    /**
     * Waits until the view with id demandCode exists, which marks the status view as loaded; the
     * controller is returned so a test can pause, stop and destroy the screen.
     */
    private ActivityController<DemandDetailActivity> screen(String token) {
        ActivityController<DemandDetailActivity> c = Robolectric.buildActivity(DemandDetailActivity.class,
                new Intent(context, DemandDetailActivity.class).putExtra("demandToken", token)).setup();
        waitUntil(() -> c.get().findViewById(R.id.demandCode) != null);
        return c;
    }

    private DemandDetailActivity open(String token) {
        return screen(token).get();
    }

    /** Job 6: steps, goods, 领取色卡 by pickup, 查看订单, the shop on the map (released with its screen), the detail tab (which releases the map). */
    @Test
    public void matchedDemandIsPickedUpAtTheShop() throws Exception {
        // The seeded demand in catalog 211 is matched: step 3 is shown but step 4 is not, and the
        // color-card button offers to take cards.
        DemandDetailActivity a = open(todays("211"));
        assertTrue(shown(a.findViewById(R.id.step3)) && !shown(a.findViewById(R.id.step4)));
        assertFalse(text(a, R.id.time2).isEmpty() || text(a, R.id.time3).isEmpty());
        assertEquals(2, ((ListView) a.findViewById(R.id.matchedGoodsImgContainer)).getAdapter().getCount());
        assertEquals("领取色卡", text(a, R.id.getSeKa));
        // The demand code is kept without its label prefix to compare with the detail tab later.
        String code = text(a, R.id.demandCode).replace("需求单号:", "");

        click(a.findViewById(R.id.getSeKa));
        Dialog menu = ShadowDialog.getLatestDialog();
        assertEquals("我在中大，到店领取", ((TextView) menu.findViewById(R.id.msg1)).getText().toString());
        click(menu.findViewById(R.id.msg1));
        // Choosing pickup at the shop moves the demand on: the button turns into the order link
        // and steps 4 and 6 appear.
        waitUntil(() -> "查看订单".equals(text(a, R.id.getSeKa)) && shown(a.findViewById(R.id.step6)));
        assertTrue(shown(a.findViewById(R.id.step4)) && !text(a, R.id.time4).isEmpty());
        // The order code is read from the screen, then checked against the extra that the order
        // link passes to OrderDetailActivity.
        String orderCode = text(a, R.id.tip9).replace("订单号:", "");
        click(a.findViewById(R.id.getSeKa));
        Intent order = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(orderCode, order.getStringExtra("orderCode"));

        click(a.findViewById(R.id.map));
        Intent nav = shadowOf(a).getNextStartedActivity();
        assertEquals(NavigationActivity.class.getName(), nav.getComponent().getClassName());
        // The shop's location travels to the navigation screen as a serializable extra.
        DemandDetail.locationEntity shop = (DemandDetail.locationEntity) nav.getSerializableExtra("location");
        assertEquals("23.0961", shop.getLat());
        ActivityController<NavigationActivity> navigation = Robolectric.buildActivity(NavigationActivity.class, nav).setup();
        MapView shopMap = navigation.get().findViewById(R.id.navigationMap);
        assertTrue(shown(shopMap));
        // Destroying the navigation screen must release its map, so getMap returns null
        // afterwards.
        navigation.pause().stop().destroy();
        assertNull(shopMap.getMap());

        MapView map = a.findViewById(R.id.map);
        // Switching to the detail tab must also release the demand screen's own map.
        click(a.findViewById(R.id.detail));
        waitUntil(() -> a.findViewById(R.id.detailCode) != null);
        assertNull(map.getMap());
        assertEquals(code, text(a, R.id.detailCode));
        assertEquals("雪纺", text(a, R.id.detailCatalogName));
        assertEquals("要垂感好的", text(a, R.id.detailRemark));
        assertEquals(2, ((LinearLayout) a.findViewById(R.id.detailImages)).getChildCount());
        // The first attribute row shows the name and value joined by a colon and a space.
        assertEquals("幅宽: 150cm", ((TextView) ((LinearLayout) a.findViewById(R.id.detailAttributes)).getChildAt(0)).getText().toString());
    }

    /** Job 6: 邮寄色卡 through FillInfoActivity (provinces, pay mode), then the demand reloads. */
    @Test
    public void matchedDemandGetsCardsByPost() throws Exception {
        String token = todays("311");
        DemandDetailActivity a = open(token);
        click(a.findViewById(R.id.getSeKa));
        // The second menu entry opens FillInfoActivity for a result, passing the demand token.
        ShadowDialog.getLatestDialog().findViewById(R.id.msg2).performClick();
        IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(FillInfoActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(token, started.intent.getStringExtra("demandToken"));

        FillInfoActivity fill = Robolectric.buildActivity(FillInfoActivity.class, started.intent).setup().get();
        Spinner provinces = (Spinner) fill.findViewById(R.id.spinner);
        waitUntil(() -> provinces.getAdapter() != null);
        // The province list loads from the server with 广东 selected first; the test then picks
        // index 3 and the second pay mode.
        assertEquals("广东", provinces.getSelectedItem().toString());
        provinces.setSelection(3);
        ((Spinner) fill.findViewById(R.id.payModeSpinner)).setSelection(1);
        ((EditText) fill.findViewById(R.id.name)).setText("王先生");
        ((EditText) fill.findViewById(R.id.phone)).setText("13912345678");
        ((EditText) fill.findViewById(R.id.address)).setText("杭州市文一路 5 号");
        click(fill.findViewById(R.id.confirm));
        waitUntil(fill::isFinishing);
        // A confirmed form finishes with result code 1, which is relayed to the demand screen.
        assertEquals(1, shadowOf(fill).getResultCode());

        shadowOf(a).receiveResult(started.intent, shadowOf(fill).getResultCode(), shadowOf(fill).getResultIntent());
        // On that result the demand screen shows a toast and reloads into the order state.
        waitUntil(() -> "查看订单".equals(text(a, R.id.getSeKa)) && shown(a.findViewById(R.id.step6)));
        assertEquals("已经提交收货信息", ShadowToast.getTextOfLatestToast());
        click(a.findViewById(R.id.getSeKa));
        String orderCode = shadowOf(a).getNextStartedActivity().getStringExtra("orderCode");
        // The order's stored details are fetched from the stub server to check what the form
        // submitted.
        JSONObject info = new JSONObject(post("/api-erp/order/" + orderCode + "/info",
                "accountToken", api.accountTokenOf(ApiServer.SEED_MOBILE)));
        // Four stored fields are joined into one string so a single assertion covers them.
        assertEquals("2 2 王先生 杭州市文一路 5 号", info.getString("type") + " " + info.getString("payMode")
                + " " + info.getString("name") + " " + info.getString("address"));
    }

    /** FillInfoActivity's field checks: empty name, phone, address; a wrong phone or postcode is cleared; no province list, no post. */
    @Test
    public void addressFormChecksItsFields() throws Exception {
        // The token is fetched before the URL is broken, since todays needs the live server.
        Intent intent = new Intent().putExtra("demandToken", todays("311"));
        App.urlAddress = "http://127.0.0.1:1";
        FillInfoActivity fill = Robolectric.buildActivity(FillInfoActivity.class, intent).setup().get();
        // The province request fails against port 1, so the province spinner stays empty and the
        // form never gets past its province check.
        waitUntil(() -> "初始化信息失败".equals(ShadowToast.getTextOfLatestToast()));
        EditText phone = (EditText) fill.findViewById(R.id.phone);
        EditText postcode = (EditText) fill.findViewById(R.id.postcode);
        // Each row is name, phone, address, postcode and the expected toast; in order the rows
        // show the checks run as empty name, empty phone, empty address, phone format, province,
        // postcode.
        String[][] steps = {
                {"", "", "", "", "收货人姓名不能为空"},
                {"王先生", "", "", "", "收货电话不能为空"},
                {"王先生", "13912345678", "", "", "收货地址不能为空"},
                {"王先生", "23912345678", "文一路 5 号", "", "收货电话输入有误"},
                {"王先生", "13912345678", "文一路 5 号", "", "请选择省份"},
                {"王先生", "13912345678", "文一路 5 号", "31001", "邮政编码输入有误"}};
        for (String[] s : steps) {
            ((EditText) fill.findViewById(R.id.name)).setText(s[0]);
            phone.setText(s[1]);
            ((EditText) fill.findViewById(R.id.address)).setText(s[2]);
            postcode.setText(s[3]);
            click(fill.findViewById(R.id.confirm));
            assertEquals(s[4], ShadowToast.getTextOfLatestToast());
        }
        // After the loop the valid phone is kept and the bad postcode has been cleared.
        assertEquals("13912345678", phone.getText().toString());
        assertEquals("", postcode.getText().toString());
        // A bad phone entered on its own is cleared again, and the form stays open.
        phone.setText("23912345678");
        click(fill.findViewById(R.id.confirm));
        assertEquals("", phone.getText().toString());
        assertFalse(fill.isFinishing());
    }

    /** Status 2: within 300 s of the status-2 log a countdown in seconds, one only after a refetch, stopped when the screen goes; later 如有问题请联系客服 and the dial dialog. */
    @Test
    public void matchingCountsDownThenOffersCustomerService() throws Exception {
        // A new demand is posted with catalog 213 and a two-byte image, so it starts in the
        // matching state with its clock just begun.
        JSONObject posted = new JSONObject(call("/api-cms/fabricDemand/newDemand", new MultipartBuilder()
                .type(MultipartBuilder.FORM).addFormDataPart("catalogId", "213")
                .addFormDataPart("image", "a.png", RequestBody.create(MediaType.parse("image/png"), new byte[]{1, 2}))
                .build()));
        ActivityController<DemandDetailActivity> screen = screen(posted.getString("demandToken"));
        DemandDetailActivity fresh = screen.get();
        assertTrue(shown(fresh.findViewById(R.id.searchMatch)) && shown(fresh.findViewById(R.id.step2)));
        waitUntil(() -> text(fresh, R.id.countDown).endsWith("秒"));
        int left = Integer.parseInt(text(fresh, R.id.countDown).replace("秒", ""));
        // The remaining seconds must fall in (200, 300]; the value is passed as the message so a
        // failure shows it.
        assertTrue(String.valueOf(left), left > 200 && left <= 300);
        // Leaving for the detail tab and returning refetches the status view; the test waits for
        // it again.
        click(fresh.findViewById(R.id.detail));
        click(fresh.findViewById(R.id.demandStatus));
        waitUntil(() -> fresh.findViewById(R.id.demandCode) != null);
        // After the screen is destroyed, 301 seconds of looper time pass; the text still showing
        // seconds proves the countdown stopped and never reached its end state.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(301));
        assertTrue(text(fresh, R.id.countDown).endsWith("秒"));

        // Seeded demand 222 is past the window: the text offers customer service and the dial
        // dialog is already showing.
        DemandDetailActivity old = open(todays("222"));
        assertEquals("如有问题请联系客服", text(old, R.id.countDown));
        Dialog service = ShadowDialog.getLatestDialog();
        assertTrue(service.isShowing());
        click(service.findViewById(R.id.dialCustomerService));
        Intent dial = shadowOf(old).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        // The dial Uri must use the number stored under serviceTel; the "?" default would make the
        // comparison fail if nothing was stored.
        assertEquals("tel:" + sp.getString("serviceTel", "?"), dial.getDataString());
    }

    /** Offline the screen only says so, and customer service still dials the service number. */
    @Test
    public void offlineScreenStillDialsCustomerService() throws Exception {
        // The token is fetched while the network is still up; only then is the active network
        // removed.
        String token = todays("222");
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        DemandDetailActivity a = Robolectric.buildActivity(DemandDetailActivity.class,
                new Intent(context, DemandDetailActivity.class).putExtra("demandToken", token)).setup().get();
        assertEquals("网络未连接，请检查网络状态", ShadowToast.getTextOfLatestToast());
        click(a.findViewById(R.id.customerService));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialCustomerService));
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals("tel:" + sp.getString("serviceTel", "?"), dial.getDataString());
    }

    /** Job 7: a matched-goods row opens the goods; carousel and swatches open the big image; price range and attributes. */
    @Test
    public void matchedGoodsShowTheirDetail() throws Exception {
        DemandDetailActivity a = open(todays("211"));
        ListView rows = (ListView) a.findViewById(R.id.matchedGoodsImgContainer);
        // Tapping the first matched-goods row opens its goods detail, which is then built from
        // that intent.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(MatchedGoodsDetailActivity.class.getName(), intent.getComponent().getClassName());
        MatchedGoodsDetailActivity goods = Robolectric.buildActivity(MatchedGoodsDetailActivity.class, intent).setup().get();
        waitUntil(() -> !text(goods, R.id.price).isEmpty());
        assertEquals("18.50-20.00元/米", text(goods, R.id.price));
        assertEquals("雪纺", text(goods, R.id.catalogName3));
        ListView attrs = (ListView) goods.findViewById(R.id.matchedGoodsAttrsContainer);
        assertEquals(3, attrs.getAdapter().getCount());
        // The row view is built straight from the adapter, so the check does not depend on the
        // list's layout.
        assertEquals("100%涤纶", ((TextView) attrs.getAdapter().getView(0, null, attrs).findViewById(R.id.attrValue)).getText().toString());

        ((FlashView) goods.findViewById(R.id.flashView)).performClick();
        Intent big = shadowOf(goods).getNextStartedActivity();
        assertEquals(CheckBigImg.class.getName(), big.getComponent().getClassName());
        assertEquals(App.urlAddress + "/img/blue.png", big.getStringExtra("imgUrl"));
        GridView swatches = (GridView) goods.findViewById(R.id.matchedGoodsSekaContainer);
        waitUntil(() -> swatches.getChildCount() == 3);
        // The third swatch opens the big image of the third color.
        swatches.getChildAt(2).findViewById(R.id.iv_goods_picture).performClick();
        assertEquals(App.urlAddress + "/img/purple.png", shadowOf(goods).getNextStartedActivity().getStringExtra("imgUrl"));

        CheckBigImg check = Robolectric.buildActivity(CheckBigImg.class, big).setup().get();
        ImageView image = (ImageView) check.findViewById(R.id.checkBigImg);
        // The image loads asynchronously; once it is shown, a tap on it closes the screen.
        waitUntil(() -> image.getDrawable() != null);
        click(image);
        assertTrue(check.isFinishing());
    }

    /** A 200 answer whose body is not the JSON asked for is told as a failed fetch on each screen that loads, not a crash. */
    @Test
    @SuppressWarnings("unchecked")
    public void unreadableAnswersSayTheFetchFailed() throws Exception {
        // The local server answers every request with the same body, which is not JSON.
        HttpServer odd = answering("<html>");
        try {
            App.urlAddress = "http://127.0.0.1:" + odd.getAddress().getPort();
            // Each row holds the screen class, the toast it must show, then pairs of extra key and
            // value.
            Object[][] screens = {
                    {MatchedGoodsDetailActivity.class, "获取失败", "fromWhere", "order", "fabricDetailId", "1"},
                    {DemandDetailActivity.class, "获取失败", "demandToken", "any"},
                    {OrderDetailActivity.class, "获取失败", "orderCode", "any"},
                    {MyOrderActivity.class, "获取失败"},
                    {MyDemandActivity.class, "获取失败"},
                    {FillInfoActivity.class, "初始化信息失败", "demandToken", "any"}};
            for (Object[] screen : screens) {
                Class<? extends Activity> type = (Class<? extends Activity>) screen[0];
                Intent intent = new Intent(context, type);
                // Extras start at index 2 and go in key/value steps of two.
                for (int i = 2; i < screen.length; i += 2) {
                    intent.putExtra((String) screen[i], (String) screen[i + 1]);
                }
                // Resetting the toasts keeps the previous screen's toast from satisfying this
                // screen's wait.
                ShadowToast.reset();
                Robolectric.buildActivity(type, intent).setup();
                waitUntil(() -> screen[1].equals(ShadowToast.getTextOfLatestToast()));
            }
        } finally {
            odd.stop(0);
        }
    }
}
