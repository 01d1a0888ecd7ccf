/*
 * Describes the budget (tax) payment form. buildFields first loads five option lists from
 * string-array resources, then builds the ordered field list: payer and recipient details, payment
 * comment, UIN, tax status, payment type and reason lists, KBK, OKATO, document date, type and
 * number, customs code, the three tax-period parts and the deal passport. The superclass
 * constructor calls buildFields and publishes the result; getKind and getVersion return the
 * constants "budget" and "2".
 */
package ru.garvefen.mobilebank.android.activity.transfer.form;

import android.content.res.Resources;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.garvefen.mobilebank.halkbank3.R;

public class BudgetTransferForm extends TransferForm {

    /**
     * These lists are filled by buildFields while the superclass constructor runs; because they
     * have no initializers, Java does not reset them after super(res) returns, so they keep the
     * loaded options.
     */
    List<String> taxStatuses;
    List<String> taxTypes;
    List<String> reasons;
    List<String> docTypes;
    List<String> taxPeriods;

    /**
     * TransferForm's constructor calls buildFields(res) before any code in this class body runs.
     */
    public BudgetTransferForm(Resources res) {
        super(res);
    }

    @Override
    List<TransferField> buildFields(Resources res) {
        // Arrays.asList returns a fixed-size view, so each array is copied into its own ArrayList,
        // which is what setOptions later attaches to the list fields.
        taxStatuses = new ArrayList<String>(Arrays.asList(res.getStringArray(R.array.transfer_array_tax_statuses)));
        taxTypes = new ArrayList<String>(Arrays.asList(res.getStringArray(R.array.transfer_array_tax_type)));
        reasons = new ArrayList<String>(Arrays.asList(res.getStringArray(R.array.transfer_array_reason)));
        docTypes = new ArrayList<String>(Arrays.asList(res.getStringArray(R.array.transfer_array_doc_type)));
        taxPeriods = new ArrayList<String>(Arrays.asList(res.getStringArray(R.array.transfer_array_tax_period)));

        List<TransferField> fields = new ArrayList<TransferField>();

        // Equal minimum and maximum lengths (12 and 12) mean the payer INN must be exactly 12
        // numeric characters; the last argument is the error text for a failed check.
        fields.add(new TransferField("CustomerINN", res.getString(R.string.transfer_payer_inn), true, typeText, inputNumber, 12, 12, res.getString(R.string.transfer_error_payer_inn)));
        fields.add(new TransferField("Receiver", res.getString(R.string.transfer_structure_name), true, typeText, inputText, 1, 300, res.getString(R.string.transfer_error_structure_name)));
        // Recipient INN is exactly 10 digits and KPP exactly 9; the account allows 1 to 35 digits.
        fields.add(new TransferField("ReceiverINN", res.getString(R.string.transfer_recipient_inn), true, typeText, inputNumber, 10, 10, res.getString(R.string.transfer_error_recipient_inn)));
        fields.add(new TransferField("ReceiverKPP", res.getString(R.string.transfer_recipient_kpp), true, typeText, inputNumber, 9, 9, res.getString(R.string.transfer_error_recipient_kpp)));
        fields.add(new TransferField("ReceiverAccount", res.getString(R.string.transfer_recipient_account), true, typeText, inputNumber, 1, 35, res.getString(R.string.transfer_error_recipient_account)));
        fields.add(new TransferField("ReceiverBankBIC", res.getString(R.string.transfer_recipient_bank_bik), true, typeText, inputNumber, 9, 9, res.getString(R.string.transfer_error_recipient_bank_bik)));
        fields.add(new TransferField("Ground", res.getString(R.string.transfer_payment_comment), true, typeText, inputText, 1, 210, res.getString(R.string.transfer_error_payment_comment)));
        // UIN is optional with minimum 0, so it may stay empty, and it accepts up to 32 digits.
        fields.add(new TransferField("UIN", res.getString(R.string.transfer_uin), false, typeText, inputNumber, 0, 32, res.getString(R.string.transfer_error_uin)));

        // List fields pass zero lengths and an empty error text; their allowed values come from
        // the option list attached on the next line.
        TransferField taxStatus = new TransferField("TaxStatus", res.getString(R.string.transfer_payer_status), true, typeList, inputText, 0, 0, "");
        taxStatus.setOptions(taxStatuses);
        fields.add(taxStatus);

        TransferField taxType = new TransferField("TaxType", res.getString(R.string.transfer_payment_type), true, typeList, inputText, 0, 0, "");
        taxType.setOptions(taxTypes);
        fields.add(taxType);

        TransferField reason = new TransferField("Reason", res.getString(R.string.transfer_payment_reason), true, typeList, inputText, 0, 0, "");
        reason.setOptions(reasons);
        fields.add(reason);

        fields.add(new TransferField("CBCcode", res.getString(R.string.transfer_kbk), true, typeText, inputNumber, 1, 20, res.getString(R.string.transfer_error_kbk)));
        fields.add(new TransferField("OKATOcode", res.getString(R.string.transfer_okato), true, typeText, inputNumber, 1, 11, res.getString(R.string.transfer_error_okato)));
        // The document date uses the date type and date input and has no length bounds.
        fields.add(new TransferField("TaxDate", res.getString(R.string.transfer_document_date), true, typeDate, inputDate, 0, 0, ""));

        TransferField docType = new TransferField("DocType", res.getString(R.string.transfer_document_type), true, typeList, inputText, 0, 0, "");
        docType.setOptions(docTypes);
        fields.add(docType);

        fields.add(new TransferField("TaxNumber", res.getString(R.string.transfer_document_number), true, typeText, inputNumber, 1, 32, res.getString(R.string.transfer_error_document_number)));
        // The customs code is optional, 0 to 8 digits.
        fields.add(new TransferField("CustCode", res.getString(R.string.transfer_customs_code), false, typeText, inputNumber, 0, 8, res.getString(R.string.transfer_error_customs_code)));

        // The first tax-period part is a required list, while the second and third parts are
        // optional numbers of 1 to 2 and 1 to 4 characters.
        TransferField taxPeriod = new TransferField("TaxPeriodParam1", res.getString(R.string.transfer_taxes_period_1), true, typeList, inputText, 0, 0, "");
        taxPeriod.setOptions(taxPeriods);
        fields.add(taxPeriod);

        fields.add(new TransferField("TaxPeriodParam2", res.getString(R.string.transfer_taxes_period_2), false, typeText, inputNumber, 1, 2, res.getString(R.string.transfer_error_taxes_period_2)));
        fields.add(new TransferField("TaxPeriodParam3", res.getString(R.string.transfer_taxes_period_3), false, typeText, inputNumber, 1, 4, res.getString(R.string.transfer_error_taxes_period_3)));
        fields.add(new TransferField("PSNumber", res.getString(R.string.transfer_deal_passport), false, typeText, inputText, 0, 25, res.getString(R.string.transfer_error_deal_passport)));

        return fields;
    }

    @Override
    public String getKind() {
        // The kind and version strings identify this form; the version "2" separates it from other
        // forms.
        return "budget";
    }

    @Override
    public String getVersion() {
        return "2";
    }

}
