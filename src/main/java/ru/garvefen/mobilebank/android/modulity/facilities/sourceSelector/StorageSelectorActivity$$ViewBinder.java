/*
 * Binds the activity's pager and tab-layout fields in ButterKnife's generated-binder style. Each
 * id is looked up as a required view, cast to the field's type and assigned. The returned unbinder
 * holds the activity so the fields can be cleared later. bind must run after a layout containing
 * both ids is in place, because findRequiredView fails when a view is missing.
 */
package ru.garvefen.mobilebank.android.modulity.facilities.sourceSelector;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.google.android.material.tabs.TabLayout;

import ru.garvefen.mobilebank.halkbank3.R;

public class StorageSelectorActivity$$ViewBinder<T extends StorageSelectorActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    TargetUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The quoted field description is the text ButterKnife puts in its error when the view is
    // absent.
    view = finder.findRequiredView(source, R.id.pager, "field 'pager'");
    target.pager = finder.castView(view, R.id.pager, "field 'pager'");
    view = finder.findRequiredView(source, R.id.sliding_tabs, "field 'slidingTabLayout'");
    target.slidingTabLayout = finder.castView(view, R.id.sliding_tabs, "field 'slidingTabLayout'");
    return unbinder;
  }

  /**
   * Protected so that a subclass binder can return its own unbinder type.
   */
  protected TargetUnbinder<T> createUnbinder(T target) {
    return new TargetUnbinder<>(target);
  }

  protected static class TargetUnbinder<T extends StorageSelectorActivity> implements Unbinder {
    /**
     * Nulled by unbind; that null is how a second call is detected.
     */
    private T target;

    protected TargetUnbinder(T target) {
      this.target = target;
    }

    /**
     * Clears the bound fields; a second call finds no target and fails, as ButterKnife's own
     * unbinders do.
     */
    @Override
    public void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.pager = null;
      target.slidingTabLayout = null;
      target = null;
    }
  }
}
