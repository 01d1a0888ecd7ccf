/*
 * Describes the legal-entity transfer form. buildFields returns the required name, a 10-digit INN,
 * an optional KPP, the account, a 9-digit BIC, the payment comment and an optional deal passport,
 * in display order. The kind is "jur" and the version is "1".
 */
package ru.garvefen.mobilebank.android.activity.transfer.form;

import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;

import ru.garvefen.mobilebank.halkbank3.R;

public class LegalEntityTransferForm extends TransferForm{

    public LegalEntityTransferForm(Resources res) {
        super(res);
    }

    @Override
    List<TransferField> buildFields(Resources res) {
        List<TransferField> fields = new ArrayList<TransferField>();
        // The order of the additions is the order in which getFields returns the fields.
        fields.add(new TransferField("Receiver", res.getString(R.string.transfer_client_name), true, typeText, inputText, 1, 300, res.getString(R.string.transfer_error_client_name)));
        // A legal entity's INN must be exactly 10 digits, while KPP may be empty or up to 9
        // digits.
        fields.add(new TransferField("ReceiverINN", res.getString(R.string.transfer_recipient_inn), true, typeText, inputNumber, 10, 10, res.getString(R.string.transfer_error_recipient_inn)));
        fields.add(new TransferField("ReceiverKPP", res.getString(R.string.transfer_recipient_kpp), false, typeText, inputNumber, 0, 9, res.getString(R.string.transfer_error_recipient_kpp)));
        fields.add(new TransferField("ReceiverAccount", res.getString(R.string.transfer_recipient_account), true, typeText, inputNumber, 1, 35, res.getString(R.string.transfer_error_recipient_account)));
        fields.add(new TransferField("ReceiverBankBIC", res.getString(R.string.transfer_recipient_bank_bik), true, typeText, inputNumber, 9, 9, res.getString(R.string.transfer_error_recipient_bank_bik)));
        fields.add(new TransferField("Ground", res.getString(R.string.transfer_payment_comment), true, typeText, inputText, 1, 210, res.getString(R.string.transfer_error_payment_comment)));
        // The deal passport is optional free text of up to 25 characters.
        fields.add(new TransferField("PSNumber", res.getString(R.string.transfer_deal_passport), false, typeText, inputText, 0, 25, res.getString(R.string.transfer_error_deal_passport)));

        return fields;
    }

    @Override
    public String getKind() {
        return "jur";
    }

    @Override
    public String getVersion() {
        return "1";
    }

}
