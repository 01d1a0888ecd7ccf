/*
 * Shows a transfer confirmation screen built from the check request and check response passed in
 * the intent, then executes the transfer. onCreate reads the extras and closes the screen if a
 * required one is missing; otherwise it renders the amounts, the parameter rows and an optional
 * confirmation input, and sets the button state. A button click or the confirmation callback
 * reaches executeTransfer through confirmAndExecute, which picks the template, recent, repayment
 * or plain transfer endpoint. A result of 108 switches on confirmation and stores transRef, so the
 * next attempt goes through completeOperation instead. On success the result screen opens and this
 * activity finishes.
 */
package ru.garvefen.mobilebank.android.activity.transfer.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;
import ru.garvefen.mobilebank.android.activity.transfer.form.TransferForm.TransferField;
import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.activity.ResultActivity;
import ru.garvefen.mobilebanksdk.activity.ResultPresenterImpl;
import ru.garvefen.mobilebanksdk.activity.common.NavigationDrawerActivity;
import ru.garvefen.mobilebanksdk.api.BankApi;
import ru.garvefen.mobilebanksdk.api.tracking.AccountUsageTracker;
import ru.garvefen.mobilebanksdk.dto.request.OperationCompleteRequest;
import ru.garvefen.mobilebanksdk.dto.request.RecentExecuteRequest;
import ru.garvefen.mobilebanksdk.dto.request.TransferCheckRequest;
import ru.garvefen.mobilebanksdk.dto.request.TransferExecuteRequest;
import ru.garvefen.mobilebanksdk.dto.response.OperationCompleteResponse;
import ru.garvefen.mobilebanksdk.dto.response.SubsidiariesResponse;
import ru.garvefen.mobilebanksdk.dto.response.common.CommonCheckResponse;
import ru.garvefen.mobilebanksdk.dto.response.common.CommonExecuteResponse;
import ru.garvefen.mobilebanksdk.model.ConfirmRequest;
import ru.garvefen.mobilebanksdk.model.OperationSubtype;
import ru.garvefen.mobilebanksdk.model.Subsidiary;
import ru.garvefen.mobilebanksdk.model.TransferTemplate;
import ru.garvefen.mobilebanksdk.support.MoneyFormatter;
import ru.garvefen.mobilebanksdk.ui.views.ContinueButton;
import ru.garvefen.mobilebanksdk.ui.views.confirmation.OpConfirmationLayout;
import ru.garvefen.mobilebanksdk.utils.StringUtils;
import ru.garvefen.mobilebanksdk.utils.callbacks.ActionCallback;

/**
 * Subclasses supply the layout and icon, and may override getExecuteMode to send the request as a
 * repayment.
 */
public abstract class TransferCommonConfirmActivity extends NavigationDrawerActivity {

	/**
	 * onCreate uses typeIcon right after setContentView, so these fields must already be bound by
	 * then.
	 */
	@BindView(R.id.text_amount) TextView amount;
	@BindView(R.id.text_fee) TextView feeValue;
	@BindView(R.id.view_fee) ViewGroup feeGroup;
	@BindView(R.id.text_amount_total) TextView totalValue;
	@BindView(R.id.view_amount_total) ViewGroup totalGroup;
	@BindView(R.id.confirmation_view) OpConfirmationLayout confirmationLayout;
	@BindView(R.id.params_group) ViewGroup paramsGroup;
	@BindView(R.id.icon) protected ImageView typeIcon;
	@BindView(R.id.confirm_button) ContinueButton confirmButton;

	/**
	 * Provides the fee, fee currency, transRef and whether confirmation is needed from the start.
	 */
	protected CommonCheckResponse checkResponse;
	protected TransferCheckRequest checkRequest;
	protected List<TransferField> items;
	protected TransferTemplate template;
	/**
	 * Stays null until an execute call returns 108; once it is set, executeTransfer calls
	 * completeOperation instead of an execute endpoint.
	 */
	protected String transRef;
	protected boolean templateMode;
	protected boolean recentMode;
	/**
	 * Set from the check response in onCreate or by a 108 result; it gates the button and adds
	 * confirmVal to every request.
	 */
	private boolean confirmationRequired = false;
	private ConfirmRequest confirmRequest;

    public abstract int getLayoutId();
    protected abstract int getIconResId();

	/**
	 * The state 1 check blocks a second submit, because state 2 is set before the request goes out
	 * and is reset only when a response or error arrives.
	 */
	private void confirmAndExecute() {
		if (!confirmationRequired || confirmationLayout.isConfirmed()) {
			// button states: 0 - inactive, 1 - active, 2 - in progress
			if (confirmButton.getState() == 1) {
				confirmButton.setButtonState(2);
				executeTransfer();
			}
		}
	}

	private void showCompletedError(OperationCompleteResponse response) {
		ResultActivity.start(this, new ResultActivity.ResultParameters.ResultParametersBuilder()
				.withTitle(getString(R.string.transfers))
				.withMessage(getString(R.string.transfer_failed))
				.withDescription(response.getDescription()).build());
		finish();
	}

	/**
	 * The total is the request amount plus the fee, for example 100 plus a fee of 2 shows 102.
	 */
	private void showAmounts() {
		BigDecimal fee = checkResponse.getFee();
		CharSequence amountStr = MoneyFormatter.formatMoneyValue(this, checkRequest.getAmountMoney(),
				R.style.transfers_param_value, R.style.transfers_param_currency_value);
		amount.setText(amountStr);

		feeValue.setText(MoneyFormatter.formatMoney(this, fee, checkResponse.getCurrency(),
				R.style.transfers_param_value, R.style.transfers_param_currency_value));

		totalValue.setText(MoneyFormatter.formatMoneyValue(this, checkRequest.getAmountMoney().add(fee),
				R.style.transfers_param_value, R.style.transfers_param_currency_value));
		// When the fee currency differs from the amount currency, the total row is hidden, because
		// the sum above would mix two currencies.
		if(!checkRequest.getAmountMoney().getCurrencyCode().equals(checkResponse.getCurrency())) {
			totalGroup.setVisibility(View.GONE);
		}
	}

	/**
	 * Runs from onCreate and again after a 108 result. The first callback tries to execute the
	 * transfer, and the second re-evaluates whether the button is enabled.
	 */
	private void setupConfirmation() {
		if (confirmationRequired) {
			confirmationLayout.showConfirmation(confirmRequest, checkResponse.getTransRef(), this);
			confirmationLayout.setCallbacks(new ActionCallback() {
				@Override
				public void run() {
					confirmAndExecute();
				}
			}, new ActionCallback() {
				@Override
				public void run() {
					updateConfirmButton();
				}
			});
		}
	}

	/**
	 * Amounts and the confirmation input are set up before the parameter rows and before the click
	 * listener is attached.
	 */
	private void setupScreen() {
		showAmounts();
		setupConfirmation();
		addParams(checkRequest.getParams());
		confirmButton.setOnClickListener(this::onConfirmClick);
	}

	/**
	 * Returns an empty string when the auth id is null or empty, so the result screen then has no
	 * description.
	 */
	private String formatAuthId(String authId) {
		return authId != null && !authId.isEmpty() ? String.format(getString(R.string.authid_is), authId) : "";
	}

	/**
	 * Labels the row as a branch and shows its loader, then fetches the branch list and sets the
	 * value to the name whose code equals the entry value. With no match the value text is left
	 * unchanged, and if several codes match, the last one wins. The loader is hidden on both the
	 * success path and the error path.
	 */
	private void loadSubsidiaryName(final Map.Entry<String, String> entry, View parentView, TextView nameText, final TextView valueText) {
		nameText.setText(R.string.filial);
		final View loader = parentView.findViewById(R.id.loader);
		loader.setVisibility(View.VISIBLE);
		BankApi.getSubsidiaries().subscribe(
				new Action1<SubsidiariesResponse>() {
					@Override
					public void call(SubsidiariesResponse response) {
						loader.setVisibility(View.GONE);
						if(response.isSuccess()) {
							List<Subsidiary> result = response.getSubsidiaries();
							if(!result.isEmpty()) {
								for (Subsidiary el : result) {
									if(el.getCode().equals(entry.getValue())) {
										valueText.setText(el.getName());
									}
								}
							}
						} else {
							messageHandler.handleErrorResponse(response);
						}
					}
				},
				new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						loader.setVisibility(View.GONE);
						messageHandler.handleThrowable(throwable);
					}
				});
	}

	private void onConfirmClick(View view) {
		confirmAndExecute();
	}

	/**
	 * Sends the stored transRef together with the confirmation value and restores the button to
	 * active before handling the outcome. A response with a description opens the failure screen,
	 * and any other failure goes to the message handler.
	 */
	private void completeOperation() {
		BankApi.completeTransferOperation(buildCompleteRequest()).subscribe(
				new Action1<OperationCompleteResponse>() {
					@Override
					public void call(OperationCompleteResponse completeResponse) {
						confirmButton.setButtonState(1);
						if (completeResponse.isSuccess()) {
							showSuccessResult(completeResponse);
						} else if (completeResponse.getDescription() != null && !completeResponse.getDescription().isEmpty()) {
							showCompletedError(completeResponse);
						} else {
							messageHandler.handleErrorResponse(completeResponse);
						}
					}
				},
					new Action1<Throwable>() {
						@Override
						public void call(Throwable transferExecuteError) {
							messageHandler.handleThrowable(transferExecuteError);
							confirmButton.setButtonState(1);
						}
					});
	}

	/**
	 * Template mode takes precedence over recent mode; neither mode uses getExecuteMode.
	 */
	private void executeTransfer() {
		if (transRef != null) {
			completeOperation();
		} else {
			Observable<CommonExecuteResponse> singleResult;

			// Template mode is tested first, so if both flags are set, executeTemplate is used.
			if (templateMode) {
				singleResult = BankApi.executeTemplate(buildTemplateRequest());
			} else if (recentMode) {
				singleResult = BankApi.executeRecent(buildRecentRequest());
			} else {
				TransferExecuteRequest transferExecuteRequest = buildTransferRequest();
				singleResult = getExecuteMode() == 2
						? BankApi.executeRepayment(transferExecuteRequest)
						: BankApi.executeTransfer(transferExecuteRequest);
			}
			singleResult.subscribe(
					new Action1<CommonExecuteResponse>() {
						@Override
						public void call(CommonExecuteResponse executeResponse) {
							// The button goes inactive first, so after a success it stays disabled
							// while the result screen opens; every failure branch sets it back to
							// active.
							confirmButton.setButtonState(0);
							Answers.getInstance().logCustom(new CustomEvent("Executed transfer")
									.putCustomAttribute("Success", String.valueOf(executeResponse.isSuccess())));
							if (executeResponse.isSuccess()) {
								showSuccessResult(executeResponse);
							} else {
								confirmButton.setButtonState(1);
								// 108: confirmation required
								if (executeResponse.getResult() == 108) {
									confirmRequest = executeResponse.getConfirmReq();
									confirmationRequired = true;
									setupConfirmation();
									updateConfirmButton();
									transRef = executeResponse.getTransRef();
								// 109: wrong confirmation value
								} else if (executeResponse.getResult() == 109) {
									// Reports the error message provided by the confirmation
									// input.
									messageHandler.handleResponse(executeResponse, StringUtils.formatErrorMessage(TransferCommonConfirmActivity.this, confirmationLayout.getErrorMessage()));
								} else if (executeResponse.getResult() == 111) {
									messageHandler.handleResponse(executeResponse,
											getString(R.string.error_many_confirmation_attempts));
								} else if (executeResponse.getResult() == 124) {
									messageHandler.handleResponse(executeResponse,
											getString(R.string.error_no_active_scratch_card));
								} else if (StringUtils.isNotEmpty(executeResponse.getDescription())) {
									showCompletedError(executeResponse);
								} else {
									messageHandler.handleErrorResponse(executeResponse);
								}
							}
						}
					},
					new Action1<Throwable>() {
						@Override
						public void call(Throwable transferExecuteError) {
							confirmButton.setButtonState(1);
							messageHandler.handleThrowable(transferExecuteError);
						}
					});
		}
	}

	/**
	 * confirmVal is set only when confirmation is on, so a request sent without confirmation
	 * carries only transRef.
	 */
	private OperationCompleteRequest buildCompleteRequest() {
		OperationCompleteRequest request = new OperationCompleteRequest();
		request.transRef = transRef;
		if (confirmationRequired) {
			request.confirmVal = confirmationLayout.getConfirmVal();
		}
		return request;
	}

	/**
	 * onCreate guarantees that template is non-null in recent mode, and transRef comes from the
	 * check response.
	 */
	private RecentExecuteRequest buildRecentRequest() {
		RecentExecuteRequest result = new RecentExecuteRequest();
		result.setUid(template.getUid());
		result.setAmountMoney(checkRequest.getAmountMoney());
		result.setTransRef(checkResponse.getTransRef());
		if (confirmationRequired) {
			result.setConfirmVal(confirmationLayout.getConfirmVal());
		}
		return result;
	}

	/**
	 * Builds the same fields as buildRecentRequest; only the endpoint it is sent to differs.
	 */
	private RecentExecuteRequest buildTemplateRequest() {
		RecentExecuteRequest result = new RecentExecuteRequest();
		result.setUid(template.getUid());
		result.setAmountMoney(checkRequest.getAmountMoney());
		result.setTransRef(checkResponse.getTransRef());
		if (confirmationRequired) {
			result.setConfirmVal(confirmationLayout.getConfirmVal());
		}
		return result;
	}

	/**
	 * Copies the checked request field by field, so the transfer that executes matches what was
	 * checked. fullName is set only when present, and the operation subtype is null if the intent
	 * has no such extra.
	 */
	private TransferExecuteRequest buildTransferRequest() {
		TransferExecuteRequest transferExecuteRequest = new TransferExecuteRequest();
		transferExecuteRequest.setAmountMoney(checkRequest.getAmountMoney());
		transferExecuteRequest.setSourceId(checkRequest.getSourceId());
		transferExecuteRequest.setSourceType(checkRequest.getSourceType());
		transferExecuteRequest.setTargetId(checkRequest.getTargetId());
		transferExecuteRequest.setTargetType(checkRequest.getTargetType());
		transferExecuteRequest.setTransRef(checkResponse.getTransRef());
		if (checkRequest.getFullName() != null) {
			transferExecuteRequest.setFullName(checkRequest.getFullName());
		}
		transferExecuteRequest.setParams(checkRequest.getParams());
		transferExecuteRequest.setFlags(checkRequest.getFlags());
		if (confirmationRequired) {
			transferExecuteRequest.setConfirmVal(confirmationLayout.getConfirmVal());
		}
		transferExecuteRequest.setOperationSubtype((OperationSubtype) getIntent().getSerializableExtra("operation_subtype"));
		return transferExecuteRequest;
	}

	// 2 executes via executeRepayment, any other value via executeTransfer
	protected int getExecuteMode() {
		return 1;
	}

	/**
	 * Receives both complete and execute responses. It records use of both accounts, then passes
	 * card-binding data to the result screen only when the request has secure parameters, reading
	 * the card number from them.
	 */
	private void showSuccessResult(OperationCompleteResponse transferResponse) {
		AccountUsageTracker.track(checkRequest.getSourceId(), checkRequest.getSourceType());
		AccountUsageTracker.track(checkRequest.getTargetId(), checkRequest.getTargetType());
		ResultActivity.ResultParameters resultParams = new ResultActivity.ResultParameters.ResultParametersBuilder()
				.withTitle(getString(R.string.transfers))
				.withMessage(getString(R.string.transfer_success))
				.withDescription(formatAuthId(transferResponse.getAuthid())).build();
		ResultPresenterImpl.BindCardParameters bindCardParams = null;
		if (checkRequest.getSecureParams() != null) {
			bindCardParams = new ResultPresenterImpl.BindCardParameters(
					transferResponse.getTransRef(),
					checkRequest.getSecureParams().get("cardNumber")
			);
		}
		ResultActivity.startForBindCard(this, resultParams,
				transferResponse.getRecentOpId(), checkResponse.getFee(),
				bindCardParams
		);
		finish();
	}

	/**
	 * The button is active only if no confirmation is needed or the input reports that it is
	 * confirmed.
	 */
	protected void updateConfirmButton() {
		if (!confirmationRequired || confirmationLayout.isConfirmed()) {
			confirmButton.setButtonState(1);
		} else {
			confirmButton.setButtonState(0);
		}
	}

	/**
	 * Each row is inserted at index 0, so the rows appear in reverse iteration order; for entries
	 * A then B, B is shown above A. The subsidiary key gets its value filled in asynchronously.
	 */
	protected void addParams(Map<String, String> params) {
		for (Map.Entry<String, String> entry : params.entrySet()) {
			View field = LayoutInflater.from(this).inflate(R.layout.parameter_confirm, null);
			TextView nameText = (TextView) field.findViewById(R.id.param_name);
			TextView valueText = (TextView) field.findViewById(R.id.param_value);

			if(entry.getKey().equals("subsidiary")) {
				loadSubsidiaryName(entry, field, nameText, valueText);
			} else {
				nameText.setText(entry.getKey());
				valueText.setText(entry.getValue());
			}
			paramsGroup.addView(field, 0);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		typeIcon.setImageResource(getIconResId());
		Intent data = getIntent();
		checkRequest = (TransferCheckRequest) data.getSerializableExtra("request");
		checkResponse = (CommonCheckResponse) data.getSerializableExtra("response");
		template = (TransferTemplate) data.getSerializableExtra("template");
		templateMode = data.getBooleanExtra("isTemplate", false);
		recentMode = data.getBooleanExtra("IS_RECENT", false);

		// && binds tighter than ||, so the screen closes when the request or response is missing,
		// or when recent or template mode has no template.
		if (checkRequest == null || checkResponse == null || (recentMode || templateMode) && template == null) {
			finish();
		} else {
			// Taken from the check response; a later 108 result can still turn confirmation on.
			confirmationRequired = checkResponse.isConfirmationRequired();
			if (confirmationRequired) {
				confirmRequest = checkResponse.getConfirmReq();
			}
			setupScreen();
			updateConfirmButton();
		}
	}
}
