/*
 * Binds the title bar and the message switch image of MessageCenterActivity by resource id and
 * stores each in its field. Clicks on the switch go through a debounced listener to
 * target.changeStatus(). reset sets both fields back to null.
 */
package com.lordetia.buyer;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lordetia.buyer.view.MyTitleBar;

public class MessageCenterActivity$$ViewInjector<T extends MessageCenterActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.myTitleBar, "field 'myTitleBar'");
    target.myTitleBar = finder.castView(view, R.id.myTitleBar, "field 'myTitleBar'");
    // One lookup serves both the field and the click handler, so the description names both for
    // the finder's error message.
    view = finder.findRequiredView(source, R.id.messageSwitch, "field 'messageSwitch' and method 'changeStatus'");
    target.messageSwitch = finder.castView(view, R.id.messageSwitch, "field 'messageSwitch'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.changeStatus();
        }
      });
  }

  /**
   * Clears the two fields; the click listener stays on the switch view.
   */
  @Override public void reset(T target) {
    target.myTitleBar = null;
    target.messageSwitch = null;
  }
}
