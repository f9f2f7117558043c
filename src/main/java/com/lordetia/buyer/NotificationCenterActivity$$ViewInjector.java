package com.lordetia.buyer;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lordetia.buyer.view.CircleTextView;

/**
 * Binds four fields and two click handlers. systemNotification and activitiesNotification get a
 * listener only, with no field.
 */
public class NotificationCenterActivity$$ViewInjector<T extends com.lordetia.buyer.NotificationCenterActivity> implements ButterKnife.Injector<T> {

  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.headRepeatLeftTop, "field 'll_headRepeatLeftTop'");
    // headRepeatLeftTop is declared as a plain View, so it is assigned without a cast.
    target.ll_headRepeatLeftTop = view;
    view = (View) finder.findRequiredView(source, R.id.headRepeatTitle, "field 'tv_headRepeatTitle'");
    target.tv_headRepeatTitle = (TextView) finder.castView(view, R.id.headRepeatTitle, "field 'tv_headRepeatTitle'");
    view = (View) finder.findRequiredView(source, R.id.headRepeatLeftTopText, "field 'tv_headRepeatLeftTopText'");
    target.tv_headRepeatLeftTopText = (TextView) finder.castView(view, R.id.headRepeatLeftTopText, "field 'tv_headRepeatLeftTopText'");
    view = (View) finder.findRequiredView(source, R.id.circleTextView, "field 'circleTextView'");
    target.circleTextView = (CircleTextView) finder.castView(view, R.id.circleTextView, "field 'circleTextView'");
    view = (View) finder.findRequiredView(source, R.id.systemNotification, "method 'systemNotification'");
    // Debounced, so a quick double tap opens SystemMessageActivity once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.systemNotification();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.activitiesNotification, "method 'activitiesNotification'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.activitiesNotification();
      }
    });
  }

  /**
   * Clears the four fields only. The click listeners remain on the views.
   */
  @Override public void reset(T target) {
    target.ll_headRepeatLeftTop = null;
    target.tv_headRepeatTitle = null;
    target.tv_headRepeatLeftTopText = null;
    target.circleTextView = null;
  }
}
