/*
 * Final step of an operation: it executes it, handles confirmation and 3-D Secure, and shows the
 * outcome. start() passes the executor and the fee from the check response as extras, which
 * onCreate reads back. Pressing continue executes the operation, and the response's result code
 * decides the next step. Code 108 starts confirmation, 129 opens the 3-D Secure screen with
 * request code 1, and others show messages or an error screen. Once a transRef is known, later
 * continues and the 3-D Secure return call completeOperation instead. Every success opens the
 * result screen and finishes this activity.
 */
package ru.garvefen.mobilebanksdk.activity.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.math.BigDecimal;

import ru.garvefen.mobilebanksdk.StringIds;
import ru.garvefen.mobilebanksdk.activity.ResultActivity;
import ru.garvefen.mobilebanksdk.activity.ResultPresenterImpl;
import ru.garvefen.mobilebanksdk.activity.Secure3dActivity;
import ru.garvefen.mobilebanksdk.activity.common.transfer.TransferOperation;
import ru.garvefen.mobilebanksdk.model.Secure3dRequest;
import ru.garvefen.mobilebanksdk.dto.request.OperationCompleteRequest;
import ru.garvefen.mobilebanksdk.dto.response.OperationCompleteResponse;
import ru.garvefen.mobilebanksdk.dto.response.common.CommonCheckResponse;
import ru.garvefen.mobilebanksdk.dto.response.common.CommonExecuteResponse;
import ru.garvefen.mobilebanksdk.support.LocaleStore;
import ru.garvefen.mobilebanksdk.utils.StringUtils;

public class OperationExecuteActivity extends ParametersOutputsOperationActivity {
    private TransferOperation executionAdapter;
    /**
     * Null until the first execute response arrives; once set, continue completes the operation
     * instead of executing it again.
     */
    protected String transRef;

    /**
     * Fee carried over from the check response and shown on the success screen.
     */
    private BigDecimal fee;

    /**
     * Returns an empty string for a null or empty id; otherwise the id is formatted into the
     * StringIds.authIdFormat string.
     */
    public static String getAuthMessage(Context context, String authId) {
        if (authId == null || authId.isEmpty()) {
            return "";
        }
        String message = context.getString(StringIds.authIdFormat);

        return String.format(message, authId);
    }

    private void launchSecure3d(Secure3dRequest secure3dRequest) {
        Secure3dActivity.start(this, 1, secure3dRequest);
    }

    /**
     * md and paRes are null for a plain completion and come from the 3-D Secure result otherwise.
     * A failure with a non-empty description opens the error screen; other failures go to the
     * message handler.
     */
    private void completeOperation(String md, String paRes) {
        setContinueLoading(true);
        addSubscription(executionAdapter.completeOperation(buildCompleteRequest(md, paRes))
                .subscribe(new rx.functions.Action1<OperationCompleteResponse>() {
                    @Override
                    public void call(OperationCompleteResponse operationCompleteResponse) {
                        setContinueLoading(false);

                        if (operationCompleteResponse.isSuccess()) {
                            showSuccessResult(OperationExecuteActivity.this,
                                    operationCompleteResponse, fee);
                        } else if ((operationCompleteResponse.getDescription() != null)
                                && (!operationCompleteResponse.getDescription().isEmpty())) {
                            showErrorResult(OperationExecuteActivity.this, operationCompleteResponse);
                        } else {
                            messageHandler.handleErrorResponse(operationCompleteResponse);
                        }
                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        setContinueLoading(false);
                        messageHandler.handleThrowable(throwable);
                    }
                }));
    }

    private void executeOperation() {
        if (transRef != null) {
            completeOperation(null, null);
            return;
        }

        setContinueLoading(true);
        addSubscription(executionAdapter.executeOperation(getConfirmVal())
                .subscribe(new rx.functions.Action1<CommonExecuteResponse>() {
                    @Override
                    public void call(CommonExecuteResponse transferResponse) {
                        setContinueLoading(false);
                        // Stored before the success check, so any failed response that carries a
                        // transRef switches the next continue to the completion path.
                        transRef = transferResponse.getTransRef();

                        if (transferResponse.isSuccess()) {
                            showSuccessResult(OperationExecuteActivity.this, transferResponse, fee);
                        } else {
                            continueButton.setButtonState(1);

                            // 108 hands the confirmation request and transRef on to
                            // startConfirmation.
                            if (transferResponse.getResult() == 108) {
                                startConfirmation(transferResponse.getConfirmReq(), transferResponse.getTransRef());
                            } else if (transferResponse.getResult() == 109) {
                                OperationExecuteActivity.this.handleError(messageHandler, transferResponse);
                            } else if (transferResponse.getResult() == 111) {
                                messageHandler.handleResponse(transferResponse, getString(StringIds.errorResult111));
                            } else if (transferResponse.getResult() == 124) {
                                messageHandler.handleResponse(transferResponse, getString(StringIds.errorResult124));
                            } else if (transferResponse.getResult() == 129) {
                                // 129 opens the 3-D Secure screen; its answer comes back through
                                // onActivityResult with request code 1.
                                launchSecure3d(transferResponse.getD3SReq());
                            } else if (StringUtils.isNotEmpty(transferResponse.getDescription())) {
                                showErrorResult(OperationExecuteActivity.this, transferResponse);
                            } else {
                                messageHandler.handleErrorResponse(transferResponse);
                            }
                        }
                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        setContinueLoading(false);
                        messageHandler.handleThrowable(throwable);
                    }
                }));
    }

    /**
     * Carries the stored transRef and the current confirmation value along with the 3-D Secure
     * fields.
     */
    private OperationCompleteRequest buildCompleteRequest(String md, String paRes) {
        OperationCompleteRequest request = new OperationCompleteRequest();
        request.md = md;
        request.paRes = paRes;
        request.transRef = transRef;
        request.confirmVal = getConfirmVal();

        return request;
    }

    /**
     * The fee is taken from the check response here because this activity receives no other copy
     * of it.
     */
    public static void start(Context context, CommonCheckResponse checkResponse,
                             OperationData operationData, TransferOperation executionAdapter,
                             OperationParams operationParams) {
        Intent activityIntent = new Intent(context, OperationExecuteActivity.class);
        activityIntent.putExtra("execution_adapter", executionAdapter);
        activityIntent.putExtra("fee", checkResponse.getFee());
        ParametersOutputsOperationActivity.fillIntentExtras(activityIntent, operationData, operationParams);
        context.startActivity(activityIntent);
    }

    @Override
    protected void onContinue() {
        executeOperation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        executionAdapter = (TransferOperation) getIntent().
                getSerializableExtra("execution_adapter");
        fee = (BigDecimal) getIntent().getSerializableExtra("fee");
    }

    /**
     * The title comes from this activity even when another activity is passed in, and the passed
     * activity is the one finished.
     */
    public void showErrorResult(final Activity activity, OperationCompleteResponse response) {
        ResultActivity.ResultParameters parameters = new ResultActivity.ResultParameters.ResultParametersBuilder().withTitle(getTitle().toString())
                .withMessage(StringUtils.resolveString(this, LocaleStore.getErrorLabelKey())).withDescription(response.getDescription()).build();
        ResultActivity.start(activity, parameters);
        activity.finish();
    }

    public void showSuccessResult(final Activity activity, OperationCompleteResponse response, BigDecimal fee) {
        ResultActivity.ResultParameters parameters = new ResultActivity.ResultParameters.ResultParametersBuilder().withTitle(getTitle().toString())
                .withMessage(StringUtils.resolveString(this, LocaleStore.getSuccessLabelKey()))
                .withDescription(getAuthMessage(activity, response.getAuthid()))
                .build();
        String bindCardNumber = executionAdapter.getCardNumber();
        // Card binding is offered only when the executor reports a non-empty card number;
        // otherwise null is passed on.
        ResultPresenterImpl.BindCardParameters bindCardParameters = StringUtils.isNotEmpty(bindCardNumber) ? new ResultPresenterImpl.BindCardParameters(response.getTransRef(), bindCardNumber) : null;
        ResultActivity.startForBindCard(activity, parameters, response.getRecentOpId(), fee, bindCardParameters);
        activity.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful return from request 1 with data completes the operation; a cancelled
        // 3-D Secure screen leaves this screen as it is.
        if (RESULT_OK == resultCode) {
            // 1 is the request code used to launch the 3-D Secure screen
            if (1 == requestCode && data != null) {
                String md = data.getStringExtra("md");
                String paRes = data.getStringExtra("pares");

                completeOperation(md, paRes);
            }
        }
    }
}
