/*
 * Supplies the selector screen's ViewPager with one page per module, and its tabs with each
 * module's label text. Count, titles and fragments all branch on the same null test of
 * storageModules, so page i always maps to element i of one list. History modules create their
 * fragments with no arguments. Storage modules receive the entry, the not-active flag and the
 * style captured at construction.
 */
package ru.garvefen.mobilebank.android.modulity.facilities.sourceSelector;

import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

import ru.garvefen.mobilebanksdk.BaseBankApplication;
import ru.garvefen.mobilebanksdk.modulity.facilities.MoneyStorageEntry;
import ru.garvefen.mobilebanksdk.modulity.facilities.StorageSelector;
import ru.garvefen.mobilebanksdk.modulity.module.FragmentModule;
import ru.garvefen.mobilebanksdk.modulity.module.StorageModule;

/**
 * Pages for the selector, built either from storage modules (selection) or from fragment modules
 * (history). Each constructor sets only its own list, and storageModules being null marks history
 * mode.
 */
public class SourceSelectorPagerAdapter extends FragmentStatePagerAdapter {

    private List<FragmentModule> historyModules = null;
    private List<StorageModule> storageModules = null;
    /**
     * Set only by the selection constructor; in history mode these stay null or false and no
     * branch reads them.
     */
    private MoneyStorageEntry entry;
    private boolean notActiveAllowed;
    private StorageSelector.Style style;

    public SourceSelectorPagerAdapter(FragmentManager fm, List<StorageModule> storageModules, MoneyStorageEntry entry, boolean notActiveAllowed, StorageSelector.Style style) {
        super(fm);
        this.storageModules = storageModules;
        this.entry = entry;
        this.notActiveAllowed = notActiveAllowed;
        this.style = style;
    }

    public SourceSelectorPagerAdapter(FragmentManager fm, List<FragmentModule> historyModules) {
        super(fm);
        this.historyModules = historyModules;
    }

    @Override
    public int getCount() {
        // In history mode historyModules is set by the two-argument constructor, so it is not null
        // here.
        if (storageModules == null)
            return historyModules.size();
        return storageModules.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title is the string whose id the module returns from getIconId, resolved through the
        // application context rather than the hosting activity.
        if (storageModules == null) {
            if (position < historyModules.size())
                return BaseBankApplication.getAppContext().getString(this.historyModules.get(position).getIconId());
        }
        else {
            if (position < storageModules.size())
                return BaseBankApplication.getAppContext().getString(this.storageModules.get(position).getIconId());
        }
        // Reached for a position past the end of the list, for example position 3 with three
        // modules; that page then has no title.
        return null;
    }

    @Override
    public Fragment getItem(int position) {
        if (storageModules == null) {
            if (position < historyModules.size())
                return historyModules.get(position).createFragment();
        }
        else {
            if (position < storageModules.size())
                return storageModules.get(position).createEntryFragment(entry, notActiveAllowed, style);
        }
        // Same bounds check as getPageTitle: an out-of-range position yields null instead of
        // throwing.
        return null;
    }

    // Pager state is not saved
    @Override
    public Parcelable saveState() {
        return null;
    }

}
