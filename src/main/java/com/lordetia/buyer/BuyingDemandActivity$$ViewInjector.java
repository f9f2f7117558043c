/*
 * Binds BuyingDemandActivity's views and click handlers from its layout. inject looks up each view
 * by id and casts it into the matching field. It also attaches debounced click listeners that call
 * the activity's remarkClear, searchClassify and submit methods. reset nulls the six view fields
 * afterwards.
 */
package com.lordetia.buyer;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class BuyingDemandActivity$$ViewInjector<T extends BuyingDemandActivity> implements ButterKnife.Injector<T>{
    /**
     * Each findRequiredView call gets a description naming the field or method it serves, which
     * the finder can use when it reports a missing view. target is final so the anonymous
     * listeners can call back into it.
     */
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.buyingDemandTop, "field 'myTitleBar'");
        target.myTitleBar = finder.castView(view, R.id.buyingDemandTop, "field 'myTitleBar'");
        view = finder.findRequiredView(source, R.id.buyingPhoto, "field 'buyingPhoto'");
        target.buyingPhoto = finder.castView(view, R.id.buyingPhoto, "field 'buyingPhoto'");
        view = finder.findRequiredView(source, R.id.selectedCatalogName, "field 'selectedCatalogName'");
        target.selectedCatalogName = finder.castView(view, R.id.selectedCatalogName, "field 'selectedCatalogName'");
        view = finder.findRequiredView(source, R.id.attrsContainer, "field 'attrsContainer'");
        target.attrsContainer = finder.castView(view, R.id.attrsContainer, "field 'attrsContainer'");
        view = finder.findRequiredView(source, R.id.remark, "field 'remark'");
        target.remark = finder.castView(view, R.id.remark, "field 'remark'");
        // The remarkClear view is both stored in a field and wired to the method of the same name,
        // so one lookup serves both. searchClassify and buyingDemandSubmit below are only wired to
        // methods and get no field.
        view = finder.findRequiredView(source, R.id.remarkClear, "field 'remarkClear' and method 'remarkClear'");
        target.remarkClear = finder.castView(view, R.id.remarkClear, "field 'remarkClear'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.remarkClear();
                    }
                });
        view = finder.findRequiredView(source, R.id.searchClassify, "method 'searchClassify'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.searchClassify();
                    }
                });
        view = finder.findRequiredView(source, R.id.buyingDemandSubmit, "method 'submit'");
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
     * Only fields are cleared here; views bound only to a click method have no field to null.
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
