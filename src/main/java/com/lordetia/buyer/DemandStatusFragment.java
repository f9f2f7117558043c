/*
 * Shows the progress of one demand as up to six step panels, together with their times, the
 * matched goods and, for some orders, a map. onCreateView inflates and binds the views, and
 * initView then runs from onActivityCreated. initView reads the serialized DemandDetail from the
 * arguments and fills the matched-goods list. It then writes the times through setTimes and
 * reveals the steps through judgeStatus, which also reports the status to the host activity. The
 * fragment's lifecycle callbacks drive the map view, and setUpMap and locate configure it lazily.
 */
package com.lordetia.buyer;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.lordetia.buyer.beans.DemandDetail;
import com.lordetia.buyer.utils.FileUtils;
import com.lordetia.buyer.utils.ImageLoaderTools;

import java.util.ArrayList;
import java.util.List;

/**
 * 需求状态
 */
public class DemandStatusFragment extends Fragment {
    @InjectView(R.id.step1)
    LinearLayout step1;
    @InjectView(R.id.step2)
    LinearLayout step2;
    @InjectView(R.id.step3)
    LinearLayout step3;
    @InjectView(R.id.step4)
    LinearLayout step4;
    @InjectView(R.id.step5)
    LinearLayout step5;
    @InjectView(R.id.step6)
    LinearLayout step6;
    @InjectView(R.id.matchedGoodsImgContainer)
    ListView matchedGoodsImgContainer;
    @InjectView(R.id.demandCode)
    TextView demandCode;
    @InjectView(R.id.time1)
    TextView time1;
    @InjectView(R.id.time2)
    TextView time2;
    @InjectView(R.id.time3)
    TextView time3;
    @InjectView(R.id.time4)
    TextView time4;
    @InjectView(R.id.time5)
    TextView time5;
    @InjectView(R.id.time6)
    TextView time6;
    @InjectView(R.id.map)
    MapView mapView;
    @InjectView(R.id.tip9)
    TextView tip9;

    /**
     * The grid adapter loads pictures through this loader. It is set in initView before the list
     * adapter is attached, so it exists before any cell binds.
     */
    private ImageLoaderTools tools;
    /**
     * Holds the most recently loaded entry animation. judgeStatus reloads it for most panels, but
     * step4 reuses the one loaded at the start of status 4.
     */
    private Animation animation;
    private DemandDetail demandDetail;
    private myListViewAdapter myListViewAdapter;
    /**
     * Overwritten on every list row bind, so it only refers to the grid of the last row bound.
     */
    private myGridViewAdapter myGridViewAdapter;
    /**
     * Null until status 4 with an order type other than "2" first needs the map. setUpMap runs
     * only on that first fill.
     */
    private AMap aMap;
    private MyChangeStatusListener listener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_demand_status, container, false);
        ButterKnife.inject(this, view);
        // This must follow injection so that mapView is set. The map receives the same bundle it
        // later writes into in onSaveInstanceState.
        mapView.onCreate(savedInstanceState);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException unless the host activity implements
        // MyChangeStatusListener, and judgeStatus relies on this field being set.
        listener = (MyChangeStatusListener) activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here, after onCreateView, so that the injected views exist and getActivity()
        // returns the host.
        initView();
    }

    // The map view follows the fragment: it resumes, pauses, saves its state and is released with it.
    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    public void initView() {
        // The arguments must carry a DemandDetail under the key demandDetail, or the lines below
        // cannot run.
        demandDetail = (DemandDetail) getArguments().getSerializable("demandDetail");
        tools = ImageLoaderTools.getInstance(getActivity());

        final List<DemandDetail.ResponseEntity> response = demandDetail.getResponse();
        // With no responses the list gets no adapter and no click listener, so it stays empty.
        if (response.size() > 0) {
            myListViewAdapter = new myListViewAdapter(response);
            matchedGoodsImgContainer.setAdapter(myListViewAdapter);
            matchedGoodsImgContainer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(getActivity(), MatchedGoodsDetailActivity.class);
                    // position indexes the same list the adapter shows, so the entity of the row
                    // that was clicked is the one passed on.
                    intent.putExtra("matchedDemands", response.get(position));
                    intent.putExtra("fromWhere", "demand");
                    startActivity(intent);
                }
            });
        }
        demandCode.setText("需求单号:" + demandDetail.getCode());
        // setTimes runs first, so App.countDownTime is already updated when judgeStatus notifies
        // the listener.
        setTimes(demandDetail.getStatus());
        judgeStatus(demandDetail.getStatus());
        // The creation time is shown for every status, unlike time2 to time6, which setTimes fills
        // only for the matching statuses.
        time1.setText(demandDetail.getCreateTime());
    }

    /**
     * For each status from "1" to "4", every earlier step is made visible without animation and
     * only the newest step animates in. The listener is notified after that. Any other status
     * shows nothing and notifies no one. For example, "3" shows steps 1 to 3 and animates step3
     * alone.
     */
    public void judgeStatus(final String status) {
        if ("1".equals(status)) {
            animation = AnimationUtils.loadAnimation(getActivity(), R.anim.demand_detail_in);
            step1.setVisibility(View.VISIBLE);
            step1.startAnimation(animation);
            listener.changeStatus(status);
        }
        if ("2".equals(status)) {
            animation = AnimationUtils.loadAnimation(getActivity(), R.anim.demand_detail_in);
            step1.setVisibility(View.VISIBLE);
            step2.setVisibility(View.VISIBLE);
            step2.startAnimation(animation);
            listener.changeStatus(status);
        }
        if ("3".equals(status)) {
            animation = AnimationUtils.loadAnimation(getActivity(), R.anim.demand_detail_in);
            step1.setVisibility(View.VISIBLE);
            step2.setVisibility(View.VISIBLE);
            step3.setVisibility(View.VISIBLE);
            step3.startAnimation(animation);
            listener.changeStatus(status);
        }
        if ("4".equals(status)) {
            animation = AnimationUtils.loadAnimation(getActivity(), R.anim.demand_detail_in);
            step1.setVisibility(View.VISIBLE);
            step2.setVisibility(View.VISIBLE);
            step3.setVisibility(View.VISIBLE);

            String orderType = demandDetail.getOrderType();
            // Step6 links to the order detail whenever an order code exists, whatever the order
            // type.
            if (!TextUtils.isEmpty(demandDetail.getOrderCode())) {
                step6.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                        intent.putExtra("orderCode", demandDetail.getOrderCode());
                        startActivity(intent);
                    }
                });
            }

            // Order type "2" skips the map and steps 4 and 5, so only step6 is revealed after
            // step3.
            if ("2".equals(orderType)) {
                animation = AnimationUtils.loadAnimation(getActivity(), R.anim.demand_detail_in);
                step6.setVisibility(View.VISIBLE);
                step6.startAnimation(animation);
            } else {
                // The map is fetched and configured only once, and a later pass through status 4
                // reuses it.
                if (aMap == null) {
                    aMap = mapView.getMap();
                    setUpMap();
                }

                step4.setVisibility(View.VISIBLE);
                // Uses the animation loaded at the start of this branch, with no start offset.
                step4.startAnimation(animation);

                animation = AnimationUtils.loadAnimation(getActivity(), R.anim.demand_detail_in);
                // The offsets stagger the panels: step4 starts at once, step5 100 ms later and
                // step6 200 ms later.
                animation.setStartOffset(100);
                step5.setVisibility(View.VISIBLE);
                step5.startAnimation(animation);

                animation = AnimationUtils.loadAnimation(getActivity(), R.anim.demand_detail_in);
                animation.setStartOffset(200);
                step6.setVisibility(View.VISIBLE);
                step6.startAnimation(animation);
            }
            // Called once for status 4, whichever order type was shown.
            listener.changeStatus(status);
        }

    }

    /**
     * 设置时间
     */
    public void setTimes(String status) {
        // An empty string stays in place for any step with no matching log, so that step's time
        // view is left blank.
        String timeStr2 = "";
        String timeStr3 = "";
        String timeStr4 = "";
        // Logs are scanned in list order, and a later log with the same statusAfter overwrites an
        // earlier one, so the last match wins. For example, logs reaching "2" at times A and then
        // B leave timeStr2 at B.
        for (int i = 0; i < demandDetail.getLogs().size(); i++) {
            DemandDetail.LogsEntity log = demandDetail.getLogs().get(i);
            if ("2".equals(log.getStatusAfter())) {
                timeStr2 = log.getCreateTime();
                // Set whenever a log reaches status 2, whatever the current status. With no such
                // log, the field keeps its previous value.
                App.countDownTime = log.getCreateTime();
            }
            if ("3".equals(log.getStatusAfter())) {
                timeStr3 = log.getCreateTime();
            }
            if ("4".equals(log.getStatusAfter())) {
                timeStr4 = log.getCreateTime();
            }
        }
        if ("2".equals(status)) {
            time2.setText(timeStr2);
        }
        if ("3".equals(status)) {
            time2.setText(timeStr2);
            time3.setText(timeStr3);
        }
        // Steps 4, 5 and 6 all show the time of the move to status 4.
        if ("4".equals(status)) {
            time2.setText(timeStr2);
            time3.setText(timeStr3);
            time4.setText(timeStr4);
            time5.setText(timeStr4);
            time6.setText(timeStr4);
            tip9.setText("订单号:" + demandDetail.getOrderCode());
        }
    }

    /**
     * Shows one row per matched response, holding its catalog name and a grid of its pictures. The
     * constructor keeps the caller's list rather than the empty initial one. initView's response
     * list therefore backs both the rows and the click lookup.
     */
    class myListViewAdapter extends BaseAdapter {

        private List<DemandDetail.ResponseEntity> myList = new ArrayList<>();

        public myListViewAdapter(List<DemandDetail.ResponseEntity> list) {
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row already carries its ViewHolder in its tag, so only new rows are
            // inflated and searched for their child views.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.matched_goods_img_list_item, null);
                holder = new ViewHolder();
                holder.catalogName = (TextView) convertView.findViewById(R.id.tip3);
                holder.gridView = (GridView) convertView.findViewById(R.id.goodsPictureContainer);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.catalogName.setText(myList.get(position).getCatalogName3());
            // A fresh grid adapter is built on every bind, so a recycled row shows the current
            // item's pictures.
            myGridViewAdapter = new myGridViewAdapter(myList.get(position).getImage(),myList.get(position).getColorImage());
            holder.gridView.setAdapter(myGridViewAdapter);
            // The grid is made unfocusable, disabled and unclickable so that it does not take the
            // row's touches and the list's item click listener can still fire.
            holder.gridView.setFocusable(false);
            holder.gridView.setEnabled(false);
            holder.gridView.setClickable(false);
            return convertView;
        }
    }

    /**
     * Shared by both adapters. List rows fill gridView and catalogName, and grid cells fill only
     * goodsImg.
     */
    class ViewHolder {
        GridView gridView;
        TextView catalogName;
        ImageView goodsImg;
    }

    /**
     * Lists the goods images first and the color images after them, and a null or empty list adds
     * nothing. For example, two goods images and one color image give three cells, with the color
     * image at position 2.
     */
    class myGridViewAdapter extends BaseAdapter {

        private List<String> imageList = new ArrayList<>();

        public myGridViewAdapter(List<String> goodsImage,List<String> colorImage) {
            if(goodsImage!=null && goodsImage.size()>0){
                imageList.addAll(goodsImage);
            }
            if(colorImage!=null && colorImage.size()>0){
                imageList.addAll(colorImage);
            }
        }

        @Override
        public int getCount() {
            return imageList.size();
        }

        @Override
        public Object getItem(int position) {
            return imageList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.goods_picture_grid_item, null);
                holder = new ViewHolder();
                holder.goodsImg = (ImageView) convertView.findViewById(R.id.goodsPicture);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Each URL passes through FileUtils.changeUrl before the loader puts it into the
            // recycled or new cell.
            tools.displayImage(FileUtils.changeUrl(imageList.get(position)),holder.goodsImg);
            return convertView;
        }
    }

    /**
     * Implemented by the host activity; receives the status string each time judgeStatus shows
     * steps.
     */
    public interface MyChangeStatusListener {
        public void changeStatus(String status);
    }

    /**
     * 处理地图相关设置
     */
    private void setUpMap() {
        aMap.getUiSettings().setZoomControlsEnabled(false);//去掉地图自带的放大缩小按钮
        aMap.getUiSettings().setMyLocationButtonEnabled(false);//去掉定位按钮
        aMap.setMyLocationEnabled(true);//定位最近地点,并确定范围
        aMap.setMyLocationType(1);
        aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
        // A tap anywhere on the map opens NavigationActivity with the demand's location as stored
        // in demandDetail.
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                Intent intent = new Intent(getActivity(), NavigationActivity.class);
                intent.putExtra("location",demandDetail.getLocation());
                startActivity(intent);
            }
        });

        aMap.getUiSettings().setScrollGesturesEnabled(false);//设置地图不能拖动

        // When the demand has no location, the camera falls back to fixed coordinates instead.
        double latitude = 0;
        double longitude = 0;
        DemandDetail.locationEntity location = demandDetail.getLocation();
        if(location==null){
            latitude = 23.088233;
            longitude = 113.297353;
        }else {
            // A non-numeric string makes parseDouble throw NumberFormatException.
            latitude = Double.parseDouble(location.getLat());
            longitude = Double.parseDouble(location.getLng());
        }
        locate(latitude, longitude);
    }

    /**
     * 定位一个地方，同时设置Marker
     */
    public void locate(double latitude, double longitude) {
        // The camera is centred on the point before zooming, so the point stays in the middle of
        // the view at zoom 16. The anchor of 0.5, 0.5 places the centre of the marker icon on the
        // point.
        LatLng latLng = new LatLng(latitude, longitude);
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
        aMap.moveCamera(CameraUpdateFactory.zoomTo(16));

        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng).anchor(0.5f, 0.5f);
        aMap.addMarker(markerOptions);
    }
}
