/*
 * Binds CardsOrderActivity's recycler and refreshLayout fields to their views by id through
 * Butterknife's Finder, returning an Unbinder that only drops its own reference to the activity.
 */
package ru.garvefen.mobilebank.android.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import ru.garvefen.mobilebank.halkbank3.R;

public class CardsOrderActivity$$ViewBinder<T extends CardsOrderActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        Unbinder unbinder = createUnbinder(target);
        // findRequiredView fails with the given field description when the id is absent; castView
        // then checks that the view has the field's type.
        View view = (View) finder.findRequiredView(source, R.id.recycler, "field 'recycler'");
        target.recycler = (RecyclerView) finder.castView(view, R.id.recycler, "field 'recycler'");
        View view2 = (View) finder.findRequiredView(source, R.id.refresh_layout, "field 'refreshLayout'");
        target.refreshLayout = (SwipeRefreshLayout) finder.castView(view2, R.id.refresh_layout, "field 'refreshLayout'");
        return unbinder;
    }

    /**
     * Protected hook so a subclass binder can supply its own unbinder.
     */
    protected ViewUnbinder<T> createUnbinder(T target) {
        return new ViewUnbinder<>(target);
    }

    protected static class ViewUnbinder<T extends CardsOrderActivity> implements Unbinder {
        private T target;

        protected ViewUnbinder(T target) {
            this.target = target;
        }

        @Override
        public void unbind() {
            // The bound fields on the activity stay set; only this unbinder forgets the activity.
            target = null;
        }
    }
}
