package com.lordetia.buyer;

import android.app.Activity;
import android.os.Bundle;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.lordetia.buyer.beans.DemandDetail;
import com.lordetia.buyer.view.MyTitleBar;

/**
 * Shows the shop of a pickup order (the "location" extra) on the map with a marker.
 */
public class NavigationActivity extends Activity implements MyTitleBar.myTitleBarClickListener {

    private MapView mapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);
        ExitApplication.getInstance().addActivity(this);
        ((MyTitleBar) findViewById(R.id.myTitleBar)).setLeftTopVisibility(true);
        mapView = (MapView) findViewById(R.id.navigationMap);
        mapView.onCreate(savedInstanceState);
        AMap aMap = mapView.getMap();
        DemandDetail.locationEntity location = (DemandDetail.locationEntity) getIntent().getSerializableExtra("location");
        // Without a location the same point as DemandStatusFragment's fallback is shown.
        LatLng latLng = location == null ? new LatLng(23.088233, 113.297353)
                : new LatLng(Double.parseDouble(location.getLat()), Double.parseDouble(location.getLng()));
        aMap.addMarker(new MarkerOptions().position(latLng).title("取色卡店铺"));
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
    }

    // The map view follows the screen: it resumes, pauses, saves its state and is released with it.
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void leftTextClick() {
        finish();
    }

    @Override
    public void rightTextClick() {

    }
}
