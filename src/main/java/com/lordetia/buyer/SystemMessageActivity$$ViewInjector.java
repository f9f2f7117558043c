/*
 * Binds SystemMessageActivity's three header views: each is looked up as a required view, the two
 * text views are cast to their field type, and reset sets all three fields back to null.
 */
package com.lordetia.buyer;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

public class SystemMessageActivity$$ViewInjector<T extends com.lordetia.buyer.SystemMessageActivity> implements ButterKnife.Injector<T> {
  @Override 
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.headRepeatLeftTop, "field 'll_headRepeatLeftTop'");
    // The field is declared as a plain View, so it is stored without a cast.
    target.ll_headRepeatLeftTop = view;
    view = finder.findRequiredView(source, R.id.headRepeatTitle, "field 'tv_headRepeatTitle'");
    target.tv_headRepeatTitle = finder.castView(view, R.id.headRepeatTitle, "field 'tv_headRepeatTitle'");
    view = finder.findRequiredView(source, R.id.headRepeatLeftTopText, "field 'tv_headRepeatLeftTopText'");
    target.tv_headRepeatLeftTopText = finder.castView(view, R.id.headRepeatLeftTopText, "field 'tv_headRepeatLeftTopText'");
  }

  @Override public void reset(T target) {
    target.ll_headRepeatLeftTop = null;
    target.tv_headRepeatTitle = null;
    target.tv_headRepeatLeftTopText = null;
  }
}
