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
 * (history). Each constructor sets only its own list, and users being null marks history mode.
 */
public class SourceSelectorPagerAdapter extends FragmentStatePagerAdapter {

    private List<FragmentModule> historyUsers = null;
    private List<StorageModule> users = null;
    private MoneyStorageEntry entry;
    private boolean notActiveAllowed;
    private StorageSelector.Style style;

    public SourceSelectorPagerAdapter(FragmentManager fm, List<StorageModule> users, MoneyStorageEntry entry, boolean notActiveAllowed, StorageSelector.Style style) {
        super(fm);
        this.users = users;
        this.entry = entry;
        this.notActiveAllowed = notActiveAllowed;
        this.style = style;
    }

    public SourceSelectorPagerAdapter(FragmentManager fm, List<FragmentModule> users) {
        super(fm);
        this.historyUsers = users;
    }

    @Override
    public int getCount() {
        // In history mode historyUsers is set by the two-argument constructor, so it is not null
        // here.
        if (users == null)
            return historyUsers.size();
        return users.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (users == null) {
            // Positions outside the list return null instead of throwing.
            if (position < historyUsers.size())
                return BaseBankApplication.getAppContext().getString(this.historyUsers.get(position).getIconId());
        }
        else {
            if (position < users.size())
                return BaseBankApplication.getAppContext().getString(this.users.get(position).getIconId());
        }
        return null;
    }

    @Override
    public Fragment getItem(int position) {
        if (users == null) {
            if (position < historyUsers.size())
                return historyUsers.get(position).createFragment();
        }
        else {
            if (position < users.size())
                return users.get(position).createEntryFragment(entry, notActiveAllowed, style);
        }
        return null;
    }

    // Pager state is not saved
    @Override
    public Parcelable saveState() {
        return null;
    }

}
