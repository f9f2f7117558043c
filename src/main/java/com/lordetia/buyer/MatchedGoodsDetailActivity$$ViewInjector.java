/*
 * Binds the views of MatchedGoodsDetailActivity for ButterKnife. inject finds each required view
 * by its resource id in source, casts it to the type of the target field and stores it there. It
 * then puts a debounced click listener on the back view that calls target.back(). reset sets the
 * five view fields back to null. The description strings name the field or method in the error the
 * finder raises when a required view is missing.
 */
package com.lordetia.buyer;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lordetia.buyer.view.FlashView;
import com.lordetia.buyer.view.ScrollViewWithListView;

public class MatchedGoodsDetailActivity$$ViewInjector<T extends MatchedGoodsDetailActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.flashView, "field 'flashView'");
    target.flashView = finder.castView(view, R.id.flashView, "field 'flashView'");
    view = finder.findRequiredView(source, R.id.matchedGoodsAttrsContainer, "field 'matchedGoodsAttrsContainer'");
    target.matchedGoodsAttrsContainer = finder.castView(view, R.id.matchedGoodsAttrsContainer, "field 'matchedGoodsAttrsContainer'");
    view = finder.findRequiredView(source, R.id.matchedGoodsSekaContainer, "field 'matchedGoodsSekaContainer'");
    target.matchedGoodsSekaContainer = finder.castView(view, R.id.matchedGoodsSekaContainer, "field 'matchedGoodsSekaContainer'");
    view = finder.findRequiredView(source, R.id.price, "field 'price'");
    target.price = finder.castView(view, R.id.price, "field 'price'");
    // The lookup uses the id R.id.catalogName3, but the result is stored in the field catalogName.
    view = finder.findRequiredView(source, R.id.catalogName3, "field 'catalogName'");
    target.catalogName = finder.castView(view, R.id.catalogName3, "field 'catalogName'");
    // The back view is looked up only for its click handler, and no field keeps it.
    view = finder.findRequiredView(source, R.id.back, "method 'back'");
    // DebouncingOnClickListener sends a click to doClick and drops rapid repeat clicks, so back()
    // is not run twice by a double tap.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.back();
        }
      });
  }

  /**
   * Clears only the fields that inject set; the listener stays on the back view.
   */
  @Override public void reset(T target) {
    target.flashView = null;
    target.matchedGoodsAttrsContainer = null;
    target.matchedGoodsSekaContainer = null;
    target.price = null;
    target.catalogName = null;
  }
}
