/*
 * Shows the details of one fabric item. onCreate inflates the layout, registers with
 * ExitApplication, injects the views and calls initView. initView reads the launch extras and the
 * saved access token, then requests the item by id. The request runs on an OkHttp worker thread
 * and reports only through handler messages, so view work happens when the handler runs initData
 * on the main thread after fabricDetail has been filled. initData fills the image carousel, the
 * price and category text, an attribute list and a color swatch grid, and image taps open
 * CheckBigImg.
 */
package com.lordetia.buyer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.lordetia.buyer.beans.DemandDetail;
import com.lordetia.buyer.beans.FabricDetail;
import com.lordetia.buyer.listener.FlashViewListener;
import com.lordetia.buyer.utils.FileUtils;
import com.lordetia.buyer.utils.ImageLoaderTools;
import com.lordetia.buyer.utils.ToastUtil;
import com.lordetia.buyer.view.FlashView;
import com.lordetia.buyer.view.ScrollViewWithListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MatchedGoodsDetailActivity extends Activity {

    @InjectView(R.id.flashView)
    FlashView flashView;
    @InjectView(R.id.matchedGoodsAttrsContainer)
    ScrollViewWithListView matchedGoodsAttrsContainer;
    @InjectView(R.id.matchedGoodsSekaContainer)
    GridView matchedGoodsSekaContainer;
    @InjectView(R.id.price)
    TextView price;
    private myListAdapter myListAdapter;
    private myGridAdapter gridAdapter;
    @InjectView(R.id.catalogName3)
    TextView catalogName;
    /**
     * Set from the "fromWhere" intent extra. "demand" takes the id from matchedDemands and "order"
     * takes it from the fabricDetailId extra. A null or other value sends no request, so the
     * screen stays unfilled.
     */
    private String fromWhere;
    private DemandDetail.ResponseEntity matchedDemands;
    private SharedPreferences sp;
    /**
     * Stays empty until initView reads it from the "buyer" preferences; it is sent as the
     * accessToken header.
     */
    private String accessToken = "";
    /**
     * Written on the OkHttp callback thread and read by initData only after message 1 arrives.
     */
    private FabricDetail fabricDetail;
    private ImageLoaderTools tools;
    private String fabricDetailId;

    // 1: details loaded, 2: request failed, 3: access token expired
    private Handler handler = new Handler() {
        // The handler is created while the activity is constructed on the main thread, so its
        // messages are handled there and may touch views.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                initData();
            }
            if (msg.what == 2) {
                ToastUtil.showToast(MatchedGoodsDetailActivity.this, "获取失败");
            }
            if (msg.what == 3) {
                ToastUtil.showToast(MatchedGoodsDetailActivity.this, "身份验证过期，请重新登陆");
                Intent intent = new Intent(MatchedGoodsDetailActivity.this, LoginActivity.class);
                startActivity(intent);
                ExitApplication.getInstance().exitExceptLoginActivity();
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_matched_goods_detail);
        // Registers with ExitApplication, the same object that the 401 path calls.
        ExitApplication.getInstance().addActivity(this);
        // inject must come after setContentView because it looks views up in the inflated layout.
        // initView uses matchedGoodsAttrsContainer, so it must come after inject.
        ButterKnife.inject(this);
        initView();
    }

    public void initView() {
        fromWhere = getIntent().getStringExtra("fromWhere");
        if ("demand".equals(fromWhere))
            matchedDemands = (DemandDetail.ResponseEntity) getIntent().getSerializableExtra("matchedDemands");
        if ("order".equals(fromWhere)) {
            fabricDetailId = getIntent().getStringExtra("fabricDetailId");
        }

        // The token is read once here, so a token saved while this screen is open is not used.
        sp = getSharedPreferences("buyer", MODE_PRIVATE);
        accessToken = sp.getString("accessToken", "");

        tools = ImageLoaderTools.getInstance(this);

        matchedGoodsAttrsContainer.setFocusable(false);

        // When fromWhere is "demand", matchedDemands must hold a serialized ResponseEntity, whose
        // getFabricDetailId gives the path id.
        if ("demand".equals(fromWhere))
            getSpecificGoodsInfo(matchedDemands.getFabricDetailId());
        if ("order".equals(fromWhere)) {
            getSpecificGoodsInfo(fabricDetailId);
        }
    }

    /**
     * Called by the injector's debounced listener on R.id.back.
     */
    @OnClick(R.id.back)
    public void back() {
        finish();
    }


    /**
     * Fetches asynchronously and reports only through the handler. A 200 response that parses sends
     * 1, a 401 sends 3, and any other answer or a network failure sends 2. The id is appended to the path
     * unencoded.
     */
    public void getSpecificGoodsInfo(String id) {
        // For example, id "42" gives urlAddress + "/api-cms/fabricDetail/42".
        String url = App.urlAddress + "/api-cms/fabricDetail/" + id;
        // Both tokens are sent as headers. The access token is whatever initView read, which may
        // be empty.
        Request request = new Request.Builder().url(url)
                .header("appToken", App.appToken)
                .header("accessToken", accessToken)
                .get().build();
        Call call = App.mHttpClient.newCall(request);
        // enqueue returns at once and the callbacks run on an OkHttp worker thread, which is why
        // results go through the handler instead of touching views.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.code() == 200) {
                    Gson gson = new Gson();
                    // fabricDetail is assigned before message 1 is sent, so initData sees it. If
                    // the JSON cannot be parsed, message 2 reports the failure.
                    try {
                        fabricDetail = gson.fromJson(response.body().string(), FabricDetail.class);
                        handler.sendEmptyMessage(1);
                    } catch (JsonSyntaxException e) {
                        handler.sendEmptyMessage(2);
                    }
                } else if (response.code() == 401) {
                    // Paths that do not read the body close it so the connection is released. On
                    // the 200 path, string() reads the body and closes it.
                    response.body().close();
                    handler.sendEmptyMessage(3);
                } else {
                    response.body().close();
                    handler.sendEmptyMessage(2);
                }
            }
        });
    }

    /**
     * Runs only from message 1, so fabricDetail is already set. Each call builds new adapters for
     * both the list and the grid.
     */
    public void initData() {

        final List<String> urlLists = fabricDetail.getImages();
        flashView.setImageUris(urlLists);
        flashView.setEffect(2);

        // The page click listener is attached only when there is at least one image, so an empty
        // list gets no tap handling.
        if (urlLists.size() > 0) {
            flashView.setOnPageClickListener(new FlashViewListener() {

                @Override
                public void onClick(int position) {
                    Intent intent = new Intent(MatchedGoodsDetailActivity.this, CheckBigImg.class);
                    // position indexes urlLists, the same list given to the carousel, so the URL
                    // of the tapped page is passed on.
                    intent.putExtra("imgUrl", urlLists.get(position));
                    startActivity(intent);
                    // The transition is set right after startActivity so that CheckBigImg opens
                    // with these animations.
                    overridePendingTransition(R.anim.check_big_img_in, R.anim.check_big_img_out);
                }
            });
        }


        // For example, a min-max price of "10-20" with unit "米" is shown as "10-20元/米".
        price.setText(fabricDetail.getMinMaxPrice() + "元/" + fabricDetail.getUnit());
        catalogName.setText(fabricDetail.getCatalogName3());

        List<FabricDetail.AttributesEntity> attrList = fabricDetail.getAttributes();

        // The adapter keeps the attribute list it is given without copying it, so it reads
        // fabricDetail's own list.
        myListAdapter = new myListAdapter(attrList);
        matchedGoodsAttrsContainer.setAdapter(myListAdapter);

        gridAdapter = new myGridAdapter(fabricDetail.getColorImage());
        matchedGoodsSekaContainer.setAdapter(gridAdapter);

    }

    /**
     * Turns each attribute into a row that shows its name and value; item ids are the positions.
     */
    class myListAdapter extends BaseAdapter {

        private List<FabricDetail.AttributesEntity> myList;

        public myListAdapter(List<FabricDetail.AttributesEntity> list) {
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
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            // A row is inflated only when there is none to reuse. Its holder is stored as the tag
            // so that findViewById runs once per inflated row.
            if (convertView == null) {
                convertView = View.inflate(MatchedGoodsDetailActivity.this, R.layout.matched_goods_attr_list_item, null);
                holder = new ViewHolder();

                holder.attrName = (TextView) convertView.findViewById(R.id.attrName);
                holder.attrValue = (TextView) convertView.findViewById(R.id.attrValue);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.attrValue.setText(myList.get(position).getAttributeValue());
            holder.attrName.setText(myList.get(position).getAttrName());
            return convertView;
        }
    }

    /**
     * Shows one color image per cell from the URL list. The constructor replaces the initial empty
     * ArrayList with the list it is given.
     */
    class myGridAdapter extends BaseAdapter {

        private List<String> imgLists = new ArrayList<String>();

        public myGridAdapter(List<String> list) {
            this.imgLists = list;
        }

        @Override
        public int getCount() {
            return imgLists.size();
        }

        @Override
        public Object getItem(int position) {
            return imgLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(MatchedGoodsDetailActivity.this, R.layout.matched_goods_seka_grid_item, null);
                holder = new ViewHolder();
                holder.imgUrl = (ImageView) convertView.findViewById(R.id.iv_goods_picture);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The cell loads FileUtils.changeUrl of the entry, while the tap handler below passes
            // the unchanged entry.
            tools.displayImage(FileUtils.changeUrl(imgLists.get(position)), holder.imgUrl);

            // A new listener is set on every getView call, so a recycled cell opens the URL for
            // its current position.
            holder.imgUrl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MatchedGoodsDetailActivity.this, CheckBigImg.class);
                    intent.putExtra("imgUrl", imgLists.get(position));
                    startActivity(intent);
                    overridePendingTransition(R.anim.check_big_img_in, R.anim.check_big_img_out);
                }
            });

            return convertView;
        }
    }

    /**
     * One holder type serves both adapters: list rows fill attrName and attrValue, and grid cells
     * fill only imgUrl.
     */
    class ViewHolder {
        ImageView imgUrl;
        TextView attrName;
        TextView attrValue;
    }
}
