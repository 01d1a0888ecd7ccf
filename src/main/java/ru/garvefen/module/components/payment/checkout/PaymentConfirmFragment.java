/*
 * Shows a confirmation screen for a payment that has already been checked, then sends the execute
 * request. newInstance packs the check response, the check request, the template, the user-entered
 * values and the source into the arguments. onCreateView restores them into fields, and
 * onViewCreated fills the logo, titles, parameter rows, amounts and source, then wires up the
 * confirmation layout and the continue button. A click goes through onContinueClicked to
 * executePayment, whose result or error handlers reset the button and either open ResultActivity
 * or pass the outcome to activityHelper. The button's numeric state is the shared gate: only state
 * 1 lets a click send, and state 2 is held while a call is pending.
 */
package ru.garvefen.module.components.payment.checkout;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import bank.sdk.ui.resources.DimenIds;
import bank.sdk.ui.resources.LayoutIds;
import bank.sdk.ui.resources.StringIds;
import bank.sdk.ui.resources.ViewIds;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.garvefen.mobilebanksdk.activity.ResultActivity;
import ru.garvefen.mobilebanksdk.api.BankApi;
import ru.garvefen.mobilebanksdk.api.tracking.AccountUsageTracker;
import ru.garvefen.mobilebanksdk.dto.request.PaymentCheckRequest;
import ru.garvefen.mobilebanksdk.dto.request.PaymentExecuteRequest;
import ru.garvefen.mobilebanksdk.dto.request.RecentExecuteRequest;
import ru.garvefen.mobilebanksdk.dto.response.common.CommonExecuteResponse;
import ru.garvefen.mobilebanksdk.dto.response.common.PaymentCheckResponse;
import ru.garvefen.mobilebanksdk.fragment.BaseContainerActivity;
import ru.garvefen.mobilebanksdk.helpers.ImageLoader;
import ru.garvefen.mobilebanksdk.helpers.ImageLoaderFactory;
import ru.garvefen.mobilebanksdk.model.ConfirmRequest;
import ru.garvefen.mobilebanksdk.model.DynamicParameter;
import ru.garvefen.mobilebanksdk.model.Parameter;
import ru.garvefen.mobilebanksdk.model.PaymentTemplate;
import ru.garvefen.mobilebanksdk.modulity.facilities.PaymentSourceItem;
import ru.garvefen.mobilebanksdk.support.MoneyFormatter;
import ru.garvefen.mobilebanksdk.ui.views.ContinueButton;
import ru.garvefen.mobilebanksdk.ui.views.MoneySourceView;
import ru.garvefen.mobilebanksdk.ui.views.confirmation.OpConfirmationLayout;
import ru.garvefen.mobilebanksdk.utils.StringUtils;

public class PaymentConfirmFragment extends BaseContainerActivity {

    private ImageView logoView;
    private TextView titleView;
    private TextView descriptionView;
    private MoneySourceView sourceView;
    private ViewGroup detailsContainer;
    private TextView amountView;
    private TextView feeView;
    private ViewGroup extrasContainer;

    private ViewGroup currencyRow;
    private TextView totalView;
    private OpConfirmationLayout confirmLayout;
    private ContinueButton continueButton;

    private PaymentCheckRequest paymentRequest;
    private PaymentCheckResponse paymentResponse;
    /**
     * Copied from the check response in onCreateView; it decides whether a confirmation value is
     * collected and attached to every execute request.
     */
    private boolean confirmationRequired;
    /**
     * Set only when confirmationRequired is true, and otherwise stays null.
     */
    private ConfirmRequest confirmRequest;
    private PaymentTemplate template;
    /**
     * Values the user entered, keyed by parameter id; addTemplateParamRows looks up each template
     * parameter's display value here.
     */
    private HashMap<String, String> requestParams;
    private boolean isTemplate;
    private boolean isRecent;

    private ImageLoader imageLoader = ImageLoaderFactory.create();

    /**
     * The bundle keys written here must match the ones read in onCreateView and bindSource. The
     * source is not restored into a field; bindSource reads it from the arguments when it needs
     * it.
     */
    public static PaymentConfirmFragment newInstance(PaymentCheckResponse paymentResponse, PaymentCheckRequest paymentRequest, PaymentTemplate template, HashMap<String, String> requestParams, PaymentSourceItem source, boolean isTemplate, boolean isRecent) {
        PaymentConfirmFragment fragment = new PaymentConfirmFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("response", paymentResponse);
        bundle.putSerializable("request", paymentRequest);
        bundle.putSerializable("template", template);
        bundle.putSerializable("user_representation_params_value", requestParams);
        bundle.putSerializable("source", source);
        bundle.putSerializable("isTemplate", isTemplate);
        bundle.putSerializable("isRecent", isRecent);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null root, so layout params from the XML root are not resolved against
        // the container.
        View view = LayoutInflater.from(getActivity()).inflate(LayoutIds.fragment_payment_confirm, null);
        logoView = (ImageView) view.findViewById(ViewIds.logo);
        titleView = (TextView) view.findViewById(ViewIds.title);
        descriptionView = (TextView) view.findViewById(ViewIds.description);
        sourceView = (MoneySourceView) view.findViewById(ViewIds.money_source);
        detailsContainer = (ViewGroup) view.findViewById(ViewIds.details_container);
        amountView = (TextView) view.findViewById(ViewIds.amount);
        feeView = (TextView) view.findViewById(ViewIds.fee);
        extrasContainer = (ViewGroup) view.findViewById(ViewIds.extras_container);
        currencyRow = (ViewGroup) view.findViewById(ViewIds.currency_row);
        totalView = (TextView) view.findViewById(ViewIds.total);
        confirmLayout = (OpConfirmationLayout) view.findViewById(ViewIds.confirmation_layout);
        continueButton = (ContinueButton) view.findViewById(ViewIds.continue_button);


        paymentRequest = (PaymentCheckRequest) getArguments().getSerializable("request");
        paymentResponse = (PaymentCheckResponse) getArguments().getSerializable("response");
        template = (PaymentTemplate) getArguments().getSerializable("template");
        requestParams = (HashMap<String, String>) getArguments().getSerializable("user_representation_params_value");

        // This reads the response's flag before anything else uses it, because setupConfirmation
        // and all three request builders branch on the field.
        confirmationRequired = paymentResponse.isConfirmationRequired();
        if (confirmationRequired) {
            confirmRequest = paymentResponse.getConfirmReq();
        }
        // The flags were stored as boxed Booleans with putSerializable, and getBoolean reads them
        // back, defaulting to false if a key is absent.
        isTemplate = getArguments().getBoolean("isTemplate", false);
        isRecent = getArguments().getBoolean("isRecent", false);
        return view;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Puts the activity title back to the payment title when the screen stops, undoing the
        // title set in onViewCreated.
        getActivity().setTitle(StringIds.payment);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(StringIds.confirmation_title);
        bindViews();
    }

    private void bindViews() {
        loadImage();
        // Template rows are added before dynamic rows, and addParamRow appends each one at the
        // end, so this call order is the order shown on screen.
        addTemplateParamRows();
        addDynamicParamRows();
        bindTitles();
        bindAmounts();
        bindSource();
        setupConfirmation();

        // The click listener is attached last, after setupConfirmation has set the button's
        // starting state.
        continueButton.setOnClickListener(new ContinueClickListener());
    }

    private void bindSource() {
        PaymentSourceItem paymentSource = (PaymentSourceItem) getArguments().getSerializable("source");
        sourceView.setSource(paymentSource);
    }

    private void bindAmounts() {
        BigDecimal fee = paymentResponse.getFee();
        amountView.setText(MoneyFormatter.formatMoneyValue(getActivity(), paymentRequest.getAmountMoney(), DimenIds.f_detail_value, DimenIds.f_info));
        feeView.setText(MoneyFormatter.formatMoney(getActivity(), fee, paymentResponse.getCurrency(), DimenIds.f_detail_value, DimenIds.f_info));
        // The total is the request amount plus the response fee, for example 100.00 plus a fee of
        // 1.50 gives 101.50, formatted the same way as the amount.
        totalView.setText(MoneyFormatter.formatMoneyValue(getActivity(), paymentRequest.getAmountMoney().add(fee), DimenIds.f_detail_value, DimenIds.f_info));
        // The row is hidden when the amount and the fee are in different currencies
        boolean sameCurrency = paymentRequest.getAmountMoney().getCurrencyCode().equals(paymentResponse.getCurrency());
        if (!sameCurrency) {
            currencyRow.setVisibility(View.GONE);
        }
    }

    private void bindTitles() {
        // Falls back to the provider name when the template has no name, and to the category name
        // when it has no description.
        titleView.setText(template.getName() != null ? template.getName() : template.getProviderName());
        descriptionView.setText(template.getDescription() != null ? template.getDescription() : template.getCategoryName());
    }

    private void loadImage() {
        byte[] imageBinary = template.getImageBinary();
        // Embedded image bytes take priority over the template's image reference.
        if (imageBinary != null) {
            Bitmap bmp = BitmapFactory.decodeByteArray(imageBinary, 0, imageBinary.length);
            if (bmp != null) {
                logoView.setImageDrawable(new BitmapDrawable(Resources.getSystem(), bmp));
            } else {
                // If the bytes cannot be decoded, the logo view is shrunk to zero size rather than
                // showing an empty frame.
                logoView.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
            }
        } else {
            // With no embedded bytes, the image is loaded through the shared imageLoader from
            // template.getImage().
            imageLoader.loadImageSimple(logoView, template.getImage(), false);
        }
    }

    private void addTemplateParamRows() {
        List<Parameter> params = template.getParams();
        if (params != null) {
            for (Parameter param : params) {
                // A parameter id missing from requestParams gives a null value, and the row is
                // still added with an empty value.
                addParamRow(param.getName(), requestParams.get(param.getId()));
            }
        }
    }

    private void addDynamicParamRows() {
        if (paymentResponse.getDynamicParameters() != null) {
            for (DynamicParameter param : paymentResponse.getDynamicParameters()) {
                // Only visible dynamic parameters get a row, but buildDynamicParams still sends
                // all of them.
                if (param.isVisible()) {
                    addParamRow(param.getLabel(), param.getValue());
                }
            }
        }
    }

    private void addParamRow(String name, String value) {

        View view = LayoutInflater.from(getActivity()).inflate(LayoutIds.payment_param_row, null);
        TextView nameView = (TextView) view.findViewById(ViewIds.param_name);
        TextView valueView = (TextView) view.findViewById(ViewIds.param_value);
        nameView.setText(name);
        valueView.setText(value);

        // Passing the current child count as the index appends the row after any children already
        // in the container.
        detailsContainer.addView(view, detailsContainer.getChildCount());
    }

    private void setupConfirmation() {
        if (confirmationRequired) {
            // The transaction reference from the check response is handed to the confirmation
            // layout together with this screen.
            confirmLayout.showConfirmation(confirmRequest, paymentResponse.getTransRef(), this);

            // The first callback lets the confirmation layout trigger the same send path as the
            // button. The second keeps the button's state in step with whether the confirmation is
            // complete.
            confirmLayout.setCallbacks(this::onContinueClicked,
                    this::updateContinueState);
        } else {
            // With nothing to confirm, the button goes straight to state 1, so the first click can
            // send.
            continueButton.setButtonState(1);
        }
    }

    private void updateContinueState() {
        // The button is set to state 1 when confirmed and to state 0 otherwise, so an unconfirmed
        // screen cannot pass the state check in onContinueClicked.
        continueButton.setButtonState(confirmLayout.isConfirmed() ? 1 : 0);
    }

    private void onContinueClicked() {
        // This guard applies to both entry points, the button and the confirmation layout's
        // callback.
        if (confirmationRequired && !confirmLayout.isConfirmed())
            return;
        if (continueButton.getState() == 1) {
            // Moving to state 2 before the call means a second click, which finds the state is not
            // 1, does nothing until a handler resets the button.
            continueButton.setButtonState(2);
            executePayment();
        }
    }

    private RecentExecuteRequest buildRecentRequest() {
        RecentExecuteRequest request = new RecentExecuteRequest();
        // Identifies the payment by the template uid plus the transaction reference from the
        // check, instead of the provider and source fields used by buildExecuteRequest.
        request.setUid(template.getUid());
        request.setAmountMoney(paymentRequest.getAmountMoney());
        request.setTransRef(paymentResponse.getTransRef());
        if (confirmationRequired) {
            // The confirmation value is read from the layout at send time, so whatever the user
            // entered last is what gets sent.
            request.setConfirmVal(confirmLayout.getConfirmVal());
        }
        request.setDynamicParameters(buildDynamicParams());
        return request;
    }

    /**
     * Sets the same fields as buildRecentRequest: uid, amount, transaction reference, an optional
     * confirmation value and the dynamic parameters.
     */
    private RecentExecuteRequest buildTemplateRequest() {
        RecentExecuteRequest request = new RecentExecuteRequest();
        request.setUid(template.getUid());
        request.setAmountMoney(paymentRequest.getAmountMoney());
        request.setTransRef(paymentResponse.getTransRef());
        if (confirmationRequired) {
            request.setConfirmVal(confirmLayout.getConfirmVal());
        }
        request.setDynamicParameters(buildDynamicParams());
        return request;
    }

    /**
     * isRecent wins over isTemplate: a recent operation goes to executeRecent even when
     * isTemplate is also set. Only when both flags are false is a full PaymentExecuteRequest built
     * from the check request.
     */
    private void executePayment() {
        (isRecent
                ? BankApi.executeRecent(buildRecentRequest())
                : (isTemplate
                ? BankApi.executeTemplate(buildTemplateRequest())
                : BankApi.executePayment(buildExecuteRequest())))
                .subscribe(this::handleExecuteResponse, this::handleExecuteError);
    }

    /**
     * Copies the provider id, amount, source and params from the check request, then adds the
     * dynamic values and the transaction reference from the check response.
     */
    private PaymentExecuteRequest buildExecuteRequest() {
        PaymentExecuteRequest request = new PaymentExecuteRequest();
        request.setPid(paymentRequest.getPid());
        request.setAmountMoney(paymentRequest.getAmountMoney());
        request.setSourceId(paymentRequest.getSourceId());
        request.setSourceType(paymentRequest.getSourceType());
        request.setParams(paymentRequest.getParams());
        request.setDynamicParameters(buildDynamicParams());
        request.setTransRef(paymentResponse.getTransRef());
        if (confirmationRequired) {
            request.setConfirmVal(confirmLayout.getConfirmVal());
        }

        return request;
    }

    /**
     * Returns null when the response has no dynamic parameters. Ids are used as map keys, so a
     * repeated id keeps only the last value.
     */
    private Map<String, String> buildDynamicParams() {
        if (paymentResponse.getDynamicParameters() == null) {
            return null;
        }

        Map<String, String> dynamicParams = new HashMap<>();
        for (DynamicParameter parameter : paymentResponse.getDynamicParameters()) {
            dynamicParams.put(parameter.getId(), parameter.getValue());
        }

        return dynamicParams;
    }

    /**
     * When isAdded() is false nothing is touched, and the button stays in state 2.
     */
    private void handleExecuteResponse(CommonExecuteResponse result) {
        if (!isAdded()) return;
        // The button goes back to state 1 on every outcome that reaches this point, so the user
        // can try again after a failure.
        continueButton.setButtonState(1);

        // The analytics attribute is the string "true" or "false".
        Answers.getInstance().logCustom(new CustomEvent("Executed payment")
                .putCustomAttribute("Success", String.valueOf(result.isSuccess())));

        if (result.isSuccess()) {
            showSuccess(result);
        } else {
            // Three specific result codes each get their own message: the confirmation layout's
            // error message, the PIN-confirmation string and the CVV-required string. All other
            // failures fall through to the branch below.
            if (result.getResult() == 109) {
                activityHelper.handleResponse(result, StringUtils.resolveMessage(getContext(), confirmLayout.getErrorMessage()));

            } else if (result.getResult() == 111) {
                activityHelper.handleResponse(result, getString(StringIds.pin_confirmation_error));

            } else if (result.getResult() == 124) {
                activityHelper.handleResponse(result, getString(StringIds.cvv_required_error));

            } else {
                // A failure with a non-empty description opens the result screen. Without one, the
                // response goes to activityHelper's generic error handling.
                if (StringUtils.isNotEmpty(result.getDescription())) {
                    showFailure(result);
                } else {
                    activityHelper.handleErrorResponse(result);
                }
            }
        }
    }

    private void handleExecuteError(Throwable throwable) {
        // Like the response handler, this does nothing when the screen is no longer added;
        // otherwise it re-enables the button and passes the throwable to activityHelper.
        if (!isAdded()) return;
        continueButton.setButtonState(1);
        activityHelper.handleThrowable(throwable);
    }

    private void showFailure(CommonExecuteResponse result) {
        ResultActivity.ResultParameters resultParameters = new ResultActivity.ResultParameters.ResultParametersBuilder()
                .withTitle(getString(StringIds.payment))
                .withMessage(getString(StringIds.payment_failed))
                .withDescription(result.getDescription())
                .build();
        // This screen is popped from the back stack before the result screen starts, so going back
        // does not return to an already-sent confirmation.
        getFragmentManager().popBackStack();
        ResultActivity.start(getContext(), resultParameters);
    }

    private void showSuccess(CommonExecuteResponse result) {
        // Account usage is recorded with the source id and type from the check request before the
        // result screen opens.
        AccountUsageTracker.track(paymentRequest.getSourceId(), paymentRequest.getSourceType());

        ResultActivity.ResultParameters parameters = new ResultActivity.ResultParameters.ResultParametersBuilder()
                .withTitle(getString(StringIds.payment))
                .withMessage(getString(StringIds.payment_success))
                .withDescription(buildAuthMessage(result.getAuthid()))
                .build();
        getFragmentManager().popBackStack();
        // The recent operation id and fee from the execute response are passed along with the
        // result parameters.
        ResultActivity.startForOperation(getContext(), parameters, result.getRecentOpId(), result.getFee());
    }

    private String buildAuthMessage(String authid) {
        // A null or empty authorization id gives an empty description. Otherwise the id is
        // inserted into the auth code format string.
        return (authid == null || authid.isEmpty()) ? "" : String.format(getString(StringIds.auth_code_format), authid);
    }

    private class ContinueClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Button clicks and the confirmation layout's callback share this one method, so both
            // go through the same guards.
            onContinueClicked();
        }
    }
}
