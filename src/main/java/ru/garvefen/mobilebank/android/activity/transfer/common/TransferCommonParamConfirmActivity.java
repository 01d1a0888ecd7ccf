/*
 * Shows a read-only summary of the entered transfer parameters together with the chosen payment
 * source. onCreate sets the model and the field list before the parent's onCreate runs. It then
 * shows the source passed in the intent, or finishes the activity when there is none. addParams
 * adds one name/value row for each field that has a non-empty value.
 */
package ru.garvefen.mobilebank.android.activity.transfer.common;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import java.util.Map;

import ru.garvefen.mobilebank.android.activity.transfer.form.TransferForm;
import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.modulity.facilities.PaymentSourceItem;
import ru.garvefen.mobilebanksdk.ui.views.MoneySourceView;

public abstract class TransferCommonParamConfirmActivity<T extends TransferForm> extends TransferCommonConfirmActivity {

    @BindView(R.id.params)
    protected LinearLayout params_group;

    @BindView(R.id.money_source)
    protected MoneySourceView sourceView;
    protected T paramModel;

    @Override
    public int getLayoutId() {
        return R.layout.transfers_params_confirm_layout;
    }

    protected abstract T createParamModel();

    @Override
    protected void addParams(Map<String, String> params) {
        LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Rows follow the order of the field list, not the order of the map, and fields missing
        // from the map are skipped.
        for (TransferForm.TransferField param : items) {
            String value = params.get(param.getName());
            if (value != null && !value.isEmpty()) {
                View view = vi.inflate(R.layout.parameter_confirm, null);
                TextView name = (TextView) view.findViewById(R.id.param_name);
                TextView valueView = (TextView) view.findViewById(R.id.param_value);
                name.setText(param.getCaption());
                valueView.setFocusable(false);
                valueView.setCursorVisible(false);
                valueView.setBackgroundColor(Color.TRANSPARENT);
                // List fields arrive as option codes (getTransferParams sends the first two
                // characters), so the code is mapped back to its option text for display.
                if (param.getType() == TransferForm.typeList) {
                    value = TransferForm.findOptionByCode(value, param.getOptions());
                }
                valueView.setText(value);

                params_group.addView(view);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both are assigned before super.onCreate, so they already exist during anything the
        // parent's onCreate calls.
        paramModel = createParamModel();
        items = TransferForm.getFields();

        super.onCreate(savedInstanceState);
        PaymentSourceItem sourceItem = (PaymentSourceItem) getIntent().getSerializableExtra("source");
        // Without a source in the intent there is nothing to confirm, so the activity closes.
        if (sourceItem == null) {
            finish();
        } else {
            sourceView.setSource(sourceItem);
        }
    }

}
