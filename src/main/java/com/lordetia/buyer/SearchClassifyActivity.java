/*
 * Lets the user search a catalog fetched from the server and pick one entry to hand back to the
 * caller. initView reads the branch from the fromWhere extra and, when online, starts the request.
 * The OkHttp callback stores the JSON and posts message 1 to the main-thread handler, which calls
 * setAdapter to parse it into mianLiaoList or fuLiaoList, filter that into resultList and attach
 * the adapter. After that, each edit of the search box refilters resultList in place, and tapping
 * a row returns its Catalog with result code 1.
 */
package com.lordetia.buyer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.lordetia.buyer.beans.Catalog;
import com.lordetia.buyer.utils.FileUtils;
import com.lordetia.buyer.utils.ImageLoaderTools;
import com.lordetia.buyer.utils.NetworkUtils;
import com.lordetia.buyer.utils.ToastUtil;
import com.lordetia.buyer.view.LoadingDialog;
import com.lordetia.buyer.view.TitledListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SearchClassifyActivity extends Activity {
	@InjectView(R.id.classifySearchResult)TitledListView classifySearchResult;
	@InjectView(R.id.searchContent)EditText searchContent;
	@InjectView(R.id.isSearchEmpty)LinearLayout isSearchEmpty;
	private String fromWhere;
	/**
	 * Full leaf-level lists for each branch, filled by setAdapter; only the one matching fromWhere
	 * is used.
	 */
	private List<Catalog> mianLiaoList = new ArrayList<Catalog>();
	private List<Catalog> fuLiaoList = new ArrayList<Catalog>();
	/**
	 * Rows shown in the list; the adapter holds this same list object, so edits here appear after
	 * notifyDataSetChanged.
	 */
	private List<Catalog> resultList = new ArrayList<Catalog>();
	private myListAdapter myListAdapter = new myListAdapter(resultList);
	private ImageLoaderTools tools;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private Dialog dialog;
	/**
	 * Written on the OkHttp callback thread and read on the main thread only once message 1 is
	 * handled.
	 */
	private String returnedCatalogJson;
	/**
	 * Scratch list that resetList appends to; getMianLiaoList and getFuLiaoList clear it first.
	 */
	private List<Catalog> returnedList = new ArrayList<Catalog>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_classify);
		ExitApplication.getInstance().addActivity(this);
		ButterKnife.inject(this);
		initView();
	}

	public void initView(){
		fromWhere = getIntent().getStringExtra("fromWhere");
		tools = ImageLoaderTools.getInstance(this);
		sp = getSharedPreferences("buyer", MODE_PRIVATE);
		editor = sp.edit();

		//加载提示框
		dialog = LoadingDialog.showLoadingDialog(this, "");

		// Offline, only the toast appears: no request is made, the loading dialog stays hidden,
		// and no search, click or scroll listeners are attached.
		if(!NetworkUtils.isConnected(this)) {
			handler.sendEmptyMessage(3);
		} else {
			dialog.show(); 
			getCatalogJson();
			searchContent.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {}
				@Override
				public void afterTextChanged(Editable s) {
					// Refilters from scratch on every edit; String.contains with an empty keyword
					// is true, so clearing the box lists every entry of the branch again.
					resultList.clear();
					String keyword =searchContent.getText().toString().trim();
					if("mianLiao".equals(fromWhere)){
						for(Catalog c:mianLiaoList){
							if(c.getName().contains(keyword) || c.getIntro().contains(keyword))
								resultList.add(c);
						}
					}
					if("fuLiao".equals(fromWhere)){
						for(Catalog c:fuLiaoList){
							if(c.getName().contains(keyword) || c.getIntro().contains(keyword))
								resultList.add(c);
						}
					}
					myListAdapter.notifyDataSetChanged();
					if(resultList==null || resultList.size()==0){
						isSearchEmpty.setVisibility(View.VISIBLE);
					} else {
						isSearchEmpty.setVisibility(View.GONE);
					}
				}
			});
			classifySearchResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Catalog selected = resultList.get(position);
					Intent intent = new Intent();
					// The caller receives the selected Catalog under "catalog"; this putExtra
					// overload needs Catalog to be Serializable or Parcelable.
					intent.putExtra("catalog", selected);
					SearchClassifyActivity.this.setResult(1, intent);
					SearchClassifyActivity.this.finish();
				}
			});

			classifySearchResult.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {}
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
					// Keeps the floating header on the first visible row's parent name and moves
					// it when the next row starts another group, e.g. parents A, A, B scrolled so
					// the second A is first: B follows, so moveTitle runs.
					if(resultList.size()>0){
						((TitledListView) view).updateTitle(resultList.get(firstVisibleItem).getParentName());
						if(resultList.size()>1){
							if (!resultList.get(firstVisibleItem).getParentName().equals(resultList.get(firstVisibleItem+1).getParentName())) {
								((TitledListView) view).moveTitle();
							}
						}
					}
				}
			});
		}
	}

	//清空搜索内容
	@OnClick(R.id.clearKeywords)public void clearKeywords(){
		searchContent.setText("");
	}

	//搜索栏取消事件
	@OnClick(R.id.cancel)public void cancel(){
		finish();
	}

	//访问服务器，获取json数据
	public void getCatalogJson(){
		new Thread(){
			@Override
			public void run() {
				super.run();
				String url = App.urlAddress + "/api-cms/catalog/all";
				Request request = new Request.Builder()
						.header("appToken", App.appToken)
						.header("accessToken", sp.getString("accessToken", ""))
						.url(url)
						.get()
						.build();
				Call call = new OkHttpClient().newCall(request);
				// enqueue runs these callbacks on OkHttp's own thread, so results return through
				// handler instead of touching views here.
				call.enqueue(new com.squareup.okhttp.Callback() {
					@Override
					public void onFailure(Request request, IOException e) {
						//失败
						handler.sendEmptyMessage(2);
					}
					@Override
					public void onResponse(Response response) throws IOException {
						//成功
						if(response.code()==200){
							// The body is also saved under "catalogJson" in the "buyer"
							// preferences before the main thread is told.
							returnedCatalogJson = response.body().string();
							editor.putString("catalogJson", returnedCatalogJson);
							editor.commit();
							handler.sendEmptyMessage(1);
						}else{
							response.body().close();
							handler.sendEmptyMessage(2);
						}
					}
				});
			}
		}.start();
	}

	//解析json数据，为ListView设置适配器,显示列表项
	public void setAdapter(){
		// Filters with whatever is already typed, so text entered while loading applies to the
		// first result.
		String keyword = searchContent.getText().toString().trim();
		if("mianLiao".equals(fromWhere)){
			// With an empty body the empty adapter made with the field stays.
			if(!TextUtils.isEmpty(returnedCatalogJson)){
				mianLiaoList = getMianLiaoList(returnedCatalogJson);
				for(Catalog c:mianLiaoList){ 
					if(c.getName().contains(keyword) || c.getIntro().contains(keyword))
						resultList.add(c);
				}
				// A new adapter over the same resultList replaces the field's one; the handler
				// attaches it right after, and the text watcher then notifies this one.
				myListAdapter = new myListAdapter(resultList);
			}
		} else if("fuLiao".equals(fromWhere)){
			if(!TextUtils.isEmpty(returnedCatalogJson)){
				fuLiaoList = getFuLiaoList(returnedCatalogJson);
				for(Catalog c:fuLiaoList){ 
					if(c.getName().contains(keyword) || c.getIntro().contains(keyword))
						resultList.add(c);
				}
				myListAdapter = new myListAdapter(resultList);
			}
		}
	}

	/**
	 * Builds the leaf entries under parent id 2. Each entry whose parent id matches an id in the
	 * list gets that parent's name and is kept; others are dropped. resetList groups the kept
	 * entries by parent id into returnedList, entries whose parent is 2 form the second level, and
	 * their children are returned in that order. Example: A(id 2), B(id 5, parent 2), C(id 9,
	 * parent 5), D(id 10, parent 5) gives second level [B] and result [C, D], both named with
	 * parent B.
	 */
	@SuppressWarnings("serial")
	public List getMianLiaoList(String catalogJson){
		returnedList.clear();
		List<Catalog> mianLiaoLists = new ArrayList<Catalog>();
		Gson gson = new Gson();  
		List<Catalog> list = gson.fromJson(catalogJson, new TypeToken<List<Catalog>>() {}.getType());
		List<Catalog> newList = new ArrayList<Catalog>();
		List<Catalog> secondMianLiao = new ArrayList<Catalog>();

		for(Catalog c:list){ 
			for(Catalog parent:list){
				if(c.getParentId()==parent.getId()){
					c.setParentName(parent.getName());
					newList.add(c); 
				}
			}
		}

		resetList(newList);
		for(Catalog c:returnedList){ 
			if(c.getParentId()==2){
				secondMianLiao.add(c); 
			}
		}

		for(Catalog c:secondMianLiao){
			for(Catalog child:returnedList){
				if(child.getParentId() == c.getId()){
					mianLiaoLists.add(child);
				}
			}
		}
		return mianLiaoLists;
	}

	/**
	 * Same steps as getMianLiaoList, except the second level is the entries whose parent id is 3.
	 */
	@SuppressWarnings("serial")
	public List getFuLiaoList(String catalogJson){
		returnedList.clear();
		List<Catalog> fuLiaoLists = new ArrayList<Catalog>();
		Gson gson = new Gson();  
		List<Catalog> list = gson.fromJson(catalogJson, new TypeToken<List<Catalog>>() {}.getType());
		List<Catalog> newList = new ArrayList<Catalog>();
		List<Catalog> secondFuLiao = new ArrayList<Catalog>();

		for(Catalog c:list){  
			for(Catalog parent:list){
				if(c.getParentId()==parent.getId()){
					c.setParentName(parent.getName());
					newList.add(c); 
				}
			}
		}

		resetList(newList);
		for(Catalog c:returnedList){  
			if(c.getParentId()==3){
				secondFuLiao.add(c); 
			}
		}

		for(Catalog c:secondFuLiao){
			for(Catalog child:returnedList){
				if(child.getParentId() == c.getId()){
					fuLiaoLists.add(child);
				}
			}
		}

		return fuLiaoLists;
	}


	//按父级分组重新排列，结果追加到returnedList
	public void resetList(List<Catalog> list){
		// Moves every entry sharing the first entry's parent id from list to the end of
		// returnedList and recurses on the rest, so groups keep the order of first appearance and
		// the caller's list ends empty. Example: parents [5, 7, 5, 8] append both 5s, then 7, then
		// 8.
		if(list.size()==0)
			return;
		int firstParentId = list.get(0).getParentId();
		List<Catalog> temp = new ArrayList<Catalog>();
		for(Catalog c:list){  
			if(c.getParentId()==firstParentId){
				temp.add(c);
			}
		}
		list.removeAll(temp);
		returnedList.addAll(temp);
		if(list.size()>0)
			resetList(list);
	}

	//监听在子线程中完成的操作
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 1 follows only a 200 reply; the adapter is attached only after setAdapter
			// has replaced it.
			if(msg.what==1){
				//得到数据，设置适配器
				dialog.dismiss();
				setAdapter();
				classifySearchResult.setAdapter(myListAdapter);
				//如果是空数据，显示空结果提示
				if(resultList!=null && resultList.size()!=0){
					isSearchEmpty.setVisibility(View.GONE);
				} else {
					isSearchEmpty.setVisibility(View.VISIBLE);
				}
			}
			// Message 2 covers both request failures and non-200 replies.
			if(msg.what == 2) { 
				//失败回调，隐藏加载提示条
				dialog.dismiss();
				ToastUtil.showToast(SearchClassifyActivity.this, "获取失败");
				isSearchEmpty.setVisibility(View.VISIBLE);
			}
			// Message 3 comes from initView when offline; the dialog was never shown, so nothing
			// is dismissed.
			if(msg.what == 3) {
				ToastUtil.showToast(SearchClassifyActivity.this, "网络未连接，请检查网络状态");
			}
		}
	};

	/**
	 * 列表项视图缓存与适配器
	 */
	class ViewHolder {
		ImageView catalogImg;
		TextView catalogName,catalogIntro,parentName;
	}
	/**
	 * Holds the given list by reference; getItemId reports each Catalog's id.
	 */
	class myListAdapter  extends BaseAdapter{
		private List<Catalog> myList;
		public myListAdapter (List<Catalog> lists) {myList = lists;}
		@Override
		public int getCount() {return myList.size();}
		@Override
		public Object getItem(int position) {return myList.get(position);}
		@Override
		public long getItemId(int position) {return myList.get(position).getId();}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder = null;
			// A new row is inflated and its child views cached in a ViewHolder tag; a recycled row
			// reuses the cached holder.
			if(convertView == null) {
				convertView = View.inflate(SearchClassifyActivity.this, R.layout.searchclassify_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.catalogImg  = (ImageView) convertView.findViewById(R.id.catalogImg);
				viewHolder.catalogName = (TextView) convertView.findViewById(R.id.catalogName);
				viewHolder.catalogIntro= (TextView) convertView.findViewById(R.id.catalogIntro);
				viewHolder.parentName  = (TextView) convertView.findViewById(R.id.parentName);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.catalogName.setText(myList.get(position).getName());
			viewHolder.catalogIntro.setText(myList.get(position).getIntro());
			viewHolder.parentName.setText(myList.get(position).getParentName());
			tools.displayImage(FileUtils.changeUrl(myList.get(position).getImgFile()), viewHolder.catalogImg);
			// The parent name works as a group header: shown on the first row and wherever it
			// differs from the row above, hidden otherwise. Visibility is set on every call
			// because the row may be recycled.
			if (position == 0) {
				viewHolder.parentName.setVisibility(View.VISIBLE);
			} else if (position < getCount()){
				if(!myList.get(position).getParentName().equals(myList.get(position-1).getParentName()))
					viewHolder.parentName.setVisibility(View.VISIBLE);
				else
					viewHolder.parentName.setVisibility(View.GONE);
			} else {
				viewHolder.parentName.setVisibility(View.GONE);
			}
			return convertView;
		} 

	}
}
