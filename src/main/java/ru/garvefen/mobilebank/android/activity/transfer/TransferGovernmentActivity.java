/*
 * Entry screen for budget transfers, with its own field checks. As each field is set up,
 * setupFieldWatchers adds it to requiredFields if it is required or if it is TaxPeriodParam2 or
 * TaxPeriodParam3. validateFields then walks that list. The two tax-period fields are checked by
 * value only when filled, other text fields are checked against min and max length, and date
 * fields are checked for being non-empty. Optional fields other than the tax-period pair never
 * enter the list, so they are never validated.
 */
package ru.garvefen.mobilebank.android.activity.transfer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import java.util.Calendar;

import ru.garvefen.mobilebank.android.activity.transfer.common.TransferCommonActivity;
import ru.garvefen.mobilebank.android.activity.transfer.common.TransferCommonParamActivity;
import ru.garvefen.mobilebank.android.activity.transfer.form.BudgetTransferForm;
import ru.garvefen.mobilebank.android.activity.transfer.form.TransferForm;
import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.model.TransferTemplate;
import ru.garvefen.mobilebanksdk.ui.input.TextInputLengthWatcher;

public class TransferGovernmentActivity extends TransferCommonParamActivity<TransferForm> {

	public static void start(Context context, Bundle extras) {
		Intent intent = new Intent(context, TransferGovernmentActivity.class);
		if (extras != null) {
			intent.putExtras(extras);
		}
		context.startActivity(intent);
	}

	public static void startRecent(Context context, TransferTemplate template) {
		Intent intent = new Intent(context, TransferGovernmentActivity.class);
		intent.putExtra("template", template);
		intent.putExtra("IS_RECENT", true);
		context.startActivity(intent);
	}

	public static void startTemplate(Context context, TransferTemplate template) {
		Intent intent = new Intent(context, TransferGovernmentActivity.class);
		intent.putExtra("template", template);
		intent.putExtra("executeTemplate", true);
		context.startActivity(intent);
	}
	
	@Override
	protected Class<?> getResultActivityClass() {
		return TransferGovermentConfirmActivity.class;
	}

	@Override
	protected int getTypeLabelRes() {
		return R.string.transfer_details_other_title;
	}
	
	@Override
    protected TransferForm createParamModel() {
        return new BudgetTransferForm(getResources());
    }
	
	/**
	 * Does not stop at the first failure. The loop visits every listed field so each invalid one
	 * gets its own error, and the result is false if any field failed.
	 */
	@Override
	protected boolean validateFields() {
		boolean result = true;
		for (int i = 0; i < requiredFields.size(); i++) {
			TransferForm.TransferField field = requiredFields.get(i);
			if(field.getType() == TransferForm.typeText) {
				// Each field's EditText is found by a tag equal to the field name.
				EditText editText = (EditText) paramsGroup.findViewWithTag(field.getName());
				// Tax period month and year may stay empty, but are checked when filled in
				if (field.getName().equals("TaxPeriodParam2") || field.getName().equals("TaxPeriodParam3")) {
					if (field.getName().equals("TaxPeriodParam2")) {
						if(editText.getText().length() > 0) {
							int monthValue = Integer.parseInt(editText.getText().toString());
							// For example, "07" parses to 7 and passes, while "0" and "13" get the
							// invalid-month error.
							if (monthValue != 0 && monthValue <= 12) {
								editText.setError(null);
							} else {
								editText.setError(getString(R.string.transfer_government_invalid_month));
								result = false;
								continue;
							}
						}
					} else if (field.getName().equals("TaxPeriodParam3")) {
						if(editText.getText().length() > 0) {
							int yearValue = Integer.parseInt(editText.getText().toString());
							// Accepts years from 1970 through the device's current calendar year
							// inclusive. The current year passes, but the year after it and 1969
							// both fail.
							int currentYear = Calendar.getInstance().get(Calendar.YEAR);
							if ((yearValue >= 1970) && (yearValue <= currentYear)) {
								editText.setError(null);
							} else {
								editText.setError(getString(R.string.transfer_government_invalid_year));
								result = false;
								continue;
							}
						}
					}
				} else {
					int length = editText.getText().toString().length();
					// For example, with min 1 and max 20, empty text has length 0 and fails. The
					// message is filled with 1 and 20.
					if (length < field.getMinLength() || length > field.getMaxLength()) {
						editText.setError(String.format(
							getText(R.string.field_length).toString(),
							field.getMinLength(),
							field.getMaxLength()
						));
						result = false;
					} else {
						editText.setError(null);
					}
				}
			} else if (field.getType() == TransferForm.typeDate) {
				EditText editText = (EditText) paramsGroup.findViewWithTag(field.getName());
				// An empty date only makes the result false; no error text is set on the field.
				if (editText.getText().toString().isEmpty()) {
					result = false;
				}
			}
		}
		return result;
	}
	
	@Override
	protected void setupFieldWatchers(View layout, TransferForm.TransferField field, EditText editText) {
		if (field.isRequired()) {
			editText.setHint(R.string.transfer_param_required);
			// requiredFields is built here, so this must run for every field before validateFields
			// is called.
			requiredFields.add(field);
		} else {
			if (field.getName().equals("TaxPeriodParam2") || field.getName().equals("TaxPeriodParam3")) {
				editText.setHint(R.string.transfer_param_notrequired);
				requiredFields.add(field);
			} else {
				editText.setHint(R.string.transfer_param_notrequired);
			}
		}
		// The parent's AmountTextWatcher is attached to every field, whatever its type.
		editText.addTextChangedListener(new TransferCommonActivity.AmountTextWatcher());
		// Typing is capped only when the max length is positive; zero means no filter is set.
		if (field.getMaxLength() > 0) {
			InputFilter[] fa = new InputFilter[1];
			fa[0] = new InputFilter.LengthFilter(field.getMaxLength());
			editText.setFilters(fa);
		}
		// The tax-period fields are checked by value in validateFields, so they get no length
		// watcher.
		if (!field.getName().equals("TaxPeriodParam2") && !field.getName().equals("TaxPeriodParam3")) {
			TextInputLayout inputWrap = (TextInputLayout) layout.findViewById(R.id.param_ed_wrap);
			inputWrap.getEditText().addTextChangedListener(new TextInputLengthWatcher(inputWrap, field.getMinLength(), field.getMaxLength()));
		}
	}
	
	@Override
	protected int getTypeIconRes() {
		return R.drawable.transfer_government;
	}
}
