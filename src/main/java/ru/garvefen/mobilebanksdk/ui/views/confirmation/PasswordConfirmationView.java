package ru.garvefen.mobilebanksdk.ui.views.confirmation;

import android.content.Context;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import ru.garvefen.mobilebanksdk.LayoutIds2;
import ru.garvefen.mobilebanksdk.StringIds;
import ru.garvefen.mobilebanksdk.ViewIds;
import ru.garvefen.mobilebanksdk.model.ConfirmRequest;
import ru.garvefen.mobilebanksdk.ui.input.SimpleTextWatcher;
import ru.garvefen.mobilebanksdk.utils.callbacks.ActionCallback;

/**
 * Confirmation by a typed secret: the user's password (PASSWORD) or a code from a scratch card
 * (SCRATCH_CODE), whose card number and code index are shown in the title. Like the SMS view, it
 * counts as confirmed once the field is non-empty, and the typed text is the confirm value.
 */
public class PasswordConfirmationView extends FrameLayout implements ConfirmationView {

	private TextView titleView;
	private EditText passwordInput;
	private ConfirmRequest.ConfirmationStrategy type;
	private String transRef;

	public PasswordConfirmationView(Context context) {
		super(context);
		LayoutInflater.from(getContext()).inflate(LayoutIds2.password_confirmation_view, this);
		titleView = findViewById(ViewIds.confirm_title);
		passwordInput = findViewById(ViewIds.password_input);
	}

	/**
	 * Takes the strategy of the request; the title follows it.
	 */
	public void setType(ConfirmRequest descriptor) {
		this.type = descriptor.getType();
		if (type == ConfirmRequest.ConfirmationStrategy.PASSWORD) {
			titleView.setText(StringIds.passwordConfirmationText);
		}
	}

	/**
	 * Shows which scratch card and which of its codes to type.
	 */
	public void setScratchCode(String cardNumber, String codeId) {
		titleView.setText(getContext().getString(StringIds.scratchCodeConfirmationText, cardNumber, codeId));
	}

	public void setTransRef(String transRef) {
		this.transRef = transRef;
	}

	public String getTransRef() {
		return transRef;
	}

	@Override
	public void setCallbacks(ActionCallback completeCallback, ActionCallback changeCallback) {
		passwordInput.setOnEditorActionListener((textView, actionId, keyEvent) -> {
			if (actionId == EditorInfo.IME_ACTION_DONE && completeCallback != null) {
				completeCallback.run();
			}
			return false;
		});
		passwordInput.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				if (changeCallback != null) {
					changeCallback.run();
				}
			}
		});
	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	public boolean isConfirmed() {
		String confirmVal = getConfirmVal();
		return confirmVal != null && !confirmVal.isEmpty();
	}

	@Override
	public String getConfirmVal() {
		return passwordInput.getText().toString();
	}

	@Override
	public int getErrorMessage() {
		return type == ConfirmRequest.ConfirmationStrategy.SCRATCH_CODE
				? StringIds.scratch_code_required : StringIds.password_required;
	}
}
