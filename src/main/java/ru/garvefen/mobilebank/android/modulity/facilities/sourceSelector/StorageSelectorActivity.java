/*
 * Hosts the storage selector: a pager of source pages under tabs, opened either to choose a money
 * source or to browse history. Callers build the launch intent with createIntent or startHistory.
 * onCreate reads the title, the mode and the not-active flag from the extras, then calls
 * setupPager. setupPager turns the entry's allowed sources into source types, keeps the registered
 * modules of those types, and installs the matching adapter. Tabs appear only when more than one
 * page results.
 */
package ru.garvefen.mobilebank.android.modulity.facilities.sourceSelector;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.activity.common.NavigationDrawerActivity;
import ru.garvefen.mobilebanksdk.modulity.facilities.MoneyStorageEntry;
import ru.garvefen.mobilebanksdk.modulity.facilities.StorageSelector;
import ru.garvefen.mobilebanksdk.modulity.module.FragmentModule;
import ru.garvefen.mobilebanksdk.modulity.module.StorageModule;
import ru.garvefen.mobilebanksdk.registry.ModuleRegistry;
import ru.garvefen.mobilebanksdk.support.SourceType;

public class StorageSelectorActivity extends NavigationDrawerActivity {
    /**
     * Filled by the view binder from the layout that onCreate sets; null before that.
     */
    @BindView(R.id.pager)
    ViewPager pager;
    @BindView(R.id.sliding_tabs)
    TabLayout slidingTabLayout;
    private ProgressDialog progressDialog;
    /**
     * These defaults survive when the intent lacks the extra, because onCreate passes the current
     * field value as the fallback.
     */
    private boolean showHistory = false;
    private boolean notActiveAllowed = false;

    /**
     * The entry and style go in as Serializable extras and are read back with getSerializableExtra
     * and a cast, so both types must stay serializable. A null style is stored and comes back as
     * null.
     */
    public static Intent createIntent(Context context, MoneyStorageEntry entry, String title, boolean notActiveAllowed, StorageSelector.Style style) {
        Intent intent = new Intent(context, StorageSelectorActivity.class);
        intent.putExtra("money_storage_entry", entry);
        intent.putExtra("title", title);
        intent.putExtra("is_not_active_allowed", notActiveAllowed);
        intent.putExtra("style", style);
        return intent;
    }

    private void setupPager(StorageSelector.Style style) {
        // With no entry, the method returns before any adapter is set and the tabs are left
        // untouched, so the screen shows no pages.
        MoneyStorageEntry entry = (MoneyStorageEntry) this.getIntent().getSerializableExtra("money_storage_entry");
        if (entry == null)
            return;
        List<SourceType> sources = new LinkedList<>();
        // Plain and loyalty accounts share the single ACCOUNT page, so the list holds at most
        // three types. For example, an entry allowing cards and loyalty accounts gives [ACCOUNT,
        // CARD].
        if (entry.isAccountsAllowed() || entry.isLoyaltyAccountsAllowed())
            sources.add(SourceType.ACCOUNT);
        if (entry.isCardsAllowed())
            sources.add(SourceType.CARD);
        if (entry.isLinkedAccountsAllowed())
            sources.add(SourceType.LINKED_ACCOUNT);
        SourceSelectorPagerAdapter adapter;
        // History mode passes only the filtered modules; the entry, style and not-active flag
        // matter only when a storage is being chosen.
        if (showHistory)
            adapter = new SourceSelectorPagerAdapter(getSupportFragmentManager(),
                    filterHistorySources(sources));
        else
            adapter = new SourceSelectorPagerAdapter(getSupportFragmentManager(),
                    filterStorageSources(sources), entry, notActiveAllowed, style);
        pager.setAdapter(adapter);
        // With zero or one page the tab strip is hidden instead of being linked. For example, a
        // card-only entry gives one page and no tabs.
        if (adapter.getCount() > 1)
            slidingTabLayout.setupWithViewPager(pager);
        else
            slidingTabLayout.setVisibility(View.GONE);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * A module is kept when its getSourceType() equals one of the allowed source types.
     */
    private List<FragmentModule> filterHistorySources(List<SourceType> sources) {
        List<FragmentModule> ret = new ArrayList<>();
        List<FragmentModule> modules = ModuleRegistry.getModules(FragmentModule.class);
        for (FragmentModule module : modules) {
            if (sources.contains(module.getSourceType())) {
                ret.add(module);
            }
        }
        return ret;
    }

    /**
     * Same filter as filterHistorySources, applied to storage modules. Registry order is kept, so
     * pages appear in the order ModuleRegistry returns them.
     */
    private List<StorageModule> filterStorageSources(List<SourceType> sources) {
        List<StorageModule> ret = new ArrayList<>();
        List<StorageModule> modules = ModuleRegistry.getModules(StorageModule.class);
        for (StorageModule module : modules) {
            if (sources.contains(module.getSourceType())) {
                ret.add(module);
            }
        }
        return ret;
    }

    static void startHistory(Context context, MoneyStorageEntry entry, int resId) {
        // The title is resolved from the resource id right away, and history always disallows
        // not-active storages and uses no style.
        Intent intent = createIntent(context, entry, context.getString(resId), false, null);
        // The extra key includes a trailing space; onCreate reads the same key
        intent.putExtra("SHOW_HISTORY ", true);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.payment_resource_layout);
        String title = getIntent().getStringExtra("title");
        if (title != null)
            setTitle(title);

        showHistory = getIntent().getBooleanExtra("SHOW_HISTORY ", showHistory);
        notActiveAllowed = getIntent().getBooleanExtra("is_not_active_allowed", notActiveAllowed);

        // Runs last because setupPager reads the showHistory and notActiveAllowed fields assigned
        // just above.
        setupPager((StorageSelector.Style) getIntent().getSerializableExtra("style"));
    }
}
