/*
 * Runs a server-driven payment wizard for the provider id in the launching intent. requestStep
 * sends the parameters gathered so far. The reply either puts field errors on the current screen,
 * goes to the message handler as a failure, or becomes the next PaymentStep built by
 * PaymentStepFactory. Shown steps sit on stepStack, which server navigation controls can trim and
 * Back unwinds. onComplete asks for the next step or, on a FINISH screen, opens the main activity.
 */
package ru.garvefen.module.components.payment.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import app.resources.payment.ids.LayoutIds;
import app.resources.payment.ids.StringIds;
import app.resources.payment.ids.ViewIds;

import ru.garvefen.mobilebanksdk.BaseBankApplication;
import ru.garvefen.mobilebanksdk.activity.common.NavigationDrawerActivity;
import ru.garvefen.mobilebanksdk.api.BankApi;
import ru.garvefen.mobilebanksdk.dto.request.DynamicPaymentStepRequest;
import ru.garvefen.mobilebanksdk.dto.response.PaymentStepResponse;
import ru.garvefen.mobilebanksdk.model.DynamicStep;
import ru.garvefen.mobilebanksdk.model.ValidationError;
import ru.garvefen.mobilebanksdk.support.DialogUtils;
import ru.garvefen.module.components.payment.step.PaymentStep;
import ru.garvefen.module.components.payment.step.PaymentStepFactory;

public class DynamicPaymentActivity extends NavigationDrawerActivity
        implements PaymentStep.OnCompleteListener {

    private final String logTag = "DynamicPayment";
    private final int fixedRequestCode = 1;

    private String providerId;
    private ProgressDialog progressDialog;

    /**
     * The newest step is on top; the top is the screen on display and the one that receives
     * validation errors.
     */
    private Stack<PaymentStep> stepStack = new Stack<>();

    // Result codes that are passed to the step handling even when the response is not successful
    private Set<Integer> passResultCodes = new HashSet<>(Arrays.asList(
            1, 115, 302, 110, 111
    ));

    private ViewGroup contentContainer;

    /**
     * @param step остальные параметры, принятые пред. шагом
     */
    private void requestStep(final Map<String, Object> step) {
        progressDialog = DialogUtils.createCancelableProgress(this, DialogUtils.finishOnCancel(this));
        progressDialog.show();

        DynamicPaymentStepRequest request = new DynamicPaymentStepRequest();
        request.pid = providerId;
        // The first request comes from onCreate with null, so it sends only the provider id.
        if (step != null) {
            request.parameters = step;
        }

        addSubscription(BankApi.getPaymentStep(request).subscribe(new rx.functions.Action1<PaymentStepResponse>() {
            @Override
            public void call(final PaymentStepResponse response) {
                progressDialog.dismiss();

                // A reply with no step but with details goes to the current screen. If that screen
                // applies them, it stays and nothing else happens; otherwise the reply falls
                // through to the result check.
                if (response.step == null && consumeDetails(response.details)) {
                    return;
                }

                // A failed reply still becomes a step when its result code is in passResultCodes.
                // Any other failure goes to the message handler, and the current screen stays.
                if (!response.isSuccess() && !passResultCodes.contains(response.getResult())) {
                    /**
                     * @see BankApi#errorHandlerWithDialog
                     */
                    messageHandler.handleErrorResponse(response);
                } else {
                    handleStepResponse(response);
                }
            }
        },
        BankApi.errorHandlerWithDialog(messageHandler, progressDialog)));
    }

    private void showStep(final PaymentStep step) {
        contentContainer.setAlpha(0f);
        clearContainer();
        contentContainer.addView(step.getView());

        contentContainer.animate()
                .alpha(1f)
                .setDuration(500)
                .start();
    }

    private void finishOnDismiss(final DialogInterface dialog, final int which) {
        finish();
    }

    private void handleStepResponse(final PaymentStepResponse response) {
        if (response == null) {
            return;
        }

        // cleanStepStack wins over popStepStack. Example: with three steps stacked and
        // popStepStack 2, one step remains and the new step makes two. With popStepStack 5 and two
        // stacked, the loop stops once the stack is empty.
        if (response.step != null && response.step.navigationControl != null) {
            if (response.step.navigationControl.cleanStepStack) {
                stepStack.clear();
            } else if (response.step.navigationControl.popStepStack > 0) {
                for (int index = 0; index < response.step.navigationControl.popStepStack; ++index) {
                    if (stepStack.isEmpty()) {
                        break;
                    }
                    stepStack.pop();
                }
            }
            // The control is cleared before the response reaches PaymentStepFactory, so the
            // factory gets the step without it.
            response.step.navigationControl = null;
        }

        PaymentStep paymentStep = PaymentStepFactory.create(
        this, response, this, getFragmentManager(), this);

        // When no usable view is built, nothing is pushed, and confirming the fatal error dialog
        // closes the activity.
        if (paymentStep == null || paymentStep.getView() == null) {
            DialogUtils.showOkDialog(this, -1, StringIds.error_fatal_common,
                    (dialog, which) -> finishOnDismiss(dialog, which));
        } else {
            showStep(paymentStep);
            stepStack.add(paymentStep);
        }
    }

    private void clearContainer() {
        hideSoftKeyboard();
        contentContainer.removeAllViews();
    }

    public static void start(final Context context, final String pid) {
        context.startActivity(new Intent(context, DynamicPaymentActivity.class)
                .putExtra("provider_id", pid));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_dynamic_payment);

        contentContainer = (ViewGroup) findViewById(ViewIds.dynamic_payment_container);

        providerId = getIntent().getStringExtra("provider_id");

        // Without a provider id no step can be requested, so the activity closes right away.
        if (providerId != null) {
            requestStep(null);
        } else {
            finish();
        }
    }

    /**
     * Returns true only when details is non-empty, a step is stacked and that step's applyErrors
     * accepts the errors.
     */
    public boolean consumeDetails(final List<ValidationError> details) {
        if (details != null && !details.isEmpty()) {
            if (!stepStack.isEmpty()) {
                PaymentStep step = stepStack.peek();
                return step.applyErrors(details);
            }
        }
        return false;
    }

    /**
     * @param params остал. параметры, прин. пред. шагоом
     */
    @Override
    public void onComplete(final DynamicStep step, final Map<String, Object> params) {
        // The wizard ends by opening the app's main activity rather than by calling finish().
        if (step.type == DynamicStep.ScreenType.FINISH) {
            Intent intent = new Intent(this, BaseBankApplication.getInstance().getAppConfig().getMainActivityClass());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            requestStep(params);
        }
    }

    @Override
    protected void onDestroy() {
        // A dialog left showing when the activity is destroyed would leak its window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back drops the shown step and redisplays the previous one; if no step remains, the
        // default back behaviour runs. With two steps, one back shows step one again and the next
        // back leaves.
        if (stepStack.isEmpty()) {
            super.onBackPressed();
        } else {
            stepStack.pop();
            if (stepStack.isEmpty()) {
                super.onBackPressed();
            } else {
                showStep(stepStack.peek());
            }
        }
    }

}
