/*
 * Butter Knife view binder for the password-change fragment. bind finds the current, new and
 * confirm password fields and the confirm button by id, casts each to its widget type, and assigns
 * it to the target's fields. It then returns an unbinder that holds the target. Any id missing
 * from the layout makes findRequiredView throw during binding.
 */
package ru.garvefen.mobilebank.android.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import ru.garvefen.mobilebank.halkbank3.R;

public class PasswordSettingFragment$$ViewBinder<T extends ru.garvefen.mobilebank.android.fragment.PasswordSettingFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    TargetUnbinder<T> unbinder = createUnbinder(target);
    target.currentPassView = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.current_password, "field 'currentPassView'"), R.id.current_password, "field 'currentPassView'");
    target.newPassView = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.new_password, "field 'newPassView'"), R.id.new_password, "field 'newPassView'");
    target.confirmPassView = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.confirm_password, "field 'confirmPassView'"), R.id.confirm_password, "field 'confirmPassView'");
    // castView fails the bind if the view under this id is not a Button.
    target.confirmButton = (Button) finder.castView((View) finder.findRequiredView(source, R.id.confirm_button, "field 'confirmButton'"), R.id.confirm_button, "field 'confirmButton'");
    return unbinder;
  }

  protected TargetUnbinder<T> createUnbinder(T target) {
    return new TargetUnbinder<T>(target);
  }

  protected static class TargetUnbinder<T extends ru.garvefen.mobilebank.android.fragment.PasswordSettingFragment> implements Unbinder {
    private T target;

    protected TargetUnbinder(T target) {
      this.target = target;
    }

    @Override
    public void unbind() {
      // Unbinding drops only the unbinder's own reference to the target; the view fields already
      // set on the fragment stay assigned.
      target = null;
    }
  }
}
