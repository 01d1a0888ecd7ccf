/*
 * Describes the form for transfers to a foreign individual. buildFields loads the resident and
 * entity-type option arrays, then builds the field list: account, bank code, resident and
 * entity-type selectors, receiver name, a numeric identifier and the payment comment. getKind
 * returns "fiz", the same kind as IndividualTransferForm, so the version "1" is what distinguishes
 * the two.
 */
package ru.garvefen.mobilebank.android.activity.transfer.form;

import android.content.res.Resources;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.garvefen.mobilebank.halkbank3.R;

public class ForeignIndividualTransferForm extends TransferForm {

    /**
     * Assigned inside buildFields during the superclass constructor; declared without initializers
     * so those values survive.
     */
    List<String> residents;
    List<String> entityTypes;

    public ForeignIndividualTransferForm(Resources res) {
        super(res);
    }

    @Override
    List<TransferField> buildFields(Resources res) {
        residents = new ArrayList<String>(Arrays.asList(res.getStringArray(R.array.transfer_array_resident)));
        entityTypes = new ArrayList<String>(Arrays.asList(res.getStringArray(R.array.transfer_array_entity_type)));

        List<TransferField> fields = new ArrayList<TransferField>();

        // Unlike the domestic forms, the account and bank code accept free text with lengths of 1
        // to 20 and 1 to 12, not fixed-length digits.
        fields.add(new TransferField("ReceiverAccount", res.getString(R.string.transfer_recipient_account), true, typeText, inputText, 1, 20, res.getString(R.string.transfer_error_recipient_account)));
        fields.add(new TransferField("ReceiverBankBIC", res.getString(R.string.transfer_recipient_bank_bik), true, typeText, inputText, 1, 12, res.getString(R.string.transfer_error_recipient_bank_bik)));

        // Each selector keeps its options in the list built above, copied out of the resource
        // array.
        TransferField resident = new TransferField("Resident", res.getString(R.string.transfer_another_bank_resident), true, typeList, inputText, 0, 0, "");
        resident.setOptions(residents);
        fields.add(resident);

        TransferField entityType = new TransferField("EntityType", res.getString(R.string.transfer_another_bank_entity_type), true, typeList, inputText, 0, 0, "");
        entityType.setOptions(entityTypes);
        fields.add(entityType);

        fields.add(new TransferField("Receiver", res.getString(R.string.transfer_another_bank_receiver), true, typeText, inputText, 1, 300, res.getString(R.string.transfer_another_bank_error_receiver)));

        // This identifier accepts 1 to 12 digits and shows the recipient INN error text when it
        // fails.
        fields.add(new TransferField("ReceiverINN", res.getString(R.string.transfer_iin_or_bin), true, typeText, inputNumber, 1, 12, res.getString(R.string.transfer_error_recipient_inn)));
        fields.add(new TransferField("Ground", res.getString(R.string.transfer_payment_comment), true, typeText, inputText, 1, 210, res.getString(R.string.transfer_error_payment_comment)));

        return fields;
    }

    @Override
    public String getKind() {
        return "fiz";
    }

    @Override
    public String getVersion() {
        return "1";
    }

}
