/*
 * Describes the domestic individual transfer form. buildFields builds the field list without
 * option lists: a required full name, optional INN and KPP, a required account, an optional
 * personal account number, a fixed 9-digit bank BIC, the payment comment and an optional deal
 * passport. The kind is "fiz" and the version is "0".
 */
package ru.garvefen.mobilebank.android.activity.transfer.form;

import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;

import ru.garvefen.mobilebank.halkbank3.R;

public class IndividualTransferForm extends TransferForm {

    /**
     * The superclass constructor runs buildFields and stores its list in the static field that all
     * forms share.
     */
    public IndividualTransferForm(Resources res) {
        super(res);
    }

    @Override
    List<TransferField> buildFields(Resources res) {
        List<TransferField> fields = new ArrayList<TransferField>();

        // The name takes 1 to 300 characters and is required.
        fields.add(new TransferField("Receiver", res.getString(R.string.transfer_fio), true, typeText, inputText, 1, 300, res.getString(R.string.transfer_error_fio)));
        // INN and KPP are optional, so their minimum is 0, and they accept up to 12 and 9 digits.
        fields.add(new TransferField("ReceiverINN", res.getString(R.string.transfer_recipient_inn), false, typeText, inputNumber, 0, 12, res.getString(R.string.transfer_error_recipient_inn)));
        fields.add(new TransferField("ReceiverKPP", res.getString(R.string.transfer_recipient_kpp), false, typeText, inputNumber, 0, 9, res.getString(R.string.transfer_error_recipient_kpp)));
        fields.add(new TransferField("ReceiverAccount", res.getString(R.string.transfer_recipient_account), true, typeText, inputNumber, 1, 35, res.getString(R.string.transfer_error_recipient_account)));
        // The personal account is optional and takes up to 35 digits, the same maximum as the main
        // account.
        fields.add(new TransferField("ReceiverPersAccount", res.getString(R.string.transfer_account_number_plus), false, typeText, inputNumber, 0, 35, res.getString(R.string.transfer_error_account_number_plus)));
        // Equal bounds of 9 and 9 require exactly nine digits.
        fields.add(new TransferField("ReceiverBankBIC", res.getString(R.string.transfer_recipient_bank_bik), true, typeText, inputNumber, 9, 9, res.getString(R.string.transfer_error_recipient_bank_bik)));
        fields.add(new TransferField("Ground", res.getString(R.string.transfer_payment_comment), true, typeText, inputText, 1, 210, res.getString(R.string.transfer_error_recipient_bank_bik)));
        fields.add(new TransferField("PSNumber", res.getString(R.string.transfer_deal_passport), false, typeText, inputText, 0, 25, res.getString(R.string.transfer_error_recipient_bank_bik)));

        return fields;
    }

    @Override
    public String getKind() {
        return "fiz";
    }

    @Override
    public String getVersion() {
        return "0";
    }

}
