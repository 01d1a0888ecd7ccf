/*
 * Shows a payment form for one provider, saved template or recent operation, and sends it through
 * a two-step server flow. The factory methods put the source object into the arguments.
 * onCreateView turns them into the template field, and onViewCreated fills the header, image,
 * amount, currency, money source and parameter views from it before binding listeners. Every input
 * change recomputes the continue button state. Submitting first fetches confirmation strategies,
 * then picks a strategy by module count or by dialog, then runs the matching check call. A
 * successful check opens PaymentConfirmFragment on the back stack; every request is held in
 * subscriptions4, which onDestroy unsubscribes.
 */
package ru.garvefen.module.components.payment.checkout;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import res.payment.module.ids.LayoutIds;
import res.payment.module.ids.StringIds;
import res.payment.module.ids.ViewIds;

import rx.Observable;
import rx.subscriptions.CompositeSubscription;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.garvefen.mobilebanksdk.BaseBankApplication;
import ru.garvefen.mobilebanksdk.api.BankApi;
import ru.garvefen.mobilebanksdk.model.ConfirmRequest;
import ru.garvefen.mobilebanksdk.model.PaymentProvider;
import ru.garvefen.mobilebanksdk.model.PaymentTemplate;
import ru.garvefen.mobilebanksdk.dto.request.GetConfirmationStrategiesRequest;
import ru.garvefen.mobilebanksdk.dto.request.PaymentCheckRequest;
import ru.garvefen.mobilebanksdk.dto.request.TemplatesCheckRequest;
import ru.garvefen.mobilebanksdk.dto.response.GetConfirmationStrategiesResponse;
import ru.garvefen.mobilebanksdk.dto.response.common.PaymentCheckResponse;
import ru.garvefen.mobilebanksdk.fragment.BaseContainerActivity;
import ru.garvefen.mobilebanksdk.dialog2.ConfirmTypesDialog;
import ru.garvefen.mobilebanksdk.helpers.ImageLoader;
import ru.garvefen.mobilebanksdk.helpers.ImageLoaderFactory;
import ru.garvefen.mobilebanksdk.modulity.facilities.MoneyStorage;
import ru.garvefen.mobilebanksdk.modulity.facilities.PaymentSourceItem;
import ru.garvefen.mobilebanksdk.modulity.module.OperationConfirmation;
import ru.garvefen.mobilebanksdk.support.FormatUtils;
import ru.garvefen.mobilebanksdk.support.ModuleLookup;
import ru.garvefen.mobilebanksdk.support.MoneyFormatter;
import ru.garvefen.mobilebanksdk.support.filter.MoneyStorageProvider;
import ru.garvefen.mobilebanksdk.ui.input.PaymentSourceCurrencyListener;
import ru.garvefen.mobilebanksdk.ui.input.SimpleTextWatcher;
import ru.garvefen.mobilebanksdk.ui.views.ContinueButton;
import ru.garvefen.mobilebanksdk.ui.views.MoneySourceView;
import ru.garvefen.mobilebanksdk.ui.views.ParameterLayout;
import ru.garvefen.mobilebanksdk.ui.views.amount.AmountCurrencyEditText;
import ru.garvefen.mobilebanksdk.ui.views.amount.FilteredCurrencyPicker;
import ru.garvefen.mobilebanksdk.ui.views.fields.ParameterView;
import ru.garvefen.mobilebanksdk.utils.StringUtils;

public class PaymentFragment extends BaseContainerActivity {

    /**
     * Source of every prefilled value and of the pid and uid sent to the server; set in
     * onCreateView from the arguments.
     */
    private PaymentTemplate template;
    /**
     * Set only from newForTemplate arguments; together with an unchanged form it makes startCheck
     * ask for TEMPLATE strategies.
     */
    private boolean isTemplate;
    /**
     * Set only from newForRecent arguments; with an unchanged form it selects the RECENT action,
     * after the TEMPLATE branch has been checked first.
     */
    private boolean isRecent;
    
    private MoneySourceView moneySourceView;
    private AmountCurrencyEditText amountEdit;
    private ParameterLayout parameterLayout;
    private ContinueButton continueButton;
    private ImageView imageView;
    private TextView titleView;
    private TextView descriptionView;
    private View detailsView;

    /**
     * Fragment manager tag under which the strategy choice dialog is shown.
     */
    private String confirmationTag = "select_confirmation";

    private ImageLoader imageLoader = ImageLoaderFactory.create();
    /**
     * Holds the strategy and check requests so that onDestroy can cancel them together.
     */
    private CompositeSubscription subscriptions4 = new CompositeSubscription();
    /**
     * Maps parameter id to its user-facing value; rebuilt by each buildCheckRequest call and
     * handed to the confirm screen.
     */
    private HashMap<String, String> displayValues;

    // true when the selected source or any parameter differs from the stored template
    private boolean hasChangedParameters() {
        boolean hasChanged;
        // A missing selected source, or a template without a source id, always counts as a change,
        // so such a form is sent as a plain payment.
        if (moneySourceView.getSource() == null || template.getSourceId() == null
                || !template.getSourceId().equals(moneySourceView.getSource().getSourceID())) {
            hasChanged = true;
        } else {
            hasChanged = false;
        }

        if (!hasChanged) {
            // Parameters are compared only when the source matches, and the amount is never
            // compared. Example: stored "123" and edited "124" returns true, while a parameter
            // whose stored value is null is skipped whatever the user typed.
            for (ParameterView parameterView : parameterLayout.getParametersViews()) {
                String parameterValue = parameterView.getParameter().getValue();
                if (parameterValue != null && !parameterValue.equals(parameterView.getEditedValue())) {
                    return true;
                }
            }
        }

        return hasChanged;
    }

    private void onFocusChanged(View v, boolean hasFocus) {
        if (!hasFocus) {
            hideSoftKeyboard();
        }
    }

    private void onContinueClicked(View v) {
        submitIfValid();
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            submitIfValid();
        }

        // Returning false leaves the action unconsumed, so the IME's default handling still runs
        // after the submit attempt.
        return false;
    }

    /**
     * submitIfValid acts only in state 1. Calling this while a request is running (state 2) leaves
     * the button as it is.
     */
    private void updateButtonState() {
        // State 2 is set before each request; skipping it here keeps text, source or parameter
        // changes during a request from re-enabling the button.
        if (continueButton.getState() == 2) {
            return;
        }
        if (canSubmit()) {
            continueButton.setButtonState(1);
        } else {
            continueButton.setButtonState(0);
        }
    }

    private void onStrategiesLoaded(GetConfirmationStrategiesRequest request, PaymentCheckRequest checkRequest, GetConfirmationStrategiesResponse response) {
        // Dropping to 0 first matters because updateButtonState ignores state 2. It then
        // recomputes 0 or 1 from the form, and runCheck sets 2 again if a check is sent.
        continueButton.setButtonState(0);
        updateButtonState();
        if (response.isSuccess()) {
            requestConfirmation(response.confirmationStrategies, request.actionType, checkRequest);
        } else {
            activityHelper.handleErrorResponse(response);
        }
    }

    private void onStrategiesError(Throwable error) {
        // Same reset as in onStrategiesLoaded, so the user can retry once the error is shown.
        continueButton.setButtonState(0);
        updateButtonState();
        activityHelper.handleThrowable(error);
    }

    private void onSourceSelected(PaymentSourceItem item) {
        updateButtonState();
    }

    private void onConfirmationChosen(GetConfirmationStrategiesRequest.ActionType actionType, PaymentCheckRequest operationCheckRequest,
                                      ConfirmRequest.ConfirmationStrategy strategy) {
        runCheck(strategy, actionType, operationCheckRequest);
    }

    /**
     * Only a provider is stored here. onCreateView turns it into a template, and both flags read as
     * false because their keys are absent.
     */
    public static PaymentFragment newForProvider(PaymentProvider provider) {
        PaymentFragment fragment = new PaymentFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("provider", provider);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The flag is stored as a serialized Boolean and read back with getBoolean in onCreateView.
     */
    public static PaymentFragment newForRecent(PaymentTemplate template) {
        PaymentFragment fragment = new PaymentFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("template", template);
        bundle.putSerializable("isRecent", true);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static PaymentFragment newForTemplate(PaymentTemplate template) {
        PaymentFragment fragment = new PaymentFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("template", template);
        bundle.putSerializable("isTemplate", true);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the container's layout params are not applied at this
        // point.
        View v = inflater.inflate(LayoutIds.paymentFragment, null);
        imageView = (ImageView) v.findViewById(ViewIds.providerImage);
        titleView = (TextView) v.findViewById(ViewIds.providerName);
        descriptionView = (TextView) v.findViewById(ViewIds.providerDescription);
        moneySourceView = (MoneySourceView) v.findViewById(ViewIds.moneySource);
        detailsView = v.findViewById(ViewIds.detailsPanel);
        amountEdit = (AmountCurrencyEditText) v.findViewById(ViewIds.amountInput);
        continueButton = (ContinueButton) v.findViewById(ViewIds.continueButton);
        parameterLayout = (ParameterLayout) v.findViewById(ViewIds.parametersLayout);
        // Arguments are read only while template is unset, so a view rebuilt for the same instance
        // keeps the template and flags it already has.
        if (template == null) {
            template = (PaymentTemplate) getArguments().getSerializable("template");
            isTemplate = getArguments().getBoolean("isTemplate");
            isRecent = getArguments().getBoolean("isRecent");
        }
        // No template key means the fragment came from newForProvider, and the provider's fields
        // are copied into a fresh template.
        if (template == null) {
            template = providerToTemplate((PaymentProvider) getArguments().getSerializable("provider"));
        }
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels all pending strategy and check requests so that their callbacks are no longer
        // delivered to this fragment.
        subscriptions4.unsubscribe();
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        MoneySourceView source = moneySourceView;
        source.attachRequester(this, MoneyStorageProvider.getInstance().createEntry());
        source.addListener(selectedSource -> onSourceSelected(selectedSource));

        // Without an institute, the amount field keeps whatever currency adapter it already has.
        if (settings.getInstitute() != null) {
            amountEdit.setAdapter(new FilteredCurrencyPicker(settings.getInstitute().getPaymentCurrencies()));
        }
        source.addListener(new PaymentSourceCurrencyListener(source, amountEdit, detailsView));
        // Views are filled before listeners are bound, so the text watcher added in bindListeners
        // is not triggered by the template's prefilled amount.
        setupViews();
        bindListeners();
    }

    private void requestConfirmation(List<ConfirmRequest.ConfirmationStrategy> confirmTypes,
                                     GetConfirmationStrategiesRequest.ActionType actionType, final PaymentCheckRequest operationCheckRequest) {
        // Narrows the server list to the strategies that have a local confirmation module.
        // Example: three server types with one local module runs the check with that module's type
        // and no dialog; if none match, the check is sent with a null strategy.
        List<OperationConfirmation> modules = ModuleLookup.findModulesByTypes(confirmTypes);
        if (modules.isEmpty()) {
            runCheck(null, actionType, operationCheckRequest);
            return;
        }
        if (modules.size() == 1) {
            ConfirmRequest.ConfirmationStrategy strategy = modules.get(0).getType();
            runCheck(strategy, actionType, operationCheckRequest);
            return;
        }

        // With two or more modules, the dialog is built from the full server list rather than the
        // matched modules, and the choice comes back through onConfirmationChosen.
        ConfirmTypesDialog dialog = ConfirmTypesDialog.newInstance(confirmTypes);
        dialog.setListener(confirmationStrategy -> onConfirmationChosen(actionType, operationCheckRequest, confirmationStrategy));
        dialog.show(getFragmentManager(), confirmationTag);
    }

    private PaymentCheckRequest buildCheckRequest() {
        // Called only after canSubmit has passed, so the selected source is not null here.
        PaymentCheckRequest request = new PaymentCheckRequest();
        request.setAmountMoney(amountEdit.getMoney());
        request.setPid(template.getPid());
        request.setSourceType(moneySourceView.getSource().getSourceType());
        request.setSourceId(moneySourceView.getSource().getSourceID());
        Map<String, String> params = new HashMap<>();
        // Rebuilt on every call, so the confirm screen gets the values of the latest submit; a
        // repeated parameter id keeps the last view's value in both maps.
        displayValues = new HashMap<>();
        for (ParameterView paramView :parameterLayout.getParametersViews()) {
            params.put(paramView.getParameter().getId(), paramView.getEditedValue());
            displayValues.put(paramView.getParameter().getId(), paramView.getUserRepresentationValue());
        }
        request.setParams(params);
        return request;
    }

    private void openConfirmScreen(PaymentCheckRequest request, PaymentCheckResponse data, boolean isTemplate, boolean isRecent) {
        hideSoftKeyboard();
        PaymentConfirmFragment confirmFragment = PaymentConfirmFragment.newInstance(data, request, template, displayValues, moneySourceView.getSource(), isTemplate, isRecent);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // Added on top with a back stack entry, so Back removes the confirm screen and returns to
        // this form as it was left.
        transaction.add(ViewIds.fragmentContainer, confirmFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    private void bindListeners() {
        amountEdit.setOnFocusChangeListener((v, h) -> onFocusChanged(v, h));
        continueButton.setOnClickListener(v -> onContinueClicked(v));
        // Each amount edit recomputes whether the button can be enabled.
        amountEdit.addTextWatcher(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateButtonState();
            }
        });
        amountEdit.setOnEditorActionListener((v, a, e) -> onEditorAction(v, a, e));

        parameterLayout.setOnValueChangeListener(new ParameterChangeListener());
    }

    private boolean isAmountValid() {
        return amountEdit.hasAmount();
    }

    private void submitIfValid() {
        // Both checks are needed: canSubmit alone would allow a second submit while state 2 marks
        // a running request.
        if (canSubmit() && continueButton.getState() == 1) {
            continueButton.setButtonState(2);
            startCheck();
        }
    }

    private boolean canSubmit() {
        return areParamsValid() && moneySourceView.getSource() != null && isAmountValid();
    }

    private boolean areParamsValid() {
        boolean valid = true;
        for (ParameterView paramView : parameterLayout.getParametersViews()) {
            // &= keeps calling isValid on every view instead of stopping at the first invalid one;
            // with no parameters the result is true.
            valid &= paramView.isValid();
        }
        return valid;
    }

    private rx.functions.Action1<PaymentCheckResponse> createCheckCallback(final PaymentCheckRequest request, final boolean isTemplate,
            final boolean isRecent) {
        return new rx.functions.Action1<PaymentCheckResponse>() {
            @Override
            public void call(PaymentCheckResponse data) {
                // A response that arrives after the fragment is detached is dropped, without
                // touching the views or the button.
                if (!isAdded()) return;

                if (data.isSuccess()) {
                    openConfirmScreen(request, data, isTemplate, isRecent);
                } else {
                    // result code 124 gets an extra footer text
                    String errFooter = (data.getResult() != 124) ?
                            null :
                            getString(StringIds.checkErrorFooter);

                    activityHelper.showResultScreen(data, getResources().getString(StringIds.checkErrorTitle), errFooter);
                }
                // Runs after both outcomes so the user can submit again; it sets state 1 directly,
                // without consulting canSubmit.
                continueButton.setButtonState(1);
            }
        };
    }

    private void startCheck() {
        PaymentCheckRequest request = buildCheckRequest();
		GetConfirmationStrategiesRequest getConfirmationStrategiesRequest;
        // An opened template or recent operation is sent by reference only while the form still
        // matches it. Example: a template opened with its stored source and values gives TEMPLATE;
        // choosing another source makes hasChangedParameters true, and the branch falls to PAYMENT
        // with the built request and its pid.
        if (isTemplate && !hasChangedParameters()) {
			getConfirmationStrategiesRequest = new GetConfirmationStrategiesRequest
                    (GetConfirmationStrategiesRequest.ActionType.TEMPLATE, template);
        }
		else if (isRecent && !hasChangedParameters()) {
			getConfirmationStrategiesRequest = new GetConfirmationStrategiesRequest
                (GetConfirmationStrategiesRequest.ActionType.RECENT, template);
		}
		else {
			getConfirmationStrategiesRequest = new GetConfirmationStrategiesRequest
                (GetConfirmationStrategiesRequest.ActionType.PAYMENT, request, request.getPid());
		}

		// The built request is passed on in every branch because runCheck takes the amount from it
		// and stores the chosen strategy in it, even for TEMPLATE and RECENT.
		fetchStrategies(request, getConfirmationStrategiesRequest);
	}

	private void fetchStrategies(final PaymentCheckRequest operationCheckRequest, final GetConfirmationStrategiesRequest getConfirmationStrategiesRequest) {
		continueButton.setButtonState(2);
		subscriptions4.add(BankApi.getConfirmationStrategies(getConfirmationStrategiesRequest)
                .subscribe(response -> onStrategiesLoaded(getConfirmationStrategiesRequest, operationCheckRequest, response),
                        error -> onStrategiesError(error)));
	}

	private void runCheck(ConfirmRequest.ConfirmationStrategy strategy,
                          GetConfirmationStrategiesRequest.ActionType actionType,
                          PaymentCheckRequest operationCheckRequest) {

        // Local copies of the flags go to the callback, so the PAYMENT branch can clear them
        // without changing the fragment's own fields.
        boolean isTemplate = this.isTemplate;
        boolean isRecent = this.isRecent;

        // The strategy, possibly null, is stored on the request before the switch, because
        // checkTemplate and checkRecent read it back from there.
        operationCheckRequest.setConfirmationStrategy(strategy);
        Observable<PaymentCheckResponse> call = null;
        switch (actionType) {
            case TEMPLATE:
                call = checkTemplate(operationCheckRequest);
                break;
            case RECENT:
                call = checkRecent(operationCheckRequest);
                break;
            case PAYMENT:
                call = BankApi.checkPayment(operationCheckRequest);
                // A payment built from an edited form reaches the confirm screen as neither a
                // template nor a recent operation.
                isTemplate = false;
                isRecent = false;
                break;
        }
        // call stays null for any action type other than the three handled; then nothing is sent
        // and the button is left as it is.
        if (call == null) {
            return;
        }
        continueButton.setButtonState(2);
        subscriptions4.add(call.subscribe(createCheckCallback(operationCheckRequest, isTemplate, isRecent), new rx.functions.Action1<Throwable>() {

            @Override
            public void call(Throwable throwable) {
                // Unless the fragment is already detached, the error is shown through
                // activityHelper and the button goes back to 1 for a retry.
                if (!isAdded()) return;
                activityHelper.handleThrowable(throwable);
                continueButton.setButtonState(1);
            }
        }));
    }

    /**
     * Copies pid, name, image data and parameters; the category name becomes the description, so
     * setupHeader shows it directly.
     */
    private PaymentTemplate providerToTemplate(PaymentProvider paymentProvider) {
        PaymentTemplate template = new PaymentTemplate();
        template.setPid(paymentProvider.getPid());
        template.setName(paymentProvider.getName());
        template.setDescription(paymentProvider.getCategoryName());
        template.setImageBinary(paymentProvider.getImageBinary());
        template.setImage(paymentProvider.getImage());
        template.setParams(paymentProvider.getParams());
        return template;
    }

    private void setupStorage() {
        // An empty source id sets no storage here, so no source is preselected from the template.
        if (StringUtils.isEmpty(template.getSourceId())) {
            return;
        }
        MoneyStorage storage = new MoneyStorage(template.getSourceId(), template.getSourceType());
        moneySourceView.setStorage(storage);
    }


    private void setupAmount() {
        amountEdit.attachErrorWatcher();
        if (template.getAmount() != null) {
            amountEdit.setAmount(MoneyFormatter.formatAmount(template.getAmount(), false, false));
        }
    }

    private void setupCurrency() {
        if (template.getCurrency() != null) {
            amountEdit.setSelectedCurrency(template.getCurrency());
        }
    }

    private void setupHeader() {
        titleView.setText(template.getName() != null ? template.getName() : template.getProviderName());
        String description = template.getDescription();
        // Category name and timestamp are used only when the template has no description. Example:
        // no description, category "Mobile" and a timestamp gives "Mobile", a newline, the
        // timestamp label, ": " and the formatted time.
        if (description == null && template.getCategoryName() != null) {
            description = template.getCategoryName();
            if (template.getTimestamp() != null) {
                description += "\n" + getString(StringIds.timestampLabel) + ": " + FormatUtils.formatTimestamp(template.getTimestamp());
            }
        }
        descriptionView.setText(description);
    }

    private void setupImage() {
        byte[] image = template.getImageBinary();
        if (image != null) {
            // Stored image bytes take precedence over loading template.getImage(); bytes that fail
            // to decode shrink the image view to 0 by 0 so that it takes no space.
            Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
            if (bitmap != null) {
                imageView.setImageDrawable(new BitmapDrawable(Resources.getSystem(), bitmap));
            } else {
                imageView.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
            }
        } else {
            imageLoader.loadImageSimple(imageView, template.getImage(), false);
        }
    }

    private void setupMoneySource() {
        // Templates and recent operations preselect their stored source, while a new payment from
        // a provider gets the application's shared money storage.
        if (isTemplate || isRecent) {
            setupStorage();
        } else {
            moneySourceView.setStorage(BaseBankApplication.getMoneyStorage());
        }
    }

    private void setupViews() {
        setupImage();
        setupAmount();
        setupCurrency();
        setupMoneySource();
        setupHeader();
        // The views created here are the ones that areParamsValid, hasChangedParameters and
        // buildCheckRequest later iterate.
        parameterLayout.addParameters(template.getParams(), this, this);
    }

    /**
     * Any parameter edit re-evaluates the button, just as amount edits do.
     */
    public class ParameterChangeListener implements ParameterView.ChangeListener {
        @Override
        public void onValueChanged(ParameterView views) {
            updateButtonState();
        }
    }

    /**
     * Recent operations go to checkRecent and saved templates to checkTemplate. Both identify
     * the operation only by template uid.
     */
    private Observable<PaymentCheckResponse> checkRecent(PaymentCheckRequest operationCheckRequest) {
        return BankApi.checkRecent(new TemplatesCheckRequest(template.getUid(), operationCheckRequest.getAmountMoney(),
                operationCheckRequest.getConfirmationStrategy()));
    }

    private Observable<PaymentCheckResponse> checkTemplate(PaymentCheckRequest operationCheckRequest) {
        return BankApi.checkTemplate(new TemplatesCheckRequest(template.getUid(), operationCheckRequest.getAmountMoney(),
                operationCheckRequest.getConfirmationStrategy()));
    }
}
