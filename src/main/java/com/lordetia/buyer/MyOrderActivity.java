/*
 * Shows the buyer's order list, with paging, pull-to-refresh and a popup that filters orders by
 * status group. `initView` starts the first request, and each OkHttp callback posts a numbered
 * message to `handler` instead of touching views from its worker thread. `handler` runs on the
 * main thread and owns every update to `resultOrderList`, `tempList` and the adapter. The popup
 * sets `orderStats` and the title, then asks `handler` to rebuild the list through `resultFilter`,
 * which also recounts the badge numbers. Item clicks read the title to decide which list a row
 * position indexes.
 */
package com.lordetia.buyer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.lordetia.buyer.beans.OrderOutline;
import com.lordetia.buyer.utils.FileUtils;
import com.lordetia.buyer.utils.ImageLoaderTools;
import com.lordetia.buyer.utils.NetworkUtils;
import com.lordetia.buyer.utils.ToastUtil;
import com.lordetia.buyer.view.AutoListView;
import com.lordetia.buyer.view.CircleTextView;
import com.lordetia.buyer.view.LoadingDialog;
import com.lordetia.buyer.view.MyPopupWindow;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MyOrderActivity extends Activity{
	@InjectView(R.id.headRepeatTitle)
	TextView headRepeatTitle;
	@InjectView(R.id.headRepeatLeftTopText)
	TextView headRepeatLeftTopText;
	@InjectView(R.id.top)
	RelativeLayout top;

	@InjectView(R.id.ordersContainer)	//自动下拉上啦的listview
	AutoListView ordersContainer;

	@InjectView(R.id.blackBg)
	LinearLayout blackBg;
	@InjectView(R.id.downArrow)
	ImageView downArrow;
	@InjectView(R.id.isOrderEmpty)
	LinearLayout isOrderEmpty;
	@InjectView(R.id.back)
	ImageView back;

	private MyPopupWindow popupWindow;
	private ImageLoaderTools tools;
	private SharedPreferences sp;

	private myListViewAdapter myListViewAdapter;

	private Dialog dialog;
	/**
	 * Paging cursor: the id of the last order in `resultOrderList`, sent as the `lastId` form
	 * field when more orders are loaded.
	 */
	private String lastId;

	/**
	 * Status-group codes for `resultFilter`. `QUANBU` means no filtering, and `orderStats` holds
	 * the group picked last in the popup.
	 */
	private final int DAIFUKUAN=2;
	private final int DAISHOUHUO=3;
	private final int WANCHENG=4;
	private final int TUIHUO=5;
	private final int QUANBU=1;
	private int orderStats=QUANBU;
	/**
	 * Written by every `resultFilter` call and read only when the popup opens, to fill its two
	 * badges.
	 */
	private int waitPay=0;		//待付款数量
	private int waitReceive=0;	//待收货数量

	/**
	 * resultOrderList holds every order loaded so far, unfiltered. addedOrderList holds only the
	 * latest page, which the OkHttp thread hands over in the message's obj. tempList is the
	 * filtered list behind the adapter after a status group is picked.
	 */
	private List<OrderOutline> resultOrderList=new ArrayList<OrderOutline>();
	private List<OrderOutline> addedOrderList=new ArrayList<OrderOutline>();		//将刷新或加载的项填充到这个里面
	private List<OrderOutline> tempList=new ArrayList<OrderOutline>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order);
		ExitApplication.getInstance().addActivity(this);	//将此活动添加到数组当中
		ButterKnife.inject(this);				//绑定view里面的控件
		initView();
	}
	public void initView(){
		// The `buyer` preferences hold `accountToken` and `accessToken`, which both request
		// methods read again on each call.
		sp=getSharedPreferences("buyer", Context.MODE_PRIVATE);
		tools=ImageLoaderTools.getInstance(this);
		// The loading dialog is created once here. Messages 1, 2 and 4 each dismiss it, whichever
		// way a request ends.
		dialog=LoadingDialog.showLoadingDialog(MyOrderActivity.this, "");
		// When offline, none of the list listeners below are attached, so refresh, paging and item
		// clicks stay inactive for this instance.
		if(!NetworkUtils.isConnected(MyOrderActivity.this)){
			ToastUtil.showToast(MyOrderActivity.this, "网络未连接，请检查网络状态");
		}else{
			dialog.show();
			refreshOrderList();
			//得到这个订单对应的详细项
			ordersContainer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Row positions are offset by one, and position 0 opens nothing. For example,
					// position 3 opens the order at index 2 of `resultOrderList` in "全部订单" mode,
					// or of `tempList` in any other mode.
					if("全部订单".equals(headRepeatTitle.getText())){	//顶部切换后，显示代付款，待收货，交易完成，退货事件同样处理
						if(position<=resultOrderList.size() && position!=0){
							Intent intent=new Intent(MyOrderActivity.this,OrderDetailActivity.class);
							intent.putExtra("orderCode", resultOrderList.get(position - 1).getOrderCode());//传递订单号参数
							startActivity(intent);
						}
					}else{
						if(position<=tempList.size() && position!=0){
							Intent intent=new Intent(MyOrderActivity.this,OrderDetailActivity.class);
							intent.putExtra("orderCode", tempList.get(position - 1).getOrderCode());//传递订单号参数
							startActivity(intent);
						}
					}
				}
			});
			ordersContainer.setOnRefreshListener(new AutoListView.OnRefreshListener() {
				@Override
				public void onRefresh() {
					refreshOrderList();
				}
			});
			ordersContainer.setOnLoadListener(new AutoListView.OnLoadListener() {
				@Override
				public void onLoad() {
					// The cursor comes from the unfiltered list, so paging continues after the
					// last order loaded even while a group is shown.
					lastId=resultOrderList.get(resultOrderList.size()-1).getId();
					loadMoreOrderList(lastId);
				}
			});
			// Returning false leaves touch handling to the list itself.
			ordersContainer.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}
			});
		}
	}
	//返回
	public void goBack(View view){
		// `finish` after `startActivity` removes this screen from the back stack, so returning
		// from MainActivity does not land here again.
		Intent intent=new Intent(this,MainActivity.class);
		startActivity(intent);
		finish();
	}
	//弹出全部订单的弹窗，显示代付款，待收货，交易完成，退货订单
	@OnClick(R.id.headRepeatTitle)
	public void showAllOrder(){
		showAllOrders();
	}
	//弹出全部订单的弹窗，显示代付款，待收货，交易完成，退货订单
	@OnClick(R.id.pullDownMenu)
	public void showAllOrders(){
		//下三角的动画效果
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.down_arrow_rotate_in);
		animation.setFillAfter(true);
		// The popup is built and its option listeners are wired once, on first use. Later calls
		// reuse it, refresh the badges, and toggle it open or closed.
		if(popupWindow==null){
			popupWindow=new MyPopupWindow(this);
			View view=popupWindow.getView();

			CircleTextView circleTextView1=(CircleTextView)view.findViewById(R.id.circleTextView1);
			CircleTextView circleTextView2=(CircleTextView)view.findViewById(R.id.circleTextView2);
			// The badge counts come from the latest `resultFilter` run. For example, `waitPay` of
			// 3 shows a red "3", and 0 hides the badge.
			if(waitPay>0){
				circleTextView1.setBackgroundColor(Color.RED);
				circleTextView1.setVisibility(View.VISIBLE);
				circleTextView1.setText(""+waitPay);
			}else{
				circleTextView1.setVisibility(View.GONE);
			}
			if(waitReceive>0){
				circleTextView2.setBackgroundColor(Color.RED);
				circleTextView2.setVisibility(View.VISIBLE);
				circleTextView2.setText(""+waitReceive);
			}else{
				circleTextView2.setVisibility(View.GONE);
			}

			popupWindow.showPopupWindow(top);					//在top布局下显示弹窗,并且配合透明
			// `TimerTask` runs off the main thread, so it posts message 3 to show `blackBg` 200 ms
			// after the popup appears instead of changing the view itself.
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					handler.sendEmptyMessage(3);
					timer.cancel();
				}
			}, 200);
			downArrow.startAnimation(animation);//下三角的动画效果

			RelativeLayout daiShouHuo=(RelativeLayout)view.findViewById(R.id.daiShouHuo);	//待收货
			RelativeLayout daiFuKuan=(RelativeLayout)view.findViewById(R.id.daiFuKuan);	//代付款
			RelativeLayout wanCheng=(RelativeLayout)view.findViewById(R.id.wanCheng);	//完成，已收货
			RelativeLayout tuiHuo=(RelativeLayout)view.findViewById(R.id.tuiHuo);
			TextView dismissPopupwindow = (TextView) view.findViewById(R.id.dismissPopupwindow);	//取消
			//在各个选项上添加监听事件
			daiFuKuan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					headRepeatTitle.setText("待付款");			//改变标题
					popupWindow.dismiss();
					orderStats=DAIFUKUAN;   //刷新时不是在全部的情况下，只能点击刷新按钮才能跳到全部订单列表
					ordersContainer.setRefreshEnable(false);
					handler.sendEmptyMessage(7);
					ordersContainer.setResultSize(1);
				}
			});
			daiShouHuo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					headRepeatTitle.setText("待收货");			//改变标题
					popupWindow.dismiss();
					orderStats=DAISHOUHUO;   //刷新时不是在全部的情况下，只能点击刷新按钮才能跳到全部订单列表
					ordersContainer.setRefreshEnable(false);
					handler.sendEmptyMessage(7);
					ordersContainer.setResultSize(1);
				}
			});
			wanCheng.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					headRepeatTitle.setText("交易完成");			//改变标题
					popupWindow.dismiss();
					orderStats=WANCHENG;   //刷新时不是在全部的情况下，只能点击刷新按钮才能跳到全部订单列表
					ordersContainer.setRefreshEnable(false);
					handler.sendEmptyMessage(7);
					ordersContainer.setResultSize(1);
				}
			});
			tuiHuo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					headRepeatTitle.setText("取消/退货");			//改变标题
					popupWindow.dismiss();
					orderStats=TUIHUO;   //刷新时不是在全部的情况下，只能点击刷新按钮才能跳到全部订单列表
					ordersContainer.setRefreshEnable(false);
					handler.sendEmptyMessage(7);
					ordersContainer.setResultSize(1);
				}
			});
			// Cancelling returns to all orders. Refresh is turned back on, and message 5 rebuilds
			// the full list and passes its size to `setResultSize`.
			dismissPopupwindow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					headRepeatTitle.setText("全部订单");			//改变标题
					popupWindow.dismiss();
					orderStats=QUANBU;   //显示全部订单
					ordersContainer.setRefreshEnable(true);
					handler.sendEmptyMessage(5);
				}
			});

		}else{
			View view=popupWindow.getView();
			CircleTextView circleTextView1=(CircleTextView)view.findViewById(R.id.circleTextView1);
			CircleTextView circleTextView2=(CircleTextView)view.findViewById(R.id.circleTextView2);
			if(waitPay>0){
				circleTextView1.setBackgroundColor(Color.RED);
				circleTextView1.setVisibility(View.VISIBLE);
				circleTextView1.setText(""+waitPay);
			}else{
				circleTextView1.setVisibility(View.GONE);
			}
			if(waitReceive>0){
				circleTextView2.setBackgroundColor(Color.RED);
				circleTextView2.setVisibility(View.VISIBLE);
				circleTextView2.setText(""+waitReceive);
			}else{
				circleTextView2.setVisibility(View.GONE);
			}
			// A second tap while the popup is open only closes it. The arrow animation and the
			// mask timer run only when it opens.
			if(popupWindow.isShowing()){
				popupWindow.dismiss();
			}else{
				popupWindow.showPopupWindow(top);
				downArrow.startAnimation(animation);
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						handler.sendEmptyMessage(3);
						timer.cancel();
					}
				}, 200);
			}
		}
	}
	//加载我的订单详情列表
	public void refreshOrderList(){
		// Tokens are read on every call, so a token saved by a later login is used without
		// restarting this screen.
		String accountToken=sp.getString("accountToken","");
		String url=App.urlAddress+"/api-erp/order/"+accountToken+"/list";
		// This first-page request posts a form with one empty pair. `loadMoreOrderList` posts
		// `lastId` in its place.
		RequestBody rb=new FormEncodingBuilder().add("", "").build();
		Request request=new Request.Builder().url(url)
				.header("accessToken",sp.getString("accessToken",""))
				.header("appToken", App.appToken)
				.post(rb).build();
		Call call=App.mHttpClient.newCall(request);
		// Callbacks run on an OkHttp worker thread. A 200 reply with parseable JSON posts message
		// 4 carrying the page, a 401 posts 8, and any other code, bad JSON or network failure
		// posts 2.
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				handler.sendEmptyMessage(2);
			}

			@Override
			public void onResponse(Response response) throws IOException {
				if(response.code()==200){
					Gson gson=new Gson();
					String result=response.body().string();
					try{
						// `TypeToken` keeps the element type, so Gson builds `OrderOutline`
						// objects and not generic maps.
						List<OrderOutline> page=gson.fromJson(result, new TypeToken<List<OrderOutline>>(){}.getType());
						handler.obtainMessage(4, page).sendToTarget(); //首次加载的handler
					}catch(JsonSyntaxException e){
						handler.sendEmptyMessage(2);
					}
				}else if(response.code()==401){
					// The body is closed when it is not read, so the response is released.
					response.body().close();
					handler.sendEmptyMessage(8);
				}else{
					response.body().close();
					handler.sendEmptyMessage(2);
				}
			}
		});

	}
	//加载我的订单详情列表
	public void loadMoreOrderList(String lastId){
		String accountToken=sp.getString("accountToken","");
		String url=App.urlAddress+"/api-erp/order/"+accountToken+"/list";
		// The server returns orders after lastId. The reply goes in message 1, which appends it.
		RequestBody rb=new FormEncodingBuilder().add("lastId",lastId).build();
		Request request=new Request.Builder().url(url)
				.header("accessToken",sp.getString("accessToken",""))
				.header("appToken", App.appToken)
				.post(rb).build();
		Call call=App.mHttpClient.newCall(request);
		// Replies map to the same messages as in `refreshOrderList`, except a parsed page posts
		// message 1, which appends instead of replacing.
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				handler.sendEmptyMessage(2);
			}
			@Override
			public void onResponse(Response response) throws IOException {
				if(response.code()==200){
					Gson gson=new Gson();
					String result=response.body().string();
					try{
						List<OrderOutline> page=gson.fromJson(result, new TypeToken<List<OrderOutline>>(){}.getType());
						handler.obtainMessage(1, page).sendToTarget();
					}catch(JsonSyntaxException e){
						handler.sendEmptyMessage(2);
					}
				}else if(response.code()==401){
					response.body().close();
					handler.sendEmptyMessage(8);
				}else{
					response.body().close();
					handler.sendEmptyMessage(2);
				}
			}
		});

	}
	//在返回时，如果popupWindow为弹出的情况，则消除弹窗
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if(popupWindow != null && popupWindow.isShowing()){
			popupWindow.dismiss();
		}else{
			Intent intent=new Intent(this,MainActivity.class);
			startActivity(intent);
			finish();
		}
	}
	/**
	 * Created during construction on the main thread, so `handleMessage` runs there and may change
	 * views. Each `msg.what` value selects one branch below.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==1){
				addedOrderList=(List<OrderOutline>)msg.obj;
				dialog.dismiss();
				ordersContainer.onLoadComplete();
				ordersContainer.onRefreshComplete();
				// `shown` is the filtered row count before the page is appended. For example, with
				// 10 rows shown and a 5-order page, the selection lands on index 10, where the
				// earlier rows end.
				int shown=resultFilter(orderStats).size();
				resultOrderList.addAll(addedOrderList);
				// `tempList` is updated too, so item clicks in a group mode index the list the
				// adapter now shows.
				List<OrderOutline> list=tempList=resultFilter(orderStats);
				// `setResultSize` receives the size of this page alone, or 0 when the server
				// returns no more orders.
				if(addedOrderList.size()==0){
					ordersContainer.setResultSize(0);
				}else{
					ordersContainer.setResultSize(addedOrderList.size());
				}
				if(list != null && list.size()>0){
					myListViewAdapter=new myListViewAdapter(list);
					ordersContainer.setAdapter(myListViewAdapter);
					ordersContainer.setSelection(shown);
					isOrderEmpty.setVisibility(View.GONE);
				}else{
					ordersContainer.setAdapter(null);
					isOrderEmpty.setVisibility(View.VISIBLE);
				}
			}
			// A failure leaves the current rows in place. The empty view appears only if the list
			// has no rows.
			if(msg.what==2){
				dialog.dismiss();
				ordersContainer.onRefreshComplete();
				ordersContainer.setResultSize(0);
				ToastUtil.showToast(MyOrderActivity.this,"获取失败");
				if(ordersContainer.getCount()==0){
					isOrderEmpty.setVisibility(View.VISIBLE);
				}else{
					isOrderEmpty.setVisibility(View.GONE);
				}
			}
			if(msg.what==3){
				blackBg.setVisibility(View.VISIBLE);	//让蒙板变不透明
			}
			if(msg.what==4){
				addedOrderList=(List<OrderOutline>)msg.obj;
				// A refresh replaces every page loaded before, so `resultOrderList` holds only
				// this first page.
				resultOrderList.clear();
				resultOrderList.addAll(addedOrderList);
				dialog.dismiss();
				ordersContainer.onRefreshComplete();
				List<OrderOutline> list=resultFilter(orderStats);
				if(list != null && list.size()>0){
					myListViewAdapter=new myListViewAdapter(list);
					ordersContainer.setAdapter(myListViewAdapter);
					isOrderEmpty.setVisibility(View.GONE);
					// After 500 ms, message 6 passes the number of orders loaded to manualLoad.
					handler.sendEmptyMessageDelayed(6,500);
				}else{
					// With no rows to show, the result size is set to 0 and the empty view
					// replaces the list.
					ordersContainer.setResultSize(0);
					ordersContainer.setAdapter(null);
					isOrderEmpty.setVisibility(View.VISIBLE);
				}
			}
			if(msg.what==5){
				tempList=resultFilter(orderStats);
				if(tempList != null && tempList.size()>0){
					myListViewAdapter=new myListViewAdapter(tempList);
					ordersContainer.setAdapter(myListViewAdapter);
					isOrderEmpty.setVisibility(View.GONE);
					ordersContainer.setResultSize(tempList.size());
				}else{
					ordersContainer.setResultSize(0);
					ordersContainer.setAdapter(null);
					isOrderEmpty.setVisibility(View.VISIBLE);
				}
			}
			// `manualLoad` receives the total number of orders loaded so far.
			if(msg.what==6){
				ordersContainer.manualLoad(resultOrderList.size());
			}
			if(msg.what==7){
				tempList=resultFilter(orderStats);
				if(tempList != null && tempList.size()>0){
					myListViewAdapter=new myListViewAdapter(tempList);
					ordersContainer.setAdapter(myListViewAdapter);
					isOrderEmpty.setVisibility(View.GONE);
				}else{
					ordersContainer.setAdapter(null);
					isOrderEmpty.setVisibility(View.VISIBLE);
				}
			}
			// On a 401, the login screen opens and `exitExceptLoginActivity` closes the app's
			// other activities.
			if(msg.what==8){
				ToastUtil.showToast(MyOrderActivity.this, "身份验证过期，请重新登陆");
				Intent intent=new Intent(MyOrderActivity.this, LoginActivity.class);
				startActivity(intent);
				ExitApplication.getInstance().exitExceptLoginActivity();
			}
		}
	};
	//listview适配器
	class myListViewAdapter extends BaseAdapter{

		/**
		 * The adapter keeps the list it is given, not a copy. Each rebuild in `handler` therefore
		 * creates a new adapter rather than changing this one.
		 */
		private List<OrderOutline> myList=new ArrayList<OrderOutline>();

		public myListViewAdapter(List<OrderOutline> list){
			myList=list;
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
			// The row position serves as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// View-holder reuse: a row is inflated and its children looked up only once, then
			// recycled rows get the holder back from their tag.
			if(convertView==null){
				convertView=View.inflate(MyOrderActivity.this, R.layout.my_orders_list_item, null);
				holder=new ViewHolder();
				holder.goodsImg=(ImageView)convertView.findViewById(R.id.goodsImg);
				holder.msg1=(TextView)convertView.findViewById(R.id.msg1);
				holder.msg2=(TextView)convertView.findViewById(R.id.msg2);
				holder.msg3=(TextView)convertView.findViewById(R.id.msg3);
				holder.msg4=(TextView)convertView.findViewById(R.id.msg4);
				holder.orderStatus=(TextView)convertView.findViewById(R.id.orderStatus);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder)convertView.getTag();
			}

			// The image URL goes through `FileUtils.changeUrl` before `ImageLoaderTools` loads it
			// into the row.
			tools.displayImage(FileUtils.changeUrl(myList.get(position).getImage()), holder.goodsImg);
			holder.msg1.setText("品名: "+myList.get(position).getGoodsName());
			holder.msg2.setText("获取方式: "+getType(myList.get(position).getType()));
			holder.msg3.setText("订单金额: "+myList.get(position).getDiscountAmount()+"元");
			holder.msg4.setText(myList.get(position).getCreateTime());
			holder.orderStatus.setText(getOrderStatus(myList.get(position).getStatus()));
			return convertView;
		}

	}
	class ViewHolder{
		TextView msg1;
		TextView msg2;
		TextView msg3;
		TextView msg4;
		ImageView goodsImg;
		TextView orderStatus;
	}

	//对接口返回数据得到订单状态进行重新判断，得到判断后的状态
	public String getOrderStatus(String orderStatus){
		// Status codes map to labels: "0"–"2" 待付款, "3"–"4" 待收货, "5"–"6" 已完成, "7"–"9" 取消/退货.
		// Anything else, null included, gives 未知 because `equals` is called on the literal. These
		// groups match the ones in `resultFilter`.
		return "0".equals(orderStatus) || "1".equals(orderStatus) || "2".equals(orderStatus) ?"待付款":
               ("3".equals(orderStatus) || "4".equals(orderStatus) ?"待收货":
                       ("7".equals(orderStatus) || "8".equals(orderStatus) || "9".equals(orderStatus) ?"取消/退货":
                               ("6".equals(orderStatus) || "5".equals(orderStatus)?"已完成":"未知")));
	}
	//对返回的数据进行过滤
	public List<OrderOutline> resultFilter(int code){
		// The result is a new list, so a caller can keep it while `resultOrderList` grows or is
		// cleared.
		List<OrderOutline> myList=new ArrayList<OrderOutline>();
		for(OrderOutline order:resultOrderList){
			myList.add(order);
		}
		//每次刷新订单列表的时候，更新代付款和待收货订单的数量
		waitPay=0;
		waitReceive=0;
		if(myList != null && myList.size()>0){
			List<OrderOutline> temp=new ArrayList<OrderOutline>();
			for(OrderOutline order:myList){
				if("0".equals(order.getStatus()) || "1".equals(order.getStatus()) || "2".equals(order.getStatus())){
					waitPay++;
				}
				if("3".equals(order.getStatus()) || "4".equals(order.getStatus())){
					waitReceive++;
				}
			}
			if(code==DAIFUKUAN){
				for(OrderOutline order:myList){
					if("0".equals(order.getStatus()) || "1".equals(order.getStatus()) || "2".equals(order.getStatus())){
						temp.add(order);
					}
				}
			}
			if(code==DAISHOUHUO){
				for(OrderOutline order:myList){
					if("3".equals(order.getStatus()) || "4".equals(order.getStatus())){
						temp.add(order);
					}
				}
			}
			if(code==WANCHENG){
				for(OrderOutline order:myList){
					if("6".equals(order.getStatus()) || "5".equals(order.getStatus())){
						temp.add(order);
					}
				}
			}
			if(code==TUIHUO){
				for(OrderOutline order:myList){
					if("7".equals(order.getStatus()) || "8".equals(order.getStatus()) || "9".equals(order.getStatus())){
						temp.add(order);
					}
				}
			}
			// Any code other than `QUANBU` replaces the copy with `temp`. A code that matches none
			// of the four groups, for example 6, therefore yields an empty list.
			if(code!=QUANBU){
				myList.clear();
				myList.addAll(temp);
			}
		}
		return myList;
	}
	//获取订单的获取方式
	public String getType(String typeCode) {
		// Delivery-type codes: "1" 上门, "2" 邮寄, "3" 剪版, "4" 大货. Any other value, null included,
		// gives 未知.
		return "1".equals(typeCode)?"上门":"2".equals(typeCode)?"邮寄":"3".equals(typeCode)?"剪版":"4".equals(typeCode)?"大货":"未知";
	}
}
