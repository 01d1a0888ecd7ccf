/*
 * Lets the user enter the secure code for one stored card and shows that card's brand icon and
 * name. Inflation comes before setUp, which wires a length watcher and a change watcher to the
 * code field and fills the icons and title from the card. Every edit reports the same sourceItem
 * to the change callback, and isCodeComplete tells whether exactly codeLength characters are
 * present.
 */
package ru.garvefen.module.cards.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import ru.garvefen.mobilebanksdk.modulity.facilities.PaymentSourceItem;
import ru.garvefen.mobilebanksdk.support.ResourceMapper;
import ru.garvefen.mobilebanksdk.ui.input.SimpleTextWatcher;
import ru.garvefen.mobilebanksdk.ui.input.TextInputLengthWatcher;
import ru.garvefen.mobilebanksdk.utils.callbacks.ValueCallback;
import ru.garvefen.module.cards.CardComplexSourceItem;
import ru.garvefen.module.cards.Drawables;
import ru.garvefen.module.cards.LayoutRes;
import ru.garvefen.module.cards.ViewIds;
import ru.garvefen.module.cards.di.CardInflater;

public class SecureCodeView extends FrameLayout {
    private final CardComplexSourceItem sourceItem;
    private final int codeLength = 3; // currently value cannot be changed

    private TextInputLayout inputLayout;
    private ImageView stateIcon;
    private ImageView brandIcon;
    private TextView cardName;
    /**
     * Any edit to the code field goes through this watcher to notifyChange.
     */
    private TextWatcher watcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            notifyChange();
        }
    };
    /**
     * Null until setOnChangeAction is called; edits before then notify nobody.
     */
    private ValueCallback<PaymentSourceItem> onChangeAction;

    public SecureCodeView(Context context, CardComplexSourceItem sourceItem) {
        super(context);
        this.sourceItem = sourceItem;

        initViews();
        setUp();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(LayoutRes.secureCodeView, this);
        inputLayout = findViewById(ViewIds.secureCodeLayout);
        stateIcon = findViewById(ViewIds.cardStateIcon);
        brandIcon = findViewById(ViewIds.cardBrandIcon);
        cardName = findViewById(ViewIds.cardTitle);
    }

    /**
     * Focus is requested first so the code field is active as the view appears.
     */
    private void setUp() {
        inputLayout.requestFocus();
        inputLayout.getEditText().addTextChangedListener(new TextInputLengthWatcher(inputLayout, codeLength, codeLength));
        inputLayout.getEditText().addTextChangedListener(watcher);

        stateIcon.setVisibility(View.GONE); //hide
        // The state icon gets its image from the card's active state even though it is kept
        // hidden.
        stateIcon.setImageResource(sourceItem.getCard().isStateActive() ? Drawables.stateActive : Drawables.stateInactive);
        brandIcon.setImageResource(ResourceMapper.getCardBrandIcon(sourceItem.getCard()));
        cardName.setText(CardInflater.buildCardName(sourceItem.getCard()));
    }

    private void notifyChange() {
        if (onChangeAction != null) {
            onChangeAction.accept(sourceItem);
        }
    }

    /**
     * Completion means exactly three characters; four or more does not count as complete.
     */
    public boolean isCodeComplete() {
        return inputLayout.getEditText().getText().length() == codeLength;
    }

    public String getSecureCode() {
        return inputLayout.getEditText().getText().toString();
    }

    public void setOnChangeAction(ValueCallback<PaymentSourceItem> onChangeAction) {
        this.onChangeAction = onChangeAction;
    }

    /**
     * setText fires the watchers, so setting a code also notifies the change callback.
     */
    public void setSecureCode(String secureCode) {
        inputLayout.getEditText().setText(secureCode);
    }
}
