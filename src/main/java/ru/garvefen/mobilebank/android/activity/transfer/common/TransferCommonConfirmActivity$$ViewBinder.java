/*
 * Binds each of the nine view fields of a transfer confirmation activity to the view with the
 * matching resource id in the source. It then returns an unbinder that holds the target. Each
 * lookup passes a field description such as "field 'amount'", which the binding library uses in
 * its error if a required view is missing or has the wrong type.
 */
package ru.garvefen.mobilebank.android.activity.transfer.common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.ui.views.ContinueButton;
import ru.garvefen.mobilebanksdk.ui.views.confirmation.OpConfirmationLayout;

public class TransferCommonConfirmActivity$$ViewBinder<T extends TransferCommonConfirmActivity> implements ViewBinder<T> {
	@Override public Unbinder bind(final Finder finder, final T target, Object source) {
		// The unbinder is created before any field is assigned, and createUnbinder is protected so
		// a subclass binder can return its own unbinder type.
		BindingUnbinder<T> unbinder = createUnbinder(target);
		// findRequiredView fails rather than returning null, so after bind returns every one of
		// these fields is non-null.
		target.amount = (TextView) finder.castView(
				(View) finder.findRequiredView(source, R.id.text_amount, "field 'amount'"), R.id.text_amount, "field 'amount'");
		target.feeValue = (TextView) finder.castView(
				(View) finder.findRequiredView(source, R.id.text_fee, "field 'feeValue'"), R.id.text_fee, "field 'feeValue'");
		target.feeGroup = (ViewGroup) finder.castView(
				(View) finder.findRequiredView(source, R.id.view_fee, "field 'feeGroup'"), R.id.view_fee, "field 'feeGroup'");
		target.totalValue = (TextView) finder.castView(
				(View) finder.findRequiredView(source, R.id.text_amount_total, "field 'totalValue'"), R.id.text_amount_total, "field 'totalValue'");
		target.totalGroup = (ViewGroup) finder.castView(
				(View) finder.findRequiredView(source, R.id.view_amount_total, "field 'totalGroup'"), R.id.view_amount_total, "field 'totalGroup'");
		target.confirmationLayout = (OpConfirmationLayout) finder.castView(
				(View) finder.findRequiredView(source, R.id.confirmation_view, "field 'confirmationLayout'"), R.id.confirmation_view, "field 'confirmationLayout'");
		target.paramsGroup = (ViewGroup) finder.castView(
				(View) finder.findRequiredView(source, R.id.params_group, "field 'paramsGroup'"), R.id.params_group, "field 'paramsGroup'");
		target.typeIcon = (ImageView) finder.castView(
				(View) finder.findRequiredView(source, R.id.icon, "field 'typeIcon'"), R.id.icon, "field 'typeIcon'");
		target.confirmButton = (ContinueButton) finder.castView(
				(View) finder.findRequiredView(source, R.id.confirm_button, "field 'confirmButton'"), R.id.confirm_button, "field 'confirmButton'");
		return unbinder;
	}

	protected BindingUnbinder<T> createUnbinder(T target) {
		return new BindingUnbinder<T>(target);
	}

	/**
	 * Holds the bound activity only until unbind is called.
	 */
	protected static class BindingUnbinder<T extends TransferCommonConfirmActivity> implements Unbinder {
		private T target;

		protected BindingUnbinder(T target) {
			this.target = target;
		}

		@Override
		public void unbind() {
			// Only this reference is cleared; the view fields on the activity keep their values.
			target = null;
		}
	}
}
