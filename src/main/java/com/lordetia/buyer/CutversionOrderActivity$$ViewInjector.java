/*
 * Binds the activity's five annotated views by resource id and routes clicks on the confirm view
 * to addFabricOrder. reset nulls those same fields again.
 */
package com.lordetia.buyer;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class CutversionOrderActivity$$ViewInjector<T extends CutversionOrderActivity>  implements ButterKnife.Injector<T> {
    /**
     * Each findRequiredView call fails with the quoted description if the id is absent from
     * source, so every one of these views must exist in the layout. castView then casts the view
     * to the field's declared type.
     */
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.orderMatchedGoods, "field 'orderMatchedGoods'");
        target.orderMatchedGoods = finder.castView(view, R.id.orderMatchedGoods, "field 'orderMatchedGoods'");
        view = finder.findRequiredView(source, R.id.myTitleBar, "field 'myTitleBar'");
        target.myTitleBar = finder.castView(view, R.id.myTitleBar, "field 'myTitleBar'");
        view = finder.findRequiredView(source, R.id.payModeSpinner, "field 'payModeSpinner'");
        target.payModeSpinner = finder.castView(view, R.id.payModeSpinner, "field 'payModeSpinner'");
        view = finder.findRequiredView(source, R.id.spinner, "field 'spinner'");
        target.spinner = finder.castView(view, R.id.spinner, "field 'spinner'");
        view = finder.findRequiredView(source, R.id.provinceSpinner, "field 'provinceSpinner'");
        target.provinceSpinner = finder.castView(view, R.id.provinceSpinner, "field 'provinceSpinner'");
        // The confirm view is not stored in a field. DebouncingOnClickListener suppresses rapid
        // repeated clicks, so one burst of taps starts a single order submission.
        view = finder.findRequiredView(source, R.id.confirm, "method 'addFabricOrder'");
        view.setOnClickListener(
          new DebouncingOnClickListener() {
            @Override public void doClick(
              View p0
            ) {
              target.addFabricOrder();
            }
          }
        );
    }

  /**
   * Only the injected fields are cleared here; the click listener stays attached to the confirm
   * view.
   */
  @Override public void reset(T target) {
    target.orderMatchedGoods = null;
    target.myTitleBar = null;
    target.payModeSpinner = null;
    target.spinner = null;
    target.provinceSpinner = null;
  }
}
