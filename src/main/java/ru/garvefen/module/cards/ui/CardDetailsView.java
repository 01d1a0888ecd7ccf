/*
 * Card entry form for an external payment source: number, secure code and expiry date. The
 * constructor inflates the layout and then attaches formatting, length and change watchers, so
 * every edit to any field reports the same sourceItem to the change callback. isComplete is the
 * single readiness check, combining field lengths with an optional expiry test.
 */
package ru.garvefen.module.cards.ui;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.google.android.material.textfield.TextInputLayout;

import ru.garvefen.mobilebanksdk.config.ModuleProperties;
import ru.garvefen.mobilebanksdk.modulity.facilities.PaymentSourceItem;
import ru.garvefen.mobilebanksdk.support.DateUtils2;
import ru.garvefen.mobilebanksdk.support.InputValidator;
import ru.garvefen.mobilebanksdk.ui.input.CardNumberWatcher;
import ru.garvefen.mobilebanksdk.ui.input.MonthInputWatcher;
import ru.garvefen.mobilebanksdk.ui.input.SimpleTextWatcher;
import ru.garvefen.mobilebanksdk.ui.input.TextInputLengthWatcher;
import ru.garvefen.mobilebanksdk.utils.callbacks.ValueCallback;
import ru.garvefen.module.cards.ExternalCardPaymentSourceItem;
import ru.garvefen.module.cards.LayoutRes;
import ru.garvefen.module.cards.ViewIds;

public class CardDetailsView extends FrameLayout {

    private final ExternalCardPaymentSourceItem sourceItem;

    private TextInputLayout cardNumberInput;
    private TextInputLayout secureCodeInput;
    private TextInputLayout expireDateInput;

    /**
     * Null until setOnChangeAction is called; edits before then notify nobody.
     */
    private ValueCallback<PaymentSourceItem> onChangeAction;

    /**
     * One shared watcher for all three fields, so any edit triggers the same change notification.
     */
    private TextWatcher changeWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            notifyChange();
        }
    };

    public CardDetailsView(Context context, ExternalCardPaymentSourceItem sourceItem) {
        super(context);

        this.sourceItem = sourceItem;

        initViews(context);
        setUpValidation();
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(LayoutRes.cardDetailsView, this);
        cardNumberInput = findViewById(ViewIds.cardNumberInput);
        secureCodeInput = findViewById(ViewIds.cardSecureCodeInput);
        expireDateInput = findViewById(ViewIds.cardExpireDateInput);
    }

    private void setUpValidation() {
        // Watchers are attached only when all three layouts have edit texts; if any is missing,
        // none are wired and isComplete stays false.
        if (cardNumberInput.getEditText() != null
                && secureCodeInput.getEditText() != null
                && expireDateInput.getEditText() != null) {
            // The 19-character limit and the 13 to 19 length check count the raw text, spaces
            // included, because the key listener accepts spaces.
            cardNumberInput.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(19)});
            cardNumberInput.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);

            cardNumberInput.getEditText().setKeyListener(DigitsKeyListener.getInstance("0123456789 "));

            cardNumberInput.getEditText().addTextChangedListener(new CardNumberWatcher(cardNumberInput.getEditText()));
            cardNumberInput.getEditText().addTextChangedListener(new TextInputLengthWatcher(cardNumberInput, 13, 19));

            secureCodeInput.getEditText().addTextChangedListener(new TextInputLengthWatcher(secureCodeInput, 3, 3));
            expireDateInput.getEditText().addTextChangedListener(new MonthInputWatcher());
            expireDateInput.getEditText().addTextChangedListener(new TextInputLengthWatcher(expireDateInput, 5, 5));

            // Added after the formatting watchers, so listeners, which run in order added, report
            // a change only after formatting has run.
            cardNumberInput.getEditText().addTextChangedListener(changeWatcher);
            secureCodeInput.getEditText().addTextChangedListener(changeWatcher);
            expireDateInput.getEditText().addTextChangedListener(changeWatcher);
        }
    }

    /**
     * Fails any text that is not exactly 5 characters without touching the error text; otherwise
     * it marks the field with a single-space error only when the expiry check is enabled and the
     * parsed date is expired, clearing it in every other case.
     */
    private boolean isExpireDateInvalid() {
        String month_year = expireDateInput.getEditText().getText().toString();
        if (month_year.length() != 5) {
            return true;
        }

        boolean expired = ModuleProperties.isDateExpireEnabled()
                && DateUtils2.isExpired(DateUtils2.parseExpireDate(month_year));

        InputValidator.setErrorText(expireDateInput, expired ? " " : null);

        return expired;
    }

    private void notifyChange() {
        if (onChangeAction != null) {
            onChangeAction.accept(sourceItem);
        }
    }

    /**
     * Short-circuit order matters: each edit text is checked for null before it is read, and the
     * expiry test, which also sets error text, runs only when every length check passes. Example:
     * "4111 1111 1111 1" (16 characters), "123" and "12/30" pass the length checks, leaving only
     * the expiry test.
     */
    public boolean isComplete() {
        return cardNumberInput.getEditText() != null && secureCodeInput.getEditText() != null && expireDateInput.getEditText() != null
                && cardNumberInput.getEditText().getText().length() >= 13
                && secureCodeInput.getEditText().getText().length() == 3
                && expireDateInput.getEditText().getText().length() == 5
                && !isExpireDateInvalid();
    }

    /**
     * Each setText fires the field's watchers, so one call can notify the change callback three
     * times.
     */
    public void setValues(String cardNumber, String secureCode, String expireDate) {
        cardNumberInput.getEditText().setText(cardNumber);
        secureCodeInput.getEditText().setText(secureCode);
        expireDateInput.getEditText().setText(expireDate);
    }

    public String getCardNumber() {
        // Spaces allowed while typing are stripped, so "4111 1111" is returned as "41111111".
        return cardNumberInput.getEditText().getText().toString().replace(" ", "");
    }

    public String getExpireDate() {
        return expireDateInput.getEditText().getText().toString();
    }

    public String getSecureCode() {
        return secureCodeInput.getEditText().getText().toString();
    }

    public void setOnChangeAction(ValueCallback<PaymentSourceItem> onChangeAction) {
        this.onChangeAction = onChangeAction;
    }
}
