/*
 * Binds RegisterActivity's header views and progress tracker by id. Each is looked up as required,
 * so a missing id throws during injection, and all except headRepeatLeftTop are cast to their
 * field types. reset nulls the same four fields.
 */
package com.lordetia.buyer;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import me.prisanix.android.view.progresstracker.ProgressTrackerView;

public class RegisterActivity$$ViewInjector<T extends RegisterActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.headRepeatLeftTop, "field 'headRepeatLeftTop'");
    // headRepeatLeftTop is declared as a plain View, so it is stored without a cast.
    target.headRepeatLeftTop = view;
    view = finder.findRequiredView(source, R.id.headRepeatTitle, "field 'headRepeatTitle'");
    target.headRepeatTitle = finder.castView(view, R.id.headRepeatTitle, "field 'headRepeatTitle'");
    view = finder.findRequiredView(source, R.id.headRepeatLeftTopText, "field 'headRepeatLeftTopText'");
    target.headRepeatLeftTopText = finder.castView(view, R.id.headRepeatLeftTopText, "field 'headRepeatLeftTopText'");
    view = finder.findRequiredView(source, R.id.progressTracker, "field 'progressTrackerView'");
    target.progressTrackerView = finder.castView(view, R.id.progressTracker, "field 'progressTrackerView'");
  }

  @Override public void reset(T target) {
    target.headRepeatLeftTop = null;
    target.headRepeatTitle = null;
    target.headRepeatLeftTopText = null;
    target.progressTrackerView = null;
  }
}
