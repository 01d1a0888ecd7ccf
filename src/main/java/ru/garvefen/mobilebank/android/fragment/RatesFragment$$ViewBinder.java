package ru.garvefen.mobilebank.android.fragment;

import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.ui.views.CustomTextView;

/**
 * Connects the seven views of a RatesFragment layout to its fields and later clears them. bind
 * finds each required view by id through the Finder and casts the swipe layout, the two rate
 * groups and the two text views to their types; loadIndicator and viewForm stay plain Views. It
 * then returns the unbinder from createUnbinder, whose unbind nulls all seven fields once and then
 * forgets the target, so a repeated call throws IllegalStateException.
 */
public class RatesFragment$$ViewBinder<T extends RatesFragment> implements ViewBinder<T> {

    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        // Subclasses can override createUnbinder to return a ViewUnbinder subclass whose unbind(T)
        // also clears their own fields.
        ViewUnbinder<T> unbinder = createUnbinder(target);

        // The quoted text only names the field in the error raised when the view is missing or of
        // the wrong type.
        View view = (View) finder.findRequiredView(source, R.id.refresh_layout, "field 'refreshLayout'");
        target.refreshLayout = (SwipeRefreshLayout) finder.castView(view, R.id.refresh_layout, "field 'refreshLayout'");
        view = (View) finder.findRequiredView(source, R.id.load_indicator, "field 'loadIndicator'");
        target.loadIndicator = view;
        view = (View) finder.findRequiredView(source, R.id.official_rates_group, "field 'officialRates'");
        target.officialRates = (ViewGroup) finder.castView(view, R.id.official_rates_group, "field 'officialRates'");
        view = (View) finder.findRequiredView(source, R.id.commercial_rates_group, "field 'commercialRates'");
        target.commercialRates = (ViewGroup) finder.castView(view, R.id.commercial_rates_group, "field 'commercialRates'");
        view = (View) finder.findRequiredView(source, R.id.text_empty, "field 'textEmpty'");
        target.textEmpty = (CustomTextView) finder.castView(view, R.id.text_empty, "field 'textEmpty'");
        view = (View) finder.findRequiredView(source, R.id.view_form, "field 'viewForm'");
        target.viewForm = view;
        view = (View) finder.findRequiredView(source, R.id.text_update_date, "field 'textUpdateDate'");
        target.textUpdateDate = (CustomTextView) finder.castView(view, R.id.text_update_date, "field 'textUpdateDate'");
        return unbinder;
    }

    protected ViewUnbinder<T> createUnbinder(T target) {
        return new ViewUnbinder<>(target);
    }

    protected static class ViewUnbinder<T extends RatesFragment> implements Unbinder {
        private T target;

        protected ViewUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // This null check turns a second unbind into an error instead of a silent no-op.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            unbind(target);
            target = null;

        }

        /**
         * This method must list every field bind sets, so the fragment keeps no views after
         * unbinding.
         */
        protected void unbind(T target) {
            target.refreshLayout = null;
            target.loadIndicator = null;
            target.officialRates = null;
            target.commercialRates = null;
            target.textEmpty = null;
            target.viewForm = null;
            target.textUpdateDate = null;
        }
    }
}
