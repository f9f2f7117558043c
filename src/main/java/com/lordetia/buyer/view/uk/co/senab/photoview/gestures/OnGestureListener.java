/*
 * Receives drag deltas, fling start points with their velocities, and scale factors with the focus
 * point they apply around.
 */
package com.lordetia.buyer.view.uk.co.senab.photoview.gestures;

public interface OnGestureListener {

	public void onDrag(float dx, float dy);

	public void onFling(float startX, float startY, float velocityX, float velocityY);

	public void onScale(float scaleFactor, float focusX, float focusY);

}
