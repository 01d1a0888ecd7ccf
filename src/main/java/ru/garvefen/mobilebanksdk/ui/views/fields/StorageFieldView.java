/*
 * Shows a parameter as a money-source picker. inflateView inflates the storage layout into this
 * view and links the embedded MoneySourceView to the requester, using a storage entry built from
 * the parameter's storage options and the access attributes. It then preloads any storage already
 * held in the parameter value. initView and refreshView both go through inflateView, and the value
 * getters read whatever source the MoneySourceView currently holds.
 */
package ru.garvefen.mobilebanksdk.ui.views.fields;

import android.content.Context;
import android.view.LayoutInflater;

import ru.garvefen.mobilebanksdk.LayoutIds2;
import ru.garvefen.mobilebanksdk.ViewIds;
import ru.garvefen.mobilebanksdk.model.Parameter;
import ru.garvefen.mobilebanksdk.model.StorageValue;
import ru.garvefen.mobilebanksdk.ui.mvp.IntentLauncher;
import ru.garvefen.mobilebanksdk.ui.views.MoneySourceView;

public class StorageFieldView extends ParameterView {

	private final String parameterType = "StorageParameter";
	/**
	 * Passed to toMoneyStorageEntry on every inflate, so it must be set before initView or
	 * refreshView runs.
	 */
	private String[] accessAttributes;

	private MoneySourceView sourceView;

	public StorageFieldView(Context context, Parameter parameter, IntentLauncher requester, String[] accessAttributes, boolean isParameterEditable) {
		super(context, parameter, null, requester, isParameterEditable);
		this.accessAttributes = accessAttributes;
	}

	private void inflateView() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(LayoutIds2.viewStorageParameter, this);

		sourceView = (MoneySourceView) findViewById(ViewIds.moneySourceView);
		sourceView.attachRequester(requester, getParameter().getStorageOpts().toMoneyStorageEntry(accessAttributes));

		// StorageValue.create may return null. The picker then starts with no storage selected and
		// hasValue reports false.
		final StorageValue storageValue = StorageValue.create(getParameter().getValue());
		if (storageValue != null) {
			sourceView.setStorage(storageValue.toMoneyStorage());
		}
		sourceView.setTitle(getParameter().getName());
	}

	@Override
	protected void initView() {
		inflateView();
		sourceView.setIsSelectable(true);
	}

	@Override
	protected void refreshView() {
		String message = "parameter value " + getParameter().getValue();
		inflateView();
	}

	@Override
	public boolean hasValue() {
		return sourceView.getSource() != null;
	}

	@Override
	public String getEditedValue() {
		// getSource() is dereferenced directly here and in getUserRepresentationValue, so call
		// these only when hasValue() is true.
		return sourceView.getSource().toParameterValue();
	}

	@Override
	public String getUserRepresentationValue() {
		return sourceView.getSource().getSourceID();
	}
}
