/*
 * Confirmation screen for legal-entity transfers. It builds the same LegalEntityTransferForm and
 * shows the same icon as TransferEntityActivity, which opens it as its result screen.
 */
package ru.garvefen.mobilebank.android.activity.transfer;

import ru.garvefen.mobilebank.android.activity.transfer.common.TransferCommonParamConfirmActivity;
import ru.garvefen.mobilebank.android.activity.transfer.form.LegalEntityTransferForm;
import ru.garvefen.mobilebank.android.activity.transfer.form.TransferForm;
import ru.garvefen.mobilebank.halkbank3.R;

public class TransferEntityConfirmActivity extends TransferCommonParamConfirmActivity {

    @Override
    protected int getIconResId() {
        return R.drawable.transfers_ur;
    }

    @Override
    protected TransferForm createParamModel() {
        return new LegalEntityTransferForm(getResources());
    }

}
