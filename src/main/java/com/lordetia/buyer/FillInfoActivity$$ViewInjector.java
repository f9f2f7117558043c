/*
 * Generated binder that wires FillInfoActivity's layout to its fields and click handlers. inject
 * looks up each view by id in the source, casts it into the matching field on the target, and
 * gives the three clear icons and the confirm button a listener that calls the matching activity
 * method. reset undoes only the field half.
 */
package com.lordetia.buyer;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lordetia.buyer.view.MyTitleBar;

/**
 * The bound on T lets one injector serve FillInfoActivity or a subclass, since every field and
 * method is reached through target.
 */
public class FillInfoActivity$$ViewInjector<T extends FillInfoActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error built from the description string if the id is missing,
    // so each id listed here must exist in the layout; the text only feeds that message.
    view = finder.findRequiredView(source, R.id.myTitleBar, "field 'myTitleBar'");
    target.myTitleBar = finder.castView(view, R.id.myTitleBar, "field 'myTitleBar'");
    view = finder.findRequiredView(source, R.id.nameClear, "field 'nameClear' and method 'clearName'");
    target.nameClear = finder.castView(view, R.id.nameClear, "field 'nameClear'");
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // handled, so a quick double tap runs clearName once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.clearName();
      }
    });
    view = finder.findRequiredView(source, R.id.phoneClear, "field 'phoneClear' and method 'clearPhone'");
    target.phoneClear = finder.castView(view, R.id.phoneClear, "field 'phoneClear'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.clearPhone();
      }
    });
    view = finder.findRequiredView(source, R.id.postcodeClear, "field 'postcodeClear' and method 'clearPostcode'");
    target.postcodeClear = finder.castView(view, R.id.postcodeClear, "field 'postcodeClear'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.clearPostcode();
      }
    });
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = finder.castView(view, R.id.name, "field 'name'");
    view = finder.findRequiredView(source, R.id.phone, "field 'phone'");
    target.phone = finder.castView(view, R.id.phone, "field 'phone'");
    view = finder.findRequiredView(source, R.id.postcode, "field 'postcode'");
    target.postcode = finder.castView(view, R.id.postcode, "field 'postcode'");
    view = finder.findRequiredView(source, R.id.address, "field 'address'");
    target.address = finder.castView(view, R.id.address, "field 'address'");
    view = finder.findRequiredView(source, R.id.spinner, "field 'spinner'");
    target.spinner = finder.castView(view, R.id.spinner, "field 'spinner'");
    view = finder.findRequiredView(source, R.id.payModeSpinner, "field 'payModeSpinner'");
    target.payModeSpinner = finder.castView(view, R.id.payModeSpinner, "field 'payModeSpinner'");
    // The confirm button is looked up only to attach its listener and is kept in no field, so
    // reset has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.confirm, "method 'confirm'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.confirm();
      }
    });
  }

  /**
   * Nulls each field that inject set; the click listeners stay attached to their views.
   */
  @Override public void reset(T target) {
    target.myTitleBar = null;
    target.nameClear = null;
    target.phoneClear = null;
    target.postcodeClear = null;
    target.name = null;
    target.phone = null;
    target.postcode = null;
    target.address = null;
    target.spinner = null;
    target.payModeSpinner = null;
  }
}
