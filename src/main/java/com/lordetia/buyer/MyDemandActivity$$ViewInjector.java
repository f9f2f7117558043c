package com.lordetia.buyer;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lordetia.buyer.view.AutoListView;
import com.lordetia.buyer.view.MyTitleBar;

/**
 * Binds MyDemandActivity's annotated fields and click methods. findRequiredView fails if an id is
 * missing from the inflated layout.
 */
public class MyDemandActivity$$ViewInjector<T extends com.lordetia.buyer.MyDemandActivity> implements ButterKnife.Injector<T> {

  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.myTitleBar, "field 'myTitleBar'");
    target.myTitleBar = (MyTitleBar) finder.castView(view, R.id.myTitleBar, "field 'myTitleBar'");
    view = (View) finder.findRequiredView(source, R.id.today, "field 'today' and method 'todayDemand'");
    target.today = (TextView) finder.castView(view, R.id.today, "field 'today'");
    // DebouncingOnClickListener drops a second tap that arrives in quick succession, so one tap
    // triggers todayDemand once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.todayDemand();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.past, "field 'past' and method 'pastDemand'");
    target.past = (TextView) finder.castView(view, R.id.past, "field 'past'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.pastDemand();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.myDemandContainer, "field 'myDemandContainer'");
    target.myDemandContainer = (AutoListView) finder.castView(view, R.id.myDemandContainer, "field 'myDemandContainer'");
    view = (View) finder.findRequiredView(source, R.id.isDemandEmpty, "field 'isDemandEmpty'");
    target.isDemandEmpty = (LinearLayout) finder.castView(view, R.id.isDemandEmpty, "field 'isDemandEmpty'");
  }

  /**
   * Only the fields are cleared; the click listeners stay attached to the views.
   */
  @Override public void reset(T target) {
    target.myTitleBar = null;
    target.today = null;
    target.past = null;
    target.myDemandContainer = null;
    target.isDemandEmpty = null;
  }
}
