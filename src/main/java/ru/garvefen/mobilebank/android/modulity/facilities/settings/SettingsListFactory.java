/*
 * Builds the settings screen list. createAdapter merges tab modules found through ModuleRegistry
 * with the fixed list from buildSettingsItems, sorts them by ascending order, keeps each tab that
 * is not null and passes the resulting array to the private SettingsAdapter. The adapter inflates
 * one row layout per tab and shows its icon and title. On a click it instantiates the tab's
 * fragment class and gives the fragment and the title to the OpenFragmentListener. Subclasses
 * change the fixed rows by overriding buildSettingsItems, and registered modules are merged in
 * whatever that method returns.
 */
package ru.garvefen.mobilebank.android.modulity.facilities.settings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import ru.garvefen.mobilebank.android.fragment.MenuSettingsFragment;
import ru.garvefen.mobilebank.android.fragment.PasswordSettingFragment;
import ru.garvefen.mobilebank.android.fragment.settings.DeviceListFragment;
import ru.garvefen.mobilebank.android.fragment.settings.SecurityFragment;
import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.modulity.facilities.FragmentTabItem;
import ru.garvefen.mobilebanksdk.modulity.module.TabModule;
import ru.garvefen.mobilebanksdk.registry.ModuleRegistry;
import ru.garvefen.mobilebanksdk.ui.views.CustomTextView;
import ru.garvefen.mobilebanksdk.utils.listeners.OpenFragmentListener;
import ru.garvefen.module.components.payment.checkout.CategoryFragment;

public class SettingsListFactory implements SettingsAdapterFactory {

    @Override
    public RecyclerView.Adapter createAdapter(OpenFragmentListener listener) {
        List<TabModule> settingsItems = new LinkedList<>();

        // Registered modules go in first, so on equal order they stay ahead of the fixed items,
        // because Collections.sort is stable.
        settingsItems.addAll(ModuleRegistry.getImplementations(TabModule.class));
        settingsItems.addAll(buildSettingsItems());

        Collections.sort(settingsItems, new SettingsOrderComparator());
        List<FragmentTabItem> settings = new ArrayList<>();
        for (TabModule module : settingsItems) {
            // A module without a tab adds no row; filtering here keeps onBindViewHolder from
            // reading an icon or title from a null item.
            if (module.getTab() != null) {
                settings.add(module.getTab());
            }
        }

        return new SettingsAdapter(settings.toArray(new FragmentTabItem[settings.size()]), listener);

    }

    /**
     * Default fixed rows. Order 5 is unused, so a registered module with order 5 lands between
     * payments (4) and devices (6).
     */
    protected List<TabModule> buildSettingsItems() {
        List<TabModule> settingsItems = new LinkedList<>();
        settingsItems.add(new SettingsItem(1,
                new FragmentTabItem<>(R.string.password, R.drawable.wc_password, PasswordSettingFragment.class)));
        settingsItems.add(new SettingsItem(2,
                new FragmentTabItem<>(R.string.settings_security, R.drawable.settings_security_shield, SecurityFragment.class)));
        settingsItems.add(new SettingsItem(3,
                new FragmentTabItem<>(R.string.menu, R.drawable.wc_menu, MenuSettingsFragment.class)));
        settingsItems.add(new SettingsItem(4,
                new FragmentTabItem<>(R.string.payments, R.drawable.ic_payments, CategoryFragment.class)));
        settingsItems.add(new SettingsItem(6,
                new FragmentTabItem<>(R.string.menu_devices, R.drawable.wc_devices, DeviceListFragment.class)));

        return settingsItems;
    }

    public class SettingsOrderComparator implements Comparator<TabModule> {

        @Override
        public int compare(TabModule lhs, TabModule rhs) {
            // Sorts ascending by order; for example, password (1) against devices (6) gives -5, so
            // password comes first.
            return lhs.getOrder() - rhs.getOrder();
        }

    }

    /**
     * Holds the filtered, sorted tab array built by createAdapter; the listener may be null.
     */
    private class SettingsAdapter extends RecyclerView.Adapter<SettingsAdapter.SettingsViewHolder> {
        private final int layoutRes = R.layout.list_item_settings;
        private FragmentTabItem[] items;
        private OpenFragmentListener listener;

        public SettingsAdapter(FragmentTabItem[] items, OpenFragmentListener listener) {
            this.items = items;
            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            return items.length;
        }

        @Override
        public void onBindViewHolder(SettingsViewHolder holder, int position) {
            // The item is captured for the click handler; each bind sets a new handler on the
            // recycled row, so a click opens the tab that row currently shows.
            final FragmentTabItem item = items[position];
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener the rows still display, but clicks do nothing.
                    if (listener != null) {
                        // Fragment.instantiate creates the fragment by class name through its
                        // public no-argument constructor, so each tab's fragment class needs one.
                        listener.openFragment(Fragment.instantiate(v.getContext(), item.getFragmentClass().getName()), item.getTitleId());
                    }
                }
            });

            // Both values are resource ids taken straight from the tab item.
            holder.icon.setImageResource(item.getImageId());
            holder.title.setText(item.getTitleId());
        }

        @Override
        public SettingsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The parent is passed so the row's layout params resolve, and attachToRoot is false
            // because RecyclerView attaches the row itself.
            return new SettingsViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
        }

        public class SettingsViewHolder extends RecyclerView.ViewHolder {
            public View root;
            public ImageView icon;
            public CustomTextView title;

            public SettingsViewHolder(View itemView) {
                super(itemView);
                root = itemView;

                // These casts rely on list_item_settings having an ImageView with id image and a
                // CustomTextView with id text; if a view is absent, findViewById returns null and
                // binding fails.
                icon = (ImageView) itemView.findViewById(R.id.image);
                title = (CustomTextView) itemView.findViewById(R.id.text);
            }
        }
    }
}
