/*
 * Binds the views of MyDemandActivity's layout to its fields, wires the two tab click handlers,
 * and later clears the fields. inject looks up each id with findRequiredView, which fails when the
 * id is missing from the layout, and then casts the view into the matching field. For the today
 * and past tabs it also attaches a debouncing listener that calls todayDemand or pastDemand. reset
 * nulls the five fields so the activity drops its view references; it does not remove the
 * listeners from the views.
 */
package com.lordetia.buyer;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class MyDemandActivity$$ViewInjector<T extends com.lordetia.buyer.MyDemandActivity> implements ButterKnife.Injector<T> {

  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.myTitleBar, "field 'myTitleBar'");
    target.myTitleBar = finder.castView(view, R.id.myTitleBar, "field 'myTitleBar'");
    view = finder.findRequiredView(source, R.id.today, "field 'today' and method 'todayDemand'");
    target.today = finder.castView(view, R.id.today, "field 'today'");
    // The listener goes on the same view that was just stored in the field, so the field and its
    // click handler always refer to one widget.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.todayDemand();
      }
    });
    view = finder.findRequiredView(source, R.id.past, "field 'past' and method 'pastDemand'");
    target.past = finder.castView(view, R.id.past, "field 'past'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.pastDemand();
      }
    });
    view = finder.findRequiredView(source, R.id.myDemandContainer, "field 'myDemandContainer'");
    target.myDemandContainer = finder.castView(view, R.id.myDemandContainer, "field 'myDemandContainer'");
    view = finder.findRequiredView(source, R.id.isDemandEmpty, "field 'isDemandEmpty'");
    target.isDemandEmpty = finder.castView(view, R.id.isDemandEmpty, "field 'isDemandEmpty'");
  }

  @Override public void reset(T target) {
    target.myTitleBar = null;
    target.today = null;
    target.past = null;
    target.myDemandContainer = null;
    target.isDemandEmpty = null;
  }
}
