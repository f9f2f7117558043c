/*
 * Shows one demand, fetched with the token passed in the intent, as two switchable tabs inside a
 * fragment container, and runs the actions offered on it. Network callbacks run off the main
 * thread and only post codes to handler, which then updates views, swaps fragments or sends the
 * user to login. DemandStatusFragment reports the demand's status back through changeStatus, which
 * shows either the searchMatch countdown or the getSeKa button. A getSeKa claim either posts an
 * order directly or goes through FillInfoActivity and onActivityResult. Both paths end by
 * selecting the status tab and refetching the demand.
 */
package com.lordetia.buyer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.lordetia.buyer.beans.DemandDetail;
import com.lordetia.buyer.utils.NetworkUtils;
import com.lordetia.buyer.utils.ToastUtil;
import com.lordetia.buyer.view.LoadingDialog;
import com.lordetia.buyer.view.MyTitleBar;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class DemandDetailActivity extends Activity  implements DemandStatusFragment.MyChangeStatusListener,MyTitleBar.myTitleBarClickListener{

    /**
     * Loading dialog created once in initView and reused; getDemandDetail shows it again on every
     * refetch.
     */
    private Dialog dialog;
    private String demandToken;
    /**
     * Starts as an empty object so detail() and addSekaOrder can read it before the first fetch.
     * Each successful parse replaces the whole object.
     */
    private DemandDetail demandDetail = new DemandDetail();
    private FragmentTransaction ft;
    @InjectView(R.id.myTitleBar)
    MyTitleBar myTitleBar;
    @InjectView(R.id.demandStatus)
    TextView demandStatus;
    @InjectView(R.id.detail)
    TextView detail;
    /**
     * Remains null when the device is offline at start, which is why dispatchTouchEvent checks it.
     */
    private GestureDetector gestureDetector;
    @InjectView(R.id.searchMatch)
    RelativeLayout searchMatch;
    @InjectView(R.id.getSeKa)
    Button getSeKa;
    @InjectView(R.id.countDown)
    TextView countDown;
    private SharedPreferences sp;
    /**
     * Kept so a repeated request does not stack a second dialog while one is still showing.
     */
    private Dialog customerServiceDialog;
    /**
     * At most one live countdown exists: changeStatus replaces it and onDestroy cancels it.
     */
    private myCountDownTimer timer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demand_detail);
        ExitApplication.getInstance().addActivity(this);
        // Injection has to follow setContentView so the views exist, and precede initView, which
        // uses myTitleBar.
        ButterKnife.inject(this);
        initView();
    }

    /**
     * The loading dialog is created before the network check because handler codes 1 and 2 dismiss
     * it. When offline, only the toast is posted; gestureDetector is left unset.
     */
    public void initView(){
        demandToken = getIntent().getStringExtra("demandToken");
        dialog = LoadingDialog.showLoadingDialog(this, "");
        String url = App.urlAddress + "/api-cms/fabricDemand/" + demandToken;
        sp = getSharedPreferences("buyer", Context.MODE_PRIVATE);
        if(!NetworkUtils.isConnected(this)){
            handler.sendEmptyMessage(3);
        }else {
            getDemandDetail(url);
            myTitleBar.setLeftTopVisibility(true);
            // Horizontal swipes switch between the status and detail tabs
            gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    // Flings slower than 100 px/s are consumed without switching tabs.
                    if(Math.abs(velocityX)<100){
                        return  true;
                    }
                    float x1 = e1.getX();
                    float x2 = e2.getX();
                    // A drag more than 150 px to the right selects the status tab, and one to the
                    // left selects the detail tab. For example, moving from x=300 to x=500 gives
                    // +200, so demandStatus() runs.
                    if(x2-x1>150){
                        demandStatus();
                    }
                    if(x1-x2>150){
                        detail();
                    }
                    return super.onFling(e1, e2, velocityX, velocityY);
                }
            });
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev){
        // Every touch reaches the detector before normal dispatch, so swipes over child views
        // still switch tabs. The event is then passed on unchanged.
        if(gestureDetector != null){
            gestureDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Runs on the main thread and turns the codes posted by network callbacks into UI work. The
     * codes are: 1 fetched, 2 fetch failed, 3 offline, 4 order failed, 6 request rejected with
     * 401. An order success is signalled by arg1 5 instead of by what.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1){
                if(dialog.isShowing()){
                    dialog.dismiss();
                }
                // A new status fragment is built from the latest demandDetail each time, so every
                // successful fetch replaces whichever tab was showing with the status tab.
                Bundle bundle = new Bundle();
                bundle.putSerializable("demandDetail",demandDetail);
                ft = getFragmentManager().beginTransaction();
                DemandStatusFragment f1 = new DemandStatusFragment();
                f1.setArguments(bundle);
                ft.replace(R.id.demandDetailContainer,f1,"f1");
                ft.commit();
            }
            if(msg.what == 2){
                dialog.dismiss();
                ToastUtil.showToast(DemandDetailActivity.this,"获取失败");
            }
            if(msg.what == 3){
                ToastUtil.showToast(DemandDetailActivity.this,"网络未连接，请检查网络状态");
            }
            if(msg.what == 4){
                ToastUtil.showToast(DemandDetailActivity.this,"领取色卡失败");
            }
            // Messages from addSekaOrder come from obtainMessage with what left at 0, so only this
            // arg1 test matches them.
            if(msg.arg1 == 5){
                // Applies the same tab styling as demandStatus(), but without the selected-tab
                // check. The refetch that follows lets the status reflect the new order.
                demandStatus.setBackground(getResources().getDrawable(R.mipmap.bg1));
                demandStatus.setTextColor(getResources().getColor(R.color.mydemand_text_focus_press));
                detail.setBackground(null);
                detail.setTextColor(getResources().getColor(R.color.mydemand_text_default));
                String url = App.urlAddress+"/api-cms/fabricDemand/"+ demandToken;
                getDemandDetail(url);
            }
            if(msg.what == 6){
                ToastUtil.showToast(DemandDetailActivity.this,"身份验证过期，请重新登陆");
                Intent intent = new Intent(DemandDetailActivity.this,LoginActivity.class);
                startActivity(intent);
                ExitApplication.getInstance().exitExceptLoginActivity();
            }
        }
    };

    @OnClick(R.id.getSeKa)
    public void getSeKa(){
        // The button text chooses the mode. While the button shows the label compared here, it
        // offers two claim options in a bottom sheet. Once changeStatus has relabelled it for
        // status 4, a tap opens the order instead.
        if("领取色卡".equals(getSeKa.getText().toString().trim())){
            // This local dialog shadows the loading-dialog field, so the dismiss calls below close
            // only this sheet.
            final AlertDialog dialog = new AlertDialog.Builder(this).create();
            dialog.show();
            Window window = dialog.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            // The custom layout is set after show(), because AlertDialog installs its own content
            // when it is first shown.
            window.setContentView(R.layout.float_bottom_menu);
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.getSekaAnim);
            TextView msg1 = (TextView) window.findViewById(R.id.msg1);
            TextView msg2 = (TextView) window.findViewById(R.id.msg2);
            TextView cancel = (TextView) window.findViewById(R.id.cancel);
            msg1.setText("我在中大，到店领取");
            msg2.setText("我在外地，邮寄色卡");
            msg1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type "1" posts the order immediately. The other option first collects
                    // details in FillInfoActivity, using request code 1, which onActivityResult
                    // matches.
                    addSekaOrder("1");
                    dialog.dismiss();
                }
            });
            msg2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent =new Intent(DemandDetailActivity.this,FillInfoActivity.class);
                    intent.putExtra("demandToken",demandDetail.getDemandToken());
                    startActivityForResult(intent,1);
                    dialog.dismiss();
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

        }else {
            // When no order code is known yet, the tap does nothing.
            if(!TextUtils.isEmpty(demandDetail.getOrderCode())){
                Intent intent = new Intent(this,OrderDetailActivity.class);
                intent.putExtra("orderCode",demandDetail.getOrderCode());
                startActivity(intent);
            }
        }
    }

    @OnClick(R.id.customerService)
    public void customerService(){
        // Reached both from the button and from countdown expiry. The check stops a second dialog
        // from opening over one that is already showing.
        if (customerServiceDialog == null || !customerServiceDialog.isShowing()) {
            customerServiceDialog = new AlertDialog.Builder(DemandDetailActivity.this).create();
            customerServiceDialog.show();
            Window window = customerServiceDialog.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            window.setContentView(R.layout.customer_service_tips);
            TextView dial = (TextView) window.findViewById(R.id.dialCustomerService);
            TextView cancel = (TextView) window.findViewById(R.id.cancel);
            dial.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_CALL dials right away instead of opening the dialer. The number comes
                    // from the serviceTel preference, or is empty if none was stored.
                    Intent intent = new Intent(Intent.ACTION_CALL,
                            Uri.parse("tel:" + sp.getString("serviceTel", "")));
                    startActivity(intent);
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    customerServiceDialog.dismiss();
                }
            });
        }
    }

    @OnClick(R.id.demandStatus)
    public void demandStatus(){
        // The background doubles as the selected flag: a tab with no background is unselected, so
        // tapping the tab that is already selected does nothing.
        if(demandStatus.getBackground()==null){
            demandStatus.setBackground(getResources().getDrawable(R.mipmap.bg1));
            demandStatus.setTextColor(getResources().getColor(R.color.mydemand_text_focus_press));
            detail.setBackground(null);
            detail.setTextColor(getResources().getColor(R.color.mydemand_text_default));
            String url = App.urlAddress+"/api-cms/fabricDemand/"+ demandToken;
            // The status fragment is not swapped in here; handler code 1 does that once the
            // refetch arrives.
            getDemandDetail(url);
        }
    }

    @OnClick(R.id.detail)
    public void detail(){
        if(detail.getBackground()==null){
            detail.setBackground(getResources().getDrawable(R.mipmap.bg1));
            detail.setTextColor(getResources().getColor(R.color.mydemand_text_focus_press));
            demandStatus.setBackground(null);
            demandStatus.setTextColor(getResources().getColor(R.color.mydemand_text_default));
            // Before the first successful fetch the token is empty, so only the tab styling
            // changes. Otherwise the fragment receives the cached demandDetail without a refetch.
            if(!TextUtils.isEmpty(demandDetail.getDemandToken())){
                DemandDetailFragment f2 = new DemandDetailFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("demandDetail",demandDetail);
                f2.setArguments(bundle);
                ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.demandDetailContainer,f2,"f2");
                ft.commit();
            }
        }
    }

    public void getDemandDetail(String url){
        // Preferences are re-read so the accessToken header is current; a token that was never
        // stored is sent as an empty value.
        sp = getSharedPreferences("buyer", Context.MODE_PRIVATE);
        Request request = new Request.Builder()
                .url(url)
                .header("appToken",App.appToken)
                .header("accessToken",sp.getString("accessToken",""))
                .get()
                .build();
        Call call = App.mHttpClient.newCall(request);
        // Every fetch shows the loading dialog again. Each outcome posts 1, 2 or 6; codes 1 and 2
        // close the dialog, while 6 moves to login.
        dialog.show();
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // Any 2xx response is parsed; one that does not parse shows the fetch-failed toast.
                // A 401 forces a new login, and every other code shows that toast too.
                if(response.code()>=200&&response.code()<=299){
                    String result = response.body().string();
                    Gson gson = new Gson();
                    try {
                        // Assigned on the OkHttp callback thread before the message is posted, so
                        // handler reads the newly parsed object.
                        demandDetail = gson.fromJson(result,DemandDetail.class);
                        handler.sendEmptyMessage(1);
                    } catch (JsonSyntaxException e) {
                        handler.sendEmptyMessage(2);
                    }
                }else if(response.code() == 401){
                    response.body().close();
                    handler.sendEmptyMessage(6);
                }else {
                    response.body().close();
                    handler.sendEmptyMessage(2);
                }
            }
        });
    }

    /**
     * Maps the status string to the bottom area. Status 2 shows searchMatch with a countdown, 3
     * shows getSeKa, and 4 hides searchMatch and shows getSeKa relabelled to open the order. Any
     * other value changes nothing.
     */
    @Override
    public void changeStatus(String status) {
        if("2".equals(status)){
            searchMatch.setVisibility(View.VISIBLE);
            long time1=0L;
            if(!TextUtils.isEmpty(App.countDownTime)){
                // App.countDownTime must match the pattern once the current year is prefixed. A
                // value that fails to parse leaves time1 at 0.
                String dateText = Calendar.getInstance().get(Calendar.YEAR) + "年" + App.countDownTime;
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
                try {
                    time1 = sdf.parse(dateText).getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                long time2 = System.currentTimeMillis();
                // Count down the rest of the 300-second window, otherwise offer customer service
                if(time2>time1&&(time2-time1)/1000<300) {
                    // For example, if time1 is two minutes before now, (time2-time1)/1000 = 120
                    // and timeDistance = 180, giving a 180000 ms timer that ticks each second. If
                    // time1 is 0 or in the future, the else branch runs instead.
                    long timeDistance = (300 - (time2 - time1) / 1000);
                    countDown.setText("");
                    // A refetch starts the countdown again, so the one before it is cancelled.
                    if(timer != null){
                        timer.cancel();
                    }
                    timer = new myCountDownTimer(1000 * (timeDistance), 1000);
                    timer.setTextView(countDown);
                    timer.start();
                }else {
                    countDown.setText("如有问题请联系客服");
                    customerService();
                }
            }
        }
        if("3".equals(status)){
            searchMatch.setVisibility(View.INVISIBLE);
            getSeKa.setVisibility(View.VISIBLE);
        }
        if("4".equals(status)){
            searchMatch.setVisibility(View.INVISIBLE);
            getSeKa.setVisibility(View.INVISIBLE);
        }
        if("4".equals(status)){
            searchMatch.setVisibility(View.INVISIBLE);
            getSeKa.setText("查看订单");
            getSeKa.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void leftTextClick() {
        // Finishes this screen and opens MyDemandActivity as a new activity; the back key goes
        // through this same method.
        this.finish();
        Intent intent = new Intent(this,MyDemandActivity.class);
        startActivity(intent);
    }

    @Override
    public void rightTextClick() {

    }

    /**
     * Posts a new order form with the given type, the current demand's token and a fixed payMode
     * of 1. Only status 200 is parsed, and its orderCode reaches handler with arg1 5. A 401 posts
     * 6, and any other code or a network failure posts 4. A 200 body without orderCode is only
     * logged.
     */
    public void addSekaOrder(String type) {
        String url = App.urlAddress+"/api-erp/order/newCardOrder";
        RequestBody rb = new FormEncodingBuilder()
                .add("type", type)
                .add("demandToken",demandDetail.getDemandToken())
                .add("payMode","1")
                .build();
        Request request = new Request.Builder()
                .header("appToken",App.appToken)
                .header("accessToken", sp.getString("accessToken", ""))
                .url(url)
                .post(rb)
                .build();
        Call call = App.mHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                handler.sendEmptyMessage(4);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.code() == 200) {
                    try {
                        String result = response.body().string();
                        JSONObject jo = new JSONObject(result);
                        String orderCode = jo.getString("orderCode");
                        Message message = handler.obtainMessage();
                        message.obj = orderCode;
                        message.arg1 = 5;
                        handler.sendMessage(message);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (response.code() == 401) {
                    response.body().close();
                    handler.sendEmptyMessage(6);
                } else {
                    response.body().close();
                    handler.sendEmptyMessage(4);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the FillInfoActivity launch from getSeKa. Only a flag extra of "1"
        // counts as submitted; the status tab is then reselected and the demand refetched.
        if(requestCode == 1&&data!=null){
            if(data.getStringExtra("flag").equals("1")){
                ToastUtil.showToast(this, "已经提交收货信息");
                demandStatus.setBackground(getResources().getDrawable(R.mipmap.bg1));
                demandStatus.setTextColor(getResources().getColor(R.color.mydemand_text_focus_press));
                detail.setBackground(null);
                detail.setTextColor(getResources().getColor(R.color.mydemand_text_default));
                String url = App.urlAddress+"/api-cms/fabricDemand/"+ demandToken;
                getDemandDetail(url);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        leftTextClick();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A countdown that outlived the screen would open the customer-service dialog on it.
        if(timer != null){
            timer.cancel();
        }
    }

    /**
     * An inner class so onFinish can open this activity's customer-service dialog. setTextView
     * must be called before start, because onTick writes to the view.
     */
    class myCountDownTimer extends CountDownTimer {

        private TextView textView;

        public void setTextView(TextView textView){
            this.textView = textView;
        }

        public myCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left, truncated: 179999 ms displays as 179.
            textView.setText(millisUntilFinished/1000+"秒");
        }

        @Override
        public void onFinish() {
            textView.setText("如有问题请联系客服");
            // When the countdown expires with the screen still open, the customer-service dialog
            // is offered automatically.
            customerService();
        }
    }

}
