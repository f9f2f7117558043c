/*
 * Binds SearchClassifyActivity's views from its layout: three required views are looked up and
 * cast into the activity's fields, and two buttons get debounced click handlers that call the
 * activity's clearKeywords and cancel methods. inject needs the layout already set, and reset
 * nulls the three fields again.
 */
package com.lordetia.buyer;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lordetia.buyer.view.TitledListView;

public class SearchClassifyActivity$$ViewInjector<T extends com.lordetia.buyer.SearchClassifyActivity> implements ButterKnife.Injector<T> {
  @Override 
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.classifySearchResult, "field 'classifySearchResult'");
    target.classifySearchResult = finder.castView(view, R.id.classifySearchResult, "field 'classifySearchResult'");
    view = finder.findRequiredView(source, R.id.searchContent, "field 'searchContent'");
    target.searchContent = finder.castView(view, R.id.searchContent, "field 'searchContent'");
    view = finder.findRequiredView(source, R.id.isSearchEmpty, "field 'isSearchEmpty'");
    target.isSearchEmpty = finder.castView(view, R.id.isSearchEmpty, "field 'isSearchEmpty'");
    // No field keeps the clear button, so only its listener refers to it and reset has nothing to
    // null for it.
    view = finder.findRequiredView(source, R.id.clearKeywords, "method 'clearKeywords'");
    // The debouncing listener ignores repeat clicks that arrive before the first one is handled,
    // so a quick double tap calls clearKeywords once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.clearKeywords();
        }
      });
    view = finder.findRequiredView(source, R.id.cancel, "method 'cancel'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.cancel();
        }
      });
  }

  @Override public void reset(T target) {
    target.classifySearchResult = null;
    target.searchContent = null;
    target.isSearchEmpty = null;
  }
}
