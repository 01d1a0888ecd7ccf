/*
 * Card-to-external-card transfer form with one card number field. buildTransferRequest turns that
 * field into the request's target id with type EXTERNAL_CARD. getTemplateParams writes a
 * template's target id back under the field key. onCreate limits the amount's currency picker to
 * the institute's transfer currencies.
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
import ru.garvefen.mobilebanksdk.support.SourceType;
import ru.garvefen.mobilebanksdk.ui.views.amount.CapabilityCurrencyPicker;
import ru.garvefen.mobilebanksdk.ui.views.fields.validators.CardNumberValidator;
import ru.garvefen.mobilebanksdk.ui.views.fields.validators.LengthValidator;
import ru.garvefen.mobilebanksdk.ui.views.parameters.transfer.ParameterView;
import ru.garvefen.mobilebanksdk.ui.views.parameters.transfer.TextInputParameterView;

public class ToAnotherCardFromCardActivity extends TransferOperationCheckActivity {

    public static void start(Context context, Bundle data, TransferCheckExecutor adapter, OperationTemplate template, OperationParams params, MoneyStorageEntry supportedSource) {
        // Caller extras are copied only when present; fillStarterIntent then handles the starter
        // arguments, with null as its last value.
        Intent intent = new Intent(context, ToAnotherCardFromCardActivity.class);
        if (data != null) {
            intent.putExtras(data);
        }
        fillStarterIntent(intent, adapter, template, params, supportedSource, null);

        context.startActivity(intent);
    }

    /**
     * There is a single field. Its key must match the one read in buildTransferRequest and filled
     * in getTemplateParams.
     */
    @Override
    protected List<ParameterView> createParameterViews() {
        List<ParameterView> parameterViews = new ArrayList<>();
        parameterViews.add(new TextInputParameterView(this, R.string.target_card, "external_card_number")
                .addValidator(new LengthValidator()).addValidator(new CardNumberValidator()));

        return parameterViews;
    }

    @Override
    public TransferCheckRequest buildTransferRequest() {
        // The card number is read before its key is removed. If it is missing, the target id
        // becomes null while the type is still EXTERNAL_CARD.
        TransferCheckRequest request = super.buildTransferRequest();
        request.setTargetId(request.getParams().get("external_card_number"));
        request.setTargetType(SourceType.EXTERNAL_CARD);
        request.getParams().remove("external_card_number");
        return request;
    }

    @Override
    protected Map<String, String> getTemplateParams(TransferTemplate template) {
        Map<String, String> params = super.getTemplateParams(template);
        if (template != null) {
            if (template.getTargetId() != null) {
                if (params == null) {
                    params = new ArrayMap<>(1);
                }
                params.put("external_card_number", template.getTargetId());
            }
        }
        return params;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (session.getInstitute() != null) {
            amountEdit.setAdapter(new CapabilityCurrencyPicker(session.getInstitute().getTransferCurrencies()));
        }
    }

}
