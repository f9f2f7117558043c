/*
 * Binds the sixteen views of DemandStatusFragment's layout to the fragment's fields, and clears
 * those fields again, as a ButterKnife injector. inject looks up each id under the source through
 * the finder and casts the view to the field's declared type. reset sets the same fields back to
 * null. The two methods must cover the same set of fields, so a field added to one needs adding to
 * the other too.
 */
package com.lordetia.buyer;

import android.view.View;

import butterknife.ButterKnife;

/**
 * It sits in the fragment's package so that it can write the fragment's package-private fields
 * directly, with T bound to the fragment type.
 */
public class DemandStatusFragment$$ViewInjector<T extends com.lordetia.buyer.DemandStatusFragment> implements ButterKnife.Injector<T> {
  /**
   * findRequiredView fails, with the quoted description in its message, when the id is not found
   * under source, so every one of these ids must exist in the inflated layout. castView then
   * checks each view against its field's type.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.step1, "field 'step1'");
    target.step1 = finder.castView(view, R.id.step1, "field 'step1'");
    view = finder.findRequiredView(source, R.id.step2, "field 'step2'");
    target.step2 = finder.castView(view, R.id.step2, "field 'step2'");
    view = finder.findRequiredView(source, R.id.step3, "field 'step3'");
    target.step3 = finder.castView(view, R.id.step3, "field 'step3'");
    view = finder.findRequiredView(source, R.id.step4, "field 'step4'");
    target.step4 = finder.castView(view, R.id.step4, "field 'step4'");
    view = finder.findRequiredView(source, R.id.step5, "field 'step5'");
    target.step5 = finder.castView(view, R.id.step5, "field 'step5'");
    view = finder.findRequiredView(source, R.id.step6, "field 'step6'");
    target.step6 = finder.castView(view, R.id.step6, "field 'step6'");
    view = finder.findRequiredView(source, R.id.matchedGoodsImgContainer, "field 'matchedGoodsImgContainer'");
    target.matchedGoodsImgContainer = finder.castView(view, R.id.matchedGoodsImgContainer, "field 'matchedGoodsImgContainer'");
    view = finder.findRequiredView(source, R.id.demandCode, "field 'demandCode'");
    target.demandCode = finder.castView(view, R.id.demandCode, "field 'demandCode'");
    view = finder.findRequiredView(source, R.id.time1, "field 'time1'");
    target.time1 = finder.castView(view, R.id.time1, "field 'time1'");
    view = finder.findRequiredView(source, R.id.time2, "field 'time2'");
    target.time2 = finder.castView(view, R.id.time2, "field 'time2'");
    view = finder.findRequiredView(source, R.id.time3, "field 'time3'");
    target.time3 = finder.castView(view, R.id.time3, "field 'time3'");
    view = finder.findRequiredView(source, R.id.time4, "field 'time4'");
    target.time4 = finder.castView(view, R.id.time4, "field 'time4'");
    view = finder.findRequiredView(source, R.id.time5, "field 'time5'");
    target.time5 = finder.castView(view, R.id.time5, "field 'time5'");
    view = finder.findRequiredView(source, R.id.time6, "field 'time6'");
    target.time6 = finder.castView(view, R.id.time6, "field 'time6'");
    // The view with id map goes into the field mapView, and the description names the field rather
    // than the id.
    view = finder.findRequiredView(source, R.id.map, "field 'mapView'");
    target.mapView = finder.castView(view, R.id.map, "field 'mapView'");
    view = finder.findRequiredView(source, R.id.tip9, "field 'tip9'");
    target.tip9 = finder.castView(view, R.id.tip9, "field 'tip9'");
  }

  /**
   * Nulls each reference that inject sets, so the fragment holds no views after reset. The views
   * themselves are not touched.
   */
  @Override public void reset(T target) {
    target.step1 = null;
    target.step2 = null;
    target.step3 = null;
    target.step4 = null;
    target.step5 = null;
    target.step6 = null;
    target.matchedGoodsImgContainer = null;
    target.demandCode = null;
    target.time1 = null;
    target.time2 = null;
    target.time3 = null;
    target.time4 = null;
    target.time5 = null;
    target.time6 = null;
    target.mapView = null;
    target.tip9 = null;
  }
}
