/*
 * Runs a transfer form: the amount field and Continue button feed a valid form into a
 * TransferCheckRequest, BankApi is asked for confirmation strategies, one strategy is chosen
 * automatically or through ConfirmTypesDialog, and the check call matching the action type is
 * sent. A successful check opens the subclass's result activity with the request, response and
 * context as extras, and failures go to messageHandler. Subclasses supply the layout, source,
 * target, extra field validation and labels through abstract hooks. The template, executeTemplate
 * and IS_RECENT Intent extras decide setup, and every network subscription is collected in one
 * CompositeSubscription that is dropped in onDestroy.
 */
package ru.garvefen.mobilebank.android.activity.transfer.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import rx.Subscriber;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.activity.common.NavigationDrawerActivity;
import ru.garvefen.mobilebanksdk.activity.common.transfer.TemplateTransferExecutor;
import ru.garvefen.mobilebanksdk.api.BankApi;
import ru.garvefen.mobilebanksdk.capabilities.Capabilities;
import ru.garvefen.mobilebanksdk.model.ConfirmRequest;
import ru.garvefen.mobilebanksdk.model.OperationSubtype;
import ru.garvefen.mobilebanksdk.model.ParamItem;
import ru.garvefen.mobilebanksdk.model.TransferTemplate;
import ru.garvefen.mobilebanksdk.dto.request.GetConfirmationStrategiesRequest;
import ru.garvefen.mobilebanksdk.dto.request.TemplatesCheckRequest;
import ru.garvefen.mobilebanksdk.dto.request.TransferCheckRequest;
import ru.garvefen.mobilebanksdk.dto.response.GetConfirmationStrategiesResponse;
import ru.garvefen.mobilebanksdk.dto.response.common.CommonCheckResponse;
import ru.garvefen.mobilebanksdk.dialog2.ConfirmTypesDialog;
import ru.garvefen.mobilebanksdk.modulity.module.OperationConfirmation;
import ru.garvefen.mobilebanksdk.support.IntentLauncher;
import ru.garvefen.mobilebanksdk.support.ModuleLookup;
import ru.garvefen.mobilebanksdk.support.MoneyFormatter;
import ru.garvefen.mobilebanksdk.support.SourceType;
import ru.garvefen.mobilebanksdk.ui.input.SimpleTextWatcher;
import ru.garvefen.mobilebanksdk.ui.views.ContinueButton;
import ru.garvefen.mobilebanksdk.ui.views.amount.AmountCurrencyEditText;

public abstract class TransferCommonActivity extends NavigationDrawerActivity {
    @BindView(R.id.amount_currency_view)
    protected View amountCurrencyView;
    @BindView(R.id.amount_currency)
    protected AmountCurrencyEditText amountCurrency;
    @BindView(R.id.continue_button)
    protected ContinueButton continueButton;
    @BindView(R.id.icon)
    protected ImageView typeIcon;
    @BindView(R.id.title)
    protected TextView typeLable;
    /**
     * Fragment tag under which ConfirmTypesDialog is shown.
     */
    private String confirmationTag = "select_confirmation";
    protected TransferTemplate template;
    /**
     * Filled by fillFromTemplate with the template's ParamItem ids as keys and their values as
     * values.
     */
    protected Map<String, String> params = new HashMap<>();
    /**
     * Set from Intent extras in initFromIntent; proceed takes the template or recent path only
     * while TemplateTransferExecutor reports the request unchanged from the template.
     */
    private boolean executeTemplate = false;
    private boolean isRecent = false;
    protected Capabilities capabilities;
    /**
     * Unsubscribed in onDestroy, which stops pending check and strategy callbacks from reaching
     * the activity after it is gone.
     */
    protected rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();
    private boolean prefilled;

    public TransferCommonActivity() {
        this.capabilities = Capabilities.getInstance();
    }

    /**
     * Called once from initFromIntent, before any template prefill, so the text watcher already
     * sees the amount that fillFromTemplate sets.
     */
    private void setupListeners() {
        continueButton.setOnClickListener(this::onContinueClicked);
        amountCurrency.attachErrorWatcher();
        amountCurrency.addTextWatcher(new AmountTextWatcher());
        amountCurrency.setOnEditorActionListener(this::onEditorAction);
    }

    /**
     * Re-evaluates the Continue button on every amount edit.
     */
    public class AmountTextWatcher extends SimpleTextWatcher {
        @Override
        public void afterTextChanged(Editable s) {
            updateContinueButton();
        }
    }

    /**
     * Checks only that an amount is present; no range or currency check is made here.
     */
    private boolean isAmountValid() {
        if (amountCurrency.hasAmount()) {
            return true;
        }
        return false;
    }

    /**
     * The branches are tried in order: template, then recent, then operation type 2 as REPAYMENT,
     * otherwise TRANSFER. For example, a recent launch whose amount was edited makes isChanged
     * true and falls through to TRANSFER when getOperationType returns 1. The template and recent
     * requests carry the template, while the others carry the freshly built request with subtype
     * and flags.
     */
    private void proceed() {
        final TransferCheckRequest request = buildCheckRequest();
        final GetConfirmationStrategiesRequest strategiesRequest;
        if (executeTemplate && !TemplateTransferExecutor.isChanged(template, request)) {
            strategiesRequest = new GetConfirmationStrategiesRequest(GetConfirmationStrategiesRequest.ActionType.TEMPLATE, template);
        } else if (isRecent && !TemplateTransferExecutor.isChanged(template, request)){
            strategiesRequest = new GetConfirmationStrategiesRequest(GetConfirmationStrategiesRequest.ActionType.RECENT, template);
        } else if (getOperationType() == 2) {
            strategiesRequest = new GetConfirmationStrategiesRequest(GetConfirmationStrategiesRequest.ActionType.REPAYMENT, request, getOperationSubtype(), getFlags());
        } else {
            strategiesRequest = new GetConfirmationStrategiesRequest(GetConfirmationStrategiesRequest.ActionType.TRANSFER, request, getOperationSubtype(), getFlags());
        }
        requestConfirmationStrategies(request, strategiesRequest);
    }

    /**
     * The constructor used sets the flags passed on as extras: the one-argument form leaves both
     * false, the uid form sets isTemplate, and the three-argument form sets only recent.
     */
    private class CheckResponseCallback extends Subscriber<CommonCheckResponse> {

        @Override
        public void onCompleted() {
        }

        private boolean isTemplate = false;
        private boolean recent = false;
        private String uid;
        private TransferCheckRequest request;

        private CheckResponseCallback(TransferCheckRequest r) {
            request = r;
        }

        private CheckResponseCallback(TransferCheckRequest r, String uid) {
            request = r;
            this.uid = uid;
            isTemplate = true;
        }

        private CheckResponseCallback(TransferCheckRequest r, String uid, boolean recent) {
            request = r;
            this.uid = uid;
            this.recent = recent;
        }

        @Override
        public void onError(Throwable e) {
            // Leaves the in-flight button state set by requestConfirmationStrategies, then reports
            // the error.
            updateContinueButton();
            messageHandler.handleThrowable(e);
        }

        @Override
        public void onNext(CommonCheckResponse response) {
            if (response.isSuccess()) {
                // The request, response, source, target, template and subtype travel to the result
                // activity as extras, so every one of them must be Serializable or Parcelable.
                Intent intent = new Intent(TransferCommonActivity.this, getResultActivityClass());
                intent.putExtra("request", request);
                intent.putExtra("response", response);
                intent.putExtra("source", getSource());
                intent.putExtra("target", getTarget());
                intent.putExtra("isTemplate", isTemplate);
                intent.putExtra("IS_RECENT", recent);
                intent.putExtra("template", template);
                intent.putExtra("operation_subtype", getOperationSubtype());
                // fullName is added only when a subclass supplies one.
                if (getFullName() != null) {
                    intent.putExtra("fullName", getFullName());
                }
                startActivity(intent);
            } else {
                // A failed check re-evaluates the button, and only result code 124 gets its own
                // message; any other code passes a null message to showResultScreen.
                updateContinueButton();
                String msg = null;
                // 124: no active scratch card
                if (response.getResult() == 124) {
                    msg = getString(R.string.error_no_active_scratch_card);
                }
                messageHandler.showResultScreen(response, getResources().getString(R.string.transfers), msg);
            }
        }
    }

    /**
     * Short-circuits in order, so areFieldsValid runs only when source, target and amount are
     * already present.
     */
    private boolean isFormValid() {
        return getSource() != null
                && getTarget() != null
                && isAmountValid()
                && areFieldsValid();
    }

    private void requestConfirmationStrategies(final TransferCheckRequest request, final GetConfirmationStrategiesRequest strategiesRequest) {
        // Button state 2 stays until either callback below calls updateContinueButton, which sets
        // 1 or 0 from the form state.
        continueButton.setButtonState(2);
        subscriptions.add(BankApi.getConfirmationStrategies(strategiesRequest).subscribe(new rx.functions.Action1<GetConfirmationStrategiesResponse>() {
            @Override
            public void call(GetConfirmationStrategiesResponse response) {
                updateContinueButton();
                if (response.isSuccess()) {
                    // The action type chosen in proceed is carried through to
                    // applyConfirmationType so the matching check endpoint is called.
                    chooseConfirmationType(response.confirmationStrategies, strategiesRequest.actionType, request);
                } else {
                    messageHandler.handleErrorResponse(response);
                }
            }
        }, new rx.functions.Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                updateContinueButton();
                messageHandler.handleThrowable(throwable);
            }
        }));
    }

    /**
     * The strategy is stored on the request before dispatch and is null when no confirmation
     * module matched. TEMPLATE and RECENT send a TemplatesCheckRequest built from the template
     * uid, while TRANSFER and REPAYMENT send the whole request.
     */
    private void applyConfirmationType(ConfirmRequest.ConfirmationStrategy type, GetConfirmationStrategiesRequest.ActionType actionType,
                                       TransferCheckRequest operationCheckRequest) {
        operationCheckRequest.setConfirmationStrategy(type);
        switch (actionType) {
            case TEMPLATE:
                sendTemplateCheck(operationCheckRequest);
                break;
            case RECENT:
                sendRecentCheck(operationCheckRequest);
                break;
            case TRANSFER:
                subscriptions.add(BankApi.checkTransfer(operationCheckRequest).subscribe(new CheckResponseCallback(operationCheckRequest)));
                break;
            case REPAYMENT:
                subscriptions.add(BankApi.checkRepayment(operationCheckRequest).subscribe(new CheckResponseCallback(operationCheckRequest)));
                break;
        }
    }

    private void onContinueClicked(View v) {
        if (isFormValid()) {
            proceed();
        }
    }

    /**
     * The default gives an empty map; subclasses override it to add their own fields to the check
     * request.
     */
    protected Map<String, String> getTransferParams() {
        return new HashMap<>();
    }

    /**
     * Returns false so the Done action is not consumed and the keyboard keeps its default
     * handling.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (isFormValid()) {
                proceed();
            }
        }
        return false;
    }

    private void onConfirmationSelected(GetConfirmationStrategiesRequest.ActionType actionType,
                                        TransferCheckRequest operationCheckRequest, ConfirmRequest.ConfirmationStrategy strategy) {
        applyConfirmationType(strategy, actionType, operationCheckRequest);
    }

    /**
     * With the server's strategies matched against installed modules: zero matches sends the check
     * with a null strategy, one match uses that module's type without asking, and two or more show
     * a dialog built from the full confirmTypes list, whose choice continues through
     * onConfirmationSelected.
     */
    private void chooseConfirmationType(List<ConfirmRequest.ConfirmationStrategy> confirmTypes,
                                        GetConfirmationStrategiesRequest.ActionType actionType,
                                        TransferCheckRequest operationCheckRequest) {
        List<OperationConfirmation> modules = ModuleLookup.findModulesByTypes(confirmTypes);
        if (modules.isEmpty()) {
            applyConfirmationType(null, actionType, operationCheckRequest);
        } else if (modules.size() == 1) {
            applyConfirmationType(modules.get(0).getType(), actionType, operationCheckRequest);
        } else {
            ConfirmTypesDialog dialog = ConfirmTypesDialog.newInstance(confirmTypes);

            dialog.setListener(strategy -> onConfirmationSelected(actionType, operationCheckRequest, strategy));
            dialog.show(getSupportFragmentManager(), confirmationTag);
        }
    }

    /**
     * Only the amount and the chosen strategy are taken from request; the full request is still
     * handed to the callback for the result screen extras.
     */
    private void sendRecentCheck(TransferCheckRequest request) {
        TemplatesCheckRequest r = new TemplatesCheckRequest(template.getUid(), request.getAmountMoney(), request.getConfirmationStrategy());
        subscriptions.add(BankApi.checkRecent(r).subscribe(new CheckResponseCallback(request, template.getUid(), true)));
    }

    private void sendTemplateCheck(TransferCheckRequest request) {
        // Reached only through the TEMPLATE action type. It calls checkTemplate, where the recent
        // path calls checkRecent.
        TemplatesCheckRequest r = new TemplatesCheckRequest(template.getUid(), request.getAmountMoney(), request.getConfirmationStrategy());
        subscriptions.add(BankApi.checkTemplate(r).subscribe(new CheckResponseCallback(request, template.getUid())));
    }

    abstract protected boolean areFieldsValid();

    abstract protected Serializable getSource();

    abstract protected String getSourceId();

    abstract protected Serializable getTarget();

    abstract protected SourceType getSourceType();

    protected String getFullName() {
        return null;
    }

    abstract protected int getTypeIconRes();

    abstract protected int getTypeLabelRes();

    /**
     * The default 1 leads to TRANSFER in proceed; a subclass returning 2 routes to REPAYMENT and
     * checkRepayment.
     */
    protected int getOperationType() { return 1; }

    protected OperationSubtype getOperationSubtype() {
        return OperationSubtype.NO_SUB_TYPE;
    }

    /**
     * A new request is built on each proceed from the current amount and subclass hooks. The
     * target type is always NOT_SPECIFIED, and getFlags is read here and again in proceed for the
     * strategies request.
     */
    private TransferCheckRequest buildCheckRequest() {
        TransferCheckRequest request = new TransferCheckRequest();
        request.setAmountMoney(amountCurrency.getMoney());
        request.setSourceId(getSourceId());
        request.setSourceType(getSourceType());
        request.setFullName(getFullName());
        request.setTargetType(SourceType.NOT_SPECIFIED);
        // In this class getTransferParams returns a new empty map on every call, so both calls
        // yield separate empty maps.
        if (getTransferParams() != null) request.setParams(getTransferParams());
        request.setFlags(getFlags());
        return request;
    }

    protected int getFlags() { return 0; }

    abstract public int getLayoutResId();

    /**
     * ContinueButton updater
     * Enables and disables continue button depending on form completeness
     */
    protected void updateContinueButton() {
        if (isFormValid()) {
            continueButton.setButtonState(1);
        } else {
            continueButton.setButtonState(0);
        }
    }

    abstract protected Class<?> getResultActivityClass();

    protected void fillFromTemplate() {
        // Amount and currency come from the template, and prefilled records that this happened.
        amountCurrency.setAmount(MoneyFormatter.formatAmount(template.getAmount(), false, false));
        amountCurrency.setSelectedCurrency(template.getCurrency());
        prefilled = true;
        List<ParamItem> paramItems = template.getParams();
        if (paramItems != null) {
            // When two items share an id, the later value overwrites the earlier one in params.
            for (ParamItem item : paramItems) {
                params.put(item.getId(), item.getValue());
            }
        }

    }

    protected void initFromIntent() {
        // The icon and label come from the subclass resource hooks, and the views must already be
        // bound.
        typeIcon.setImageResource(getTypeIconRes());
        typeLable.setText(getTypeLabelRes());

        Intent intent =  getIntent();
        template = (TransferTemplate) intent.getSerializableExtra("template");
        executeTemplate = intent.getBooleanExtra("executeTemplate", false);
        isRecent = intent.getBooleanExtra("IS_RECENT", false);
        // Listeners are attached before the prefill, and the final updateContinueButton covers
        // launches without a template, where no text change fires.
        setupListeners();
        if (template != null) {
            fillFromTemplate();
        }
        updateContinueButton();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before the disabled-operations check; when operations are disabled the
        // default result is shown and the return skips initFromIntent entirely.
        setContentView(getLayoutResId());
        if (session.isFinancialOperationsDisabled()) {
            IntentLauncher.showDefaultResult(this);
            finish();
            return;
        }
        initFromIntent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops all pending BankApi subscriptions added by this activity.
        subscriptions.unsubscribe();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-evaluates the button on each return to the screen, for example coming back from the
        // result activity.
        this.updateContinueButton();
    }
}
