/*
 * Confirmation screen for government transfers. It builds the same BudgetTransferForm and shows
 * the same icon as TransferGovernmentActivity, which opens it as its result screen.
 */
package ru.garvefen.mobilebank.android.activity.transfer;

import ru.garvefen.mobilebank.android.activity.transfer.common.TransferCommonParamConfirmActivity;
import ru.garvefen.mobilebank.android.activity.transfer.form.BudgetTransferForm;
import ru.garvefen.mobilebank.android.activity.transfer.form.TransferForm;
import ru.garvefen.mobilebank.halkbank3.R;

public class TransferGovermentConfirmActivity extends TransferCommonParamConfirmActivity {

	@Override
	protected int getIconResId() {
		return R.drawable.transfer_government;
	}
	
    @Override
    protected TransferForm createParamModel() {
        return new BudgetTransferForm(getResources());
    }
}
