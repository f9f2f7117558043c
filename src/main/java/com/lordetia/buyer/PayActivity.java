/*
 * Shows an order's total and goods name taken from the launching intent, lets the user pick
 * between two payment buttons, and on confirm posts the order code to the server for payment info.
 * The network callback runs off the main thread and hands its outcome to handler as message 1 or
 * 2. On message 1, handler starts a thread that runs the AliPay SDK's pay call and posts the
 * returned string back to itself. handler then reads a four-character status from that string and
 * shows a matching toast; on "9000" it returns result code 1 to the caller and finishes.
 */
package com.lordetia.buyer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.alipay.android.app.sdk.AliPay;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.lordetia.buyer.utils.ToastUtil;
import com.lordetia.buyer.view.MyTitleBar;

import java.io.IOException;

public class PayActivity extends Activity implements MyTitleBar.myTitleBarClickListener {

    @InjectView(R.id.price)
    TextView price;
    @InjectView(R.id.name)
    TextView name;
    @InjectView(R.id.alipay)
    RadioButton alipay;
    @InjectView(R.id.wechatPay)
    RadioButton wechatPay;
    @InjectView(R.id.myTitleBar)
    MyTitleBar myTitleBar;

    private SharedPreferences sp;
    /**
     * payWay starts as ALIPAY, so confirm sends the request even if the user never taps a payment
     * row.
     */
    private final int ALIPAY = 1, WECHATPAY = 2;
    private int payWay = ALIPAY;
    /**
     * initView replaces these defaults through getStringExtra, which yields null for an absent
     * extra; payInfo is set only by a 200 response.
     */
    private String total = "", goodsName = "", orderCode = "", payInfo = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExitApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_pay);

        ButterKnife.inject(this);
        initView();
    }

    public void initView() {
        myTitleBar.setLeftTopVisibility(true);
        // The private "buyer" preferences file supplies accessToken when the request is built, and
        // an empty string when none is stored.
        sp = this.getSharedPreferences("buyer", Context.MODE_PRIVATE);
        total = getIntent().getStringExtra("total");
        goodsName = getIntent().getStringExtra("name");
        orderCode = getIntent().getStringExtra("orderCode");
        price.setText(total);
        name.setText(goodsName);
    }

    /**
     * Unchecks the other button before checking this one, so the two buttons stay mutually
     * exclusive and payWay matches the checked one.
     */
    @OnClick(R.id.alipayItem)
    public void alipayItem() {
        wechatPay.setChecked(false);
        alipay.setChecked(true);
        payWay = ALIPAY;
    }

    @OnClick(R.id.wechatPayItem)
    public void wechatPayItem() {
        alipay.setChecked(false);
        wechatPay.setChecked(true);
        payWay = WECHATPAY;
    }

    /**
     * Taps on the radio buttons themselves go through the row handlers, so both entry points
     * update the check marks and payWay in the same way.
     */
    @OnClick(R.id.alipay)
    public void alipay() {
        alipayItem();
    }

    @OnClick(R.id.wechatPay)
    public void wechatPay() {
        wechatPayItem();
    }

    @OnClick(R.id.confirm)
    public void confirm() {
        if (payWay == ALIPAY) {
            getPayInfo(orderCode);
        }
    }

    /**
     * Sends code as the form field orderCode, with the stored access token and the app token as
     * headers; enqueue returns at once, and the result reaches handler later.
     */
    public void getPayInfo(String code) {
        String url = App.urlAddress + "/pay/uliao/sign";
        RequestBody rb = new FormEncodingBuilder()
                .add("orderCode", code)
                .build();
        Request request = new Request.Builder()
                .url(url)
                .header("accessToken", sp.getString("accessToken", ""))
                .header("appToken", App.appToken)
                .post(rb)
                .build();

        Call call = App.mHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(final Request request, IOException e) {
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.code() == 200) {
                    // payInfo is written on the network thread and is read by the pay thread only
                    // after message 1 has passed through handler.
                    payInfo = response.body().string();
                    handler.sendEmptyMessage(1);
                } else {
                    // On a non-200 reply the body is still read to its end before failure is
                    // reported.
                    response.body().string();
                    handler.sendEmptyMessage(2);
                }
            }
        });
    }

    /**
     * It is built on the thread that creates the activity, so handleMessage runs there. It handles
     * three cases: what 1 (payment info ready), what 2 (request failed) and arg1 1 (pay result).
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // pay runs on its own thread because its result comes back as a return value;
                // handler is passed to the SDK as well.
                new Thread() {
                    public void run() {
                        AliPay alipay = new AliPay(PayActivity.this, handler);
                        String result = alipay.pay(payInfo);
                        // obtainMessage leaves what at 0, so only the arg1 branch below handles
                        // this reply; messages sent by sendEmptyMessage have arg1 0 and skip that
                        // branch.
                        Message msg = handler.obtainMessage();
                        msg.arg1 = 1;
                        msg.obj = result;
                        handler.sendMessage(msg);
                    }
                }.start();
            }

            if (msg.what == 2) {
                ToastUtil.showToast(PayActivity.this, "获取订单信息失败");
            }

            if (msg.arg1 == 1) {
                String result = (String) msg.obj;
                // Takes the four characters after the first '{'. For "s={9000}" the brace is at
                // index 2, so the slice covers indices 3 to 6 and gives "9000". With no '{',
                // indexOf returns -1 and the first four characters are taken.
                String status = result.substring(result.indexOf("{")+1,result.indexOf("{")+5);
                // Only 9000 closes the screen; each other recognised code just shows its toast and
                // leaves the screen open.
                if ("9000".equals(status)) {
                    ToastUtil.showToast(PayActivity.this, "支付成功");
                    Intent in = new Intent();
                    in.putExtra("param", "param");/* 要传递的值 */
                    // Result code 1 with the "param" extra reports the payment to the launching
                    // activity.
                    PayActivity.this.setResult(1, in);
                    PayActivity.this.finish();
                }
                if ("8000".equals(status)) {
                    ToastUtil.showToast(PayActivity.this, "正在处理中");
                }
                if ("4000".equals(status)) {
                    ToastUtil.showToast(PayActivity.this, "支付失败");
                }
                if ("6001".equals(status)) {
                    ToastUtil.showToast(PayActivity.this, "您已取消支付操作");
                }
                if ("6002".equals(status)) {
                    ToastUtil.showToast(PayActivity.this, "网络连接出错");
                }
            }
        }
    };


    /**
     * Closes the screen without setting a result here.
     */
    @Override
    public void leftTextClick() {
        finish();
    }

    @Override
    public void rightTextClick() {
    }
}
