/*
 * Confirmation screen for transfers to a person. It builds the same IndividualTransferForm and
 * shows the same icon as TransferPersonActivity, which opens it as its result screen.
 */
package ru.garvefen.mobilebank.android.activity.transfer;

import ru.garvefen.mobilebank.android.activity.transfer.common.TransferCommonParamConfirmActivity;
import ru.garvefen.mobilebank.android.activity.transfer.form.IndividualTransferForm;
import ru.garvefen.mobilebank.android.activity.transfer.form.TransferForm;
import ru.garvefen.mobilebank.halkbank3.R;

public class TransferPersonConfirmActivity extends TransferCommonParamConfirmActivity {

    @Override
    protected int getIconResId() {
        return R.drawable.transfer_person;
    }

    @Override
    protected TransferForm createParamModel() {
        return new IndividualTransferForm(getResources());
    }

}
