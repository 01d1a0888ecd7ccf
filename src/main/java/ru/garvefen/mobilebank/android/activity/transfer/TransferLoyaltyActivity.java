/*
 * Transfer check screen for loyalty accounts. It reads the account type from the
 * EXTRA_KEY_ACCOUNT_TYPE intent extra, preselects the matching currency in the amount field, and
 * adds no parameter views of its own.
 */
package ru.garvefen.mobilebank.android.activity.transfer;

import android.os.Bundle;

import java.util.List;

import ru.garvefen.mobilebanksdk.activity.common.TransferOperationCheckActivity;
import ru.garvefen.mobilebanksdk.model.Currency;
import ru.garvefen.mobilebanksdk.modulity.facilities.MoneyStorageEntry;
import ru.garvefen.mobilebanksdk.ui.views.parameters.transfer.ParameterView;

public class TransferLoyaltyActivity extends TransferOperationCheckActivity {

    private MoneyStorageEntry.LoyaltyAccountType getLoyaltyAccountType() {
        return (MoneyStorageEntry.LoyaltyAccountType) getIntent().getSerializableExtra("EXTRA_KEY_ACCOUNT_TYPE");
    }

    private String getSelectedCurrency() {
        // MILES maps to the MM currency code and POINTS to the MP code. Any other type gives null.
        // The extra must be present, because switching on a null enum throws.
        switch (getLoyaltyAccountType()) {
            case MILES:
                return Currency.Companion.newInstanceMM().getSymCode();
            case POINTS:
                return Currency.Companion.newInstanceMP().getSymCode();
            default:
                return null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Currency follows the loyalty account type
        amountEdit.setSelectedCurrency(getSelectedCurrency());
    }

    @Override
    protected List<ParameterView> createParameterViews() {
        // This screen has no extra parameters, so it returns null rather than a list.
        return null;
    }
}
