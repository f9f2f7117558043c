/*
 * Binds the six views that RegisterSetup1Fragment uses to its fields, and clears them again.
 * inject looks up each id in source through the finder, requires it to exist, and casts it to the
 * field's type. The quoted field name goes into the finder's error message. reset nulls the same
 * fields, so the fragment holds no views after it is unbound.
 */
package com.lordetia.buyer;

import android.view.View;

import butterknife.ButterKnife;

public class RegisterSetup1Fragment$$ViewInjector<T extends RegisterSetup1Fragment> implements ButterKnife.Injector<T> {
    /**
     * Views are fetched and cast one at a time in field order. A missing required id stops
     * injection at that field, so any later fields stay unset.
     */
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.registerPhoneNumber, "field 'registerPhoneNumber'");
        target.registerPhoneNumber = finder.castView(view, R.id.registerPhoneNumber, "field 'registerPhoneNumber'");
        view = finder.findRequiredView(source, R.id.registerRandcode, "field 'registerRandcode'");
        target.registerRandcode = finder.castView(view, R.id.registerRandcode, "field 'registerRandcode'");
        view = finder.findRequiredView(source, R.id.registerNextStep, "field 'registerNextStep'");
        target.registerNextStep = finder.castView(view, R.id.registerNextStep, "field 'registerNextStep'");
        view = finder.findRequiredView(source, R.id.registerGetRandcode, "field 'registerGetRandcode'");
        target.registerGetRandcode = finder.castView(view, R.id.registerGetRandcode, "field 'registerGetRandcode'");
        view = finder.findRequiredView(source, R.id.randCodeError, "field 'randCodeError'");
        target.randCodeError = finder.castView(view, R.id.randCodeError, "field 'randCodeError'");
        view = finder.findRequiredView(source, R.id.inputRandcode, "field 'inputRandcode'");
        target.inputRandcode = finder.castView(view, R.id.inputRandcode, "field 'inputRandcode'");
    }

    /**
     * Nulls exactly the six fields that inject sets, no more and no fewer.
     */
    @Override public void reset(T target) {
        target.registerPhoneNumber = null;
        target.registerRandcode = null;
        target.registerNextStep = null;
        target.registerGetRandcode = null;
        target.randCodeError = null;
        target.inputRandcode = null;
    }
}
