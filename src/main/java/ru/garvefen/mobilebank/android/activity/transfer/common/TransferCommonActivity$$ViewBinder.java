package ru.garvefen.mobilebank.android.activity.transfer.common;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import ru.garvefen.mobilebank.halkbank3.R;

/**
 * Binds five fields by id. Every one is required, so the layout from getLayoutResId must contain
 * all of these ids.
 */
public class TransferCommonActivity$$ViewBinder<T extends TransferCommonActivity> implements ViewBinder<T> {
    /**
     * Unbinder holding the bound target.
     *
     * @param <T> Type of the target activity.
     */
    protected static class ViewUnbinder<T extends TransferCommonActivity> implements Unbinder {
        /**
         * Keeps the bound activity until unbinding.
         */
        private T target;

        protected ViewUnbinder(T target) {
            this.target = target;
        }

        @Override
        public void unbind() {
            target = null;
        }
    }

    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        // The unbinder is created before any lookup, so an override of createUnbinder applies to
        // every binding.
        ViewUnbinder<T> viewBinder = createUnbinder(target);
        View view;
        view = finder.findRequiredView(source, R.id.amount_currency_view, "field 'amountCurrencyView'");
        target.amountCurrencyView = view;
        view = finder.findRequiredView(source, R.id.amount_currency, "field 'amountCurrency'");
        target.amountCurrency = finder.castView(view, R.id.amount_currency, "field 'amountCurrency'");
        view = finder.findRequiredView(source, R.id.continue_button, "field 'continueButton'");
        target.continueButton = finder.castView(view, R.id.continue_button, "field 'continueButton'");
        // The generic ids icon and title feed typeIcon and typeLable. These ids must not clash
        // with other views in the layout.
        view = finder.findRequiredView(source, R.id.icon, "field 'typeIcon'");
        target.typeIcon = finder.castView(view, R.id.icon, "field 'typeIcon'");
        view = finder.findRequiredView(source, R.id.title, "field 'typeLable'");
        target.typeLable = finder.castView(view, R.id.title, "field 'typeLable'");
        return viewBinder;
    }

    /**
     * When overriding, make sure to override return type if you return your own extension of {@link Unbinder}.
     *
     * @param target Target activity for view binding.
     * @return Returns a new unbinder instance.
     */
    protected ViewUnbinder<T> createUnbinder(T target) {
        return new ViewUnbinder<>(target);
    }
}
