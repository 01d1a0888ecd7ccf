/*
 * Adds a branch picker to the account-to-account transfer screen for every bank flavor except
 * AVERS and FINANCE. prepareParameters shows a blocking progress dialog, requests the branch list
 * from BankApi and fills a name-to-code map. createParameterViews turns that map into a keyed
 * spinner. The dialog closes and the caller's callback runs on both success and error, so the flow
 * goes on with whatever the map holds. onDestroy unsubscribes the pending request and closes a
 * dialog that is still open.
 */
package ru.garvefen.mobilebank.android.activity.transfer;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import rx.Subscription;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.BankFlavor;
import ru.garvefen.mobilebanksdk.activity.common.OperationParams;
import ru.garvefen.mobilebanksdk.activity.common.TransferOperationCheckActivity;
import ru.garvefen.mobilebanksdk.activity.common.transfer.TransferCheckExecutor;
import ru.garvefen.mobilebanksdk.api.BankApi;
import ru.garvefen.mobilebanksdk.dto.response.SubsidiariesResponse;
import ru.garvefen.mobilebanksdk.model.OperationTemplate;
import ru.garvefen.mobilebanksdk.model.Subsidiary;
import ru.garvefen.mobilebanksdk.modulity.facilities.MoneyStorageEntry;
import ru.garvefen.mobilebanksdk.support.DialogUtils;
import ru.garvefen.mobilebanksdk.ui.views.parameters.transfer.KeyedSpinnerParameterView;
import ru.garvefen.mobilebanksdk.ui.views.parameters.transfer.ParameterView;

public class TransferArbitraryCreditAccountActivity extends TransferAnotherAccountActivity {

	/**
	 * Key handed to the branch spinner view together with the labels and codes.
	 */
	private final String subsidiaryParamKey = "subsidiary";
	/**
	 * Branch name mapped to branch code. The keys become the spinner labels and the values its
	 * codes, paired by index because both lists are read from this one map.
	 */
	private androidx.collection.ArrayMap<String, String> subsidiaries = new androidx.collection.ArrayMap<>();
	private ProgressDialog loadingDialog;
	private Subscription subsidiaryRequest;
	
	public static void start(Context context, Bundle extras, TransferCheckExecutor checkExecutor,
							 OperationTemplate template, OperationParams operationParams,
							 MoneyStorageEntry supportedSource) {
		Intent intent = new Intent(context, TransferArbitraryCreditAccountActivity.class);
		if (extras != null) {
			intent.putExtras(extras);
		}
		// Adds the check executor, template, params and supported source to the intent, with null
		// as the last argument.
		TransferOperationCheckActivity.fillStarterIntent(intent, checkExecutor, template, operationParams, 
				supportedSource, null);
		context.startActivity(intent);
	}
	
	@Override
	protected List<ParameterView> createParameterViews() {
		List<ParameterView> paramsViews = super.createParameterViews();
		// Uses the same flavor test as prepareParameters, so the two skipped flavors get neither
		// the request nor the spinner. An empty map gives the spinner empty lists.
		if (BankFlavor.getCurrent() != BankFlavor.AVERS && BankFlavor.getCurrent() != BankFlavor.FINANCE) {
			ParameterView subsidiaryParamView = new KeyedSpinnerParameterView(this,
					R.string.filial,
					subsidiaryParamKey,
					new ArrayList<>(subsidiaries.keySet()),
					new ArrayList<>(subsidiaries.values()), null);
			paramsViews.add(subsidiaryParamView);
		}
		return paramsViews;
	}
	
	@Override
	protected void prepareParameters(final Runnable callback) {
		if (BankFlavor.getCurrent() == BankFlavor.AVERS || BankFlavor.getCurrent() == BankFlavor.FINANCE) {
			callback.run();
			return;
		}
		// Kept in a field so that onDestroy can dismiss it if the screen closes before the request
		// settles.
		loadingDialog = DialogUtils.createNonCancelableProgress(this);
		loadingDialog.show();
		subsidiaryRequest = BankApi.getSubsidiaries().subscribe(
				new rx.functions.Action1<SubsidiariesResponse>() {
					@Override
					public void call(SubsidiariesResponse subRs) {
						// A failed response leaves the map as it was. An empty list does too,
						// because clear only runs when there is at least one entry.
						if (subRs.isSuccess()) {
							List<Subsidiary> subList = subRs.getSubsidiaries();
							// Sorts the list returned by the response in place.
							Collections.sort(subList, new Subsidiary.SubsidiaryComparator());
							if (!subList.isEmpty()) {
								subsidiaries.clear();
								for (Subsidiary sub : subList) {
									// When two branches share a name, the later put replaces the
									// earlier code, so each name appears once.
									subsidiaries.put(sub.getName(), sub.getCode());
								}
							}
						}
						loadingDialog.dismiss();
						callback.run();
					}
				}, new rx.functions.Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						loadingDialog.dismiss();
						// An error is not shown; the flow continues just as it would after an
						// empty response.
						callback.run();
					}
				});
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when prepareParameters returned early or was never called.
        if (subsidiaryRequest != null) {
            subsidiaryRequest.unsubscribe();
        }
        // The isShowing check skips a dialog that one of the subscriber paths has already
        // dismissed.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
