/*
 * Butter Knife binder for TemplatesActivity. bind looks up each required view by ID in the source,
 * casts it to the field's type, and assigns it to the activity's package-visible fields.
 */
package ru.garvefen.mobilebank.android.activity;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ru.garvefen.mobilebank.halkbank3.R;

public class TemplatesActivity$$ViewBinder<T extends TemplatesActivity> implements ViewBinder<T> {

    /**
     * unbind only drops this holder's reference to the activity; the activity's view fields keep
     * their values.
     */
    protected static class ViewBinderUnbinder<T extends TemplatesActivity> implements Unbinder {

        private T target;

        protected ViewBinderUnbinder(T target) {
            this.target = target;
        }

        @Override
        public void unbind() {
            target = null;
        }
    }

    protected ViewBinderUnbinder<T> createUnbinder(T target) {
        return new ViewBinderUnbinder<T>(target);
    }

    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {

        ViewBinderUnbinder<T> unbinder = createUnbinder(target);

        // findRequiredView fails when the ID is absent, and the quoted description names the field
        // in that error, so the layout IDs and these fields must stay in step.
        target.recyclerView = finder.castView(
                finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'"),
                R.id.recyclerView,
                "field 'recyclerView'");
        target.noTemplatesView = finder.findRequiredView(source, R.id.no_templates, "field 'noTemplatesView'");
        target.loadingView = finder.findRequiredView(source, R.id.load_indicator, "field 'loadingView'");
        target.fab = finder.castView(
                finder.findRequiredView(source, R.id.fab, "field 'fab'"),
                R.id.fab,
                "field 'fab'");
        target.refreshLayout = finder.castView(
                finder.findRequiredView(source, R.id.refresh_layout, "field 'refreshLayout'"),
                R.id.refresh_layout,
                "field 'refreshLayout'");

        return unbinder;
    }
}
