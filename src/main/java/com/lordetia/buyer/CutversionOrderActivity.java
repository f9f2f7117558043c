/*
 * Turns an OrderDetail passed in the starting Intent into an order form. Its fabric and card
 * entries are flattened into one list, and each row of the list has editable count and color
 * fields. Unless the entry type is "上门", a province list is fetched asynchronously and fed into a
 * spinner. OkHttp callbacks run off the main thread and only post numbered messages to the
 * handler, which shows toasts and swaps adapters on the main thread. On confirm, each row's hidden
 * id, count and color go into a form post; success returns result code 1 and closes the screen.
 */
package com.lordetia.buyer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.lordetia.buyer.beans.CutversionGoodsInfo;
import com.lordetia.buyer.beans.OrderDetail;
import com.lordetia.buyer.beans.Province;
import com.lordetia.buyer.utils.ImageLoaderTools;
import com.lordetia.buyer.utils.ToastUtil;
import com.lordetia.buyer.view.MyTitleBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  针对我的好样宝  下单跟进入
 *  的商家 进行下单操作
 */
public class CutversionOrderActivity extends Activity implements MyTitleBar.myTitleBarClickListener{


    /**
     * Rows come from myListAdapter. addFabricOrder later reads the user's typed values back out of
     * these row views.
     */
    @InjectView(R.id.orderMatchedGoods)   //    匹配的 H单面料跟辅料
                ListView orderMatchedGoods;
    /**
     * Holds the fabric entries first, then the card entries, in the order initView adds them. The
     * adapter is given this same list instance.
     */
    private List<CutversionGoodsInfo> goodsInfos = new ArrayList<CutversionGoodsInfo>();
    private myListAdapter myListAdapter;
    private ImageLoaderTools tools ;
    private SharedPreferences sp ;
    @InjectView(R.id.myTitleBar)
    MyTitleBar myTitleBar;  // 标题栏
    @InjectView(R.id.payModeSpinner)   //    付款方式
    Spinner payModeSpinner;      //   货到付款   或者在线支付

    /**
     * Filled in onCreate with the cash-on-delivery item at index 0 and the online item at index 1.
     * addFabricOrder maps the selected text to payMode "1" or "2".
     */
    private List<String> payModeList = new ArrayList<String>();
    @InjectView(R.id.spinner)
    Spinner spinner;    //    省份spinner
    /**
     * Wraps the province spinner. It is hidden when type is "上门", and in that case no province id
     * is sent.
     */
    @InjectView(R.id.provinceSpinner)
    RelativeLayout provinceSpinner;  //  是否显示当前控件

    private ArrayAdapter<Province> arrayAdapter;

    /**
     * Read from the "orderDetail" Intent extra and used right away in initView, so the starting
     * Intent must supply it.
     */
    private OrderDetail orderDetail;

    /**
     * Compared with "上门" in both initView and addFabricOrder. That decides whether provinces are
     * loaded and whether a provinceInfoId is posted.
     */
    private String type;  //  进入类型
    /**
     * Replaced by the network callback on a background thread before message 3 is posted; the
     * handler then builds the spinner adapter from it.
     */
    private List<Province> provinceList = new ArrayList<Province>();   //   请求回来的省份列表
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cutversion_order);
        ExitApplication.getInstance().addActivity(this);  //   activity 放入集合中
        // Must come after setContentView so the views exist, and before initView, which uses them.
        ButterKnife.inject(this);
        initView();
    }



    public void initView(){

        sp = getSharedPreferences("buyer", Context.MODE_PRIVATE);
        tools = ImageLoaderTools.getInstance(this);
        myTitleBar.setLeftTopVisibility(true);

        orderDetail = (OrderDetail) getIntent().getSerializableExtra("orderDetail");
        type = getIntent().getStringExtra("type");   //   进入类型
        List<OrderDetail.OrderFabricDetailsEntity> fabric = orderDetail.getOrderFabricDetails();  //  面料
        List<OrderDetail.OrderCardDetailsEntity> card = orderDetail.getOrderCardDetails();      //   辅料

        // Fabric entries supply unitPrice, while card entries below supply price. Both land in the
        // same CutversionGoodsInfo fields, so the adapter renders them alike.
        for(OrderDetail.OrderFabricDetailsEntity fab : fabric){
            CutversionGoodsInfo info = new CutversionGoodsInfo();
            info.setImage(fab.getImage());
            info.setId(fab.getId());


            info.setName(fab.getName());
            info.setPrice(fab.getUnitPrice());          //unitPrice
            info.setUnit(fab.getUnit());
            info.setVpuCode(fab.getVpuCode());

            goodsInfos.add(info);
        }

        for(OrderDetail.OrderCardDetailsEntity car : card){
            CutversionGoodsInfo info = new CutversionGoodsInfo();
            info.setImage(car.getImage());
            info.setId(car.getId());


            info.setName(car.getName());
            info.setPrice(car.getPrice());
            info.setUnit(car.getUnit());
            info.setVpuCode(car.getVpuCode());

            goodsInfos.add(info);
        }


        myListAdapter = new myListAdapter(goodsInfos);
        orderMatchedGoods.setAdapter(myListAdapter);    //    给 listview 添加适配器


        // 不为上门则获取当前商家的省份列表

        if(!"上门".equals(type)){
            getProvinceList();
        }else{
            provinceSpinner.setVisibility(View.GONE);   //   隐藏省份
        }

        // 付款方式 只有2个 货到付款   在线支付
        payModeList.add("货到付款");    //  1
        payModeList.add("在线支付");   //   2

        // Each dropdown row is freshly inflated, and its icon is visible only on the row at the
        // current selection. For example, with the online item selected, only position 1 shows the
        // icon.
        ArrayAdapter<String> payModeAdapter = new ArrayAdapter<String>(this, R.layout.spinner, payModeList) {
            @Override
            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                LayoutInflater inflater = getLayoutInflater();
                View view = inflater.inflate(R.layout.spinner_item, parent, false);
                TextView label = (TextView) view.findViewById(R.id.label);
                label.setText(getItem(position));
                ImageView icon = (ImageView) view.findViewById(R.id.icon);
                icon.setVisibility(payModeSpinner.getSelectedItemPosition() == position ? View.VISIBLE : View.INVISIBLE);
                return view;
            }
        };

        payModeSpinner.setAdapter(payModeAdapter);



    }



    /**
     * Created as a field on the main thread, so messages from OkHttp's background callbacks are
     * handled on the UI thread. The what codes are 1 (order placed), 2 (order failed), 3
     * (provinces ready) and 4 (province load failed). arg1 == 1 marks a server error text carried
     * in obj. The checks are independent ifs, so a message with arg1 1 and the default what of 0
     * shows only the server text.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.arg1 == 1){
                ToastUtil.showToast(CutversionOrderActivity.this,(String)msg.obj);
            }

            if (msg.what == 1) {
                ToastUtil.showToast(CutversionOrderActivity.this, "添加商品订单成功");

                Intent intent = new Intent();
                intent.putExtra("param", "param");
                // Result code 1 plus the "param" extra tell the starting activity that an order
                // was placed.
                setResult(1, intent);
                finish();
            }

            if (msg.what == 2) {
                ToastUtil.showToast(CutversionOrderActivity.this, "添加商品订单失败");
            }
            if(msg.what == 3){
                // 进行省份的addSpinner
                if(provinceList == null || provinceList.size() == 0)
                    return;
                arrayAdapter = new ArrayAdapter<Province>(CutversionOrderActivity.this, R.layout.spinner,provinceList) {
                    @Override
                    public View getDropDownView(int position, View convertView,
                                                ViewGroup parent) {

                        // Unlike the pay-mode dropdown, this one reuses convertView and only
                        // rebinds the label text and the icon visibility.
                        if (convertView == null)
                            convertView = getLayoutInflater().inflate(R.layout.spinner_item, parent, false);

                        TextView label = (TextView) convertView.findViewById(R.id.label);
                        label.setText(getItem(position).getName());
                        ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
                        icon.setVisibility(spinner.getSelectedItemPosition() == position ? View.VISIBLE : View.INVISIBLE);
                        return convertView;
                    }
                };
                spinner.setAdapter(arrayAdapter);

            }

             if(msg.what == 4){
                 ToastUtil.showToast(CutversionOrderActivity.this,"初始化信息失败");
             }
        }
    };


    /**
     *   获取省份列表
     */

    public void getProvinceList(){

        // Tokens come from the "buyer" preferences; a missing key sends an empty header value.
        String url = App.urlAddress + "/api-cms/platform/provinceInfo";
        Request request = new Request.Builder()
                .url(url)
                .header("accessToken",sp.getString("accessToken",""))
                .header("appToken",sp.getString("appToken",""))
                .get()
                .build();
        Call call = App.mHttpClient.newCall(request);
        call.enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

                handler.sendEmptyMessage(4);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // Any 2xx status counts as success. Other codes, and bodies that Gson cannot
                // parse, both end up as message 4.
                if (response.code() >= 200 && response.code() <= 299) {

                    Gson gson = new Gson();
                    String result = response.body().string();
                    try {
                        provinceList = gson.fromJson(result, new TypeToken<List<Province>>() {}.getType());
                        handler.sendEmptyMessage(3);   //   进行省份的addSpinner
                    } catch (JsonSyntaxException e) {
                        handler.sendEmptyMessage(4);
                    }

                } else {

                    // Closed here because this branch never reads the body.
                    response.body().close();
                    handler.sendEmptyMessage(4);
                }
            }
        });

    }



    /**
     *    确认下单操作
     */
    @OnClick(R.id.confirm)
    public void addFabricOrder(){

        List<String> fabricIds = new ArrayList<String>();
        List<String> counts = new ArrayList<String>();
        List<String> colors = new ArrayList<String>();

        // Values are taken from the row widgets rather than from goodsInfos, because count and
        // color exist only in the EditTexts. Each row is looked up by its child index among the
        // list's views.
        for(int i=0;i<orderMatchedGoods.getCount() ; i++){

            View view =orderMatchedGoods.getChildAt(i);

            TextView msg2 = (TextView)view.findViewById(R.id.msg2);
            EditText count = (EditText)view.findViewById(R.id.count);
            EditText color = (EditText)view.findViewById(R.id.color);

            String countStr = count.getText().toString().trim();
            String colorStr = color.getText().toString().trim();
            String fabricDetailId = msg2.getText().toString().trim();

            // One row with an empty count or color aborts the whole submission before any request
            // is built.
            if(TextUtils.isEmpty(countStr) || TextUtils.isEmpty(colorStr)){

                ToastUtil.showToast(this, "请填写完整信息");
                return;
            }

            // The three lists stay index-aligned, so entry i of each one belongs to row i.
            fabricIds.add(fabricDetailId);
            counts.add(countStr);
            colors.add(colorStr);

        }

        String url = App.urlAddress + "/api-erp/order/newFabricOrder";
        FormEncodingBuilder feb = new FormEncodingBuilder();
        feb.add("demandToken", orderDetail.getDemandToken());   //   getDemandToken()
        // Keys repeat in row order. For two rows with ids a and b, the body has fabricDetailId=a,
        // fabricDetailId=b, then both count values, then both color values.
        for(String s : fabricIds){
            feb.add("fabricDetailId", s);
        }
        for(String s : counts){
            feb.add("count", s);
        }

        for(String s : colors){
            feb.add("color", s);
        }

        // This check runs after the rows have been collected but before the request is built. A
        // null selection stops the submission without sending anything.
        if(!"上门".equals(type)){
            if(spinner.getSelectedItem() == null){
                ToastUtil.showToast(this, "请选择省份");
                return;
            }
            feb.add("provinceInfoId", ((Province)spinner.getSelectedItem()).getId());
        }

        // The order type is always "3" for this screen.
        feb.add("type", "3");     // 下单方式
        // Only the exact text "货到付款" yields "1"; any other selection sends "2".
        feb.add("payMode", "货到付款".equals(payModeSpinner.getSelectedItem())? "1" : "2");

        RequestBody rb = feb.build();

        Request request = new Request.Builder()
                .url(url)
                .header("accessToken",sp.getString("accessToken",""))
                .header("appToken",App.appToken)
                .post(rb)
                .build();
        Call call = App.mHttpClient.newCall(request);
        call.enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // A 2xx response needs no body content, so the body is closed and message 1
                // finishes the activity.
                if (response.code() >= 200 && response.code() <= 299) {
                    response.body().close();
                    handler.sendEmptyMessage(1);

                } else {

                                   // The error body is expected to be JSON with an "errmsg" field.
                                   // If it is not JSON, or that key is absent, message 2 tells
                                   // the user that the order failed.
                                   String result = response.body().string();
                                        try {
                                            JSONObject jsonObject = new JSONObject(result);
                                            // obtainMessage leaves what at 0. Only the arg1 branch
                                            // of the handler runs, and it shows the server's
                                            // errmsg as a toast.
                                            Message m = handler.obtainMessage();
                                            m.arg1 = 1;
                                            m.obj = jsonObject.get("errmsg");
                                            handler.sendMessage(m);

                                        } catch (JSONException e) {

                                            e.printStackTrace();
                                            handler.sendEmptyMessage(2);
                                        }

                }
            }
        });

    }





    /**
     * Shares the goodsInfos list by reference. Rows are recycled through a ViewHolder stored in
     * each view's tag.
     */
    class myListAdapter extends BaseAdapter {
        private List<CutversionGoodsInfo> myList = new ArrayList<CutversionGoodsInfo>();

        public myListAdapter(List<CutversionGoodsInfo> myList) {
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
            // Rows have no stable ids, so the position doubles as the id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Child views are looked up only when a row is first inflated; recycled rows reuse the
            // holder kept in the tag.
            if (convertView == null) {
                convertView = View.inflate(CutversionOrderActivity.this, R.layout.cutversion_list_item, null);
                holder = new ViewHolder();
                holder.goodsImg = (ImageView) convertView.findViewById(R.id.goodsImg);     //图片
                holder.msg1 = (TextView) convertView.findViewById(R.id.msg1);    //货号
                holder.msg2 = (TextView) convertView.findViewById(R.id.msg2);      // 面料id (不显示)
                holder.msg3 = (TextView) convertView.findViewById(R.id.msg3);      //  价格

                holder.count = (EditText)convertView.findViewById(R.id.count);  //  下单数量
                holder.color = (EditText)convertView.findViewById(R.id.color);     // 颜色 缸号

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            CutversionGoodsInfo info = myList.get(position);
            tools.displayImage(info.getImage(), holder.goodsImg);
            // Name and vpuCode are joined with no separator.
            holder.msg1.setText(info.getName() + info.getVpuCode());

            // The id is kept in an invisible TextView so that addFabricOrder can read it back from
            // each row as fabricDetailId.
            holder.msg2.setVisibility(View.INVISIBLE);   //  将id 隐藏掉
            holder.msg2.setText(info.getId());

            // For example, price 12 with unit 米 displays as "12元/米".
            holder.msg3.setText(info.getPrice() + "元" + "/" + info.getUnit());   //   几元 ／ 米（码）

            return convertView;
        }
    }


    /**
     * Caches one row's child views so getView skips repeated findViewById calls on recycled rows.
     */
    class ViewHolder {
        ImageView goodsImg;
        TextView msg1;   //   名称 + vpuCode
        TextView msg2;   //   面料id
        TextView msg3;   //   价格
        EditText count;  //  下单数量
        EditText color;  //  颜色
    }



    @Override
    public void leftTextClick() {

            // Closes without calling setResult, so the caller gets the default canceled result
            // rather than 1.
            finish();
    }

    @Override
    public void rightTextClick() {

    }

}
