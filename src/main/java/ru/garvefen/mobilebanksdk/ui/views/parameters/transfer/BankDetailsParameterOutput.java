/*
 * Read-only display of bank details. setParameter accepts only a human value aimed at this class,
 * taking the DictionaryItem and the BankDetails ids from it. handleOutput then updates the name,
 * BIC or account row when an incoming detail's id matches the stored id.
 */
package ru.garvefen.mobilebanksdk.ui.views.parameters.transfer;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import ru.garvefen.mobilebanksdk.LayoutIds2;
import ru.garvefen.mobilebanksdk.ViewIds;
import ru.garvefen.mobilebanksdk.model.DictionaryItem;
import ru.garvefen.mobilebanksdk.model.OperationDetail;
import ru.garvefen.mobilebanksdk.support.ParamViews;

/**
 * Display bank details parameter
 */
public class BankDetailsParameterOutput extends BaseTransferView {
	private TextView nameView;
	private TextView bikView;
	private TextView accountView;
	
	/**
	 * The same object as the human value's value; the cast does not copy, so handleOutput edits
	 * that shared item in place.
	 */
	private DictionaryItem bank;
	private BankDetailsParameterInput.BankDetails parameterIds;
	
	public BankDetailsParameterOutput(Context context) {
		super(context);

		// The layout is inflated here, so the text views exist before setParameter can run.
		bindViews();
	}
	
	private void bindViews() {
        LayoutInflater.from(getContext()).inflate(LayoutIds2.bankDetailsParameterOutput, this);
        nameView = (TextView) findViewById(ViewIds.name);
        bikView = (TextView) findViewById(ViewIds.bic);
        accountView = (TextView) findViewById(ViewIds.account);
	}
	
	/**
	 * Initialize view from parameter.
	 */
	@Override
	public void setParameter(ParameterItem.HumanValue parameter) {
		if (parameter.getOutputClass() != BankDetailsParameterOutput.class)
			throw new IllegalStateException("It is not my parameter.");
		setTitle(parameter.title);
		bank = (DictionaryItem) parameter.value;
		parameterIds = (BankDetailsParameterInput.BankDetails) parameter.id;
        // With no bank, the ids are still kept for handleOutput, but the text views keep their
        // current text.
        if (bank == null)
        	return;
        nameView.setText(bank.name);
        bikView.setText(bank.bic);
        accountView.setText(bank.account);
	}

	/**
	 * Handle arrived output
	 * @return true if output is processed. Otherwise return false.
	 */
	@Override
	public boolean handleOutput(OperationDetail parameter) {
		// Nothing can match before setParameter has supplied the ids.
		if (parameterIds == null)
			return false;
		// The text views and, when a bank is set, the stored bank fields change here. The
		// method returns true when an id matched.
		boolean handled = false;
		// The three ids are checked independently, not with else-if. A detail whose id equals
		// several stored ids updates each of those rows.
		if (parameterIds.nameId.equals(parameter.getId())) {
			nameView.setText(ParamViews.formatParamValue(getContext(), parameter));
			if (bank != null)
				bank.name = ParamViews.formatParamValue(getContext(), parameter);
			handled = true;
		}
		if (parameterIds.bikId.equals(parameter.getId())) {
			bikView.setText(ParamViews.formatParamValue(getContext(), parameter));
			if (bank != null)
				bank.bic = ParamViews.formatParamValue(getContext(), parameter);
			handled = true;
		}
		if (parameterIds.accountId.equals(parameter.getId())) {
			accountView.setText(ParamViews.formatParamValue(getContext(), parameter));
			if (bank != null)
				bank.account = ParamViews.formatParamValue(getContext(), parameter);
			handled = true;
		}
		return handled;
	}
}
