/*
 * Lists the app's modules as a settings page, where each non-header row has a switch that turns
 * its drawer entry on or off. onViewCreated finds the RecyclerView, and onStart filters the
 * descriptors and builds a fresh adapter each time the fragment starts. The adapter reads every
 * item's switch state from LocaleStore once into checkedStates. Flipping a switch writes the new
 * value back to both, then asks a NavigationDrawerActivity host to rebuild its menu. A category
 * with an image id of zero or less is a section header without a switch.
 */
package ru.garvefen.mobilebank.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedList;
import java.util.List;

import ru.garvefen.mobilebank.android.factory.FacilityFactory;
import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.activity.common.NavigationDrawerActivity;
import ru.garvefen.mobilebanksdk.fragment.BaseContainerActivity;
import ru.garvefen.mobilebanksdk.modulity.facilities.MenuItem2;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleDescriptor;
import ru.garvefen.mobilebanksdk.support.LocaleStore;
import ru.garvefen.mobilebanksdk.ui.views.CustomSwitch;
import ru.garvefen.mobilebanksdk.ui.views.CustomTextView;

public class MenuSettingsFragment extends BaseContainerActivity {

    private RecyclerView recyclerView;

    /**
     * Any other host is skipped, so the switch still saves its state but no menu is rebuilt.
     */
    private void refreshDrawerMenu() {
        FragmentActivity activity = getActivity();
        if (activity instanceof NavigationDrawerActivity) {
            ((NavigationDrawerActivity)activity).populateMenu();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_menu_settings, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Relies on recyclerView having been set in onViewCreated, which runs before onStart.
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        List<ModuleDescriptor> allModules = FacilityFactory.createFacility().getModules();
        List<ModuleDescriptor> menuModules = new LinkedList<>();
        boolean isLastItemSeparator = false;
        for (ModuleDescriptor module : allModules) {
            MenuItem2 category = module.getCategory();
            // Rows with an icon but no key are dropped; headers are kept whatever their key.
            if (category.getImageId() > 0 && module.getKey() == null) {
                continue;
            }

            // A header directly after another header replaces it
            boolean isHeader = category.getImageId() <= 0;
            // Example: for [header A, header B, item C], B removes A and the list becomes [B, C];
            // a header that ends the loop is still kept.
            if (isHeader && isLastItemSeparator) {
                menuModules.remove(menuModules.size() - 1);
            }

            isLastItemSeparator = isHeader;

            menuModules.add(module);
        }

        MenuAdapter adapter = new MenuAdapter(menuModules
                .toArray(new ModuleDescriptor[menuModules.size()]));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
    }

    private class MenuAdapter extends RecyclerView.Adapter {
        private ModuleDescriptor[] items;
        /**
         * Parallel to items: index i caches the switch state of items[i], headers included so the
         * indices stay aligned.
         */
        private Boolean[] checkedStates;
        private final int layoutId = R.layout.list_item_menu_settings;

        public MenuAdapter(ModuleDescriptor[] items) {
            this.items = items;
            this.checkedStates = new Boolean[items.length];
            for (int i = 0; i < items.length; i++) {
                this.checkedStates[i] = LocaleStore.getSwitchState(items[i].getKey());
            }
        }

        @Override
        public int getItemCount() {
            return items.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
            ModuleDescriptor module = items[position];
            MenuItem2 item = module.getCategory();
            MenuViewHolder holder = (MenuViewHolder) h;

            // Uses the same image-id rule as onStart: a header shows only its title, and any other
            // row shows its name and switch.
            if (item.getImageId() <= 0) {
                holder.container.setVisibility(View.GONE);
                holder.titleView.setVisibility(View.VISIBLE);
                holder.titleView.setText(item.getTitleId());
            } else {
                holder.container.setVisibility(View.VISIBLE);
                holder.titleView.setVisibility(View.GONE);
                holder.nameView.setText(item.getTitleId());
                // Holders are reused across positions, so each bind attaches a listener that
                // carries this row's position before the stored state is applied.
                holder.switchView.setOnCheckedChangeListener(new CheckChangeListener(position));
                holder.switchView.setCheckedProgrammatically(checkedStates[position]);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(layoutId, parent, false);
            return new MenuViewHolder(
                    itemView);
        }

        private class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {

            private int position;

            private CheckChangeListener(int position) {
                this.position = position;
            }

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saves to LocaleStore and updates the cache so a later rebind shows the same
                // value, then rebuilds the drawer menu.
                LocaleStore.setSwitchState(items[position].getKey(), isChecked);
                checkedStates[position] = isChecked;
                refreshDrawerMenu();
            }
        }

        public class MenuViewHolder extends RecyclerView.ViewHolder {
            public View container;
            public CustomTextView nameView;
            public CustomSwitch switchView;
            public CustomTextView titleView;

            public MenuViewHolder(View itemView) {
                super(itemView);
                // One layout holds both the header title and the item container; onBindViewHolder
                // shows one and hides the other.
                container = itemView.findViewById(R.id.view_menu_item);
                nameView = (CustomTextView) itemView.findViewById(R.id.text_name);
                switchView = (CustomSwitch) itemView.findViewById(R.id.switch_item);
                titleView = (CustomTextView)itemView.findViewById(R.id.text_title);
            }
        }
    }
}
