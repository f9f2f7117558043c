/*
 * Binds NotificationCenterActivity's header views and badge to its fields and connects two entries
 * to their click methods. inject finds each id with findRequiredView, which fails when the id is
 * missing. The header container is stored as a plain View without a cast, and the rest are cast to
 * their field types. The system and activities entries are looked up only to attach listeners and
 * are not kept in fields, so reset nulls just the four stored fields.
 */
package com.lordetia.buyer;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class NotificationCenterActivity$$ViewInjector<T extends com.lordetia.buyer.NotificationCenterActivity> implements ButterKnife.Injector<T> {

  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.headRepeatLeftTop, "field 'll_headRepeatLeftTop'");
    target.ll_headRepeatLeftTop = view;
    view = finder.findRequiredView(source, R.id.headRepeatTitle, "field 'tv_headRepeatTitle'");
    target.tv_headRepeatTitle = finder.castView(view, R.id.headRepeatTitle, "field 'tv_headRepeatTitle'");
    view = finder.findRequiredView(source, R.id.headRepeatLeftTopText, "field 'tv_headRepeatLeftTopText'");
    target.tv_headRepeatLeftTopText = finder.castView(view, R.id.headRepeatLeftTopText, "field 'tv_headRepeatLeftTopText'");
    view = finder.findRequiredView(source, R.id.circleTextView, "field 'circleTextView'");
    target.circleTextView = finder.castView(view, R.id.circleTextView, "field 'circleTextView'");
    view = finder.findRequiredView(source, R.id.systemNotification, "method 'systemNotification'");
    // The debouncing listener drops a second click that arrives before its posted re-enable runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.systemNotification();
      }
    });
    view = finder.findRequiredView(source, R.id.activitiesNotification, "method 'activitiesNotification'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.activitiesNotification();
      }
    });
  }

  @Override public void reset(T target) {
    target.ll_headRepeatLeftTop = null;
    target.tv_headRepeatTitle = null;
    target.tv_headRepeatLeftTopText = null;
    target.circleTextView = null;
  }
}
