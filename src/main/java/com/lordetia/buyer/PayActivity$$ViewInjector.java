/*
 * Binds PayActivity's views and click handlers once its layout is set. inject looks up each id in
 * source, casts the view into the matching field, and for clickable ids attaches a listener that
 * calls the activity method of the same name. Five fields are filled, and three more ids get only
 * a listener. reset clears the five fields but leaves the listeners on the views.
 */
package com.lordetia.buyer;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lordetia.buyer.view.MyTitleBar;

public class PayActivity$$ViewInjector<T extends PayActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws with the given description when the id is absent from source, so a
    // layout missing any of these views fails here rather than later on a null field.
    view = finder.findRequiredView(source, R.id.myTitleBar, "field 'myTitleBar'");
    target.myTitleBar = finder.castView(view, R.id.myTitleBar, "field 'myTitleBar'");
    view = finder.findRequiredView(source, R.id.alipay, "field 'alipay' and method 'alipay'");
    target.alipay = finder.castView(view, R.id.alipay, "field 'alipay'");
    // The debouncing listener drops taps that arrive while an earlier one is still being
    // dispatched, so a quick double tap calls target.alipay once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.alipay();
      }
    });
    view = finder.findRequiredView(source, R.id.wechatPay, "field 'wechatPay' and method 'wechatPay'");
    target.wechatPay = finder.castView(view, R.id.wechatPay, "field 'wechatPay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.wechatPay();
      }
    });
    view = finder.findRequiredView(source, R.id.price, "field 'price'");
    target.price = finder.castView(view, R.id.price, "field 'price'");
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = finder.castView(view, R.id.name, "field 'name'");
    // alipayItem, wechatPayItem and confirm have no field, only a click listener, so reset has
    // nothing to clear for them.
    view = finder.findRequiredView(source, R.id.alipayItem, "method 'alipayItem'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.alipayItem();
      }
    });
    view = finder.findRequiredView(source, R.id.wechatPayItem, "method 'wechatPayItem'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.wechatPayItem();
      }
    });
    view = finder.findRequiredView(source, R.id.confirm, "method 'confirm'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.confirm();
      }
    });
  }

  /**
   * Nulls exactly the fields inject set; the click listeners stay attached to the views.
   */
  @Override public void reset(T target) {
    target.myTitleBar = null;
    target.alipay = null;
    target.wechatPay = null;
    target.price = null;
    target.name = null;
  }
}
