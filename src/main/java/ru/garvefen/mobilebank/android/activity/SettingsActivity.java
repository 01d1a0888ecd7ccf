/*
 * Hosts SettingsFragment in the content container and keeps it as the only fragment left once the
 * user comes back to it. onCreate puts the fragment in place and registers a back-stack listener;
 * whenever the container shows SettingsFragment again, every other fragment is removed.
 */
package ru.garvefen.mobilebank.android.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

import ru.garvefen.mobilebank.android.fragment.SettingsFragment;
import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.activity.common.NavigationDrawerActivity;

public class SettingsActivity extends NavigationDrawerActivity {
    private final int contentId = R.id.content;

    /**
     * Each removal is its own committed transaction; null entries and SettingsFragment instances
     * are skipped.
     */
    private void removeNonMainFragments() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null && !fragments.isEmpty()) {
            for (int i = 0; i < fragments.size(); i++) {
                Fragment fragment = fragments.get(i);
                if (fragment != null && !(fragment instanceof SettingsFragment)) {
                    getSupportFragmentManager().beginTransaction().remove(fragment)
                            .commit();
                }
            }
        }
    }

    private void showMainFragment() {
        Fragment fragment = new SettingsFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(contentId, fragment);
        fragmentTransaction.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_layout);

        showMainFragment();

        // Only reacts when the back-stack change leaves SettingsFragment in the content container.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                Fragment fragment = getSupportFragmentManager().findFragmentById(contentId);
                if (fragment instanceof SettingsFragment) {
                    removeNonMainFragments();
                }
            }
        });
    }
}
