/*
 * Opens the mini statement by handing a selection of all finance accounts and all cards to the
 * registered ValueListener. It then finishes at once, so the activity never stays on screen. If no
 * ValueListener is registered it just closes.
 */
package ru.garvefen.mobilebank.android.activity;

import android.os.Bundle;

import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.activity.common.CommonActivity;
import ru.garvefen.mobilebanksdk.modulity.facilities.MoneyStorageEntry;
import ru.garvefen.mobilebanksdk.modulity.facilities.ValueListener;
import ru.garvefen.mobilebanksdk.registry.ModuleRegistry;

public class StatementActivity extends CommonActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.statement_layout);

		MoneyStorageEntry entry = new MoneyStorageEntry.Builder()
				.withAccountTypes(MoneyStorageEntry.AccountType.ALL_FINANCE)
				.withCardTypes(MoneyStorageEntry.CardType.ALL)
				.build();

		ValueListener listener = ModuleRegistry.get(ValueListener.class);
		if (listener != null) {
			listener.onEntryChosen(this, entry, R.string.mini_statement);
		}
		
		finish();
	}
}
