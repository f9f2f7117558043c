/*
 * Binds the views of a MyOrderActivity instance to its fields and click handlers. `inject` looks
 * up each view by id in `source`, casts it to the field's type and stores it on the target. Two of
 * the views also get a debouncing click listener that calls back into the activity. `reset` later
 * clears the stored fields, so `inject` must run before the activity reads any of them.
 */
package com.lordetia.buyer;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class MyOrderActivity$$ViewInjector<T extends com.lordetia.buyer.MyOrderActivity> implements ButterKnife.Injector<T> {
  /**
   * `findRequiredView` fails when an id is missing, and its description string names the field or
   * method that needed the view. `headRepeatTitle` is stored as a field and also gets a listener,
   * so both uses share one lookup.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view = finder.findRequiredView(source, R.id.headRepeatTitle, "field 'headRepeatTitle' and method 'showAllOrder'");
    target.headRepeatTitle = finder.castView(view, R.id.headRepeatTitle, "field 'headRepeatTitle'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.showAllOrder();
        }
      });
    view = finder.findRequiredView(source, R.id.headRepeatLeftTopText, "field 'headRepeatLeftTopText'");
    target.headRepeatLeftTopText = finder.castView(view, R.id.headRepeatLeftTopText, "field 'headRepeatLeftTopText'");
    view = finder.findRequiredView(source, R.id.top, "field 'top'");
    target.top = finder.castView(view, R.id.top, "field 'top'");
    view = finder.findRequiredView(source, R.id.ordersContainer, "field 'ordersContainer'");
    target.ordersContainer = finder.castView(view, R.id.ordersContainer, "field 'ordersContainer'");
    view = finder.findRequiredView(source, R.id.blackBg, "field 'blackBg'");
    target.blackBg = finder.castView(view, R.id.blackBg, "field 'blackBg'");
    view = finder.findRequiredView(source, R.id.downArrow, "field 'downArrow'");
    target.downArrow = finder.castView(view, R.id.downArrow, "field 'downArrow'");
    view = finder.findRequiredView(source, R.id.isOrderEmpty, "field 'isOrderEmpty'");
    target.isOrderEmpty = finder.castView(view, R.id.isOrderEmpty, "field 'isOrderEmpty'");
    view = finder.findRequiredView(source, R.id.back, "field 'back'");
    target.back = finder.castView(view, R.id.back, "field 'back'");
    // `pullDownMenu` has no field. It is looked up only to attach a listener, so a tap on it or on
    // the title ends in `showAllOrders`.
    view = finder.findRequiredView(source, R.id.pullDownMenu, "method 'showAllOrders'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.showAllOrders();
        }
      });
  }

  /**
   * Only the fields are nulled here. The click listeners set in `inject` stay attached to their
   * views.
   */
  @Override public void reset(T target) {
    target.headRepeatTitle = null;
    target.headRepeatLeftTopText = null;
    target.top = null;
    target.ordersContainer = null;
    target.blackBg = null;
    target.downArrow = null;
    target.isOrderEmpty = null;
    target.back = null;
  }
}
