/*
 * Connects the activity's layout to its fields and click methods. inject looks up each required
 * view in source and casts it to the field's type. For four of those views it also attaches a
 * listener that calls the matching activity method. reset then clears the six view fields.
 */
package com.lordetia.buyer;

import android.view.View;

import butterknife.ButterKnife;

public class DemandDetailActivity$$ViewInjector<T extends com.lordetia.buyer.DemandDetailActivity> implements ButterKnife.Injector<T> {
  /**
   * Must run after the content view is set, because every lookup needs the view to already exist
   * in source. A missing id makes findRequiredView fail instead of leaving a field null.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.myTitleBar, "field 'myTitleBar'");
    target.myTitleBar = finder.castView(view, R.id.myTitleBar, "field 'myTitleBar'");
    view = finder.findRequiredView(source, R.id.demandStatus, "field 'demandStatus' and method 'demandStatus'");
    target.demandStatus = finder.castView(view, R.id.demandStatus, "field 'demandStatus'");
    // The debouncing listener ignores a click that comes too soon after the previous one, so a
    // quick double tap triggers demandStatus only once.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.demandStatus();
        }
      });
    view = finder.findRequiredView(source, R.id.detail, "field 'detail' and method 'detail'");
    target.detail = finder.castView(view, R.id.detail, "field 'detail'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.detail();
        }
      });
    view = finder.findRequiredView(source, R.id.searchMatch, "field 'searchMatch'");
    target.searchMatch = finder.castView(view, R.id.searchMatch, "field 'searchMatch'");
    view = finder.findRequiredView(source, R.id.getSeKa, "field 'getSeKa' and method 'getSeKa'");
    target.getSeKa = finder.castView(view, R.id.getSeKa, "field 'getSeKa'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.getSeKa();
        }
      });
    view = finder.findRequiredView(source, R.id.countDown, "field 'countDown'");
    target.countDown = finder.castView(view, R.id.countDown, "field 'countDown'");
    // The customer-service view has only a click binding, so it is looked up here but stored in no
    // field.
    view = finder.findRequiredView(source, R.id.customerService, "method 'customerService'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.customerService();
        }
      });
  }

  /**
   * Only the six view fields are nulled; the click listeners set in inject stay attached to the
   * views.
   */
  @Override public void reset(T target) {
    target.myTitleBar = null;
    target.demandStatus = null;
    target.detail = null;
    target.searchMatch = null;
    target.getSeKa = null;
    target.countDown = null;
  }
}
