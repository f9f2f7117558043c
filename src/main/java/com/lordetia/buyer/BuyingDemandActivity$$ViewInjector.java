package com.lordetia.buyer;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lordetia.buyer.view.MyTitleBar;
import com.lordetia.buyer.view.ScrollViewWithListView;

/**
 * Binds views by id and wires the activity's click handlers. Each view must exist in the layout,
 * or inject throws with the field or method named in the message.
 */
public class BuyingDemandActivity$$ViewInjector<T extends BuyingDemandActivity> implements ButterKnife.Injector<T>{
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.buyingDemandTop, "field 'myTitleBar'");
        target.myTitleBar = (MyTitleBar) finder.castView(view, R.id.buyingDemandTop, "field 'myTitleBar'");
        view = (View) finder.findRequiredView(source, R.id.buyingPhoto, "field 'buyingPhoto'");
        target.buyingPhoto = (GridView) finder.castView(view, R.id.buyingPhoto, "field 'buyingPhoto'");
        view = (View) finder.findRequiredView(source, R.id.selectedCatalogName, "field 'selectedCatalogName'");
        target.selectedCatalogName = (TextView) finder.castView(view, R.id.selectedCatalogName, "field 'selectedCatalogName'");
        view = (View) finder.findRequiredView(source, R.id.attrsContainer, "field 'attrsContainer'");
        target.attrsContainer = (ScrollViewWithListView) finder.castView(view, R.id.attrsContainer, "field 'attrsContainer'");
        view = (View) finder.findRequiredView(source, R.id.remark, "field 'remark'");
        target.remark = (EditText) finder.castView(view, R.id.remark, "field 'remark'");
        view = (View) finder.findRequiredView(source, R.id.remarkClear, "field 'remarkClear' and method 'remarkClear'");
        target.remarkClear = (ImageView) finder.castView(view, R.id.remarkClear, "field 'remarkClear'");
        // remarkClear is both a field and a click target, so one lookup serves both.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.remarkClear();
                    }
                });
        // The searchClassify and submit views are wired only to methods and keep no field.
        view = (View) finder.findRequiredView(source, R.id.searchClassify, "method 'searchClassify'");
        // The debouncing listener drops a repeat click that arrives before clicks are re-enabled,
        // so a quick double tap runs the handler once.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.searchClassify();
                    }
                });
        view = (View) finder.findRequiredView(source, R.id.buyingDemandSubmit, "method 'submit'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.submit();
                    }
                });
    }

    /**
     * Clears only the fields; the click listeners stay on the views.
     */
    @Override public void reset(T target) {
        target.myTitleBar = null;
        target.buyingPhoto = null;
        target.selectedCatalogName = null;
        target.attrsContainer = null;
        target.remark = null;
        target.remarkClear = null;
    }
}
