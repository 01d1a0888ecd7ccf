/*
 * Transfer form for sending to a legal entity, with fields for recipient name, INN, KPP, bank
 * details, account, purpose, UIN and the customer's own INN. buildTransferRequest moves the
 * recipient name from param_recipient into the request's full name and drops the key.
 * getTemplateParams puts a template's full name back under that key to prefill the form. The other
 * fields stay in the params map under their own keys.
 */
package ru.garvefen.mobilebank.android.activity.transfer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.collection.ArrayMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.activity.common.OperationParams;
import ru.garvefen.mobilebanksdk.activity.common.TransferOperationCheckActivity;
import ru.garvefen.mobilebanksdk.activity.common.transfer.TransferCheckExecutor;
import ru.garvefen.mobilebanksdk.model.OperationTemplate;
import ru.garvefen.mobilebanksdk.model.TransferTemplate;
import ru.garvefen.mobilebanksdk.dto.request.TransferCheckRequest;
import ru.garvefen.mobilebanksdk.modulity.facilities.MoneyStorageEntry;
import ru.garvefen.mobilebanksdk.ui.views.fields.validators.BankAccountValidator;
import ru.garvefen.mobilebanksdk.ui.views.fields.validators.BicValidator;
import ru.garvefen.mobilebanksdk.ui.views.fields.validators.LengthValidator;
import ru.garvefen.mobilebanksdk.ui.views.fields.validators.RequiredValidator;
import ru.garvefen.mobilebanksdk.ui.views.fields.validators.TaxIdValidator;
import ru.garvefen.mobilebanksdk.ui.views.fields.validators.TwelveDigitInnValidator;
import ru.garvefen.mobilebanksdk.ui.views.parameters.transfer.BankDetailsParameterInput;
import ru.garvefen.mobilebanksdk.ui.views.parameters.transfer.ParameterView;
import ru.garvefen.mobilebanksdk.ui.views.parameters.transfer.TextInputParameterView;

public class RusToLegalActivity extends TransferOperationCheckActivity {

    public static void start(Context context, Bundle data, TransferCheckExecutor adapter, OperationTemplate template, OperationParams params, MoneyStorageEntry supportedSource) {
        // Caller extras are copied first, and only when data is non-null; fillStarterIntent then
        // receives the adapter, template, params and source with a null last argument.
        Intent intent = new Intent(context, RusToLegalActivity.class);
        if (data != null) {
            intent.putExtras(data);
        }
        fillStarterIntent(intent, adapter, template, params, supportedSource, null);

        context.startActivity(intent);
    }

    @Override
    protected List<ParameterView> createParameterViews() {
        List<ParameterView> parameterViews = new ArrayList<>();
        parameterViews.add(new TextInputParameterView(this, R.string.recipient, "param_recipient")
                .addValidator(new LengthValidator(1, 160)));
        // The recipient INN must pass two validators: the no-argument LengthValidator and
        // TaxIdValidator.
        parameterViews.add(new TextInputParameterView(this, R.string.inn_recipient, "ReceiverINN")
                .addValidator(new LengthValidator()).addValidator(new TaxIdValidator()));
        parameterViews.add(new TextInputParameterView(this, R.string.kpp_recipient, "ReceiverKPP")
                .addValidator(new BicValidator()));
        // Created before the account field, whose BankAccountValidator needs it; RequiredValidator
        // makes the bank details mandatory.
        BankDetailsParameterInput detailsParam = new BankDetailsParameterInput(this, R.string.bank_recipient, "ReceiverBankName", "ReceiverBankBIC", "ReceiverBankAccount", subscriptions);
        parameterViews.add(detailsParam.addValidator(new RequiredValidator<>()));
        parameterViews.add(new TextInputParameterView(this, R.string.account_recipient, "ReceiverAccount")
                .addValidator(new BankAccountValidator(detailsParam)));
        parameterViews.add(new TextInputParameterView(this, R.string.purpose_of_transfer, "Ground")
                .addValidator(new LengthValidator(1, 210)));
        // The lower bound of 0 lets UIN be left empty; the upper bound is 25 characters.
        parameterViews.add(new TextInputParameterView(this, R.string.uip, "UIN")
                .addValidator(new LengthValidator(0, 25)));
        parameterViews.add(new TextInputParameterView(this, R.string.your_inn, "CustomerINN")
                .setTitleAndMessage(-1, R.string.your_inn_description)
                .addValidator(new TwelveDigitInnValidator()));
        return parameterViews;
    }

    @Override
    public TransferCheckRequest buildTransferRequest() {
        TransferCheckRequest request = super.buildTransferRequest();

        // A missing param_recipient gives a null full name. Removing the key keeps the name out of
        // the generic parameters.
        request.setFullName(request.getParams().get("param_recipient"));
        request.getParams().remove("param_recipient");

        return request;
    }

    @Override
    protected Map<String, String> getTemplateParams(TransferTemplate template) {
        Map<String, String> params = super.getTemplateParams(template);
        if (template != null) {
            if (template.getFullName() != null) {
                if (params == null) {
                    params = new ArrayMap<>(1);
                }
                params.put("param_recipient", template.getFullName());
            }
        }
        return params;
    }
}
