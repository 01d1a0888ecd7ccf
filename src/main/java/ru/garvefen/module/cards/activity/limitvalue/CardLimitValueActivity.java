/*
 * Screen where the user edits one card limit's value, either a money amount or an operation count,
 * plus an optional temporary duration. It implements CardLimitValueView: it passes widget events
 * to CardLimitValuePresenter and applies the presenter's display commands, while the decisions are
 * made in the presenter. The card scid, the CardLimit and the card name travel in the launching
 * intent and are read back from it in onCreate, setPresenter, showError and showSuccess. bindViews
 * must fill the widget fields before setPresenter runs, because setPresenter uses every widget.
 */
package ru.garvefen.module.cards.activity.limitvalue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.joda.time.Period;

import ru.garvefen.mobilebanksdk.activity.common.NavigationDrawerActivity;
import ru.garvefen.mobilebanksdk.config.ModuleProperties;
import ru.garvefen.mobilebanksdk.model.CardLimit;
import ru.garvefen.mobilebanksdk.dto.response.MainResponse;
import ru.garvefen.mobilebanksdk.support.Money;
import ru.garvefen.mobilebanksdk.ui.input.SimpleTextWatcher;
import ru.garvefen.mobilebanksdk.ui.views.ContinueButton;
import ru.garvefen.mobilebanksdk.ui.views.amount.AmountCurrencyEditText;
import ru.garvefen.mobilebanksdk.utils.callbacks.ValueCallback;
import ru.garvefen.module.cards.LayoutRes;
import ru.garvefen.module.cards.Strings;
import ru.garvefen.module.cards.ViewIds;
import ru.garvefen.module.cards.activity.CardLimitResultActivity;
import ru.garvefen.module.cards.ui.PeriodPickerDialog;

public class CardLimitValueActivity extends NavigationDrawerActivity implements CardLimitValueView {

    private View operationCountContainer;
    private EditText valueInput;
    private View amountContainer;
    private AmountCurrencyEditText amountEdit;
    private RadioGroup durationGroup;
    private View datePickerView;
    private TextView durationText;
    private ContinueButton continueButton;

    /**
     * Launches the screen for a result. The extra keys "scid", "limit" and "card name" must match
     * the keys this class reads back, and the limit is read back with getSerializableExtra.
     */
    public static void start(Activity activity, int requestCode, String scid, CardLimit limit, String cardName) {
        Intent intent = new Intent(activity, CardLimitValueActivity.class);
        intent.putExtra("scid", scid);
        intent.putExtra("limit", limit);
        intent.putExtra("card name", cardName);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public Money getMoney() {
        return amountEdit.getMoney();
    }

    @Override
    public void showError(MainResponse response) {
        // Picks the message in this order: a non-empty server description first, then the declined
        // string when the result code is 3, and otherwise the generic error string. The result
        // screen is then opened with its success flag set to false.
        String scid = getIntent().getStringExtra("scid");
        String cardName = getIntent().getStringExtra("card name");
        String description = response.getDescription();
        String message;
        if (description != null && description.length() != 0) {
            message = description;
        } else if (response.getResult() == 3) {
            message = getString(Strings.limit_change_declined);
        } else {
            message = getString(Strings.limit_change_error);
        }
        CardLimitResultActivity.startResult(this, false, getString(Strings.limit_change_title), "", message, "", scid, cardName);
    }

    @Override
    public void showSuccess(MainResponse data) {
        // Builds the success text from the limit's name and opens the result screen with its
        // success flag set to true. It then returns RESULT_OK with the launching intent, which
        // carries the limit, so the calling screen receives it.
        CardLimit limit = (CardLimit) getIntent().getSerializableExtra("limit");
        String scid = getIntent().getStringExtra("scid");
        String cardName = getIntent().getStringExtra("card name");

        String successMessage = getString(Strings.limit_change_success, limit.getName());
        CardLimitResultActivity.startResult(this, true, getString(Strings.limit_change_title), "", successMessage, "", scid, cardName);
        getIntent().putExtra("limit", limit);
        setResult(RESULT_OK, getIntent());
    }

    @Override
    public boolean isAmountValid() {
        return amountEdit.hasAmount();
    }

    @Override
    public void setDurationVisible(boolean isVisible) {
        durationGroup.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setPresenter(CardLimitValuePresenter presenter) {
        // Wires each widget event to the presenter and then pre-fills the fields from the limit.
        // The presenter calls this only after bindViews, because every widget field is used here.
        continueButton.setOnClickListener((it) -> presenter.onSubmit());
        datePickerView.setOnClickListener((it) -> presenter.onDurationPickerClick());
        durationGroup.setOnCheckedChangeListener(presenter::onDurationChecked);

        // Uses a number-only keyboard, and each edit is passed as raw text to
        // onOperationCountChanged, which decides the button state.
        valueInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        valueInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                presenter.onOperationCountChanged(s.toString());
            }
        });

        // The currency starts as the limit's own currency, and a module-wide setting decides
        // whether the user may switch it.
        boolean currencyEditable = ModuleProperties.isLimitsCurrencySelectionEnabled();
        CardLimit limit = (CardLimit) getIntent().getSerializableExtra("limit");

        amountEdit.setSelectedCurrency(limit.getCurrency());
        amountEdit.setCurrencyEditable(currencyEditable);
        amountEdit.addTextWatcher(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                presenter.onAmountChanged(s.toString());
            }
        });

        // The stored amount is shown only when the limit is not unlimited. An unlimited limit, or
        // one with no amount, leaves the field empty.
        if (limit.getAmount() != null && !limit.isValueUnlimited()) {
            amountEdit.setAmount(String.valueOf(limit.getAmount()));
        }
        // A positive end time preselects the temporary option. Because the listener above is
        // already registered, onDurationChecked then runs and sets the 15-minute default, which
        // onResume afterwards replaces with the remaining time.
        if (limit.getEndTime() != null && Long.valueOf(limit.getEndTime()) > 0L) {
            durationGroup.check(ViewIds.duration_temporary);
        }
    }

    @Override
    public void setAmountVisible(boolean isVisible) {
        amountContainer.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getOperationCount() {
        // Empty or non-numeric text, or a value beyond int range such as 99999999999, returns 0
        // instead of throwing.
        try {
            return Integer.parseInt(valueInput.getText().toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void showAlertDialog(int alertId) {
        showAlert(alertId);
    }

    @Override
    public void setOperationCountVisible(boolean isVisible) {
        operationCountContainer.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setDuration(Period duration) {
        durationText.setText(PeriodPickerDialog.formatPeriod(this, duration));
    }

    @Override
    public void showDurationPicker(ValueCallback<Period> completeAction) {
        new PeriodPickerDialog(this).show(this, completeAction);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This method only sets the layout and attaches a presenter built from the intent's limit
        // and scid. Binding the views and setting up listeners happen in the presenter's onResume.
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_card_limit_value);
        CardLimit limit = (CardLimit) getIntent().getSerializableExtra("limit");
        String scid = getIntent().getStringExtra("scid");
        attachPresenter(new CardLimitValuePresenter.Factory(limit, scid).createPresenter(this));
    }

    @Override
    public void setDatePickerVisible(boolean isVisible) {
        datePickerView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void bindViews() {
        // Looks up each widget once. This must run before setPresenter and before any setter that
        // touches these fields.
        operationCountContainer = findViewById(ViewIds.count_container);
        valueInput = (EditText) findViewById(ViewIds.count_input);
        amountContainer = findViewById(ViewIds.amount_container);
        amountEdit = (AmountCurrencyEditText) findViewById(ViewIds.amount_edit);
        durationGroup = (RadioGroup) findViewById(ViewIds.duration_group);
        datePickerView = findViewById(ViewIds.duration_picker);
        durationText = (TextView) findViewById(ViewIds.duration_text);
        continueButton = (ContinueButton) findViewById(ViewIds.continue_button);
    }

    @Override
    public void setButtonState(int state) {
        continueButton.setButtonState(state);
    }
}
