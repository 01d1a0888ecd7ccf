/*
 * Transfer-to-another-account form. The target account field, and for KASSA a comment field, are
 * length-checked with bounds chosen per bank flavor. buildTransferRequest turns the account field
 * into an ACCOUNT target id, and getTemplateParams puts a template's target id back into that
 * field.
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
import ru.garvefen.mobilebanksdk.ui.views.fields.validators.LengthValidator;
import ru.garvefen.mobilebanksdk.ui.views.parameters.transfer.ParameterView;
import ru.garvefen.mobilebanksdk.ui.views.parameters.transfer.TextInputParameterView;

public class TransferAnotherAccountActivity extends TransferOperationCheckActivity {

    /**
     * Bounds by flavor: AVERS and FINANCE need exactly 20 characters, BOA 7 to 30, KASSA 1 to 20,
     * and any other flavor 12 to 30. Each call builds a new validator.
     */
    private LengthValidator limitForBank() {
        switch (BankFlavor.getCurrent()) {
            case AVERS:
            case FINANCE:
                return new LengthValidator(20, 20);
            case BOA:
                return new LengthValidator(7, 30);
            case KASSA:
                return new LengthValidator(1, 20);
            default:
                return new LengthValidator(12, 30);
        }
    }

    public static void start(Context context, Bundle data, TransferCheckExecutor adapter, OperationTemplate template, OperationParams params, MoneyStorageEntry supportedSource) {
        // Caller extras are copied first when present; fillStarterIntent then receives the starter
        // arguments.
        Intent intent = new Intent(context, TransferAnotherAccountActivity.class);
        if (data != null) {
            intent.putExtras(data);
        }
        fillStarterIntent(intent, adapter, template, params, supportedSource, null);

        context.startActivity(intent);
    }

    @Override
    protected List<ParameterView> createParameterViews() {
        List<ParameterView> parameterViews = new ArrayList<>();
        parameterViews.add(new TextInputParameterView(this, R.string.target_account, "param_target_account")
                .addValidator(limitForBank()));
        // Only KASSA gets the Ground field. It reuses the account bounds, so a KASSA comment must
        // also be 1 to 20 characters.
        if (BankFlavor.getCurrent() == BankFlavor.KASSA) {
            parameterViews.add(new TextInputParameterView(this, R.string.transfer_payment_comment, "Ground")
                    .addValidator(limitForBank()));
        }
        return parameterViews;
    }


    @Override
    public TransferCheckRequest buildTransferRequest() {
        TransferCheckRequest request = super.buildTransferRequest();

        // Only param_target_account is moved out; Ground, when present, stays in the params map.
        request.setTargetType(SourceType.ACCOUNT);
        request.setTargetId(request.getParams().get("param_target_account"));
        request.getParams().remove("param_target_account");

        return request;
    }

    @Override
    protected Map<String, String> getTemplateParams(TransferTemplate template) {
        Map<String, String> params = super.getTemplateParams(template);
        // For any non-null template, the target id is put under param_target_account even when
        // that id is null, and a one-entry map is created if super returned null.
        if (template != null) {
            if (params == null) {
                params = new ArrayMap<>(1);
            }
            params.put("param_target_account", template.getTargetId());
        }
        return params;
    }

}
