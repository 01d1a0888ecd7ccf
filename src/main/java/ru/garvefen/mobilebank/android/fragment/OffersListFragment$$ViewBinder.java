/*
 * Butter Knife view binder for the offers list fragment. bind looks up each required view in the
 * source by resource id, casts it to the field's widget type, and assigns it directly to the
 * target's package-visible fields before returning an unbinder. findRequiredView throws during
 * binding if an id is absent from the inflated layout, so the layout and these ids must stay in
 * step.
 */
package ru.garvefen.mobilebank.android.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.ViewBinder;

import ru.garvefen.mobilebank.halkbank3.R;

public class OffersListFragment$$ViewBinder<T extends ru.garvefen.mobilebank.android.fragment.OffersListFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final butterknife.internal.Finder finder, final T target, Object source) {
    TargetUnbinder<T> unbinder = createUnbinder(target);
    // The quoted field name only labels the failure message when the view is missing or has the
    // wrong type.
    target.listView = (ListView) finder.castView((View) finder.findRequiredView(source, R.id.listview, "field 'listView'"), R.id.listview, "field 'listView'");
    target.emptyView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.empty_text, "field 'emptyView'"), R.id.empty_text, "field 'emptyView'");
    target.loadIndicator = (View) finder.findRequiredView(source, R.id.load_indicator, "field 'loadIndicator'");
    target.refreshLayout = (SwipeRefreshLayout) finder.castView((View) finder.findRequiredView(source, R.id.refresh_layout, "field 'refreshLayout'"), R.id.refresh_layout, "field 'refreshLayout'");
    return unbinder;
  }

  protected TargetUnbinder<T> createUnbinder(T target) {
    return new TargetUnbinder<T>(target);
  }

  protected static class TargetUnbinder<T extends ru.garvefen.mobilebank.android.fragment.OffersListFragment> implements Unbinder {
    private T target;

    protected TargetUnbinder(T target) {
      this.target = target;
    }
    /**
     * Unbinding here leaves the bound fields and the held target untouched.
     */
    @Override public void unbind() {}
  }
}
