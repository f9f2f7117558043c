// Plain stand-in for the AMap SDK's com.amap.api.maps.MapView (not the SDK itself): no tiles are
// rendered; it draws the markers of its AMap as dots around the camera target and reports taps.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;

public class MapView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private AMap map;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFE8E4D8);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    /** Creates the map, as the SDK's does; call it before getMap(). */
    public void onCreate(Bundle savedInstanceState) {
        map = new AMap(this);
    }

    public AMap getMap() {
        return map;
    }

    /** The SDK resumes its rendering here; the stand-in draws only when asked, so has nothing to resume. */
    public void onResume() {
    }

    /** The SDK pauses its rendering here; nothing to pause in the stand-in. */
    public void onPause() {
    }

    /** Releases the map, as the SDK's does; here getMap() gives null after it. */
    public void onDestroy() {
        map = null;
    }

    /** The SDK keeps the map's state in the bundle; the stand-in keeps nothing. */
    public void onSaveInstanceState(Bundle outState) {
    }

    /** Pixels per degree at the camera's zoom (256 px for the world at zoom 0). */
    private double scale() {
        return 256 * Math.pow(2, map.zoom) / 360;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (map == null) return;
        float r = 6 * getResources().getDisplayMetrics().density;
        for (MarkerOptions m : map.markers) {
            LatLng p = m.getPosition();
            float x = (float) (getWidth() / 2.0 + (p.longitude - map.target.longitude) * scale()) + (0.5f - m.getAnchorU()) * 2 * r;
            float y = (float) (getHeight() / 2.0 - (p.latitude - map.target.latitude) * scale()) + (0.5f - m.getAnchorV()) * 2 * r;
            paint.setColor(Color.RED);
            canvas.drawCircle(x, y, r, paint);
            if (m.getTitle() != null) {
                paint.setColor(Color.BLACK);
                canvas.drawText(m.getTitle(), x + 1.5f * r, y, paint);
            }
        }
    }

    /** A tap reports the point under the finger to the map's click listener. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            super.performClick();
            click(event.getX(), event.getY());
        }
        return true;
    }

    /** A click without a touch point (accessibility, tests) is a tap on the centre. */
    @Override
    public boolean performClick() {
        super.performClick();
        click(getWidth() / 2f, getHeight() / 2f);
        return true;
    }

    private void click(float x, float y) {
        if (map != null && map.onMapClickListener != null) {
            map.onMapClickListener.onMapClick(new LatLng(
                    map.target.latitude - (y - getHeight() / 2.0) / scale(),
                    map.target.longitude + (x - getWidth() / 2.0) / scale()));
        }
    }
}
