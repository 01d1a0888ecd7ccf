/*
 * Builds the app's main menu list. buildMenuItems gathers registered ModuleDescriptor
 * implementations plus fixed entries, and getModules sorts them by ascending order.
 * getVisibleItems then filters them by their LocaleStore visibility keys and strips empty section
 * headers, and createAdapter wraps the result in a MenuAdapter. Each call rebuilds the whole list,
 * so every adapter gets a fresh list. Subclasses add or change entries by overriding
 * buildMenuItems, and any entry whose icon id is not positive acts as a section header.
 */
package ru.garvefen.mobilebank.android.modulity.facilities.mainmenu;

import android.content.Context;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import ru.garvefen.mobilebank.android.activity.MainActivity;
import ru.garvefen.mobilebank.android.activity.SettingsActivity;
import ru.garvefen.mobilebank.android.activity.info.CallUsActivity;
import ru.garvefen.mobilebank.android.activity.info.NewsActivity;
import ru.garvefen.mobilebank.android.activity.info.OffersActivity;
import ru.garvefen.mobilebank.android.activity.info.PointsActivity;
import ru.garvefen.mobilebank.android.activity.info.messages.MessagesActivity;
import ru.garvefen.mobilebank.android.adapter.MenuAdapter;
import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.modulity.facilities.ActivityMenuItem;
import ru.garvefen.mobilebanksdk.modulity.facilities.ItemSource;
import ru.garvefen.mobilebanksdk.modulity.facilities.MenuItem2;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleDescriptor;
import ru.garvefen.mobilebanksdk.registry.ModuleRegistry;
import ru.garvefen.mobilebanksdk.support.LocaleStore;

public class MainMenu implements ItemSource {
    @Override
    public ListAdapter createAdapter(Context context) {
        return new MenuAdapter(context, getVisibleItems());
    }

    @Override
    public List<ModuleDescriptor> getModules() {
        // The base buildMenuItems copies registered modules into a new LinkedList, so sorting in
        // place here reorders only that list and not the collection the registry returned.
        List<ModuleDescriptor> menuItems = buildMenuItems();
        Collections.sort(menuItems, new OrderComparator());

        return menuItems;
    }

    protected List<ActivityMenuItem> getVisibleItems() {
        List<ModuleDescriptor> menuItems = getModules();
        List activityMenuItems = new ArrayList<>();
        boolean separatorAtTail = false;

        for (ModuleDescriptor currentMenuItem : menuItems) {
            // A null key means the entry is always shown, as with the headers and Settings; other
            // entries appear only when LocaleStore enables their key. Hidden entries are skipped
            // before the header check, so a header whose items are all hidden ends up next to the
            // following header and is dropped.
            if (currentMenuItem.getKey() == null || LocaleStore.isEnabled(currentMenuItem.getKey())) {
                MenuItem2 menuItem = currentMenuItem.getCategory();

                // Items without an icon are section headers; a header followed by another header or
                // ending the list is dropped.
                boolean separator = menuItem.getImageId() <= 0;
                // Worked example with the base entries and no registered modules: the My banking
                // header at 10 is followed directly by the Information header at 1000, so the My
                // banking header is removed here; the earlier header of a pair is the one dropped.
                if (separator && separatorAtTail) {
                    activityMenuItems.remove(activityMenuItems.size() - 1);
                }

                activityMenuItems.add(menuItem);
                separatorAtTail = separator;
            }
        }
        // A leading header survives because separatorAtTail starts false, but a header left after
        // the last visible item is removed here, for example one ordered after Logout.
        if (separatorAtTail) {
            activityMenuItems.remove(activityMenuItems.size() - 1);
        }

        return activityMenuItems;
    }

    public List<ModuleDescriptor> buildMenuItems() {
        // Registered modules are added first, so on equal order they sort ahead of a fixed entry
        // because Collections.sort is stable.
        List<ModuleDescriptor> menuItems = new LinkedList<>();

        menuItems.addAll(ModuleRegistry.getImplementations(ModuleDescriptor.class));

        // Orders group the menu: Home at 1, the My banking header at 10, the Information section
        // from 1000 to 1500, the Tools section from 2000 to 2200, and Logout last; subclasses
        // place their entries in the gaps.
        menuItems.add(new MenuEntry(1,
                new ActivityMenuItem<>(R.string.home, R.drawable.ic_sidebar_main, MainActivity.class), "home_menu"));

        menuItems.add(new MenuEntry(10,
                new ActivityMenuItem<>(R.string.my_banking, -1, null), null));

        menuItems.add(new MenuEntry(1000,
                new ActivityMenuItem<>(R.string.information, -1, null), null));

        menuItems.add(new MenuEntry(1100,
                new ActivityMenuItem<>(R.string.atm_map, R.drawable.ic_sidebar_places, PointsActivity.class), "atm_map_menu"));

        menuItems.add(new MenuEntry(1200,
                new ActivityMenuItem<>(R.string.news, R.drawable.ic_sidebar_news, NewsActivity.class), "news_menu"));

        menuItems.add(new MenuEntry(1300,
                new ActivityMenuItem<>(R.string.offers, R.drawable.ic_sidebar_offers, OffersActivity.class), "offers_menu"));

        menuItems.add(new MenuEntry(1500,
                new ActivityMenuItem<>(R.string.call_us, R.drawable.ic_sidebar_contacts, CallUsActivity.class), "call_us_menu"));

        menuItems.add(new MenuEntry(2000,
                new ActivityMenuItem<>(R.string.tools, -1, null), null));

        menuItems.add(new MenuEntry(2100,
                new ActivityMenuItem<>(R.string.Messages, R.drawable.ic_sidebar_message, MessagesActivity.class), "messages_menu"));

        menuItems.add(new MenuEntry(2200,
                new ActivityMenuItem<>(R.string.settings, R.drawable.ic_sidebar_settings, SettingsActivity.class), null));

        // Logout has no activity class and no visibility key, so it is always listed; 2147483646
        // sorts after every other base entry and still leaves Integer.MAX_VALUE above it.
        menuItems.add(new MenuEntry(2147483646,
                new ActivityMenuItem<>(R.string.logout, R.drawable.ic_sidebar_exit, null), null));

        return menuItems;
    }

    public class OrderComparator implements Comparator<ModuleDescriptor> {

        @Override
        public int compare(ModuleDescriptor lhs, ModuleDescriptor rhs) {
            // Sorts ascending by order; for example, Home (1) against News (1200) gives -1199, so
            // Home comes first.
            return lhs.getOrder() - rhs.getOrder();
        }

    }
}
