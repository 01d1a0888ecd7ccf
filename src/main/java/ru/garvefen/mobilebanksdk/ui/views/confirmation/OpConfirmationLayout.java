/*
 * Hosts one confirmation step inside a card and stays hidden until a step is shown.
 * showConfirmation asks the module registered for the request's type to build a ConfirmationView,
 * places its view in the card and passes on any stored callbacks. The isConfirmed, getConfirmVal
 * and getErrorMessage queries forward to that view, or return defaults when there is none.
 * Callbacks are stored only once a confirmation exists, so setCallbacks must be called after a
 * successful showConfirmation.
 */
package ru.garvefen.mobilebanksdk.ui.views.confirmation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import ru.garvefen.mobilebanksdk.AppColors;
import ru.garvefen.mobilebanksdk.LayoutIds2;
import ru.garvefen.mobilebanksdk.ViewIds;
import ru.garvefen.mobilebanksdk.model.ConfirmRequest;
import ru.garvefen.mobilebanksdk.modulity.module.OperationConfirmation;
import ru.garvefen.mobilebanksdk.support.ModuleLookup;
import ru.garvefen.mobilebanksdk.ui.mvp.StateObserver;
import ru.garvefen.mobilebanksdk.utils.callbacks.ActionCallback;

public class OpConfirmationLayout extends FrameLayout {

	private CardView container;
	private ConfirmationView confirmation;
	private ActionCallback completeCallback;
	private ActionCallback changeCallback;

	public OpConfirmationLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private ConfirmationView createConfirmation(ConfirmRequest descriptor, String transRef,
			StateObserver smsCodeReceiverRequester) {
		// When no module matches the type this returns null, and the layout is left without a
		// confirmation.
		OperationConfirmation module = ModuleLookup.findModuleByType(descriptor.getType());
		if (module == null) {
			return null;
		}
		return module.createConfirmation(getContext(), descriptor, transRef, smsCodeReceiverRequester);
	}

	private void init() {
		if (isInEditMode()) {
			setBackgroundColor(ContextCompat.getColor(getContext(), AppColors.edit_mode_background));
			TextView textView = new TextView(getContext());
			LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
			textView.setLayoutParams(layoutParams);
			textView.setText(getClass().getSimpleName());
			float density = getResources().getDisplayMetrics().density;
			// Converts dp to px with +0.5f rounding. At density 2.0, 30 dp gives 60 px and 10 dp
			// gives 20 px.
			int horizontalPadding = (int) (30 * density + 0.5f);
			int verticalPadding = (int) (10 * density + 0.5f);
			textView.setPadding(horizontalPadding, verticalPadding,
					horizontalPadding, verticalPadding);
			addView(textView);
			return;
		}
		View root = LayoutInflater.from(getContext()).inflate(LayoutIds2.op_confirmation_layout, this);
		container = root.findViewById(ViewIds.confirmation_card);
		// Stays hidden until showConfirmation adds a view.
		setVisibility(GONE);
	}

	public boolean hasConfirmation() {
		return confirmation != null;
	}

	public void showConfirmation(ConfirmRequest descriptor, String transRef,
			StateObserver smsCodeReceiverRequester) {
		// Captured before the confirmation is replaced, so the change callback fires only when an
		// existing one is swapped out.
		boolean hadConfirmation = (confirmation != null);
		// The card is cleared first. If creation fails or the view is null, the card stays empty,
		// confirmation holds the new result (possibly null), and visibility is unchanged.
		container.removeAllViews();
		confirmation = createConfirmation(descriptor, transRef, smsCodeReceiverRequester);
		if (confirmation == null) {
			return;
		}
		View confirmView = confirmation.getView();
		if (confirmView == null) {
			return;
		}
		container.addView(confirmView);
		// Gives callbacks stored by an earlier setCallbacks to the new confirmation.
		if (completeCallback != null || changeCallback != null) {
			confirmation.setCallbacks(completeCallback, changeCallback);
		}
		// Replacing one confirmation with another fires changeCallback, so the host re-evaluates
		// it.
		if (hadConfirmation && changeCallback != null) {
			changeCallback.run();
		}
		setVisibility(VISIBLE);
	}

	public boolean isConfirmed() {
		return confirmation != null && confirmation.isConfirmed();
	}

	public String getConfirmVal() {
		return confirmation != null? confirmation.getConfirmVal() : null;
	}

	public int getErrorMessage() {
		return confirmation != null? confirmation.getErrorMessage() : -1;
	}

	public void setCallbacks(ActionCallback completeCallback, ActionCallback changeCallback) {
		// If no confirmation exists yet, the callbacks are dropped, not stored.
		if (confirmation != null) {
			this.completeCallback = completeCallback;
			this.changeCallback = changeCallback;
			confirmation.setCallbacks(completeCallback, changeCallback);
		}
	}

	public OpConfirmationLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}
}
