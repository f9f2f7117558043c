/*
 * Turns a list of image URIs into ViewFlipper pages, loading each one through the shared
 * ImageLoaderTools, and sends every touch to a single GestureDetector. A fling turns the page. A
 * single tap goes through performClick, which passes the index of the shown page to the listener;
 * that index matches the position of its URI in the list. setEffect sets the page-turn animations
 * for both directions.
 */
package com.lordetia.buyer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.lordetia.buyer.listener.FlashViewListener;
import com.lordetia.buyer.utils.ImageLoaderTools;

import java.util.List;

/**
 * Image carousel: one page per image, a horizontal fling turns the page (wrapping round), a tap
 * (or performClick) reports the shown page's position to the FlashViewListener.
 */
public class FlashView extends ViewFlipper {
    private FlashViewListener listener;
    private final GestureDetector detector;

    public FlashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event makes onTouchEvent return true for it, so the view keeps
                // getting the gesture's later events; without it no tap or fling would be seen.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Only a leftward fling (negative x velocity) goes forward; a rightward one, or
                // one with zero x velocity, goes back.
                if (velocityX < 0) {
                    showNext();
                } else {
                    showPrevious();
                }
                return true;
            }
        });
    }

    public void setImageUris(List<String> uris) {
        removeAllViews();
        ImageLoaderTools tools = ImageLoaderTools.getInstance(getContext());
        for (String uri : uris) {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(image);
            tools.displayImage(uri, image);
        }
    }

    /** The page change: 2 slides the pages; any other value turns them without animation. */
    public void setEffect(int effect) {
        Animation in = null;
        Animation out = null;
        if (effect == 2) {
            in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0, 0, 0, 0, 0);
            out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1, 0, 0, 0, 0);
            in.setDuration(300);
            out.setDuration(300);
        }
        // Null animations let any effect other than 2 clear a slide that was set earlier.
        setInAnimation(in);
        setOutAnimation(out);
    }

    public void setOnPageClickListener(FlashViewListener listener) {
        this.listener = listener;
    }

    /** Reports the shown page to the listener. */
    @Override
    public boolean performClick() {
        super.performClick();
        // With no pages there is nothing to report.
        if (listener != null && getChildCount() > 0) {
            listener.onClick(getDisplayedChild());
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }
}
