/*
 * Builds the form for a payment to the budget and converts between its fields and the request
 * parameters. createParameterViews lays out recipient and bank fields, then a payment-type tab set
 * (TAX, CUSTOMS, OTHER) whose nested spinners decide which extra fields appear, each field bound
 * to a parameter key. When the transfer is checked, buildTransferRequest takes the inherited
 * request, and prepareRequestParams folds the helper keys into the combined TaxStatus, TaxPeriod,
 * TaxNumber and TaxDate values, writing "0" where a field does not apply. getTemplateParams
 * reverses this when a saved template refills the form, and launch starts the screen.
 */
package ru.garvefen.mobilebank.android.activity.transfer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.activity.common.OperationParams;
import ru.garvefen.mobilebanksdk.activity.common.TransferOperationCheckActivity;
import ru.garvefen.mobilebanksdk.activity.common.transfer.TransferCheckExecutor;
import ru.garvefen.mobilebanksdk.dto.request.TransferCheckRequest;
import ru.garvefen.mobilebanksdk.model.OperationTemplate;
import ru.garvefen.mobilebanksdk.model.TransferTemplate;
import ru.garvefen.mobilebanksdk.modulity.facilities.MoneyStorageEntry;
import ru.garvefen.mobilebanksdk.ui.views.fields.validators.AccountNumberValidator;
import ru.garvefen.mobilebanksdk.ui.views.fields.validators.AccountNumberValidator2;
import ru.garvefen.mobilebanksdk.ui.views.fields.validators.BankAccountValidator;
import ru.garvefen.mobilebanksdk.ui.views.fields.validators.BicValidator;
import ru.garvefen.mobilebanksdk.ui.views.fields.validators.EightDigitValidator;
import ru.garvefen.mobilebanksdk.ui.views.fields.validators.InnValidator;
import ru.garvefen.mobilebanksdk.ui.views.fields.validators.LengthValidator;
import ru.garvefen.mobilebanksdk.ui.views.fields.validators.PhoneOrCodeValidator;
import ru.garvefen.mobilebanksdk.ui.views.fields.validators.Prefix182Validator;
import ru.garvefen.mobilebanksdk.ui.views.fields.validators.RequiredValidator;
import ru.garvefen.mobilebanksdk.ui.views.fields.validators.SpecialAccountValidator;
import ru.garvefen.mobilebanksdk.ui.views.fields.validators.TwelveDigitInnValidator;
import ru.garvefen.mobilebanksdk.ui.views.parameters.transfer.BankDetailsParameterInput;
import ru.garvefen.mobilebanksdk.ui.views.parameters.transfer.DateParameterInput;
import ru.garvefen.mobilebanksdk.ui.views.parameters.transfer.KeyedSpinnerParameterView;
import ru.garvefen.mobilebanksdk.ui.views.parameters.transfer.ParameterView;
import ru.garvefen.mobilebanksdk.ui.views.parameters.transfer.SpinnerParameterView;
import ru.garvefen.mobilebanksdk.ui.views.parameters.transfer.TabLayoutParameterView;
import ru.garvefen.mobilebanksdk.ui.views.parameters.transfer.TabbedParameterView;
import ru.garvefen.mobilebanksdk.ui.views.parameters.transfer.TextInputParameterView;
import ru.garvefen.mobilebanksdk.utils.StringUtils;

/**
 * Экран "Перечисление в бюджет".
 */
public class RusToBudgetActivity extends TransferOperationCheckActivity {

    /**
     * Reason codes whose TaxPeriod is assembled from the period spinner's type, number and year.
     * These are exactly the TAX reason tabs ТП, ЗД and БФ, which contain taxPeriodParameter.
     */
    private static final Set<String> periodReasonCodes = new TreeSet<>(Arrays.asList("ТП","ЗД","БФ"));

    /**
     * Reason codes whose TaxPeriod is the date entered in param_taxDate. These are the seven TAX
     * reason tabs built with dateTextDateParameters. getTemplateParams uses the same set to put a
     * stored TaxPeriod back into param_taxDate.
     */
    private static final Set<String> noPeriodReasonCodes = new TreeSet<>(Arrays.asList("ТР","РС","ОТ","РТ","ПБ","ПР","ИН"));

    /**
     * Reason codes whose tab has a TaxNumber field: the seven dateTextDateParameters tabs plus АП,
     * АР and ТЛ, which use textDateParameters. For any other reason prepareRequestParams sends
     * TaxNumber as "0".
     */
    private static final Set<String> numberReasonCodes = new TreeSet<>(Arrays.asList("ТР","РС","ОТ","РТ","ПБ","ПР","АП","АР","ИН","ТЛ"));

    /**
     * Reason codes whose tab has a TaxDate field: every dateTextDateParameters or
     * textDateParameters tab, plus ТП and БФ. ЗД and ЗТ are absent because their tabs have no
     * TaxDate input.
     */
    private static final Set<String> dateReasonCodes = new TreeSet<>(Arrays.asList("ТП","БФ","ТР","РС","ОТ","РТ","ПБ","ПР","АП","АР","ИН","ТЛ"));

    /**
     * Builds the tax-period spinner stored under parameterName, with one tab per period type key
     * (МС, КВ, ПЛ, ГД). Every tab writes the same keys, param_taxPeriodYear and
     * param_taxPeriodNumber, so prepareRequestParams reads one set of keys whichever period type
     * is picked. The ГД tab has only a year spinner, which is why prepareRequestParams substitutes
     * "00" for the number in that case.
     */
    private ParameterView taxPeriodParameter(int titleId, String parameterName) {
        return new SpinnerParameterView(this, titleId, parameterName,
                        new TabbedParameterView.Tab(
                                R.string.tax_payment_period_MS,
                                "МС",
                                KeyedSpinnerParameterView.createYearParameter(this, -1, "param_taxPeriodYear"),
                                new KeyedSpinnerParameterView(this, -1, "param_taxPeriodNumber",
                                        R.array.tax_payment_period_months_keys,
                                        R.array.tax_payment_period_months_values)),
                        new TabbedParameterView.Tab(
                                R.string.tax_payment_period_KV,
                                "КВ",
                                KeyedSpinnerParameterView.createYearParameter(this, -1, "param_taxPeriodYear"),
                                new KeyedSpinnerParameterView(this, -1, "param_taxPeriodNumber",
                                        R.array.tax_payment_period_quarters_keys,
                                        R.array.tax_payment_period_quarters_values)),
                        new TabbedParameterView.Tab(
                                R.string.tax_payment_period_PL,
                                "ПЛ",
                                KeyedSpinnerParameterView.createYearParameter(this, -1, "param_taxPeriodYear"),
                                new KeyedSpinnerParameterView(this, -1, "param_taxPeriodNumber",
                                        R.array.tax_payment_period_years_keys,
                                        R.array.tax_payment_period_years_values)),
                        new TabbedParameterView.Tab(
                                R.string.tax_payment_period_GD,
                                "ГД",
                                KeyedSpinnerParameterView.createYearParameter(this, -1, "param_taxPeriodYear"))
        );
    }

    /**
     * Returns the three inputs used by reasons that carry a deadline date, a document number and a
     * document date. Both dates are required, and the number must be 1 to 50 characters long. The
     * views come back as an array so a Tab can take them directly as its fields.
     */
    private ParameterView[] dateTextDateParameters(int dateParameterNameId1, String dateParameterName,
                                                   int numberParameterNameId, String numberParameterName,
                                                   int dateParameterNameId2, String dateParameterName2) {
        return new ParameterView[] {
                new DateParameterInput(this, dateParameterNameId1, dateParameterName).addValidator(new RequiredValidator<>()),
                new TextInputParameterView(this, numberParameterNameId, numberParameterName).addValidator(new LengthValidator(1, 50)),
                new DateParameterInput(this, dateParameterNameId2, dateParameterName2).addValidator(new RequiredValidator<>())
        };
    }

    /**
     * Two-field variant of dateTextDateParameters with no leading deadline date. The number must
     * be 1 to 50 characters long and the date is required.
     */
    private ParameterView[] textDateParameters(int numberParameterNameId, String numberParameterName,
                                               int dateParameterNameId, String dateParameterName) {
        return new ParameterView[] {
                new TextInputParameterView(this, numberParameterNameId, numberParameterName).addValidator(new LengthValidator(1, 50)),
                new DateParameterInput(this, dateParameterNameId, dateParameterName).addValidator(new RequiredValidator<>())
        };
    }


    /**
     * Lays out the whole form in display order. Each view's key becomes a request parameter, so
     * keys shared between tabs (CBCcode, OKATOcode, UIN, Ground, Reason, TaxNumber, TaxDate) must
     * match what prepareRequestParams and getTemplateParams read.
     */
    @Override
    protected List<ParameterView> createParameterViews() {
        ArrayList<ParameterView> parameterViews = new ArrayList<>();

        // The recipient name travels under param_recipient. prepareRequestParams moves it into the
        // request's full name rather than sending it as a parameter.
        parameterViews.add(new TextInputParameterView(this, R.string.recipient, "param_recipient")
                .addValidator(new LengthValidator(1, 160)));

        parameterViews.add(new TextInputParameterView(this, R.string.inn_recipient, "ReceiverINN")
                .addValidator(new LengthValidator())
                .addValidator(new InnValidator()));

        parameterViews.add(new TextInputParameterView(this, R.string.kpp_recipient, "ReceiverKPP")
                .addValidator(new LengthValidator())
                .addValidator(new BicValidator()));

        // One composite input covers bank name, BIC and correspondent account under three keys. It
        // is kept in a variable because the receiver account validator below needs it.
        BankDetailsParameterInput recipientDetailsParameter;
        recipientDetailsParameter = new BankDetailsParameterInput(this, R.string.bank_recipient, "ReceiverBankName",
                        "ReceiverBankBIC", "ReceiverBankAccount", subscriptions);

        parameterViews.add(recipientDetailsParameter.addValidator(new RequiredValidator<>()));

        // BankAccountValidator is given the bank details view, so the account is checked against
        // the bank chosen above. That view therefore has to be created before this one.
        parameterViews.add(new TextInputParameterView(this, R.string.account_recipient, "ReceiverAccount")
                .addValidator(new LengthValidator())
                .addValidator(new BankAccountValidator(recipientDetailsParameter)));

        // The three tab keys TAX, CUSTOMS and OTHER become the value of Target, which
        // prepareRequestParams and getTemplateParams switch on. A key changed here must be changed
        // in both switches.
        TabbedParameterView.Tab[] paymentTypes = new TabbedParameterView.Tab[3];

        // TAX tab. Its Reason spinner decides which period, number and date fields appear. The
        // chosen reason code also selects, through the four static sets, how TaxPeriod, TaxNumber
        // and TaxDate are built.
        paymentTypes[0] = new TabbedParameterView.Tab(R.string.tax, "TAX",
                new TextInputParameterView(this, R.string.kbk, "CBCcode")
                        .addValidator(new LengthValidator())
                        .addValidator(new Prefix182Validator()),

                new TextInputParameterView(this, R.string.oktmo, "OKATOcode")
                        .addValidator(new LengthValidator())
                        .addValidator(new PhoneOrCodeValidator()),

                new SpinnerParameterView(this, R.string.payment_reason, "Reason",

                        new TabbedParameterView.Tab(R.string.tax_payment_reason_TP, "ТП",
                            taxPeriodParameter(R.string.tax_period, "param_taxPeriodType"),
                            new DateParameterInput(this, R.string.tax_declaration_date, "TaxDate")
                        ),

                        new TabbedParameterView.Tab(R.string.tax_payment_reason_ZD, "ЗД",
                                taxPeriodParameter(R.string.tax_period, "param_taxPeriodType")
                        ),

                        new TabbedParameterView.Tab(R.string.tax_payment_reason_BF, "БФ",
                                taxPeriodParameter(R.string.tax_period, "param_taxPeriodType"),
                                new DateParameterInput(this, R.string.tax_declaration_date, "TaxDate")
                                        .addValidator(new RequiredValidator<>())
                        ),

                        new TabbedParameterView.Tab(R.string.tax_payment_reason_TR, "ТР",
                                dateTextDateParameters(
                                        R.string.deadline_for_payment, "param_taxDate",
                                        R.string.number_claim_of_tax, "TaxNumber",
                                        R.string.date_claim_of_tax, "TaxDate"
                                )
                        ),

                        new TabbedParameterView.Tab(R.string.tax_payment_reason_RS, "РС",
                                dateTextDateParameters(
                                        R.string.date_of_part_of_payment_tax, "param_taxDate",
                                        R.string.decision_number_of_installments, "TaxNumber",
                                        R.string.date_of_decision_on_installments, "TaxDate"
                                )
                        ),

                        new TabbedParameterView.Tab(R.string.tax_payment_reason_OT, "ОТ",
                                dateTextDateParameters(
                                        R.string.completion_delay_date, "param_taxDate",
                                        R.string.decision_number_of_delay, "TaxNumber",
                                        R.string.date_of_decision_on_delay, "TaxDate"
                                )
                        ),

                        new TabbedParameterView.Tab(R.string.tax_payment_reason_RT, "РТ",
                                dateTextDateParameters(
                                        R.string.date_of_part_of_payment_debt, "param_taxDate",
                                        R.string.decision_number_of_restructuring, "TaxNumber",
                                        R.string.date_of_decision_on_restructurings, "TaxDate"
                                )
                        ),

                        new TabbedParameterView.Tab(R.string.tax_payment_reason_PB, "ПБ",
                                dateTextDateParameters(
                                        R.string.completion_procedure_date, "param_taxDate",
                                        R.string.case_number_to_tribunal, "TaxNumber",
                                        R.string.date_of_decision_of_bankruptcy, "TaxDate"
                                )
                        ),

                        new TabbedParameterView.Tab(R.string.tax_payment_reason_PR, "ПР",
                                dateTextDateParameters(
                                        R.string.completion_suspension_of_foreclosure_date, "param_taxDate",
                                        R.string.decision_number_of_suspension_of_foreclosure, "TaxNumber",
                                        R.string.date_of_decision_of_suspension_of_foreclosure, "TaxDate"
                                )
                        ),

                        new TabbedParameterView.Tab(R.string.tax_payment_reason_AP, "АП",
                                textDateParameters(
                                        R.string.number_of_decisions_on_attraction, "TaxNumber",
                                        R.string.date_of_decisions_on_attraction, "TaxDate"
                                )
                        ),

                        new TabbedParameterView.Tab(R.string.tax_payment_reason_AR, "АР",
                                textDateParameters(
                                        R.string.number_of_execution_document, "TaxNumber",
                                        R.string.date_of_execution_document, "TaxDate"
                                )
                        ),

                        new TabbedParameterView.Tab(R.string.tax_payment_reason_IN, "ИН",
                                dateTextDateParameters(
                                        R.string.date_of_payment_part_of_credit, "param_taxDate",
                                        R.string.number_of_decision_on_granting_tax_credit, "TaxNumber",
                                        R.string.date_of_decision_on_granting_tax_credit, "TaxDate"
                                )
                        ),

                        new TabbedParameterView.Tab(R.string.tax_payment_reason_TL, "ТЛ",
                                textDateParameters(
                                        R.string.number_of_arbitration_court, "TaxNumber",
                                        R.string.date_of_arbitration_court, "TaxDate"
                                )
                        ),

                        new TabbedParameterView.Tab(R.string.tax_payment_reason_ZT, "ЗТ", (ParameterView[]) null)

                ),

                new TextInputParameterView(this, R.string.uin, "UIN" )
                .addValidator(new AccountNumberValidator2()),

                new TextInputParameterView(this, R.string.purpose_of_transfer, "Ground")
                        .addValidator(new LengthValidator(1, 210))

        );

        // CUSTOMS tab. Here the TaxPeriod key holds the customs code typed by the user, and
        // prepareRequestParams passes it through unchanged. TaxStatus "16" shows document fields,
        // while "18" shows a nested Reason spinner whose "00" choice has no fields and later sends
        // TaxNumber and TaxDate as "0".
        paymentTypes[1] = new TabbedParameterView.Tab(R.string.customs, "CUSTOMS",

                new TextInputParameterView(this, R.string.kbk, "CBCcode")
                        .addValidator(new LengthValidator())
                        .addValidator(new SpecialAccountValidator()),

                new TextInputParameterView(this, R.string.oktmo, "OKATOcode")
                        .addValidator(new LengthValidator())
                        .addValidator(new PhoneOrCodeValidator()),


                new TextInputParameterView(this, R.string.customs_code, "TaxPeriod")
                        .addValidator(new LengthValidator())
                        .addValidator(new EightDigitValidator()),

                new SpinnerParameterView(this, R.string.your_status, "TaxStatus",

                        new TabbedParameterView.Tab(R.string.customs_payment_statuses_16, "16",
                                new KeyedSpinnerParameterView(this, R.string.identity_document, "param_payerDocumentType",
                                        R.array.array_other_payment_doc_types_keys, R.array.array_other_payment_doc_types_values)
                                        .addValidator(new LengthValidator()),
                                new TextInputParameterView(this, R.string.document_number, "param_payerDocumentNumber")
                                        .addValidator(new LengthValidator(1, 210))
                        ),

                        new TabbedParameterView.Tab(R.string.customs_payment_statuses_18, "18",

                                new SpinnerParameterView(this, R.string.payment_reason, "Reason",


                                        new TabbedParameterView.Tab(R.string.customs_payment_reason_DE, "ДЕ",
                                                textDateParameters(
                                                        R.string.customs_payment_reason_DE_number, "TaxNumber",
                                                        R.string.customs_payment_reason_DE_date, "TaxDate"
                                                )),


                                        new TabbedParameterView.Tab(R.string.customs_payment_reason_PO, "ПО",
                                                textDateParameters(
                                                        R.string.customs_payment_reason_PO_number, "TaxNumber",
                                                        R.string.customs_payment_reason_PO_date, "TaxDate"
                                                )),

                                        new TabbedParameterView.Tab(R.string.customs_payment_reason_KT, "КТ",
                                                textDateParameters(
                                                        R.string.customs_payment_reason_KT_number, "TaxNumber",
                                                        R.string.customs_payment_reason_KT_date, "TaxDate"
                                                )),

                                        new TabbedParameterView.Tab(R.string.customs_payment_reason_ID, "ИД",
                                                textDateParameters(
                                                        R.string.customs_payment_reason_ID_number, "TaxNumber",
                                                        R.string.customs_payment_reason_ID_date, "TaxDate"
                                                )),


                                        new TabbedParameterView.Tab(R.string.customs_payment_reason_IP, "ИП",
                                                textDateParameters(
                                                        R.string.customs_payment_reason_IP_number, "TaxNumber",
                                                        R.string.customs_payment_reason_IP_date, "TaxDate"
                                                )),


                                        new TabbedParameterView.Tab(R.string.customs_payment_reason_TY, "ТУ",
                                                textDateParameters(
                                                        R.string.customs_payment_reason_TY_number, "TaxNumber",
                                                        R.string.customs_payment_reason_TY_date, "TaxDate"
                                                )),


                                        new TabbedParameterView.Tab(R.string.customs_payment_reason_BD, "БД",
                                                textDateParameters(
                                                        R.string.customs_payment_reason_BD_number, "TaxNumber",
                                                        R.string.customs_payment_reason_BD_date, "TaxDate"
                                                )),


                                        new TabbedParameterView.Tab(R.string.customs_payment_reason_IN, "ИН",
                                                textDateParameters(
                                                        R.string.customs_payment_reason_IN_number, "TaxNumber",
                                                        R.string.customs_payment_reason_IN_date, "TaxDate"
                                                )),


                                        new TabbedParameterView.Tab(R.string.customs_payment_reason_KP, "КП",
                                                textDateParameters(
                                                        R.string.customs_payment_reason_KP_number, "TaxNumber",
                                                        R.string.customs_payment_reason_KP_date, "TaxDate"
                                                )),


                                        new TabbedParameterView.Tab(R.string.customs_payment_reason_DK, "ДК",
                                                textDateParameters(
                                                        R.string.customs_payment_reason_DK_number, "TaxNumber",
                                                        R.string.customs_payment_reason_DK_date, "TaxDate"
                                                )),


                                        new TabbedParameterView.Tab(R.string.customs_payment_reason_PK, "ПК",
                                                textDateParameters(
                                                        R.string.customs_payment_reason_PK_number, "TaxNumber",
                                                        R.string.customs_payment_reason_PK_date, "TaxDate"
                                                )),


                                        new TabbedParameterView.Tab(R.string.customs_payment_reason_KK, "КК",
                                                textDateParameters(
                                                        R.string.customs_payment_reason_KK_number, "TaxNumber",
                                                        R.string.customs_payment_reason_KK_date, "TaxDate"
                                                )),


                                        new TabbedParameterView.Tab(R.string.customs_payment_reason_TK, "ТК",
                                                textDateParameters(
                                                        R.string.customs_payment_reason_TK_number, "TaxNumber",
                                                        R.string.customs_payment_reason_TK_date, "TaxDate"
                                                )),


                                        new TabbedParameterView.Tab(R.string.customs_payment_reason_00, "00", (ParameterView[]) null)

                                ))

                ),
                new TextInputParameterView(this, R.string.uin, "UIN")
                        .addValidator(new AccountNumberValidator2()),

                new TextInputParameterView(this, R.string.purpose_of_transfer, "Ground")
                        .addValidator(new LengthValidator(1, 210))
        );

        // OTHER tab. It has no status or reason inputs: prepareRequestParams writes fixed values
        // for those and packs the identity document type and number into TaxNumber.
        paymentTypes[2] = new TabbedParameterView.Tab(R.string.other, "OTHER",
                        new TextInputParameterView(this, R.string.kbk, "CBCcode")
                                .addValidator(new LengthValidator())
                                .addValidator(new AccountNumberValidator()),

                        new TextInputParameterView(this, R.string.oktmo, "OKATOcode")
                                .addValidator(new LengthValidator())
                                .addValidator(new PhoneOrCodeValidator()),

                        new TextInputParameterView(this, R.string.uin, "UIN")
                                .addValidator(new AccountNumberValidator2()),

                        new TextInputParameterView(this, R.string.purpose_of_transfer, "Ground")
                                .addValidator(new LengthValidator(1, 210)),

                        new KeyedSpinnerParameterView(this, R.string.identity_document, "param_payerDocumentType",
                                R.array.array_other_payment_doc_types_keys, R.array.array_other_payment_doc_types_values)
                                .addValidator(new LengthValidator()),

                        new TextInputParameterView(this, R.string.document_number, "param_payerDocumentNumber")
                                .addValidator(new LengthValidator(1, 210))
        );

        // The payment-type tabs are saved under Target, which selects the branch taken in
        // prepareRequestParams.
        parameterViews.add(new TabLayoutParameterView(this, R.string.payment_type, "Target", paymentTypes));

        // The payer INN is optional by construction: no RequiredValidator or LengthValidator is
        // attached, only TwelveDigitInnValidator.
        parameterViews.add(new TextInputParameterView(this, R.string.your_inn, "CustomerINN")
                .setTitleAndMessage(-1, R.string.your_inn_description)
                .addValidator(new TwelveDigitInnValidator()));

        return parameterViews;
    }


    /**
     * The parent class builds the request from the form values, then prepareRequestParams rewrites
     * them into the server's fields. The rewrite goes through the map from getParams and never
     * sets a map back, so the request must hand out its own map.
     */
    @Override
    public TransferCheckRequest buildTransferRequest() {
        TransferCheckRequest request = super.buildTransferRequest();
        prepareRequestParams(request);
        return request;
    }

    /**
     * Edits the request parameters in place. Helper keys are turned into final fields and then
     * removed, and every field that does not apply is set to "0" rather than left out.
     */
    private void prepareRequestParams(TransferCheckRequest request) {
        Map<String, String> paramsMap = request.getParams();

        // The recipient is copied into the request's full name and then dropped from params.
        // getTemplateParams restores it from the template's full name.
        request.setFullName(paramsMap.get("param_recipient"));
        paramsMap.remove("param_recipient");

        paramsMap.put("CustomerKPP", "0");

        // An empty or missing UIN is sent as "0". getTemplateParams removes a stored "0" so the
        // field shows empty again.
        if (StringUtils.isEmpty(paramsMap.get("UIN"))) {
            paramsMap.put("UIN", "0");
        }

        // Target must be present: switching on a null String throws NullPointerException. With no
        // default branch, any other value leaves the map as it is after the common edits above.
        switch (paramsMap.get("Target")) {
            case "CUSTOMS":
                String status = paramsMap.get("TaxStatus");
                String reason = paramsMap.get("Reason");
                String documentType = paramsMap.get("param_payerDocumentType");
                String documentNumber = paramsMap.get("param_payerDocumentNumber");

                // Status "16" has no reason, so Reason and TaxDate become "0" and TaxNumber
                // carries the identity document. For example, type "01" with number "123456" gives
                // "01;123456". An empty type gives "0" even when a number was typed.
                if ("16".equals(status)) {
                    paramsMap.put("Reason", "0");
                    paramsMap.put("TaxNumber", StringUtils.isNotEmpty(documentType) ? documentType + ";" + documentNumber : "0");
                    paramsMap.put("TaxDate", "0");

                } else if ("00".equals(reason)) {
                    // Reason "00" has no fields, so its number and date are zeroed. For status
                    // "18" with any other reason, the entered TaxNumber and TaxDate are sent
                    // unchanged.
                    paramsMap.put("TaxNumber", "0");
                    paramsMap.put("TaxDate", "0");
                }

                // The document helper keys are removed whichever status was picked, since their
                // content is either packed into TaxNumber or not needed.
                paramsMap.remove("param_payerDocumentType");
                paramsMap.remove("param_payerDocumentNumber");
                break;

            case "OTHER":
                documentType = paramsMap.get("param_payerDocumentType");
                documentNumber = paramsMap.get("param_payerDocumentNumber");

                // OTHER has no status, reason or period inputs, so fixed values are written. The
                // document is packed as "type;number" in the same way as customs status "16",
                // which lets getTemplateParams split both cases the same way.
                paramsMap.put("TaxStatus", "24");
                paramsMap.put("Reason", "0");
                paramsMap.put("TaxPeriod", "0");
                paramsMap.put("TaxNumber", StringUtils.isNotEmpty(documentType) ? documentType + ";" + documentNumber : "0");
                paramsMap.put("TaxDate", "0");

                paramsMap.remove("param_payerDocumentType");
                paramsMap.remove("param_payerDocumentNumber");
                break;

            // All helper values are read before any put or remove, because TaxNumber and TaxDate
            // are overwritten further down.
            case "TAX":
                reason = paramsMap.get("Reason");
                String taxPeriodType = paramsMap.get("param_taxPeriodType");
                String taxPeriodNumber = paramsMap.get("param_taxPeriodNumber");
                String taxPeriodYear = paramsMap.get("param_taxPeriodYear");
                String taxDate = paramsMap.get("param_taxDate");
                String taxNumber = paramsMap.get("TaxNumber");
                String taxParameterDate = paramsMap.get("TaxDate");

                // Only reason ТЛ gets status "26"; every other reason, including ЗТ, gets "13".
                paramsMap.put("TaxStatus", "ТЛ".equals(reason) ? "26" : "13");

                // Reason must not be null here: contains on a TreeSet with natural ordering throws
                // NullPointerException for a null argument. For a period reason with type "КВ",
                // number "03" and year y, TaxPeriod becomes "КВ.03.y". Type "ГД" gives "ГД.00.y".
                // For a reason in noPeriodReasonCodes, taxDate keeps the deadline date from
                // param_taxDate.
                if (periodReasonCodes.contains(reason)) {
                    // Tax period as "type.number.year"; a yearly period has no number
                    taxDate = taxPeriodType + '.' +
                            ("ГД".equals(taxPeriodType) ? "00" : taxPeriodNumber) + '.'
                            + taxPeriodYear;
                } else if (!noPeriodReasonCodes.contains(reason)) {
                    // Reasons in neither period set (АП, АР, ТЛ, ЗТ) have no period input, so
                    // TaxPeriod is "0".
                    taxDate = "0";
                }

                paramsMap.put("TaxPeriod", taxDate);
                // For example, ЗД has no number field, so "0" is sent for it. ТР sends the number
                // the user entered.
                paramsMap.put("TaxNumber", numberReasonCodes.contains(reason) ? taxNumber : "0");
                paramsMap.put("TaxDate", dateReasonCodes.contains(reason) ? taxParameterDate : "0");

                // TaxDate ends as the entered TaxDate when it is non-empty, and as "0" otherwise,
                // for every reason.
                paramsMap.put("TaxDate", StringUtils.isNotEmpty(taxParameterDate) ? taxParameterDate : "0");

                // The period helper keys have now been folded into TaxPeriod, so they are removed
                // from the request.
                paramsMap.remove("param_taxPeriodType");
                paramsMap.remove("param_taxPeriodNumber");
                paramsMap.remove("param_taxPeriodYear");
                paramsMap.remove("param_taxDate");
        }
    }

    /**
     * Reverses prepareRequestParams so a saved template refills the form. Combined values are
     * split back into helper keys, and the "0" placeholders that would show as literal input are
     * cleared.
     */
    @Override
    protected Map<String, String> getTemplateParams(TransferTemplate template) {
        Map<String, String> params = super.getTemplateParams(template);
        // With no template there is nothing to add, so the parent's result is returned unchanged,
        // even if it is null.
        if (template == null) {
            return params;
        }

        // The parent may return null for a template with no params. A fresh map lets the recipient
        // name still be filled in.
        if (params == null) {
            params = new HashMap<>();
        }

        params.put("param_recipient", template.getFullName());

        if ("0".equals(params.get("UIN"))) {
            params.remove("UIN");
        }

        // Without Target no payment-type branch applies, so only the recipient and UIN adjustments
        // are made.
        String paymentType = params.get("Target");
        if (paymentType == null) {
            return params;
        }

        // Every helper starts as null and is written into params as null unless recovered. Values
        // left from a previous fill are therefore replaced rather than kept.
        String taxPeriodType = null;
        String taxPeriodNumber = null;
        String taxPeriodYear = null;
        String taxDate = null;
        String taxNumber = null;
        String documentType = null;
        String documentNumber = null;

        switch (paymentType) {
            case "CUSTOMS":
                String status = params.get("TaxStatus");
                // Only status "16" packs a document into TaxNumber, so for other statuses both
                // document fields are written as null.
                if ("16".equals(status)) {
                    taxNumber = params.get("TaxNumber");
                    // The pattern requires two digits and then ";" at the start. A stored "0" or
                    // an empty-type pair does not match and leaves both fields null. For example,
                    // "01;AB 123" gives type "01" and, after the semicolon at index 2 is skipped,
                    // number "AB 123".
                    if (taxNumber != null && taxNumber.matches("\\d{2};.*")) {
                        documentType = taxNumber.substring(0, 2);
                        documentNumber = taxNumber.substring(3);
                    }
                }
                params.put("param_payerDocumentType", documentType);
                params.put("param_payerDocumentNumber", documentNumber);
                break;

            case "OTHER":
                taxNumber = params.get("TaxNumber");
                // Same split as the customs status "16" branch, because OTHER packs its document
                // into TaxNumber the same way.
                if (taxNumber != null && taxNumber.matches("\\d{2};.*")) {
                    documentType = taxNumber.substring(0, 2);
                    documentNumber = taxNumber.substring(3);
                }
                params.put("param_payerDocumentType", documentType);
                params.put("param_payerDocumentNumber", documentNumber);
                break;

            case "TAX":
                String taxPeriod = params.get("TaxPeriod");
                // Only values shaped like "XX.XX.XXXX" are split back into fields
                if (taxPeriod != null && taxPeriod.length() == 10
                        && taxPeriod.charAt(2) == '.' && taxPeriod.charAt(5) == '.') {
                    // The reason decides what the ten-character value means. For ТР and the other
                    // no-period reasons it is the deadline date and goes back to param_taxDate.
                    // For ТП, ЗД and БФ, "КВ.03.yyyy" splits into type "КВ", number "03" and year
                    // "yyyy". A null Reason throws here for the same TreeSet reason as in
                    // prepareRequestParams.
                    String reason = params.get("Reason");
                    if (noPeriodReasonCodes.contains(reason)) {
                        taxDate = taxPeriod;
                    } else if (periodReasonCodes.contains(reason)) {
                        taxPeriodType = taxPeriod.substring(0, 2);
                        taxPeriodNumber = taxPeriod.substring(3, 5);
                        taxPeriodYear = taxPeriod.substring(6, 10);
                    }
                }

                // All four helper keys are written even when nothing was recovered. For example, a
                // stored "0" period leaves all four null.
                params.put("param_taxPeriodType", taxPeriodType);
                params.put("param_taxPeriodNumber", taxPeriodNumber);
                params.put("param_taxPeriodYear", taxPeriodYear);
                params.put("param_taxDate", taxDate);
        }

        return params;
    }

    /**
     * Starts this screen. operationTemplate and operationParams are passed on to
     * fillStarterIntent, and the parent class reads them back through the template params path in
     * getTemplateParams.
     */
    public static void launch(Context context, Bundle extras, TransferCheckExecutor checkAdapter,
                              OperationTemplate operationTemplate, OperationParams operationParams, MoneyStorageEntry sender) {
        // The caller's extras are copied first. fillStarterIntent runs after them, so anything it
        // writes replaces same-named keys from extras.
        Intent intent = new Intent(context, RusToBudgetActivity.class);

        if (extras != null) {
            intent.putExtras(extras);
        }

        TransferOperationCheckActivity.fillStarterIntent(intent, checkAdapter, operationTemplate, operationParams, sender, null);

        context.startActivity(intent);
    }
}
