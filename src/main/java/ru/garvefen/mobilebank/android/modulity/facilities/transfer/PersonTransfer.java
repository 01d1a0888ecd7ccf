/*
 * Hands transfers to a not-specified target whose template has an "id" parameter of "0" to
 * TransferPersonActivity. Recognising templates, enabling the transfer and checking sources read
 * only the template and the function record's two flags for not-specified targets, and no filter
 * or field is kept. The activity's start, startRecent and startTemplate serve a manual launch,
 * repeating a template and executing one.
 */
package ru.garvefen.mobilebank.android.modulity.facilities.transfer;

import android.content.Context;
import android.os.Bundle;

import ru.garvefen.mobilebank.android.activity.transfer.TransferPersonActivity;
import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.data.model.FunctionRecord;
import ru.garvefen.mobilebanksdk.model.ParamItem;
import ru.garvefen.mobilebanksdk.model.TransferTemplate;
import ru.garvefen.mobilebanksdk.modulity.facilities.PaymentSourceItem;
import ru.garvefen.mobilebanksdk.support.SourceType;

public class PersonTransfer extends TransferFunction {
    public PersonTransfer(FunctionRecord functionRecord, int title) {
        super(
                functionRecord,
                title,
                R.drawable.transfer_person,
                R.string.transfer_details_peson_title,
                -1
        );
    }

    @Override
    public boolean isSupported(TransferTemplate template) {
        // The scan runs only for NOT_SPECIFIED targets and returns at the first parameter with id
        // "id" and value "0". The value differs from EntityTransfer's "1" and GovernmentTransfer's
        // "2". No match, or no parameters, returns false.
        if (template.getTargetType() == SourceType.NOT_SPECIFIED) {
            for (ParamItem hiddenParam : template.getParams()) {
                if ("id".equals(hiddenParam.getId()) && "0".equals(hiddenParam.getValue())) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public boolean isRequired() {
        // Enabled when either flag for not-specified targets equals 1.
        return functionRecord.getTransferFromAccountToNotSpecifiedTarget() == 1 ||
                functionRecord.getTransferFromCardToNotSpecifiedTarget() == 1;
    }

    @Override
    public boolean isAvailableFor(PaymentSourceItem targetItem) {
        // Returning false keeps this transfer from being offered for any target item.
        return false;
    }

    @Override
    public boolean acceptsSource(PaymentSourceItem sourceItem) {
        // A card source needs the card flag and an account source needs the account flag. For
        // example, with both flags at 1 both types pass, while any other source type never does.
        return (functionRecord.getTransferFromCardToNotSpecifiedTarget() == 1 &&
                sourceItem.getSourceType() == SourceType.CARD) ||
                (functionRecord.getTransferFromAccountToNotSpecifiedTarget() == 1 &&
                        sourceItem.getSourceType() == SourceType.ACCOUNT);
    }

    @Override
    public void onStart(Context context, Bundle additionalData) {
        TransferPersonActivity.start(context, additionalData);
    }

    @Override
    public boolean canPay(Context context, TransferTemplate template) {
        if (!isSupported(template)) {
            return false;
        }

        // Opens the activity prefilled from the template and reports true.
        TransferPersonActivity.startRecent(context, template);
        return true;
    }

    @Override
    public boolean canConfirm(Context context, TransferTemplate template) {
        if (!isSupported(template)) {
            return false;
        }

        // Opens the activity to execute the template, behind the same guard.
        TransferPersonActivity.startTemplate(context, template);
        return true;
    }
}
