/*
 * Transfer-to-another-card form with a card number field and, unless the flavor is SGB or AVERS, a
 * recipient name field. buildTransferRequest moves both keys out of the params map into the
 * request's target id and full name, sets target type EXTERNAL_CARD and strips spaces from the
 * card number. getTemplateParams writes a template's full name and target id back under the same
 * keys.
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
import ru.garvefen.mobilebanksdk.BankFlavor;
import ru.garvefen.mobilebanksdk.activity.common.OperationParams;
import ru.garvefen.mobilebanksdk.activity.common.TransferOperationCheckActivity;
import ru.garvefen.mobilebanksdk.activity.common.transfer.TransferCheckExecutor;
import ru.garvefen.mobilebanksdk.model.OperationTemplate;
import ru.garvefen.mobilebanksdk.model.TransferTemplate;
import ru.garvefen.mobilebanksdk.dto.request.TransferCheckRequest;
import ru.garvefen.mobilebanksdk.modulity.facilities.MoneyStorageEntry;
import ru.garvefen.mobilebanksdk.support.SourceType;
import ru.garvefen.mobilebanksdk.ui.views.fields.validators.CardNumberValidator;
import ru.garvefen.mobilebanksdk.ui.views.fields.validators.LengthValidator;
import ru.garvefen.mobilebanksdk.ui.views.parameters.transfer.ParameterView;
import ru.garvefen.mobilebanksdk.ui.views.parameters.transfer.TextInputParameterView;

public class TransferAnotherCardActivity extends TransferOperationCheckActivity {

    public static void start(Context context, Bundle data, TransferCheckExecutor adapter, OperationTemplate template, OperationParams params, MoneyStorageEntry supportedSource) {
        // Caller extras are copied first when present; fillStarterIntent gets the rest, with a
        // null last argument.
        Intent intent = new Intent(context, TransferAnotherCardActivity.class);
        if (data != null) {
            intent.putExtras(data);
        }
        fillStarterIntent(intent, adapter, template, params, supportedSource, null);

        context.startActivity(intent);
    }

    @Override
    protected List<ParameterView> createParameterViews() {
        List<ParameterView> parameterViews = new ArrayList<>();
        parameterViews.add(new TextInputParameterView(this, R.string.target_card, "param_target_id")
                .addValidator(new CardNumberValidator()));

        // Without this field, buildTransferRequest reads no param_full_name, and the request's
        // full name is set to null.
        if (BankFlavor.isCurrentNotIn(BankFlavor.SGB, BankFlavor.AVERS)) {
            parameterViews.add(new TextInputParameterView(this, R.string.transfer_name, "param_full_name")
                    .addValidator(new LengthValidator(1, 200)));
        }

        return parameterViews;
    }

    @Override
    public TransferCheckRequest buildTransferRequest() {
        TransferCheckRequest request = super.buildTransferRequest();

        // The target type is EXTERNAL_CARD whatever the card field holds.
        request.setTargetType(SourceType.EXTERNAL_CARD);

        Map<String, String> params = request.getParams();
        request.setFullName(params.get("param_full_name"));
        request.setTargetId(params.get("param_target_id"));
        params.remove("param_full_name");
        params.remove("param_target_id");

        // Spaces are stripped only after the id is set, so "1234 5678 9012 3456" becomes
        // "1234567890123456"; a missing card number stays null.
        if (request.getTargetId() != null) {
            request.setTargetId(request.getTargetId().replace(" ", ""));
        }

        return request;
    }

    @Override
    protected Map<String, String> getTemplateParams(TransferTemplate template) {
        Map<String, String> params = super.getTemplateParams(template);
        // For any non-null template, both keys are put even when the template's values are null;
        // if super returned null, the new map starts with room for two entries.
        if (template != null) {
            if (params == null) {
                params = new ArrayMap<>(2);
            }
                params.put("param_full_name", template.getFullName());
                params.put("param_target_id", template.getTargetId());
        }
        return params;
    }
}
