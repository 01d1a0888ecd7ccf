/*
 * Transfer-to-another-bank parameter screen built on TransferCommonParamActivity. Three static
 * starters launch it with different intent extras. The overrides give the base class a
 * ForeignIndividualTransferForm, the confirmation screen class, an icon, a label and
 * OperationSubtype.TRANSFER_KASSA_ANOTHER_BANK.
 */
package ru.garvefen.mobilebank.android.activity.transfer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import ru.garvefen.mobilebank.android.activity.transfer.common.TransferCommonParamActivity;
import ru.garvefen.mobilebank.android.activity.transfer.form.ForeignIndividualTransferForm;
import ru.garvefen.mobilebank.android.activity.transfer.form.TransferForm;
import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.model.OperationSubtype;
import ru.garvefen.mobilebanksdk.model.TransferTemplate;
import ru.garvefen.mobilebanksdk.modulity.facilities.MoneyStorageEntry;

public class KAZTransferAnotherBankActivity extends TransferCommonParamActivity {

    /**
     * Copies the caller's extras only when data is non-null, then puts the supported source under
     * extra_key_supported_source, which overwrites that key if data also carried it.
     */
    public static void startWithData(Context context, Bundle data, MoneyStorageEntry supportedSource) {
        Intent intent = new Intent(context, KAZTransferAnotherBankActivity.class);
        if (data != null) {
            intent.putExtras(data);
        }
        intent.putExtra("extra_key_supported_source", supportedSource);
        context.startActivity(intent);
    }

    /**
     * Opens with a template and IS_RECENT set to true; no other caller data is copied.
     */
    public static void startFromTemplate(Context context, TransferTemplate template, MoneyStorageEntry supportedSource) {
        Intent intent = new Intent(context, KAZTransferAnotherBankActivity.class);
        intent.putExtra("template", template);
        intent.putExtra("IS_RECENT", true);
        intent.putExtra("extra_key_supported_source", supportedSource);
        context.startActivity(intent);
    }

    /**
     * Same as startFromTemplate, but sets executeTemplate instead of IS_RECENT.
     */
    public static void startExecutingTemplate(Context context, TransferTemplate template, MoneyStorageEntry supportedSource) {
        Intent intent = new Intent(context, KAZTransferAnotherBankActivity.class);
        intent.putExtra("template", template);
        intent.putExtra("executeTemplate", true);
        intent.putExtra("extra_key_supported_source", supportedSource);
        context.startActivity(intent);
    }

    @Override
    protected TransferForm createParamModel() {
        return new ForeignIndividualTransferForm(getResources());
    }

    @Override
    protected Class<?> getResultActivityClass() {
        return KAZTransferAnotherBankConfirmActivity.class;
    }

    @Override
    protected int getTypeIconRes() {
        return R.drawable.transfer_government;
    }

    @Override
    protected int getTypeLabelRes() {
        return R.string.transfer_another_bank_description;
    }

    @Override
    protected OperationSubtype getOperationSubtype() {
        return OperationSubtype.TRANSFER_KASSA_ANOTHER_BANK;
    }
}
