/*
 * Connects the five views of a PointsListFragment layout to its package-visible fields and clears
 * them again. bind looks each view up by id through the Finder and casts the list and the
 * segmented group to their widget types. It then returns the unbinder made by createUnbinder,
 * whose unbind nulls the same five fields. A second unbind on that unbinder throws
 * IllegalStateException, because the first call drops its target.
 */
package ru.garvefen.mobilebank.android.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.ui.segmentedcontrol.SegmentedGroup;

public class PointsListFragment$$ViewBinder<T extends PointsListFragment> implements ViewBinder<T> {

    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        // createUnbinder is protected, so a subclass can return a ViewUnbinder subclass that also
        // clears its own fields.
        ViewUnbinder<T> unbinder = createUnbinder(target);

        // The quoted text is only the description used in the error when a required view is
        // missing or has the wrong type.
        View view = (View) finder.findRequiredView(source, R.id.no_data_lable, "field 'noDataView'");
        target.noDataView = view;
        view = (View) finder.findRequiredView(source, R.id.no_location, "field 'locationNoView'");
        target.locationNoView = view;
        view = (View) finder.findRequiredView(source, R.id.location_loading, "field 'locationLoadingView'");
        target.locationLoadingView = view;
        view = (View) finder.findRequiredView(source, R.id.branch_list, "field 'pointsListView'");
        target.pointsListView = (PullToRefreshListView) finder.castView(view, R.id.branch_list, "field 'pointsListView'");
        view = (View) finder.findRequiredView(source, R.id.scope, "field 'segmentedGroup'");
        target.segmentedGroup = (SegmentedGroup) finder.castView(view, R.id.scope, "field 'segmentedGroup'");
        return unbinder;
    }

    protected ViewUnbinder<T> createUnbinder(T target) {
        return new ViewUnbinder<>(target);
    }

    protected static class ViewUnbinder<T extends PointsListFragment> implements Unbinder {
        private T target;

        protected ViewUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            unbind(target);
            target = null;

        }

        /**
         * This method must clear every field that bind sets, so the fragment keeps no views after
         * unbinding.
         */
        protected void unbind(T target) {
            target.noDataView = null;
            target.locationNoView = null;
            target.locationLoadingView = null;
            target.pointsListView = null;
            target.segmentedGroup = null;
        }
    }
}
