/*
 * Form parameter where the user picks a bank from an autocomplete list. The chosen DictionaryItem
 * supplies the name, BIC and account shown in the view. A pick flows onItemClick → onBankSelected
 * → setBank, which refreshes the rows and reruns the validators, and then the value listener is
 * notified. getValues writes the three bank fields under the three stored parameter ids, and
 * applyPresetValues rebuilds a bank from such a map. handleError claims server errors whose id is
 * one of those three.
 */
package ru.garvefen.mobilebanksdk.ui.views.parameters.transfer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import ru.garvefen.mobilebanksdk.LayoutIds2;
import ru.garvefen.mobilebanksdk.ViewIds;
import ru.garvefen.mobilebanksdk.model.DictionaryItem;
import ru.garvefen.mobilebanksdk.model.ValidationError;
import ru.garvefen.mobilebanksdk.ui.adapters.BankBikAdapter;
import ru.garvefen.mobilebanksdk.ui.views.fields.validators.Validator;
import ru.garvefen.mobilebanksdk.utils.StringUtils;

/**
 * Parameter for enter bank details
 *
 */
public class BankDetailsParameterInput extends ErrorParameterView<Validator<Object>> {

    /**
     * Holds the three parameter ids the bank fields are written under. The same object is handed
     * on as the id of the human value, and BankDetailsParameterOutput casts it back to match
     * incoming details.
     */
    public static class BankDetails implements Serializable {

        String nameId;
        String bikId;
        String accountId;

        public BankDetails(String nameId, String bikId, String accountId) {
            this.nameId = nameId;
            this.bikId = bikId;
            this.accountId = accountId;
        }

    }

	private AutoCompleteTextView bankNameInput;
	private View bicContainer;
	private TextView bicView;
	private View accountContainer;
	private TextView accountView;
	
	/**
	 * Owned by the caller and handed to the suggestion adapter.
	 */
	private rx.subscriptions.CompositeSubscription subscriptions;
	private List<Validator<Object>> validators;
    private ValueChangeListener valueChangeListener;
    private final BankDetails parameterIds;
    /**
     * Null until a suggestion is picked or a full preset is applied; while null, getValues is
     * empty and getBik returns null.
     */
    private DictionaryItem bank;

	public BankDetailsParameterInput(
            Context context,
            int title,
            String nameId,
            String bikId,
            String accountId,
            rx.subscriptions.CompositeSubscription subscriptions
    ) {
		// Resolves the title resource to a string and delegates to the main constructor.
		this(context, StringUtils.getString(context, title), nameId, bikId, accountId, subscriptions);
	}

	public BankDetailsParameterInput(
            Context context,
            String title,
            String nameId,
            String bikId,
            String accountId,
            rx.subscriptions.CompositeSubscription subscriptions
    ) {
		super(context, title);

        this.parameterIds = new BankDetails(nameId, bikId, accountId);

        this.subscriptions = subscriptions;
		// Runs after subscriptions is assigned, because initView passes it to the adapter.
		initView();
	}
	
	void initView() {
		// Inflates into container, which comes from the parent class, not into this view directly.
		LayoutInflater.from(getContext()).inflate(LayoutIds2.bankDetailsParameterInput, container);
		bindViews();
		bankNameInput.setAdapter(new BankBikAdapter(subscriptions));
		// Suggestions start only after the third typed character.
		bankNameInput.setThreshold(3);
		bankNameInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The cast relies on the adapter's items being DictionaryItem objects.
				onBankSelected((DictionaryItem) parent.getItemAtPosition(position));
			}
		});
	}

	private void bindViews() {
		bankNameInput = (AutoCompleteTextView) findViewById(ViewIds.bankName);
		bicContainer = findViewById(ViewIds.bicContainer);
		bicView = (TextView) findViewById(ViewIds.bic);
		accountContainer = findViewById(ViewIds.accountContainer);
		accountView = (TextView) findViewById(ViewIds.account);
	}

	@Override
	public void setOnValueChangeListener(ValueChangeListener valueChangeListener) {
		this.valueChangeListener = valueChangeListener;
	}

	private void onBankSelected(DictionaryItem bank) {
		setBank(bank);
		if (valueChangeListener != null)
			valueChangeListener.onValueChanged(this);
	}
	
	/**
	 * Rows whose value is empty are hidden. An item with an empty bic hides the BIC row but still
	 * sets its text.
	 */
	private void setBank(DictionaryItem item) {
		bank = item;
		bankNameInput.setText(item.name);
		bicContainer.setVisibility(StringUtils.isEmpty(item.bic) ? View.GONE : View.VISIBLE);
		bicView.setText(item.bic);
		accountContainer.setVisibility(StringUtils.isEmpty(item.account) ? View.GONE : View.VISIBLE);
		accountView.setText(item.account);
		// Called for its side effect of showing or clearing the error; the boolean result is
		// dropped.
		isValid();
	}
	
	@Override
	public boolean isValid() {
		// Validates the selected bank object, not the typed text. Typing without picking a
		// suggestion leaves bank as it was.
		String error = BaseTransferParameterView.validate(getContext(), validators, bank);
		setError(error);
		return error == null;
	}

	@Override
	public ParameterView<Validator<Object>> addValidator(Validator<Object> validator) {
		if (validators == null)
			validators = new ArrayList<Validator<Object>>(3);
		validators.add(validator);
		return this;
	}
	
	/**
	 * Get previously entered value
	 * @return Entered values; empty if no bank is selected
	 */
	@Override
	public Map<String, String> getValues() {
		Map<String, String> values = new androidx.collection.ArrayMap<String, String>(2);
		if (bank == null)
			return values;
		values.put(parameterIds.nameId, bank.name);
		values.put(parameterIds.bikId, bank.bic);
		values.put(parameterIds.accountId, bank.account);
		return values;
	}
	
	public String getBik() {
		return bank == null ? null : bank.bic;
	}

	/**
	 * Set user-input values to parameter
	 */
	@Override
	public void applyPresetValues(Map<String, String> parameterValues) {
        String name = parameterValues.get(parameterIds.nameId);
        String bik = parameterValues.get(parameterIds.bikId);
        String account = parameterValues.get(parameterIds.accountId);

        // A preset is applied only when all three values are present. It calls setBank directly, so
        // the value listener is not notified.
        if (name == null || bik == null || account == null)
			return;

		// A preset bank carries only these three fields, built fresh from the map.
		DictionaryItem di = new DictionaryItem();
		di.name = name;
		di.bic = bik;
		di.account = account;
		setBank(di);
	}

	@Override
	public List<ParameterItem.HumanValue> getHumanValues() {
		// Always one entry, even when bank is null. BankDetailsParameterOutput is named as the
		// view that renders it.
		return Collections.singletonList(new ParameterItem.HumanValue(getTitle(), bank, parameterIds, BankDetailsParameterOutput.class));
	}

	@Override
	public boolean handleError(ValidationError error) {
		boolean handled = false;
		// Checks the error id against the account, BIC and name ids in that order, skipping null
		// ids. Any match shows the server message on this single view.
		if (parameterIds.accountId != null && parameterIds.accountId.equals(error.getId()))
			handled = true;
		else if (parameterIds.bikId != null && parameterIds.bikId.equals(error.getId()))
			handled = true;
		else if (parameterIds.nameId != null && parameterIds.nameId.equals(error.getId()))
			handled = true;
		if (handled) {
			setError(error.getMessage());
		}
		return handled;
	}


}
