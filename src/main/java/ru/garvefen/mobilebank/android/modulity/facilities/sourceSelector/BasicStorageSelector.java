/*
 * Implements the storage selector registered as "storageSelector". It opens
 * StorageSelectorActivity in history mode when an entry is chosen, or builds the intent for
 * selection mode. selectStorage merges every registered storage module's selector into one stream.
 * Modules are subscribed in registry order, and a later one is reached only after each earlier one
 * completes without a non-null item.
 */
package ru.garvefen.mobilebank.android.modulity.facilities.sourceSelector;

import android.content.Context;
import android.content.Intent;

import rx.Observable;

import java.util.ArrayList;
import java.util.List;

import ru.garvefen.mobilebanksdk.modulity.facilities.MoneyStorage;
import ru.garvefen.mobilebanksdk.modulity.facilities.MoneyStorageEntry;
import ru.garvefen.mobilebanksdk.modulity.facilities.PaymentSourceItem;
import ru.garvefen.mobilebanksdk.modulity.facilities.StorageSelector;
import ru.garvefen.mobilebanksdk.modulity.facilities.ValueListener;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleName;
import ru.garvefen.mobilebanksdk.modulity.module.StorageModule;
import ru.garvefen.mobilebanksdk.registry.ModuleRegistry;

@ModuleName(moduleName = "storageSelector")
public class BasicStorageSelector implements StorageSelector, ValueListener {

	@Override
	public void onEntryChosen(Context context, MoneyStorageEntry moneyStorageEntry, int resId) {
		// Opens the history variant of the screen, whose intent fixes the not-active flag to false
		// and the style to null.
		StorageSelectorActivity.startHistory(context, moneyStorageEntry, resId);
	}

	@Override
	public Observable<PaymentSourceItem> selectStorage(MoneyStorage entry) {
		List<StorageModule> modules = ModuleRegistry.getModules(StorageModule.class);
		// Sized to the module count, which is an upper bound because modules returning null are
		// dropped. If every module returns null, the list stays empty and the returned stream
		// emits a single null through defaultIfEmpty.
		List<Observable<PaymentSourceItem>> storages = new ArrayList<>(modules.size());
		for (StorageModule module : modules) {
			// createSelector is called on every module here, before any subscription, although
			// concat subscribes to a later selection only after the earlier ones complete.
			Observable<PaymentSourceItem> selection = module.createSelector(entry);
			if (selection != null) {
				storages.add(selection);
			}
		}
		// First non-null selection offered by any storage module
		return Observable.concat(storages).filter(t -> t != null).take(1).defaultIfEmpty(null);
	}

	@Override
	public Intent createIntent(Context context, MoneyStorageEntry entry, String title, boolean notActiveAllowed, Style style) {
		// The extras written by this factory are the same keys onCreate reads back.
		return StorageSelectorActivity.createIntent(context, entry, title, notActiveAllowed, style);
	}
}
