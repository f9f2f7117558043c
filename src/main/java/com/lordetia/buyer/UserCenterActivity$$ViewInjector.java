/*
 * Wires a UserCenterActivity to its layout by view id. inject looks up five views in source, casts
 * them into the target's fields, and attaches click listeners to three more views that call the
 * target's userInfo, messageCenter and changePassword methods. reset clears the field references.
 * inject has to run after the layout exists, or the lookups find nothing.
 */
package com.lordetia.buyer;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lordetia.buyer.view.MyTitleBar;

public class UserCenterActivity$$ViewInjector<T extends UserCenterActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field in the error ButterKnife raises when the id is absent
    // from the layout.
    view = finder.findRequiredView(source, R.id.myTitleBar, "field 'myTitleBar'");
    target.myTitleBar = finder.castView(view, R.id.myTitleBar, "field 'myTitleBar'");
    view = finder.findRequiredView(source, R.id.userImg, "field 'userImg'");
    target.userImg = finder.castView(view, R.id.userImg, "field 'userImg'");
    view = finder.findRequiredView(source, R.id.userName, "field 'userName'");
    target.userName = finder.castView(view, R.id.userName, "field 'userName'");
    view = finder.findRequiredView(source, R.id.userPhone, "field 'userPhone'");
    target.userPhone = finder.castView(view, R.id.userPhone, "field 'userPhone'");
    view = finder.findRequiredView(source, R.id.serviceTel, "field 'serviceTel'");
    target.serviceTel = finder.castView(view, R.id.serviceTel, "field 'serviceTel'");
    view = finder.findRequiredView(source, R.id.userInfo, "method 'userInfo'");
    // DebouncingOnClickListener drops clicks that arrive before the previous click is handled, so
    // a quick double tap does not start the next screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.userInfo();
      }
    });
    view = finder.findRequiredView(source, R.id.messageCenter, "method 'messageCenter'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.messageCenter();
      }
    });
    view = finder.findRequiredView(source, R.id.changePassword, "method 'changePassword'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.changePassword();
      }
    });
  }

  /**
   * Only the five fields are cleared. The click listeners stay attached to the views.
   */
  @Override public void reset(T target) {
    target.myTitleBar = null;
    target.userImg = null;
    target.userName = null;
    target.userPhone = null;
    target.serviceTel = null;
  }
}
