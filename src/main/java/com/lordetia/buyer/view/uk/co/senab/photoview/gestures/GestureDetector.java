/*
 * Touch-event consumer contract: takes MotionEvents, reports whether scaling is active, and
 * forwards gestures to one listener.
 */
package com.lordetia.buyer.view.uk.co.senab.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

	public boolean onTouchEvent(MotionEvent ev);

	public boolean isScaling();

	public void setOnGestureListener(OnGestureListener listener);

}
