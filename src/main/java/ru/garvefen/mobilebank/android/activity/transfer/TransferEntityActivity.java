/*
 * Entry screen for a transfer to a legal entity. It supplies the legal-entity form, title, icon
 * and the confirm screen class to the common parameter activity. The three start helpers differ
 * only in extras: start copies the caller's bundle, startRecent passes a template flagged
 * IS_RECENT, and startTemplate passes it flagged executeTemplate.
 */
package ru.garvefen.mobilebank.android.activity.transfer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import ru.garvefen.mobilebank.android.activity.transfer.common.TransferCommonParamActivity;
import ru.garvefen.mobilebank.android.activity.transfer.form.LegalEntityTransferForm;
import ru.garvefen.mobilebank.android.activity.transfer.form.TransferForm;
import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.model.TransferTemplate;

public class TransferEntityActivity extends TransferCommonParamActivity {

    /**
     * Extras may be null, in which case the intent carries none.
     */
    public static void start(Context context, Bundle extras) {
        Intent intent = new Intent(context, TransferEntityActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }

    public static void startRecent(Context context, TransferTemplate template) {
        Intent intent = new Intent(context, TransferEntityActivity.class);
        intent.putExtra("template", template);
        intent.putExtra("IS_RECENT", true);
        context.startActivity(intent);
    }

    public static void startTemplate(Context context, TransferTemplate template) {
        Intent intent = new Intent(context, TransferEntityActivity.class);
        intent.putExtra("template", template);
        intent.putExtra("executeTemplate", true);
        context.startActivity(intent);
    }

    @Override
    protected Class<?> getResultActivityClass() {
        // The confirm screen builds the same LegalEntityTransferForm, so both screens read the
        // fields the same way.
        return TransferEntityConfirmActivity.class;
    }

    @Override
    protected TransferForm createParamModel() {
        return new LegalEntityTransferForm(getResources());
    }

    @Override
    protected int getTypeLabelRes() {
        return R.string.transfer_details_entity_title;
    }

    @Override
    protected int getTypeIconRes() {
        return R.drawable.transfers_ur;
    }
}
