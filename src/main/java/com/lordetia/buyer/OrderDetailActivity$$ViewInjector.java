/*
 * Binds each view field of an OrderDetailActivity to its layout view by id and wires two click
 * handlers, then clears those fields again on reset. inject runs every lookup in sequence through
 * the Finder, where each findRequiredView call expects the view to be present in source, and
 * castView converts it to the field's declared type. reset nulls the same twenty fields but leaves
 * the click listeners on the views. inject has to run after the layout is in place, because every
 * lookup reads the view tree of source.
 */
package com.lordetia.buyer;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class OrderDetailActivity$$ViewInjector<T extends OrderDetailActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // headRepeatLeftTop is declared as a plain View, so it is assigned without a castView step,
    // unlike every other field bound here.
    view = finder.findRequiredView(source, R.id.headRepeatLeftTop, "field 'headRepeatLeftTop'");
    target.headRepeatLeftTop = view;
    view = finder.findRequiredView(source, R.id.headRepeatTitle, "field 'headRepeatTitle'");
    target.headRepeatTitle = finder.castView(view, R.id.headRepeatTitle, "field 'headRepeatTitle'");
    view = finder.findRequiredView(source, R.id.headRepeatLeftTopText, "field 'headRepeatLeftTopText'");
    target.headRepeatLeftTopText = finder.castView(view, R.id.headRepeatLeftTopText, "field 'headRepeatLeftTopText'");
    view = finder.findRequiredView(source, R.id.orderMatchedGoods, "field 'orderMatchedGoods'");
    target.orderMatchedGoods = finder.castView(view, R.id.orderMatchedGoods, "field 'orderMatchedGoods'");
    view = finder.findRequiredView(source, R.id.orderMatchedSeka, "field 'orderMatchedSeka'");
    target.orderMatchedSeka = finder.castView(view, R.id.orderMatchedSeka, "field 'orderMatchedSeka'");
    view = finder.findRequiredView(source, R.id.goodsInfo, "field 'goodsInfo'");
    target.goodsInfo = finder.castView(view, R.id.goodsInfo, "field 'goodsInfo'");
    view = finder.findRequiredView(source, R.id.sekaInfo, "field 'sekaInfo'");
    target.sekaInfo = finder.castView(view, R.id.sekaInfo, "field 'sekaInfo'");
    // The view with id orderCode is bound to the field named order; the description string names
    // the field, so a lookup error points at the field rather than at the id.
    view = finder.findRequiredView(source, R.id.orderCode, "field 'order'");
    target.order = finder.castView(view, R.id.orderCode, "field 'order'");
    view = finder.findRequiredView(source, R.id.orderStatus, "field 'orderStatus'");
    target.orderStatus = finder.castView(view, R.id.orderStatus, "field 'orderStatus'");
    view = finder.findRequiredView(source, R.id.orderName, "field 'orderName'");
    target.orderName = finder.castView(view, R.id.orderName, "field 'orderName'");
    view = finder.findRequiredView(source, R.id.orderPhone, "field 'orderPhone'");
    target.orderPhone = finder.castView(view, R.id.orderPhone, "field 'orderPhone'");
    view = finder.findRequiredView(source, R.id.orderAddress, "field 'orderAddress'");
    target.orderAddress = finder.castView(view, R.id.orderAddress, "field 'orderAddress'");
    view = finder.findRequiredView(source, R.id.yingShou, "field 'yingShou'");
    target.yingShou = finder.castView(view, R.id.yingShou, "field 'yingShou'");
    view = finder.findRequiredView(source, R.id.total, "field 'total'");
    target.total = finder.castView(view, R.id.total, "field 'total'");
    view = finder.findRequiredView(source, R.id.privilege, "field 'privilege'");
    target.privilege = finder.castView(view, R.id.privilege, "field 'privilege'");
    // buyAgain is both a field and a click target, so this single lookup serves the cast below and
    // the listener after it, and the description mentions both.
    view = finder.findRequiredView(source, R.id.buyAgain, "field 'buyAgain' and method 'buyAgain'");
    target.buyAgain = finder.castView(view, R.id.buyAgain, "field 'buyAgain'");
    // The debouncing listener keeps rapid repeated taps from running buyAgain several times in a
    // row.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.buyAgain();
        }
      });
    view = finder.findRequiredView(source, R.id.payMode, "field 'payMode'");
    target.payMode = finder.castView(view, R.id.payMode, "field 'payMode'");
    view = finder.findRequiredView(source, R.id.postInfo, "field 'postInfo'");
    target.postInfo = finder.castView(view, R.id.postInfo, "field 'postInfo'");
    view = finder.findRequiredView(source, R.id.payInfo, "field 'payInfo'");
    target.payInfo = finder.castView(view, R.id.payInfo, "field 'payInfo'");
    view = finder.findRequiredView(source, R.id.timeLogs, "field 'timeLogs'");
    target.timeLogs = finder.castView(view, R.id.timeLogs, "field 'timeLogs'");
    // customerService has a click handler but no field, so reset has nothing to clear for this
    // view.
    view = finder.findRequiredView(source, R.id.customerService, "method 'customerService'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.customerService();
        }
      });
  }

  /**
   * Drops the activity's references to its twenty bound views; the click listeners set in inject
   * stay attached to the views themselves.
   */
  @Override public void reset(T target) {
    target.headRepeatLeftTop = null;
    target.headRepeatTitle = null;
    target.headRepeatLeftTopText = null;
    target.orderMatchedGoods = null;
    target.orderMatchedSeka = null;
    target.goodsInfo = null;
    target.sekaInfo = null;
    target.order = null;
    target.orderStatus = null;
    target.orderName = null;
    target.orderPhone = null;
    target.orderAddress = null;
    target.yingShou = null;
    target.total = null;
    target.privilege = null;
    target.buyAgain = null;
    target.payMode = null;
    target.postInfo = null;
    target.payInfo = null;
    target.timeLogs = null;
  }
}
