/*
 * Copies the list view, the empty-state view and the load indicator of the news layout into a
 * NewsListFragment's fields and returns an unbinder holding that fragment.
 */
package ru.garvefen.mobilebank.android.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import ru.garvefen.mobilebank.halkbank3.R;

public class NewsListFragment$$ViewBinder<T extends NewsListFragment> implements ViewBinder<T> {
  protected NewsListUnbinder<T> createUnbinder(T target) {
    return new NewsListUnbinder<T>(target);
  }

  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    NewsListUnbinder<T> unbinder = createUnbinder(target);

    View view;
    // Only listView goes through castView, because its field is a ListView; the other two are
    // plain View fields.
    view = finder.findRequiredView(source, R.id.listview, "field 'listView'");
    target.listView = finder.castView(view, R.id.listview, "field 'listView'");
    view = finder.findRequiredView(source, R.id.empty_group, "field 'emptyView'");
    target.emptyView = view;
    view = finder.findRequiredView(source, R.id.load_indicator, "field 'loadIndicator'");
    target.loadIndicator = view;

    return unbinder;
  }

  protected static class NewsListUnbinder<T extends NewsListFragment> implements Unbinder {
    private T target;

    protected NewsListUnbinder(T target) {
      this.target = target;
    }
    @Override public void unbind() {}
  }
}
