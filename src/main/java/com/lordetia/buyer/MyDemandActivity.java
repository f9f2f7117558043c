/*
 * Lists the buyer's fabric demands in two tabs, today's and past ones, with pull-to-refresh,
 * paging, item click to a detail screen, and horizontal swipes to switch tabs. Each request starts
 * a fresh thread that enqueues an OkHttp call. The callback parses the JSON with Gson and posts a
 * numbered message to handler, which alone updates views and resultDemand on the main thread. The
 * active tab is read from whether its TextView has a background, and the refresh and paging
 * listeners pick the today or old endpoint from that. The adapter wraps the resultDemand object
 * itself, so that list is edited in place.
 */
package com.lordetia.buyer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.lordetia.buyer.beans.Catalog;
import com.lordetia.buyer.beans.DemandOutline;
import com.lordetia.buyer.utils.FileUtils;
import com.lordetia.buyer.utils.ImageLoaderTools;
import com.lordetia.buyer.utils.NetworkUtils;
import com.lordetia.buyer.utils.ToastUtil;
import com.lordetia.buyer.view.AutoListView;
import com.lordetia.buyer.view.LoadingDialog;
import com.lordetia.buyer.view.MyTitleBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MyDemandActivity extends Activity implements MyTitleBar.myTitleBarClickListener {

	@InjectView(R.id.myTitleBar)
	MyTitleBar myTitleBar;
	@InjectView(R.id.today)
	TextView today;
	@InjectView(R.id.past)
	TextView past;

	@InjectView(R.id.myDemandContainer)
	AutoListView myDemandContainer;
	@InjectView(R.id.isDemandEmpty)
	LinearLayout isDemandEmpty;

	// 结果列表（完整）
	private List<DemandOutline> addedResultDemand = new ArrayList<DemandOutline>();
	/**
	 * Holds every row shown. addedResultDemand holds only the rows of the message being handled.
	 */
	private List<DemandOutline> resultDemand = new ArrayList<DemandOutline>();
	// 分类列表
	private List<Catalog> catalogList = new ArrayList<Catalog>();
	/**
	 * Stays null until the first message 1 or the first non-empty refresh; message 1 uses that
	 * null to choose between creating the adapter and notifying it.
	 */
	private myDemandAdapter myDemandAdapter;
	// 滑动监听
	private GestureDetector gestureDetector;
	/**
	 * Loading dialog created once in initView and shown before each request; messages 1, 2 and 4
	 * dismiss it.
	 */
	private Dialog dialog;
	/**
	 * Paging cursor taken from the last shown row; loadMoreResultDemand sends -1 as an empty
	 * value.
	 */
	private String lastId = "";
	/**
	 * Preferences file buyer, read for accountToken in the URL path, accessToken in the request
	 * header and catalogJson.
	 */
	private SharedPreferences sp;
	private ImageLoaderTools tools;
	// 处理消息
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 加载成功
			if (msg.what == 1) {
				addedResultDemand = (List<DemandOutline>) msg.obj;
				myDemandContainer.onLoadComplete();
				// The page is appended before the checks below, so the empty test looks at all
				// shown rows. Example: a page of 0 rows after 10 shown rows keeps the list visible
				// but reports a result size of 0.
				resultDemand.addAll(addedResultDemand);
				if (addedResultDemand.size() == 0) {
					myDemandContainer.setResultSize(0);
				}else {
					myDemandContainer.setResultSize(addedResultDemand
							.size());
				}
				if (resultDemand.size() == 0) {
					// With nothing to show, pull-to-refresh is turned off; todayDemand and
					// pastDemand turn it back on when the tab changes.
					myDemandContainer.setRefreshEnable(false);
					isDemandEmpty.setVisibility(View.VISIBLE);
				}else {
					isDemandEmpty.setVisibility(View.GONE);
				}
				myDemandContainer.onRefreshComplete();
				dialog.dismiss();
				// Because the adapter wraps resultDemand itself, notifying it after the first time
				// is enough to show the appended rows.
				if (myDemandAdapter == null) {
					myDemandAdapter = new myDemandAdapter(resultDemand);
					myDemandContainer.setAdapter(myDemandAdapter);
				}else {
					
					myDemandAdapter.notifyDataSetChanged();
				}
			}
			// 加载失败
			if (msg.what == 2) {
				// On failure the adapter is detached and the empty view is shown, while
				// resultDemand keeps its rows.
				myDemandContainer.onRefreshComplete();
				myDemandContainer.setResultSize(0);
				dialog.dismiss();
				ToastUtil.showToast(MyDemandActivity.this, "获取失败");
				myDemandContainer.setAdapter(null);
				isDemandEmpty.setVisibility(View.VISIBLE);
			}

			// 网络未连接
			if (msg.what == 3) {
				ToastUtil.showToast(MyDemandActivity.this, "网络未连接，请检查网络状态");
			}
			// 刷新成功
			if (msg.what == 4) {
				addedResultDemand = (List<DemandOutline>) msg.obj;
				// The list is cleared and refilled in place rather than reassigned, because the
				// adapters are built over this list object.
				resultDemand.clear();
				resultDemand.addAll(addedResultDemand);
				myDemandContainer.onRefreshComplete();
				dialog.dismiss();
				if (resultDemand.size() == 0) {
					myDemandContainer.setRefreshEnable(false);
					myDemandContainer.setResultSize(0);
					// The empty case gets a separate adapter over a new empty list and leaves the
					// myDemandAdapter field unchanged.
					myDemandContainer
							.setAdapter(new myDemandAdapter(
									new ArrayList<DemandOutline>()));
					isDemandEmpty.setVisibility(View.VISIBLE);
				}else {
					myDemandAdapter = new myDemandAdapter(resultDemand);
					myDemandContainer.setAdapter(myDemandAdapter);
					isDemandEmpty.setVisibility(View.GONE);
					// Half a second after the new adapter is set, message 5 passes the current row
					// count to manualLoad.
					handler.sendEmptyMessageDelayed(5, 500);
				}

			}
			if (msg.what == 5) {
				myDemandContainer.manualLoad(resultDemand.size());
			}
			//提示重新登陆
			if (msg.what == 6) {
				ToastUtil.showToast(MyDemandActivity.this,"身份验证过期，请重新登陆");
				// After a 401 the login screen is started first, then ExitApplication is asked to
				// close everything except it; onCreate registered this activity there.
				Intent intent = new Intent(MyDemandActivity.this,LoginActivity.class);
				startActivity(intent);
				ExitApplication.getInstance().exitExceptLoginActivity();
			}
			
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_demand);
		ExitApplication.getInstance().addActivity(this);
		// Injection must come after setContentView so the ids resolve, and before initView, which
		// uses the bound views.
		ButterKnife.inject(this);
		initView();

	}

	// 布局转换视图初始化
	public void initView() {
		tools = ImageLoaderTools.getInstance(this);
		dialog = LoadingDialog.showLoadingDialog(MyDemandActivity.this, "");
		sp = getSharedPreferences("buyer", MODE_PRIVATE);
		Gson gson = new Gson();
		catalogList = gson.fromJson(sp.getString("catalogJson", ""),
				new TypeToken<List<Catalog>>() {
				}.getType());

		myTitleBar.setLeftTopVisibility(true);

		// 滑动监听(为了方便用户能在整个屏幕体验滑动功能)
		gestureDetector = new GestureDetector(this,
				new GestureDetector.SimpleOnGestureListener() {
					// 滑动监听事件
					@Override
					public boolean onFling(MotionEvent motion1,
							MotionEvent motion2, float velocityX,
							float velocityY) {
						// 滑动速度
						if (Math.abs(velocityX) < 100) {
							// A fling slower than 100 pixels per second horizontally is consumed
							// without switching tabs.
							return true;
						}
						float fromX = motion1.getX();
						float toX = motion2.getX();
						// 滑出效果 - 左--->右
						if (toX - fromX > 150) {
							todayDemand();
						}
						// 滑出效果 - 右--->左
						if (fromX - toX > 150) {
							pastDemand();
						}
						return super.onFling(motion1, motion2, velocityX,
								velocityY);
					}

				});

		// 判断网络是否连接
		if (NetworkUtils.isConnected(MyDemandActivity.this) == false) {
			// Without a connection only the toast appears, and none of the click, refresh or
			// paging listeners below are installed for this activity instance.
			handler.sendEmptyMessage(3);
		}else {
			
			dialog.show();
			// 当天需求
			String accountToken = sp.getString("accountToken", "");
			String accessUrl = "/api-cms/fabricDemand/" + accountToken + "/today";
			String url = App.urlAddress + accessUrl;
			// The first load is always today's list, and it goes through a refresh, which replaces
			// the list rather than appending to it.
			refreshResultDemand(url);
			
			// 设置监听点击事件
			myDemandContainer
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// 默认不选择，position = 0;
							if (position > resultDemand.size()
									|| position == 0) {
								return;
							}

							String demandToken = resultDemand.get(position - 1)
									.getDemandToken();
							Intent intent = new Intent(MyDemandActivity.this,
									DemandDetailActivity.class);
							intent.putExtra("demandToken", demandToken);
							startActivity(intent);

						}
					});
			// 刷新监听
			myDemandContainer
					.setOnRefreshListener(new AutoListView.OnRefreshListener() {
						@Override
						public void onRefresh() {
							// A non-null background on today means the today tab is active, so the
							// refresh uses the today endpoint; otherwise it uses old.
							if (today.getBackground() != null) {
								// 当天需求
								String accountToken = sp.getString("accountToken", "");
								String accessUrl = "/api-cms/fabricDemand/"
										+ accountToken + "/today";
								String url = App.urlAddress + accessUrl;
								refreshResultDemand(url);
							} else {
								// 历史需求
								String accountToken = sp.getString("accountToken", "");
								String accessUrl = "/api-cms/fabricDemand/"
										+ accountToken + "/old";
								String url = App.urlAddress + accessUrl;
								refreshResultDemand(url);
							}
						}

					});
			// 分页加载
			myDemandContainer
					.setOnLoadListener(new AutoListView.OnLoadListener() {
						@Override
						public void onLoad() {
							if (today.getBackground() != null) {
								// 当天需求
								String accountToken = sp.getString("accountToken", "");
								String accessUrl = "/api-cms/fabricDemand/"
										+ accountToken + "/today";
								String url = App.urlAddress + accessUrl;
								// The id of the last shown row is sent as the cursor for the next
								// page.
								lastId = resultDemand.get(
										resultDemand.size() - 1).getId();
								loadMoreResultDemand(url, lastId);
							} else {
								// 历史需求
								String accountToken = sp.getString("accountToken", "");
								String accessUrl = "/api-cms/fabricDemand/"
										+ accountToken + "/old";
								String url = App.urlAddress + accessUrl;
								lastId = resultDemand.get(
										resultDemand.size() - 1).getId();
								loadMoreResultDemand(url, lastId);
							}
						}
					});
		}
		
	}

	// 自定义ViewHolder类优化
	class ViewHolder {
		ImageView demandImg;
		TextView demandThirdName;
		TextView demandSecondName;
		TextView demandStatus;
	}

	// 自定义适配器
	class myDemandAdapter extends BaseAdapter {
		/**
		 * The adapter keeps the caller's list, not a copy, so changes to resultDemand appear after
		 * notifyDataSetChanged.
		 */
		private List<DemandOutline> myList = new ArrayList<DemandOutline>();

		public myDemandAdapter(List<DemandOutline> list) {
			myList = list;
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
			// Item ids are row positions, not demand ids.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;

			// A row is inflated and its child views looked up only when no recycled view is
			// offered; a recycled row reuses the ViewHolder stored in its tag.
			if (convertView == null) {
				convertView = View.inflate(MyDemandActivity.this,
						R.layout.demand_list_item, null);
				holder = new ViewHolder();
				holder.demandImg = (ImageView) convertView
						.findViewById(R.id.demandImg);
				holder.demandThirdName = (TextView) convertView
						.findViewById(R.id.demandThirdName);
				holder.demandSecondName = (TextView) convertView
						.findViewById(R.id.demandSecondName);
				holder.demandStatus = (TextView) convertView
						.findViewById(R.id.demandStatus);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// 填充图片
			tools.displayImage(FileUtils.changeUrl(myList.get(position).getImage()), holder.demandImg);
			holder.demandThirdName.setText(myList.get(position)
					.getCatalogName3());
			holder.demandSecondName.setText(myList.get(position)
					.getCatalogName2());
			holder.demandStatus.setText(myList.get(position).getStatusName());

			return convertView;

		}
	}

	// 获取监听
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector's result is ignored, so normal dispatch, including list scrolling and item
		// clicks, still happens for every event.
		gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@OnClick(R.id.today)
	public void todayDemand() {
		// Acts only when today is not already selected, so a tap or swipe toward the active tab
		// sends no request.
		if (today.getBackground() == null) {
			// Refresh is re-enabled here because an empty result turns it off.
			myDemandContainer.setRefreshEnable(true);
			today.setBackground(getResources()
					.getDrawable(R.mipmap.bg1));
			today.setTextColor(getResources().getColor(
					R.color.mydemand_text_focus_press));
			past.setBackground(null);
			past.setTextColor(getResources().getColor(
					R.color.mydemand_text_default));
			// 判断网络是否连接
			if (NetworkUtils.isConnected(MyDemandActivity.this) == false) {
				handler.sendEmptyMessage(3);
			} else {
				dialog.show();
				// 当天需求
				addedResultDemand.clear();
				String accountToken = sp.getString("accountToken", "");
				String accessUrl = "/api-cms/fabricDemand/" + accountToken
						+ "/today";
				String url = App.urlAddress + accessUrl;
				// Switching tabs uses a refresh, so message 4 replaces the other tab's rows.
				refreshResultDemand(url);
			}

		}

	}

	@OnClick(R.id.past)
	public void pastDemand() {
		// Mirrors todayDemand for the past tab and ends in a refresh against the old endpoint.
		if (past.getBackground() == null) {
			myDemandContainer.setRefreshEnable(true);
			past.setBackground(getResources()
					.getDrawable(R.mipmap.bg1));
			past.setTextColor(getResources().getColor(
					R.color.mydemand_text_focus_press));
			today.setBackground(null);
			today.setTextColor(getResources().getColor(
					R.color.mydemand_text_default));
			
			// 判断网络是否连接
			if (NetworkUtils.isConnected(MyDemandActivity.this) == false) {
				handler.sendEmptyMessage(3);
			} else {
				// 加载提示
				dialog.show();

				// 历史需求
				addedResultDemand.clear();
				String accountToken = sp.getString("accountToken", "");
				String accessUrl = "/api-cms/fabricDemand/" + accountToken
						+ "/old";
				String url = App.urlAddress + accessUrl;
				refreshResultDemand(url);
			}

		}
	}

	// 自定义标题栏监听
	@Override
	public void leftTextClick() {
		// Goes back to MainActivity by starting it and finishing this screen.
		Intent intent = new Intent(MyDemandActivity.this, MainActivity.class);
		startActivity(intent);
		finish();

	}

	@Override
	public void rightTextClick() {

	}

	// 加载更多
	public void loadMoreResultDemand(final String url, final String lastId) {
		// 加载网络请求
		new Thread() {
			// The new thread only builds the request; enqueue runs the call on OkHttp's own
			// threads, so the callback reaches the UI only through handler.
			@Override
			public void run() {
				super.run();
				
					// lastId 为 -1 时，请求的 lastId 传空值
					String uploadLastId;
					// Example: lastId -1 is posted as an empty lastId, the same value a refresh
					// sends, while lastId 57 is posted as 57.
					if ("-1".equals(lastId)) {
						uploadLastId = "";
					}else {
						uploadLastId = lastId;
					}
				RequestBody rb = new FormEncodingBuilder().add("lastId",
						uploadLastId).build();
				
				// Each request sends App's appToken and the stored accessToken as headers and
				// posts lastId as a form field.
				Request request = new Request.Builder().url(url).header("appToken", App.appToken)
						.header("accessToken", sp.getString("accessToken", "")).post(rb).build();
				Call call = App.mHttpClient.newCall(request);
				call.enqueue(new Callback() {

					@Override
					public void onFailure(Request request, IOException e) {
						handler.sendEmptyMessage(2);
					}

					@Override
					public void onResponse(Response response)
							throws IOException {
						// Only a 200 reads the body, and string() consumes it; a 401 or any other
						// code closes the body unread and then sends message 6 or 2.
						if (response.code() == 200) {
							Gson gson = new Gson();
							String s = response.body().string();
							// The rows go in the message, so a response that lands before message 1
							// runs cannot replace them. Message 1 performs the append.
							try {
								List<DemandOutline> rows = gson.fromJson(s,
										new TypeToken<List<DemandOutline>>() {
										}.getType());

								handler.sendMessage(handler.obtainMessage(1, rows));
							} catch (JsonSyntaxException e) {
								// JSON that fails to parse is reported as a failure.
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
		}.start();

	}

	// 刷新
	public void refreshResultDemand(final String url) {
		// 加载网络请求
		new Thread() {
			@Override
			public void run() {
				super.run();
				
				// A refresh always asks for the first page by posting an empty lastId.
				RequestBody rb = new FormEncodingBuilder()
						.add("lastId", "").build();

				Request request = new Request.Builder().url(url).header("appToken", App.appToken)
						.header("accessToken", sp.getString("accessToken", "")).post(rb).build();
				Call call = App.mHttpClient.newCall(request);
				call.enqueue(new Callback() {

					@Override
					public void onFailure(Request request, IOException e) {
						handler.sendEmptyMessage(2);
					}

					@Override
					public void onResponse(Response response)
							throws IOException {
						if (response.code() == 200) {
							Gson gson = new Gson();
							String s = response.body().string();
							try {
								List<DemandOutline> rows = gson.fromJson(s,
										new TypeToken<List<DemandOutline>>() {
										}.getType());
								// Message 4 replaces the displayed list with the rows it carries.
								handler.sendMessage(handler.obtainMessage(4, rows));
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
		}.start();
	}

	@Override
	public void onBackPressed() {
		// The default back handling finishes this screen, and leftTextClick then starts
		// MainActivity, so back also lands there.
		super.onBackPressed();
		leftTextClick();
	}

}
