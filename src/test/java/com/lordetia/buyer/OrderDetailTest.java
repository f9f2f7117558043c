/*
 * Robolectric tests of the order detail, cut-sample order and pay screens, run against the stub
 * API with the seeded buyer. `find` selects orders by a key made of status, type and payMode.
 * `detail` and `pay` start screens with the extras the app passes, and `text`, `button` and
 * `click` read and drive them. Some tests change the shared App.urlAddress or shadow the Alipay
 * SDK to reach failure and success answers.
 */
package com.lordetia.buyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alipay.android.app.sdk.AliPay;
import com.lordetia.buyer.beans.OrderDetail;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Order detail (job 9), cut-sample order (job 10) and pay (job 11) on the seeded buyer's orders. */
public class OrderDetailTest extends BuyerTestBase {

    /** The seeded buyer's orders (as /info gives them, newest first) whose status, type and payMode make the key. */
    private List<JSONObject> find(String key) throws Exception {
        // Walks every page of the order list and fetches each order's /info, keeping the orders
        // whose status, type and payMode, joined, equal the key. For example, "022" is status 0,
        // type 2, payMode 2.
        List<JSONObject> out = new ArrayList<>();
        String lastId = "";
        JSONArray page;
        do {
            page = new JSONArray(post("/api-erp/order/" + sp.getString("accountToken", "") + "/list", "lastId", lastId));
            for (int i = 0; i < page.length(); i++) {
                lastId = page.getJSONObject(i).getString("id");
                JSONObject o = new JSONObject(post("/api-erp/order/" + page.getJSONObject(i).getString("orderCode") + "/info", "lastId", ""));
                if ((o.getString("status") + o.getString("type") + o.getString("payMode")).equals(key)) {
                    out.add(o);
                }
            }
        } while (page.length() == 10);
        return out;
    }

    private static String text(ListView list, int row, int id) {
        // `row` is a child index, so the row must already be laid out.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    private OrderDetailActivity detail(JSONObject order) throws Exception {
        OrderDetailActivity a = Robolectric.buildActivity(OrderDetailActivity.class, new Intent(context,
                OrderDetailActivity.class).putExtra("orderCode", order.getString("orderCode"))).setup().get();
        // A filled status text shows the /info answer has been applied.
        waitUntil(() -> text(a, R.id.orderStatus).length() > 0);
        return a;
    }

    private static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    private String button(Activity a) {
        // Returns "-" when the bottom button is hidden.
        return shown(a.findViewById(R.id.buyAgain)) ? text(a, R.id.buyAgain) : "-";
    }

    private PayActivity pay(JSONObject order) throws Exception {
        // Passes the same extras OrderDetailActivity sends: discountAmount as total, and the first
        // card's name.
        return Robolectric.buildActivity(PayActivity.class, new Intent(context, PayActivity.class)
                .putExtra("total", order.getString("discountAmount")).putExtra("orderCode", order.getString("orderCode"))
                .putExtra("name", order.getJSONArray("orderCardDetails").getJSONObject(0).getString("name"))).setup().get();
    }

    /** Job 9: fields, goods and logs; 立即支付 opens PayActivity; 签收 signs and reloads to 已完成 with 我要剪版, which opens the cut-sample order; customer service dials. */
    @Test
    public void orderDetailPaysSignsAndCuts() throws Exception {
        signInSeededBuyer();
        // The first awaiting-payment post order that is paid online, which shows 立即支付.
        JSONObject order = find("022").get(0);
        JSONObject card = order.getJSONArray("orderCardDetails").getJSONObject(0);
        OrderDetailActivity a = detail(order);
        assertEquals(order.getString("orderCode"), text(a, R.id.orderCode));
        assertEquals(order.getString("address"), text(a, R.id.orderAddress));
        assertEquals(order.getString("discountAmount") + "元", text(a, R.id.total));
        assertEquals("在线支付", text(a, R.id.payMode));
        ListView cards = a.findViewById(R.id.orderMatchedSeka), logs = a.findViewById(R.id.timeLogs);
        assertEquals(card.getString("name") + card.getString("vpuCode"), text(cards, 0, R.id.msg1));
        assertFalse(shown(a.findViewById(R.id.goodsInfo)));
        JSONObject log = order.getJSONArray("logs").getJSONObject(0);
        // Each log row reads statusAfter:createTime.
        assertEquals(log.getString("statusAfter") + ":" + log.getString("createTime"), text(logs, 0, R.id.timeLog));
        assertEquals("立即支付", button(a));
        click(a, R.id.buyAgain);
        Intent payIntent = shadowOf(a).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), payIntent.getComponent().getClassName());
        assertEquals(order.getString("discountAmount"), payIntent.getStringExtra("total"));
        assertEquals(card.getString("name"), payIntent.getStringExtra("name"));
        assertEquals(order.getString("orderCode"), payIntent.getStringExtra("orderCode"));

        List<JSONObject> receiving = find("322");
        // The last match is the oldest of the matching orders, because the list gives the newest
        // first.
        OrderDetailActivity b = detail(receiving.get(receiving.size() - 1));
        assertEquals("签收", button(b));
        click(b, R.id.buyAgain);
        // Signing reloads the detail, so the status becomes 已完成 and the button becomes 我要剪版.
        waitUntil(() -> "已完成".equals(text(b, R.id.orderStatus)) && "我要剪版".equals(button(b)));
        assertEquals("订单签收成功", ShadowToast.getTextOfLatestToast());
        click(b, R.id.buyAgain);
        Intent cut = shadowOf(b).getNextStartedActivity();
        assertEquals(CutversionOrderActivity.class.getName(), cut.getComponent().getClassName());
        // The cut-sample screen receives the whole OrderDetail as a serializable extra.
        assertEquals(text(b, R.id.orderCode), ((OrderDetail) cut.getSerializableExtra("orderDetail")).getOrderCode());

        click(b, R.id.customerService);
        // The dialog's dial button starts ACTION_CALL with the service_tel number.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialCustomerService).performClick();
        Intent call = shadowOf(b).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + context.getString(R.string.service_tel), call.getDataString());
    }

    /** Job 9 rule: the title (type), status label and bottom button for each status, type and pay mode. */
    @Test
    public void bottomButtonByStatusTypeAndPayMode() throws Exception {
        signInSeededBuyer();
        // Each case pairs a key with the expected "title status button" line, where "-" means the
        // button is hidden.
        String[][] cases = {
                {"032", "剪版 待付款 立即支付"},
                {"532", "剪版 已完成 再次购买"},
                {"522", "邮寄 已完成 我要剪版"},
                {"012", "上门 待付款 -"},
                {"321", "邮寄 待收货 -"},
                {"722", "邮寄 取消/退货 -"}};
        OrderDetailActivity a = null;
        for (String[] c : cases) {
            a = detail(find(c[0]).get(0));
            // The key is the assertion message, so a failure names its case.
            assertEquals(c[0], c[1], text(a, R.id.headRepeatTitle) + " " + text(a, R.id.orderStatus) + " " + button(a));
            // The post info is shown for every type except 上门.
            assertEquals(c[0], !c[1].startsWith("上门"), shown(a.findViewById(R.id.postInfo)));
        }
        List<String> labels = new ArrayList<>();
        for (String code : "0 1 2 3 4 5 6 7 8 9 x".split(" ")) {
            // `a` is the screen from the last case. The two mapping methods are checked over codes
            // 0–9 and an unknown code.
            labels.add(a.getOrderStatus(code) + "/" + a.getType(code));
        }
        // Types map as 1 上门, 2 邮寄, 3 剪版, 4 大货, and any other code 未知.
        assertEquals("待付款/未知 待付款/上门 待付款/邮寄 待收货/剪版 待收货/大货 已完成/未知 已完成/未知 取消/退货/未知 "
                + "取消/退货/未知 取消/退货/未知 未知/未知", String.join(" ", labels));
    }

    /** Job 10: rows of a done post order: no province list, no post; a bad count shows the server's errmsg; count and colour per row, province and pay mode reach the server. */
    @Test
    public void cutSampleOrderIsPlaced() throws Exception {
        signInSeededBuyer();
        JSONObject order = null;
        // Keeps the last matching order that has two cards, so each of the two form rows can be
        // checked.
        for (JSONObject o : find("322")) {
            if (o.getJSONArray("orderCardDetails").length() == 2) {
                order = o;
            }
        }
        // Signing through the API makes the order done, so the detail offers 我要剪版.
        post("/api-erp/order/sign/" + order.getString("orderCode"), "lastId", "");
        OrderDetailActivity d = detail(order);
        click(d, R.id.buyAgain);
        Intent cut = shadowOf(d).getNextStartedActivity();
        String url = App.urlAddress;
        // With the address pointed at a closed port, the province request fails, and this form is
        // left with no province list. The address is restored before the second form starts.
        App.urlAddress = "http://127.0.0.1:1";
        CutversionOrderActivity noProvinces = Robolectric.buildActivity(CutversionOrderActivity.class, cut).setup().get();
        waitUntil(() -> "初始化信息失败".equals(ShadowToast.getTextOfLatestToast()));
        App.urlAddress = url;
        CutversionOrderActivity a = Robolectric.buildActivity(CutversionOrderActivity.class, cut).setup().get();
        Spinner province = a.findViewById(R.id.spinner);
        waitUntil(() -> province.getAdapter() != null);
        // Picks province index 3 and pay-mode index 1.
        province.setSelection(3);
        ((Spinner) a.findViewById(R.id.payModeSpinner)).setSelection(1);
        // Each row's count and colour. A count of 0 is sent on, and the server rejects it.
        String[][] input = {{"0", "A1"}, {"3", "B2"}};
        for (CutversionOrderActivity form : new CutversionOrderActivity[]{noProvinces, a}) {
            ListView rows = form.findViewById(R.id.orderMatchedGoods);
            for (int i = 0; i < 2; i++) {
                ((EditText) rows.getChildAt(i).findViewById(R.id.count)).setText(input[i][0]);
                ((EditText) rows.getChildAt(i).findViewById(R.id.color)).setText(input[i][1]);
            }
        }
        // Without a province list, the form refuses locally and stays open.
        click(noProvinces, R.id.confirm);
        assertEquals("请选择省份", ShadowToast.getTextOfLatestToast());
        assertFalse(noProvinces.isFinishing());
        ListView rows = a.findViewById(R.id.orderMatchedGoods);
        click(a, R.id.confirm);
        // The toast shows the server's errmsg for the zero count.
        waitUntil(() -> "数量必须是正数: 0".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());

        ((EditText) rows.getChildAt(0).findViewById(R.id.count)).setText("1.5");
        click(a, R.id.confirm);
        waitUntil(a::isFinishing);
        assertEquals("添加商品订单成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(a).getResultCode());
        JSONArray cards = order.getJSONArray("orderCardDetails");
        // The newly placed cut-sample order is the newest awaiting-payment cut-sample order, so it
        // comes first. Its lines carry the card ids, the counts and the colours in row order.
        JSONArray lines = find("032").get(0).getJSONArray("orderFabricDetails");
        for (int i = 0; i < 2; i++) {
            assertEquals(cards.getJSONObject(i).getString("id") + " " + (i == 0 ? "1.5" : "3") + " " + input[i][1],
                    lines.getJSONObject(i).getString("id") + " " + lines.getJSONObject(i).getString("amount") + " "
                            + lines.getJSONObject(i).getString("color"));
        }
    }

    /** Job 11: the WeChat choice does nothing; Alipay gets the signed order string and the stand-in's unpaid answer is told. */
    @Test
    public void payAnswersUnpaidAndWechatDoesNothing() throws Exception {
        signInSeededBuyer();
        JSONObject order = find("022").get(0);
        PayActivity a = pay(order);
        assertEquals(order.getString("discountAmount"), text(a, R.id.price));
        // Confirming with WeChat selected shows no toast within 500 ms of wall time.
        click(a, R.id.wechatPayItem);
        click(a, R.id.confirm);
        long end = System.currentTimeMillis() + 500;
        waitUntil(() -> System.currentTimeMillis() > end);
        assertEquals(0, ShadowToast.shownToastCount());
        click(a, R.id.alipayItem);
        click(a, R.id.confirm);
        // The Alipay SDK on the test classpath answers unpaid, so the screen reports the payment
        // as cancelled and stays open.
        waitUntil(() -> "您已取消支付操作".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
    }

    /** The Alipay SDK answering paid, as it does once the user has paid; the stand-in itself never does. */
    @Implements(AliPay.class)
    public static class PaidAliPay {
        /**
         * Echoes the order string inside a result with resultStatus 9000.
         */
        @Implementation
        public String pay(String orderInfo) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "}";
        }
    }

    /** Job 11: a paid answer (9000) shows 支付成功 and closes with result code 1. */
    @Test
    @Config(shadows = PaidAliPay.class, instrumentedPackages = "com.alipay.android.app.sdk")
    public void paidOrderClosesWithResult() throws Exception {
        // The Config runs this test with PaidAliPay in place of the SDK's pay method;
        // instrumentedPackages lets Robolectric shadow that SDK package.
        signInSeededBuyer();
        PayActivity a = pay(find("022").get(0));
        click(a, R.id.confirm);
        waitUntil(a::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(a).getResultCode());
    }

    /** Job 11: an order that is not awaiting payment gets no pay string: 获取订单信息失败. */
    @Test
    public void orderNotAwaitingPaymentIsRefused() throws Exception {
        signInSeededBuyer();
        // A done post order gets no pay string from the server, and the screen stays open.
        PayActivity a = pay(find("522").get(0));
        click(a, R.id.confirm);
        waitUntil(() -> "获取订单信息失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
    }
}
