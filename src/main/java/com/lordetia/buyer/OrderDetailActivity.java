/*
 * Shows one order fetched from the server and offers the next action on it: paying, signing for
 * delivery or ordering a cut sample. The order code comes from the launching intent,
 * getOrderDetail posts it with the stored tokens, and the OkHttp callback parses the JSON into
 * orderDetail on a background thread. The callback only sends numbered messages to handler, so
 * every screen update happens on the main thread. Code 1 maps the status and type codes to labels
 * and runs initData, which fills the fields, lists and bottom button. The button's text then
 * decides what buyAgain does, and a successful sign or a returned result triggers a fresh fetch.
 */
package com.lordetia.buyer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.lordetia.buyer.beans.OrderDetail;
import com.lordetia.buyer.beans.OrderDetail.LogsEntity;
import com.lordetia.buyer.beans.OrderDetail.OrderCardDetailsEntity;
import com.lordetia.buyer.beans.OrderDetail.OrderFabricDetailsEntity;
import com.lordetia.buyer.utils.FileUtils;
import com.lordetia.buyer.utils.ImageLoaderTools;
import com.lordetia.buyer.utils.ToastUtil;
import com.lordetia.buyer.view.LoadingDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class OrderDetailActivity extends Activity {

    /**
     * These views are written by ButterKnife.inject in onCreate, so they stay null until then, and
     * they cannot be private because the injector assigns them from outside this class.
     */
    @InjectView(R.id.headRepeatLeftTop)
    View headRepeatLeftTop;
    @InjectView(R.id.headRepeatTitle)
    TextView headRepeatTitle;
    @InjectView(R.id.headRepeatLeftTopText)
    TextView headRepeatLeftTopText;
    @InjectView(R.id.orderMatchedGoods)
    ListView orderMatchedGoods;
    @InjectView(R.id.orderMatchedSeka)
    ListView orderMatchedSeka;
    @InjectView(R.id.goodsInfo)
    LinearLayout goodsInfo;
    @InjectView(R.id.sekaInfo)
    LinearLayout sekaInfo;
    /**
     * The view with id orderCode lives in the field order, while the String field orderCode
     * further down holds the code itself.
     */
    @InjectView(R.id.orderCode)
    TextView order;
    @InjectView(R.id.orderStatus)
    TextView orderStatus;
    @InjectView(R.id.orderName)
    TextView orderName;
    @InjectView(R.id.orderPhone)
    TextView orderPhone;
    @InjectView(R.id.orderAddress)
    TextView orderAddress;
    @InjectView(R.id.yingShou)
    TextView yingShou;
    @InjectView(R.id.total)
    TextView total;
    @InjectView(R.id.privilege)
    TextView privilege;
    @InjectView(R.id.buyAgain)
    Button buyAgain;
    @InjectView(R.id.payMode)
    TextView payMode;
    @InjectView(R.id.postInfo)
    RelativeLayout postInfo;
    @InjectView(R.id.payInfo)
    LinearLayout payInfo;
    @InjectView(R.id.timeLogs)
    ListView timeLogs;

    /**
     * The two goods adapters are created in initData only when their list has entries; the
     * time-log adapter is created on every load.
     */
    private myListViewAdapterForSeka myListViewAdapterForSeka;
    private myListViewAdapter myListViewAdapter;
    private myTimeLogsAdapter myTimeLogsAdapter;

    /**
     * orderCode is read from the intent extra "orderCode" and becomes part of the info request
     * URL.
     */
    private String orderCode;
    private SharedPreferences sp;
    /**
     * orderDetail is assigned on the OkHttp callback thread and read on the main thread once
     * message 1 arrives, so code reading it depends on at least one successful load.
     */
    private OrderDetail orderDetail;
    private ImageLoaderTools tools;
    private Dialog dialog;
    /**
     * orderStat and type hold display labels produced by getOrderStatus and getType, not the raw
     * codes from the server.
     */
    private String orderStat;
    private String type;


    /**
     * Message codes from the network callbacks: 1 order loaded, 2 load failed, 3 token rejected
     * with 401, 4 signing failed, 5 signing succeeded. Only codes 1 to 3 dismiss the loading
     * dialog, because orderSign never shows it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                dialog.dismiss();
                // The labels are set before initData, because initData and setBottomButtonStatus
                // compare type against fixed strings.
                orderStat = getOrderStatus(orderDetail.getStatus());
                type = getType(orderDetail.getType());
                initData();
            }
            if (msg.what == 2) {
                dialog.dismiss();
                ToastUtil.showToast(OrderDetailActivity.this, "获取失败");
            }
            if (msg.what == 3) {
                dialog.dismiss();
                ToastUtil.showToast(OrderDetailActivity.this, "身份验证过期，请重新登陆");
                Intent intent = new Intent(OrderDetailActivity.this, LoginActivity.class);
                startActivity(intent);
                ExitApplication.getInstance().exitExceptLoginActivity();
            }
            if (msg.what == 4) {
                ToastUtil.showToast(OrderDetailActivity.this, "订单签收失败");
            }
            if (msg.what == 5) {
                // Fetching the order again refreshes the status text and the bottom button for the
                // signed order.
                ToastUtil.showToast(OrderDetailActivity.this, "订单签收成功");
                //这里需要重新加载数据。
                getOrderDetail();
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters here: the layout must be set before inject, and inject must finish
        // before initView touches the bound views.
        setContentView(R.layout.activity_order_detail);
        ExitApplication.getInstance().addActivity(this);
        ButterKnife.inject(this);
        initView();
    }

    public void initView() {
        // The button stays hidden until setBottomButtonStatus gives it a label after the first
        // load.
        buyAgain.setVisibility(View.INVISIBLE);
        orderCode = getIntent().getStringExtra("orderCode");
        sp = getSharedPreferences("buyer", MODE_PRIVATE);
        tools = ImageLoaderTools.getInstance(OrderDetailActivity.this);
        // The dialog returned here is kept in the field and shown again by each getOrderDetail
        // call.
        dialog = LoadingDialog.showLoadingDialog(OrderDetailActivity.this, "");
        headRepeatLeftTop.setVisibility(View.VISIBLE);
        headRepeatLeftTopText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the order list and finishes this screen, so it is not left beneath the
                // list.
                Intent intent = new Intent(OrderDetailActivity.this,MyOrderActivity.class);
                startActivity(intent);
                finish();
            }
        });
        headRepeatLeftTopText.setText("我的订单");
        if("上门".equals(type)){
            postInfo.setVisibility(View.GONE);
            payInfo.setVisibility(View.GONE);
        }
        getOrderDetail();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (data != null) {
                getOrderDetail();
            }
        }
    }

    @OnClick(R.id.customerService)
    public void customerService() {
        // The custom layout is set after show(), because showing an AlertDialog installs its own
        // content, which would replace a layout set earlier.
        final AlertDialog dialog = new AlertDialog.Builder(OrderDetailActivity.this).create();
        dialog.show();
        Window window = dialog.getWindow();
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog window's views interact with the input
        // method.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setContentView(R.layout.customer_service_tips);
        TextView dial = (TextView) window.findViewById(R.id.dialCustomerService);
        TextView cancel = (TextView) window.findViewById(R.id.cancel);
        dial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number comes from the "serviceTel" preference; when it is missing the URI is
                // just "tel:". ACTION_CALL dials at once and needs the CALL_PHONE permission.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + sp.getString("serviceTel", "")));
                startActivity(intent);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @OnClick(R.id.buyAgain)
    public void buyAgain() {
        // The action is chosen by the button's current text, set by setBottomButtonStatus; each
        // label matches one branch, and "再次购买" matches a branch with no body.
        if ("立即支付".equals(buyAgain.getText().toString())) {
            Intent intent = new Intent(OrderDetailActivity.this, PayActivity.class);
            // The amount passed on is the discount amount string, which is the same figure shown
            // in the total field.
            intent.putExtra("total", orderDetail.getDiscountAmount());
            String name = "";
            // The name comes from the first item of whichever goods section is visible; when both
            // are visible, the card name wins because it is checked second.
            if (goodsInfo.getVisibility() == View.VISIBLE) {
                name = orderDetail.getOrderFabricDetails().get(0).getName();
            }
            if (sekaInfo.getVisibility() == View.VISIBLE) {
                name = orderDetail.getOrderCardDetails().get(0).getName();
            }
            intent.putExtra("name", name);
            intent.putExtra("orderCode", orderDetail.getOrderCode());
            startActivityForResult(intent,1);
        }
        if ("签收".equals(buyAgain.getText().toString())) {
            orderSign();
        }
        if ("再次购买".equals(buyAgain.getText().toString())) {

        }
        if ("我要剪版".equals(buyAgain.getText().toString())) {
            Intent intent = new Intent(OrderDetailActivity.this, CutversionOrderActivity.class);
            intent.putExtra("orderDetail", orderDetail);
            intent.putExtra("type", type);
            startActivityForResult(intent, 1);
        }
    }

    public void getOrderDetail() {
        // For example, code A1 gives urlAddress + "/api-erp/order/A1/info". The accountToken goes
        // in the form body, while accessToken and appToken are sent as headers; missing
        // preferences are sent as empty strings.
        final String url = App.urlAddress + "/api-erp/order/" + orderCode + "/info";
        String accountToken = sp.getString("accountToken", "");
        RequestBody rb = new FormEncodingBuilder()
                .add("accountToken", accountToken)
                .build();
        // Shown before the request is queued. Codes 1, 2 and 3 dismiss it.
        dialog.show();
        Request request = new Request.Builder()
                .url(url)
                .header("accessToken", sp.getString("accessToken", ""))
                .header("appToken", App.appToken)
                .post(rb)
                .build();
        // enqueue runs the request off the main thread, so the callbacks below touch no views and
        // only post message codes to handler.
        Call call = App.mHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // Only 200 counts as success here, so any other 2xx code is reported as a failure.
                // string() reads the body to the end, and the other branches close the body
                // explicitly.
                if (response.code() == 200) {
                    Gson gson = new Gson();
                    try {
                        // orderDetail is assigned before message 1 is sent, so the handler reads
                        // the new value.
                        orderDetail = gson.fromJson(response.body().string(), OrderDetail.class);
                        handler.sendEmptyMessage(1);
                    } catch (JsonSyntaxException e) {
                        // On malformed JSON, orderDetail keeps its previous value and only the
                        // failure toast is shown.
                        handler.sendEmptyMessage(2);
                    }
                } else if (response.code() == 401) {
                    response.body().close();
                    handler.sendEmptyMessage(3);
                } else {
                    response.body().close();
                    handler.sendEmptyMessage(2);
                }
            }
        });
    }

    public void initData() {
        headRepeatTitle.setText(type);
        // 上门订单不显示邮寄与支付信息
        if ("上门".equals(type)) {
            postInfo.setVisibility(View.GONE);
            payInfo.setVisibility(View.GONE);
        }
        // The status label is derived again from orderDetail, then passed to setBottomButtonStatus
        // to pick the button's text.
        orderStat = getOrderStatus(orderDetail.getStatus());
        setBottomButtonStatus(orderStat);
        order.setText(orderCode);
        orderStatus.setText(orderStat);
        orderName.setText(orderDetail.getName());
        orderPhone.setText(orderDetail.getPhone());
        orderAddress.setText(orderDetail.getAddress());
        // "1" shows "货到付款", and any other value, including null, shows "在线支付"; the same "1" also
        // hides the button in setBottomButtonStatus.
        payMode.setText("1".equals(orderDetail.getPayMode())?"货到付款":"在线支付");
        yingShou.setText(orderDetail.getTotalAmount() + "元");
        total.setText(orderDetail.getDiscountAmount() + "元");
        // Empty or null amount strings count as 0 below, but a non-numeric string makes parseFloat
        // throw NumberFormatException.
        Float totalAmount = new Float(0);
        Float discountAmount = new Float(0);
        if (!TextUtils.isEmpty(orderDetail.getTotalAmount())) {
            totalAmount = Float.parseFloat(orderDetail.getTotalAmount());
        }
        if (!TextUtils.isEmpty(orderDetail.getDiscountAmount())) {
            discountAmount = Float.parseFloat(orderDetail.getDiscountAmount());
        }
        // The value is discount minus total as a float: for example, total "100" and discount "80"
        // gives -20.0 and the text "-20.0元".
        privilege.setText(discountAmount - totalAmount + "元");
        final List<OrderFabricDetailsEntity> fabricDetails = orderDetail.getOrderFabricDetails();
        final List<OrderCardDetailsEntity> cardDetails = orderDetail.getOrderCardDetails();
        List<LogsEntity> logs = orderDetail.getLogs();
        // An empty fabric list hides the whole goods section; otherwise the list gets a fresh
        // adapter and a tap handler.
        if (fabricDetails.size() == 0) {
            goodsInfo.setVisibility(View.GONE);
        } else {
            myListViewAdapter = new myListViewAdapter(fabricDetails);
            orderMatchedGoods.setAdapter(myListViewAdapter);
            orderMatchedGoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(OrderDetailActivity.this, MatchedGoodsDetailActivity.class);
                    // position indexes fabricDetails directly, which matches the adapter, since
                    // getItemId returns position.
                    intent.putExtra("fabricDetailId", fabricDetails.get(position).getId());
                    intent.putExtra("fromWhere", "order");
                    startActivity(intent);
                }
            });
        }
        if (cardDetails.size() == 0) {
            sekaInfo.setVisibility(View.GONE);
        } else {
            myListViewAdapterForSeka = new myListViewAdapterForSeka(cardDetails);
            orderMatchedSeka.setAdapter(myListViewAdapterForSeka);
            orderMatchedSeka.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(OrderDetailActivity.this, MatchedGoodsDetailActivity.class);
                    // Card taps open the same detail screen, adding the catalog as "catalogName3"
                    // and sending the card's id under the "fabricDetailId" key.
                    intent.putExtra("catalogName3", cardDetails.get(position).getCatalog());
                    intent.putExtra("fabricDetailId", cardDetails.get(position).getId());
                    intent.putExtra("fromWhere", "order");
                    startActivity(intent);
                }
            });
        }
        // The log list always gets an adapter, even when it is empty.
        myTimeLogsAdapter = new myTimeLogsAdapter(logs);
        timeLogs.setAdapter(myTimeLogsAdapter);

    }

    // 根据订单类型、支付方式与订单状态，来设置底部按钮的文本及显示情况
    public void setBottomButtonStatus(String orderStatus) {
        // Example: type "邮寄", payMode "2" and status "待收货" give a visible "签收" button. A label
        // matched by no branch, such as "未知", leaves the button's visibility and text as they
        // were.
        if ("上门".equals(type)) {
            buyAgain.setVisibility(View.INVISIBLE);
        } else {
            if ("1".equals(orderDetail.getPayMode())) {
                buyAgain.setVisibility(View.INVISIBLE);
            } else {
                if ("待付款".equals(orderStatus)) {
                    buyAgain.setVisibility(View.VISIBLE);
                    buyAgain.setText("立即支付");
                }
                if ("待收货".equals(orderStatus)) {
                    buyAgain.setVisibility(View.VISIBLE);
                    buyAgain.setText("签收");
                }
                if ("已完成".equals(orderStatus)) {
                    buyAgain.setVisibility(View.VISIBLE);
                    if ("剪版".equals(type) || "大货".equals(type)) {
                        buyAgain.setText("再次购买");
                    } else {
                        buyAgain.setText("我要剪版");
                    }
                }
                if ("取消/退货".equals(orderStatus)) {
                    buyAgain.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Codes "0"–"2" map to "待付款", "3"–"4" to "待收货", "5"–"6" to "已完成" and "7"–"9" to "取消/退货"; any
     * other value, including null, gives "未知". These labels must match the strings tested in
     * setBottomButtonStatus.
     */
    public String getOrderStatus(String orderStatus) {
        String myStatus = "未知";
        if ("0".equals(orderStatus) || "1".equals(orderStatus) || "2".equals(orderStatus)) {
            myStatus = "待付款";
            return myStatus;
        } else if ("3".equals(orderStatus) || "4".equals(orderStatus)) {
            myStatus = "待收货";
            return myStatus;
        } else if ("7".equals(orderStatus) || "8".equals(orderStatus) || "9".equals(orderStatus)) {
            myStatus = "取消/退货";
            return myStatus;
        } else if ("6".equals(orderStatus) || "5".equals(orderStatus)) {
            myStatus = "已完成";
            return myStatus;
        }
        return myStatus;
    }

    /**
     * Codes "1" to "4" map to the four labels, and anything else gives "未知"; the label is shown as
     * the title and compared by initData and setBottomButtonStatus.
     */
    public String getType(String typeCode) {
        String type = "未知";
        if ("1".equals(typeCode)) {
            type = "上门";
        } else if ("2".equals(typeCode)) {
            type = "邮寄";
        } else if ("3".equals(typeCode)) {
            type = "剪版";
        } else if ("4".equals(typeCode)) {
            type = "大货";
        }
        return type;
    }

    /**
     * Binds fabric order lines to order_detail_list_item rows, using the list position as the item
     * id.
     */
    class myListViewAdapter extends BaseAdapter {

        private List<OrderFabricDetailsEntity> myList;

        public myListViewAdapter(List<OrderFabricDetailsEntity> list) {
            this.myList = list;
        }

        @Override
        public int getCount() {
            return myList.size();
        }

        @Override
        public Object getItem(int position) {
            return myList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Each row is inflated once, and its child views are cached in a ViewHolder tag, so
            // recycled rows skip the findViewById calls.
            if (convertView == null) {
                convertView = View.inflate(OrderDetailActivity.this, R.layout.order_detail_list_item, null);
                holder = new ViewHolder();
                holder.goodsImg = (ImageView) convertView.findViewById(R.id.goodsImg);
                holder.msg1 = (TextView) convertView.findViewById(R.id.msg1);
                holder.msg2 = (TextView) convertView.findViewById(R.id.msg2);
                holder.msg3 = (TextView) convertView.findViewById(R.id.msg3);
                holder.msg4 = (TextView) convertView.findViewById(R.id.msg4);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The image URL is passed through FileUtils.changeUrl before tools loads it into the
            // row.
            tools.displayImage(FileUtils.changeUrl(myList.get(position).getImage()), holder.goodsImg);
            // The name and VPU code are joined with no separator, and the amount is followed
            // directly by its unit.
            holder.msg1.setText(myList.get(position).getName() + myList.get(position).getVpuCode());
            holder.msg2.setText("色号: " + myList.get(position).getColor());
            holder.msg3.setText(myList.get(position).getUnitPrice() + "元/" + myList.get(position).getUnit());
            holder.msg4.setText(myList.get(position).getAmount() + myList.get(position).getUnit());
            return convertView;
        }
    }

    /**
     * Binds card order lines to the same row layout, with msg2 set blank and msg4 hidden.
     */
    class myListViewAdapterForSeka extends BaseAdapter {

        private List<OrderCardDetailsEntity> myList;

        public myListViewAdapterForSeka(List<OrderCardDetailsEntity> list) {
            this.myList = list;
        }

        @Override
        public int getCount() {
            return myList.size();
        }

        @Override
        public Object getItem(int position) {
            return myList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(OrderDetailActivity.this, R.layout.order_detail_list_item, null);
                holder = new ViewHolder();
                holder.goodsImg = (ImageView) convertView.findViewById(R.id.goodsImg);
                holder.msg1 = (TextView) convertView.findViewById(R.id.msg1);
                holder.msg2 = (TextView) convertView.findViewById(R.id.msg2);
                holder.msg3 = (TextView) convertView.findViewById(R.id.msg3);
                holder.msg4 = (TextView) convertView.findViewById(R.id.msg4);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            tools.displayImage(FileUtils.changeUrl(myList.get(position).getImage()), holder.goodsImg);
            holder.msg1.setText(myList.get(position).getName() + myList.get(position).getVpuCode());
            holder.msg2.setText(" ");
            holder.msg3.setText(myList.get(position).getPrice() + "元/" + myList.get(position).getUnit());
            // msg4 is hidden on every bind; rows here are only recycled within this list, so no
            // fabric row that needs msg4 visible is reused.
            holder.msg4.setVisibility(View.GONE);
            return convertView;
        }
    }

    /**
     * Shared by all three adapters: order rows use goodsImg and msg1 to msg4, while time-log rows
     * use only time.
     */
    class ViewHolder {
        ImageView goodsImg;
        TextView msg1, msg2, msg3, msg4,time;
    }

    class myTimeLogsAdapter extends BaseAdapter {

        /**
         * The empty list created here is replaced by the constructor argument.
         */
        List<LogsEntity> myList = new ArrayList<LogsEntity>();

        public myTimeLogsAdapter(List<LogsEntity> myList) {
            this.myList = myList;
        }

        @Override
        public int getCount() {
            return myList.size();
        }

        @Override
        public Object getItem(int position) {
            return myList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(OrderDetailActivity.this, R.layout.time_logs_item, null);
                holder = new ViewHolder();
                holder.time = (TextView) convertView.findViewById(R.id.timeLog);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            LogsEntity log = myList.get(position);
            // Each row reads "statusAfter:createTime" for one log entry.
            holder.time.setText(log.getStatusAfter()+":"+ log.getCreateTime());
            return convertView;
        }
    }

    /**
     * Posts to the sign URL for the loaded order and only looks at the status code: any 2xx sends
     * 5, which reloads the order, 401 sends 3, and any other code or an IO failure sends 4. The
     * loading dialog is not shown for this request.
     */
    public void orderSign(){
        String url  = App.urlAddress+"/api-erp/order/sign/"+orderDetail.getOrderCode();
        Request request =new Request.Builder()
                .url(url)
                .header("appToken",App.appToken)
                .header("accessToken",sp.getString("accessToken",""))
                .post(null)
                .build();
        Call call = App.mHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                handler.sendEmptyMessage(4);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The body is closed before the code is checked, because only the status code is
                // used.
                response.body().close();
                if(response.code() >=200 && response.code() <=299){
                    handler.sendEmptyMessage(5);
                }else if(response.code() == 401){
                    handler.sendEmptyMessage(3);
                }else{
                    handler.sendEmptyMessage(4);
                }
            }
        });
    }
}
