/*
 * Base activity for an operation's input screen. It binds the layout and applies optional resource
 * overrides. It sets up the money source and target selectors, the amount field and subclass-made
 * parameter views, prefilled from a template or from intent extras. Every change to the source,
 * target, parameters or amount re-checks the input, and the continue button is enabled only while
 * all of it is valid. Subclasses supply the parameter views and the continue action, and can use
 * buildTransferRequest and buildOutputsData to produce the check request and the data for the
 * output screen.
 */
package ru.garvefen.mobilebanksdk.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.garvefen.mobilebanksdk.BaseBankApplication;
import ru.garvefen.mobilebanksdk.LayoutIds2;
import ru.garvefen.mobilebanksdk.ViewIds;
import ru.garvefen.mobilebanksdk.model.OperationTemplate;
import ru.garvefen.mobilebanksdk.model.TransferTemplate;
import ru.garvefen.mobilebanksdk.dto.request.OperationCheckRequest;
import ru.garvefen.mobilebanksdk.dto.request.TransferCheckRequest;
import ru.garvefen.mobilebanksdk.dto.response.common.CommonCheckResponse;
import ru.garvefen.mobilebanksdk.modulity.facilities.ComplexPaymentSourceItem;
import ru.garvefen.mobilebanksdk.modulity.facilities.MoneyStorage;
import ru.garvefen.mobilebanksdk.modulity.facilities.MoneyStorageEntry;
import ru.garvefen.mobilebanksdk.modulity.facilities.PaymentSourceItem;
import ru.garvefen.mobilebanksdk.modulity.facilities.StorageSelector;
import ru.garvefen.mobilebanksdk.support.MoneyFormatter;
import ru.garvefen.mobilebanksdk.support.SourceType;
import ru.garvefen.mobilebanksdk.ui.input.PaymentSourceCurrencyListener;
import ru.garvefen.mobilebanksdk.ui.input.SimpleTextWatcher;
import ru.garvefen.mobilebanksdk.ui.views.ContinueButton;
import ru.garvefen.mobilebanksdk.ui.views.MoneySourceView;
import ru.garvefen.mobilebanksdk.ui.views.amount.AmountCurrencyEditText;
import ru.garvefen.mobilebanksdk.ui.views.parameters.transfer.ParameterItem;
import ru.garvefen.mobilebanksdk.ui.views.parameters.transfer.ParameterView;
import ru.garvefen.mobilebanksdk.utils.keyboard.ImeActionListener;

/**
 * The base class for the operations with an input of parameterization.
 *
 * <br/>Template operation param expected.
 */
public abstract class ParametersInputOperationActivity extends NavigationDrawerActivity {
    /**
     * Read from the "operation_activity_params" extra and null when that extra is absent, in which
     * case none of the resource overrides are applied.
     */
    protected OperationParams operationParams;
    protected AmountCurrencyEditText amountEdit;
    // Containers of the parameters. May be null.
    private List<ParameterView> parameterViews;
    private ImageView iconView;
    private TextView titleView;
    private View sourceBlock;
    private MoneySourceView sourceView;
    private View targetBlock;
    private MoneySourceView targetView;
    private LinearLayout parametersContainer;
    private View amountBlock;
    private ContinueButton continueButton;
    /**
     * One listener instance is shared by every parameter view, so a change in any of them
     * re-evaluates the continue button.
     */
    private ParameterView.ValueChangeListener valueChangeListener = (l) -> onParameterChanged(l);

    /**
     * Each getter returns a resource ID, and a negative value means the layout's own default is
     * kept. This writes into bound views, so it must run after bindViews.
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
        if (operationParams.getMoneyTargetActivityTitle() >= 0) {
            // Unlike the other overrides, the target's activity title is resolved to a string here
            // before it is handed to the view.
            targetView.setActivityTitle(getString(operationParams.getMoneyTargetActivityTitle()));
        }
    }

    /**
     * The Done key on the soft keyboard goes through the same continueIfReady gate as the button.
     * A template, when given, prefills the amount and its currency.
     */
    private void setupAmountInput(OperationTemplate template) {
        amountEdit.attachErrorWatcher();
        amountEdit.addTextWatcher(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                updateContinueButton();
            }
        });
        amountEdit.setOnEditorActionListener(new ImeActionListener(EditorInfo.IME_ACTION_DONE) {
            @Override
            public void onAction() {
                continueIfReady();
            }
        });
        if (template != null) {
            amountEdit.setAmount(MoneyFormatter.formatAmount(template.getAmount(), false, false));
            amountEdit.setSelectedCurrency(template.getCurrency());
        }
    }

    /**
     * A null storage entry hides that block. Both default getters return null, so a subclass must
     * override them for either selector to show.
     */
    private void setupSourceViews() {
        MoneyStorageEntry sourceEntry = getSourceStorageEntry();
        sourceBlock.setVisibility(sourceEntry == null ? View.GONE : View.VISIBLE);
        sourceView.attachRequester(this, sourceEntry);
        MoneyStorageEntry targetEntry = getTargetStorageEntry();
        targetBlock.setVisibility(targetEntry == null ? View.GONE : View.VISIBLE);
        targetView.attachRequester(this, targetEntry);
        // The currency listener is attached to the source view only, linking the selected source
        // to the amount editor and its block.
        sourceView.addListener(new PaymentSourceCurrencyListener(sourceView, amountEdit, amountBlock));
    }

    /**
     * The source is required even when its block is hidden, but the target only while its block is
     * visible. A null parameter list passes the parameter check, and the amount must be present as
     * well.
     */
    private boolean isInputValid() {
        if (sourceView.getSource() == null) {
            return false;
        }
        if (targetBlock.getVisibility() == View.VISIBLE && targetView.getSource() == null) {
            return false;
        }
        if (parameterViews != null) {
            for (ParameterView parameter : parameterViews) {
                if (!parameter.isValid()) {
                    return false;
                }
            }
        }
        return amountEdit.hasAmount();
    }

    private void onParameterChanged(ParameterView parameterView) {
        updateContinueButton();
    }

    /**
     * Creates parameters according to the initial template. Returns null if
     * there is no parameters. Override the method to apply different
     * behaviors.
     * @return parameter views
     */
    protected abstract List<ParameterView> createParameterViews();

    private void applyPresetValues(Map<String, String> values) {
        addParameterViews(values);
    }

    /**
     * Returning null hides the source block; override to show a selector backed by the returned
     * entry.
     */
    protected MoneyStorageEntry getSourceStorageEntry() {
        return null;
    }

    protected MoneyStorageEntry getTargetStorageEntry() {
        return null;
    }

    private void onSourceChanged(PaymentSourceItem source) {
        updateContinueButton();
    }

    private void onTargetChanged(PaymentSourceItem target) {
        updateContinueButton();
    }

    private void onContinueClicked(View v) {
        continueIfReady();
    }

    /**
     * State 1 is the enabled state, so neither the button nor the Done key can start the operation
     * while the button is disabled or loading.
     */
    private void continueIfReady() {
        if (continueButton.getState() == 1) {
            onContinue();
        }
    }

    /**
     * Called only while the continue button is in state 1.
     */
    protected abstract void onContinue();

    private void updateContinueButton() {
        // While loading (state 2), the state is kept until setContinueLoading(false)
        if (continueButton.getState() == 2) {
            return;
        }
        // 1 enables the button, 0 disables it
        continueButton.setButtonState(isInputValid() ? 1 : 0);
    }

    /**
     * Each call asks the subclass for a new list and appends its views in list order. Preset
     * values are applied to a view before its change listener is attached. A null list hides the
     * container, while an empty list leaves it visible with no children.
     */
    private void addParameterViews(Map<String, String> presetValues) {
        parameterViews = createParameterViews();
        if (parameterViews != null) {
            for (ParameterView parameter : parameterViews) {
                if (presetValues != null) {
                    parameter.applyPresetValues(presetValues);
                }
                parametersContainer.addView(parameter.getView());
                parameter.setOnValueChangeListener(valueChangeListener);
            }
        } else {
            parametersContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The helper function to fill in the starter's extras for this activity
     * according to the specs.
     */
    public static void fillIntentExtras(Intent starter, OperationTemplate template, OperationParams operationParams) {
        // The extra keys must match the ones read in onCreate.
        starter.putExtra("template", template);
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
        amountBlock = findViewById(ViewIds.amountBlock);
        amountEdit = (AmountCurrencyEditText) findViewById(ViewIds.amountEdit);
        continueButton = (ContinueButton) findViewById(ViewIds.continueButton);
    }

    /**
     * Fetches the selected values of the parameters in a human-readable form.
     */
    public List<ParameterItem.HumanValue> getHumanParameters() {
        if (parameterViews == null) {
            return Collections.emptyList();
        }
        // Initial capacity is 1.5 per view, because one view can contribute several human values;
        // 4 views give a capacity of 6.
        List<ParameterItem.HumanValue> out = new ArrayList<>((int)(parameterViews.size() * 1.5));
        for (ParameterView parameter : parameterViews) {
            out.addAll(parameter.getHumanValues());
        }
        return out;
    }

    /**
     * Collects the parameters into a simple map for a template etc.
     */
    public Map<String, String> getParameterValues() {
        // Values from all views are merged into one map, so on a duplicate key the view later in
        // the list wins.
        Map<String, String> out = new HashMap<>();
        if (parameterViews != null) {
            for (ParameterView parameter : parameterViews) {
                out.putAll(parameter.getValues());
            }
        }
        return out;
    }

    /**
     * Builds the transfer check request from the selected source, target,
     * parameters and amount.
     */
    public TransferCheckRequest buildTransferRequest() {
        TransferCheckRequest request = new TransferCheckRequest();

        // With no source selected, the source ID and type stay unset. A complex source also passes
        // its values as secure params.
        PaymentSourceItem source = sourceView.getSource();
        if (source != null) {
            request.setSourceId(source.getSourceID());
            request.setSourceType(source.getSourceType());
            if (source instanceof ComplexPaymentSourceItem) {
                request.setSecureParams(((ComplexPaymentSourceItem) source).getValues());
            }
        }

        PaymentSourceItem target = targetView.getSource();
        // The target ID is sent only when the target block is visible and a target is chosen.
        // Otherwise the type is NOT_SPECIFIED and no ID is set.
        if (targetBlock.getVisibility() == View.VISIBLE && target != null) {
            request.setTargetId(target.getSourceID());
            request.setTargetType(target.getSourceType());
        } else {
            request.setTargetType(SourceType.NOT_SPECIFIED);
        }

        request.setParams(getParameterValues());

        request.setAmountMoney(amountEdit.getMoney());

        return request;
    }

    /**
     * Creates data for the output operation screen from the check response.
     */
    public ParametersOutputsOperationActivity.OperationData buildOutputsData(CommonCheckResponse response) {

        ParametersOutputsOperationActivity.OperationData od = new ParametersOutputsOperationActivity.OperationData();

        // The full request is built here only so the amount is read the same way as in the check
        // request.
        OperationCheckRequest request = buildTransferRequest();

        od.setSource(sourceView.getSource());
        // The target is copied straight from its view, whether or not the target block is visible.
        od.setTarget(targetView.getSource());

        od.setParameters(getHumanParameters());
        od.setDetails(response.getDetails());

        od.setAmount(request.getAmountMoney());

        od.setFee(response.getFee());
        od.setFeeCurrency(response.getCurrency());

        od.setConfirmRequest(response.getConfirmReq());
        od.setTransRef(response.getTransRef());
        return od;
    }

    /**
     * Gets parameters from a template. You may provide your special behavior
     * here.
     */
    protected Map<String,String> getTemplateParams(TransferTemplate tt) {
        // A null result means the parameter views receive no preset values.
        return tt.getParamsAsMap();
    }

    /**
     * Ensures that the requester views are ready to be filled.
     *
     * @param runnable Make sure you invoke it to continue the processing.
     */
    protected void prepareParameters(Runnable runnable) {
        // The default runs at once. An override may defer the call, but the parameter views are
        // created only when the runnable runs, and each run appends a new set.
        runnable.run();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds2.parametersInputActivity);
        // Views must be bound first, because everything below reads the bound fields.
        bindViews();

        applyOperationParams((OperationParams) getIntent().getSerializableExtra("operation_activity_params"));
        OperationTemplate template = (OperationTemplate) getIntent().getSerializableExtra("template");

        setupSourceViews();
        setupAmountInput(template);

        Map<String,String> templateParams = null;

        // A transfer template picks the source and target by their stored IDs and types. Its
        // parameters are wrapped read-only before they reach the parameter views.
        if (template instanceof TransferTemplate) {
            TransferTemplate tt = (TransferTemplate) template;
            sourceView.setStorage(new MoneyStorage(tt.getSourceId(), tt.getSourceType()));
            targetView.setStorage(new MoneyStorage(tt.getTargetId(), tt.getTargetType()));
            templateParams = getTemplateParams(tt);
            if (templateParams != null) templateParams = Collections.unmodifiableMap(templateParams);
        } else {
            // Without a transfer template, the source and target come from the "source" and
            // "target" extras. If no source is given, the selector falls back to the
            // application-wide money storage.
            targetView.setSource((PaymentSourceItem) getIntent().getSerializableExtra("target"));
            sourceView.setSource((PaymentSourceItem) getIntent().getSerializableExtra("source"));
            if (sourceView.getSource() == null) {
                sourceView.setStorage(BaseBankApplication.getMoneyStorage());
            }
        }
        // A final copy is needed for capture by the lambda below.
        final Map<String,String> finalTemplateValues = templateParams;
        prepareParameters(() -> applyPresetValues(finalTemplateValues));

        sourceView.addListener((source) -> onSourceChanged(source));
        // Each view's removal listener is given the opposite view, so the source and target
        // selectors are linked both ways.
        sourceView.addListener(new MoneySourceView.SourceRemovalListener(targetView));

        targetView.addListener((source) -> onTargetChanged(source));
        targetView.addListener(new MoneySourceView.SourceRemovalListener(sourceView));

        continueButton.setOnClickListener((view) -> onContinueClicked(view));
        // The initial button state is computed after every selector and listener has been set up.
        updateContinueButton();
    }

    /**
     * The style is applied to the source selector only.
     */
    protected void setSelectorStyle(StorageSelector.Style style) {
        sourceView.setStyle(style);
    }

    /**
     * Leaving the loading state recomputes the button from the current input, because
     * updateContinueButton leaves state 2 untouched.
     */
    protected void setContinueLoading(boolean enable) {
        if (enable) {
            // 2 puts the button into the loading state
            continueButton.setButtonState(2);
        } else {
            continueButton.setButtonState(isInputValid() ? 1 : 0);
        }
    }
}
