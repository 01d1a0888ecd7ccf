/*
 * Base activity for an operation's result screen, shown after a check request. It reads an
 * OperationData and optional resource overrides from intent extras, written by fillIntentExtras.
 * In onCreate it shows the source and target, then the parameters merged with the server's
 * details, then the amount, fee and total. Last it starts any confirmation the server asked for.
 * The continue button is enabled only when no confirmation is pending or it has been confirmed,
 * and subclasses supply the continue action.
 */
package ru.garvefen.mobilebanksdk.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import ru.garvefen.mobilebanksdk.AmountConfig;
import ru.garvefen.mobilebanksdk.LayoutIds2;
import ru.garvefen.mobilebanksdk.ViewIds;
import ru.garvefen.mobilebanksdk.model.ConfirmRequest;
import ru.garvefen.mobilebanksdk.model.OperationDetail;
import ru.garvefen.mobilebanksdk.dto.response.MainResponse;
import ru.garvefen.mobilebanksdk.helpers.ErrorHandler;
import ru.garvefen.mobilebanksdk.modulity.facilities.PaymentSourceItem;
import ru.garvefen.mobilebanksdk.support.Money;
import ru.garvefen.mobilebanksdk.support.MoneyFormatter;
import ru.garvefen.mobilebanksdk.support.ParamViews;
import ru.garvefen.mobilebanksdk.ui.views.ContinueButton;
import ru.garvefen.mobilebanksdk.ui.views.MoneySourceView;
import ru.garvefen.mobilebanksdk.ui.views.confirmation.OpConfirmationLayout;
import ru.garvefen.mobilebanksdk.ui.views.parameters.transfer.BankDetailsParameterOutput;
import ru.garvefen.mobilebanksdk.ui.views.parameters.transfer.ParameterItem;
import ru.garvefen.mobilebanksdk.ui.views.parameters.transfer.TextParameterView;
import ru.garvefen.mobilebanksdk.utils.StringUtils;

/**
 * The base class for the operations with an output (after request) of
 * parameterization.
 */
public abstract class ParametersOutputsOperationActivity extends NavigationDrawerActivity {
    protected OperationParams operationParams;
    protected TextView confirmationCommentView;
    protected ContinueButton continueButton;
    private ImageView iconView;
    private TextView titleView;
    private View sourceBlock;
    private MoneySourceView sourceView;
    private View targetBlock;
    private MoneySourceView targetView;
    private LinearLayout parametersContainer;
    private View detailsBlock;
    private LinearLayout detailsContainer;
    private TextView amountView;
    private TextView feeView;
    private View currencyBlock;
    private TextView convertedAmountView;
    private OpConfirmationLayout confirmationLayout;

    /**
     * As on the input screen, a negative resource ID keeps the layout default. Unlike the input
     * screen, this also covers the confirmation comment text.
     */
    private void applyOperationParams(OperationParams operationParams) {
        this.operationParams = operationParams;
        if (operationParams == null) {
            return;
        }
        if (operationParams.getActivityTitle() >= 0) {
            setTitle(operationParams.getActivityTitle());
        }
        if (operationParams.getTitle() >= 0) {
            titleView.setText(operationParams.getTitle());
        }
        if (operationParams.getTitleIcon() >= 0) {
            iconView.setImageResource(operationParams.getTitleIcon());
        }
        if (operationParams.getTextConfirmationComment() >= 0) {
            confirmationCommentView.setText(operationParams.getTextConfirmationComment());
        }
        if (operationParams.getMoneySourceTitle() >= 0) {
            sourceView.setTitle(operationParams.getMoneySourceTitle());
        }
        if (operationParams.getMoneySourceDescription() >= 0) {
            sourceView.setDescription(operationParams.getMoneySourceDescription());
        }
        if (operationParams.getMoneyTargetTitle() >= 0) {
            targetView.setTitle(operationParams.getMoneyTargetTitle());
        }
        if (operationParams.getMoneyTargetDescription() >= 0) {
            targetView.setDescription(operationParams.getMoneyTargetDescription());
        }
    }

    /**
     * The bank-details output is used only when the output class is exactly that class; every
     * other value gets a plain text view.
     */
    private ParameterItem createParameterView(ParameterItem.HumanValue humanValue) {
        ParameterItem parameterItem;
        if (humanValue.getOutputClass() == BankDetailsParameterOutput.class) {
            parameterItem = new BankDetailsParameterOutput(this);
        } else {
            parameterItem = new TextParameterView(this);
        }
        parameterItem.setParameter(humanValue);
        return parameterItem;
    }

    /**
     * True when no confirmation is shown or the shown one has been confirmed.
     */
    private boolean hasValidConfirmation() {
        return !confirmationLayout.hasConfirmation() || confirmationLayout.isConfirmed();
    }

    private void onContinueClicked(View view) {
        continueIfReady();
    }

    /**
     * Called only while the continue button is in state 1.
     */
    protected abstract void onContinue();

    /**
     * State 1 is the enabled state. Both the button and the confirmation layout's first callback
     * go through this check.
     */
    private void continueIfReady() {
        if (continueButton.getState() == 1) {
            onContinue();
        }
    }

    private void updateContinueButton() {
        // While loading (state 2), the state is kept until setContinueLoading(false)
        if (continueButton.getState() == 2) {
            return;
        }
        // 1 enables the button, 0 disables it
        continueButton.setButtonState(hasValidConfirmation() ? 1 : 0);
    }

    /**
     * The amount is formatted with its own currency and the fee with feeCurrency. A total is shown
     * only when the two currencies match, for example 100.00 RUB plus a fee of 1.50 RUB gives
     * 101.50 RUB. With different currencies the whole currency block is hidden.
     */
    private void showAmounts(OperationData operationData) {
        amountView.setText(MoneyFormatter.formatMoneyValue(this, operationData.amount,
                AmountConfig.majorPartStyle, AmountConfig.minorPartStyle));
        feeView.setText(MoneyFormatter.formatMoney(this, operationData.fee, operationData.feeCurrency,
                AmountConfig.majorPartStyle, AmountConfig.minorPartStyle));
        if (operationData.amount.getCurrencyCode().equals(operationData.feeCurrency)) {
            convertedAmountView.setText(MoneyFormatter.formatMoneyValue(this, operationData.amount.add(operationData.fee),
                    AmountConfig.majorPartStyle, AmountConfig.minorPartStyle));
        } else {
            currencyBlock.setVisibility(View.GONE);
        }
    }

    private void showParameters(OperationData operationData) {
        List<ParameterItem> parameterItems;
        // A null or empty parameter list becomes null, which leaves the parameters container in
        // its layout state.
        if (operationData.parameters != null && !operationData.parameters.isEmpty()) {
            parameterItems = new ArrayList<>(operationData.parameters.size());
            for (ParameterItem.HumanValue humanValue : operationData.parameters) {
                parameterItems.add(createParameterView(humanValue));
            }
        } else {
            parameterItems = null;
        }

        // Every detail is added to the details container. Any parameter item that handles a detail
        // is dropped, so its value appears only once, among the details.
        if (operationData.details != null && !operationData.details.isEmpty()) {
            detailsBlock.setVisibility(View.VISIBLE);
            for (OperationDetail detail : operationData.details) {
                ParamViews.addParam(this, detail, detailsContainer);
                if (parameterItems != null && detail != null) {
                    // The loop walks backwards so that removing an item by index does not skip the
                    // next one.
                    for (int pos = parameterItems.size() - 1; pos >= 0; pos--) {
                        ParameterItem parameterItem = parameterItems.get(pos);
                        if (parameterItem.handleOutput(detail)) {
                            parameterItems.remove(pos);
                        }
                    }
                }
            }
        }

        if (parameterItems == null) {
            return;
        }

        parametersContainer.setVisibility(View.VISIBLE);
        for (ParameterItem item : parameterItems) {
            parametersContainer.addView(item.getView());
        }
    }

    /**
     * Null data hides both blocks, and a null source or target hides only its own block.
     */
    private void showSources(OperationData operationData) {
        if (operationData == null) {
            sourceBlock.setVisibility(View.GONE);
            targetBlock.setVisibility(View.GONE);
            return;
        }
        if (operationData.source == null) {
            sourceBlock.setVisibility(View.GONE);
        } else {
            sourceView.setSource(operationData.source);
        }
        if (operationData.target == null) {
            targetBlock.setVisibility(View.GONE);
        } else {
            targetView.setSource(operationData.target);
        }
    }

    /**
     * The helper function to fill in the starter's extras for this activity
     * according to the specs.
     */
    static void fillIntentExtras(Intent starter, OperationData operationData,
                                 OperationParams operationParams) {
        // The keys "data" and "operation_activity_params" must match what onCreate reads.
        starter.putExtra("data", operationData);
        starter.putExtra("operation_activity_params", operationParams);
    }

    private void bindViews() {
        iconView = (ImageView) findViewById(ViewIds.titleIcon);
        titleView = (TextView) findViewById(ViewIds.titleText);
        sourceBlock = findViewById(ViewIds.sourceBlock);
        sourceView = (MoneySourceView) findViewById(ViewIds.sourceView);
        targetBlock = findViewById(ViewIds.targetBlock);
        targetView = (MoneySourceView) findViewById(ViewIds.targetView);
        parametersContainer = (LinearLayout) findViewById(ViewIds.parametersContainer);
        detailsBlock = findViewById(ViewIds.detailsBlock);
        detailsContainer = (LinearLayout) findViewById(ViewIds.detailsContainer);
        amountView = (TextView) findViewById(ViewIds.amountText);
        feeView = (TextView) findViewById(ViewIds.feeText);
        currencyBlock = findViewById(ViewIds.currencyBlock);
        convertedAmountView = (TextView) findViewById(ViewIds.convertedAmountText);
        confirmationLayout = (OpConfirmationLayout) findViewById(ViewIds.confirmationLayout);
        confirmationCommentView = (TextView) findViewById(ViewIds.confirmationComment);
        continueButton = (ContinueButton) findViewById(ViewIds.continueButton);
    }

    /**
     * The confirmation layout's error message is passed through messageOrDefault and used as the
     * fallback text for the response.
     */
    protected void handleError(ErrorHandler errorHandler, MainResponse response) {
        errorHandler.handleResponse(response, StringUtils.messageOrDefault(this,
                confirmationLayout.getErrorMessage()));
    }

    /**
     * The confirmation layout is shown and wired only when a descriptor is given. Its first
     * callback tries to continue and its second refreshes the button. The refresh at the end
     * always runs, so the button starts in the right state either way.
     */
    protected void startConfirmation(ConfirmRequest confirmRequestDescriptor, String transRef) {
        if (confirmRequestDescriptor != null) {
            confirmationLayout.showConfirmation(confirmRequestDescriptor, transRef, this);
            confirmationLayout.setCallbacks(() -> continueIfReady(), () -> updateContinueButton());
        }
        updateContinueButton();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds2.parametersOutputsActivity);
        bindViews();

        applyOperationParams((OperationParams) getIntent().getSerializableExtra("operation_activity_params"));

        // Display runs in a set order: sources, parameters and amounts first, then the
        // confirmation, which sets the initial button state. The click listener is set last.
        final OperationData operationData = (OperationData) getIntent().getSerializableExtra("data");

        showSources(operationData);
        showParameters(operationData);
        showAmounts(operationData);

        startConfirmation(operationData.confirmRequest, operationData.transRef);

        continueButton.setOnClickListener((view) -> onContinueClicked(view));
    }

    /**
     * Leaving the loading state recomputes the button from the confirmation state, because
     * updateContinueButton leaves state 2 untouched.
     */
    protected void setContinueLoading(boolean enable) {
        if (enable) {
            // 2 puts the button into the loading state
            continueButton.setButtonState(2);
        } else {
            continueButton.setButtonState(hasValidConfirmation() ? 1 : 0);
        }
    }

    /**
     * Null when no confirmation is shown.
     */
    protected String getConfirmVal() {
        return confirmationLayout.hasConfirmation() ? confirmationLayout.getConfirmVal() : null;
    }

    /**
     * Carried from the input screen as a Serializable intent extra. It has setters only, and the
     * outer class reads the fields directly.
     */
    public static class OperationData implements Serializable {
        private PaymentSourceItem source;
        private PaymentSourceItem target;
        private List<ParameterItem.HumanValue> parameters;
        private List<OperationDetail> details;
        private Money amount;
        private BigDecimal fee;
        private String feeCurrency;
        private ConfirmRequest confirmRequest;
        private String transRef;

        public void setAmount(Money amount) {
            this.amount = amount;
        }

        public void setConfirmRequest(ConfirmRequest confirmRequest) {
            this.confirmRequest = confirmRequest;
        }

        public void setDetails(List<OperationDetail> details) {
            this.details = details;
        }

        public void setFee(BigDecimal fee) {
            this.fee = fee;
        }

        public void setFeeCurrency(String feeCurrency) {
            this.feeCurrency = feeCurrency;
        }

        public void setParameters(List<ParameterItem.HumanValue> parameters) {
            this.parameters = parameters;
        }

        public void setSource(PaymentSourceItem source) {
            this.source = source;
        }

        public void setTarget(PaymentSourceItem target) {
            this.target = target;
        }

        public void setTransRef(String transRef) {
            this.transRef = transRef;
        }

    }
}
