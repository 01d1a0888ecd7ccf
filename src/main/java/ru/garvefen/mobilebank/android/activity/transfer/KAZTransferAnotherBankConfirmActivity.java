/*
 * Confirmation step for the transfer to another bank; it builds the same
 * ForeignIndividualTransferForm and uses the same icon as KAZTransferAnotherBankActivity, so both
 * steps share the form type and look.
 */
package ru.garvefen.mobilebank.android.activity.transfer;

import ru.garvefen.mobilebank.android.activity.transfer.common.TransferCommonParamConfirmActivity;
import ru.garvefen.mobilebank.android.activity.transfer.form.ForeignIndividualTransferForm;
import ru.garvefen.mobilebank.android.activity.transfer.form.TransferForm;
import ru.garvefen.mobilebank.halkbank3.R;

public class KAZTransferAnotherBankConfirmActivity extends TransferCommonParamConfirmActivity {

    @Override
    protected TransferForm createParamModel() {
        return new ForeignIndividualTransferForm(getResources());
    }

    @Override
    protected int getIconResId() {
        return R.drawable.transfer_government;
    }

}
