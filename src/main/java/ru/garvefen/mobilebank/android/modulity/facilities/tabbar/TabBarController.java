/*
 * Builds a row of tab views inside a container and swaps the shown fragment when a tab is tapped.
 * attach stores the container and listener, gathers entries from createMenuEntries, sorts them by
 * order and inflates one view per entry, each followed by a weighted spacer, then selects the
 * first tab. Each tab view carries a TabViewHolder as its tag. A click goes through selectTab,
 * which asks the listener to replace the fragment and swaps icons and text colours between the old
 * and new tab. selectedTab is the only record of which tab is active.
 */
package ru.garvefen.mobilebank.android.modulity.facilities.tabbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import ru.garvefen.mobilebank.android.fragment.CallUsFragment;
import ru.garvefen.mobilebank.android.fragment.EmptyFrameFragment;
import ru.garvefen.mobilebank.android.fragment.InfoFragment;
import ru.garvefen.mobilebank.android.fragment.NewsListFragment;
import ru.garvefen.mobilebank.android.fragment.PointsTabsFragment;
import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.modulity.facilities.ActiveFragmentTabItem;
import ru.garvefen.mobilebanksdk.modulity.module.ActiveTabModule;
import ru.garvefen.mobilebanksdk.registry.ModuleRegistry;
import ru.garvefen.mobilebanksdk.ui.views.CustomTextView;
import ru.garvefen.mobilebanksdk.utils.listeners.OpenFragmentListener;

public class TabBarController implements TabBar {

    /**
     * Set by attach. selectDefaultTab reads its child views, where index 0 is the leading spacer
     * and tab views sit at odd indexes.
     */
    private ViewGroup tabContainer;
    /**
     * Null until attach runs. While it is null, selectTab returns at once and does not even hide
     * the keyboard.
     */
    private OpenFragmentListener openListener;
    /**
     * Sorted by MenuOrderComparator in attach, so index 0 is the leftmost tab.
     */
    private List<ActiveTabModule> menuEntries;
    /**
     * Root view of the active tab, or null before the first selection. selectTab compares it by
     * identity to ignore taps on the tab already shown.
     */
    private View selectedTab;

    /**
     * Sorts ascending by getOrder(), which TabMenuEntry fills with its position order. Lower
     * values go further left.
     */
    public class MenuOrderComparator implements Comparator<ActiveTabModule> {
        @Override
        public int compare(ActiveTabModule lhs, ActiveTabModule rhs) {
            // Example: orders 3 and 5 give -2, so the order-3 tab comes first. Equal orders give
            // 0, and because Collections.sort is stable those entries keep their list order.
            return lhs.getOrder() - rhs.getOrder();
        }
    }

    /**
     * Groups the views of one tab with its item and is stored as that tab's view tag, so selectTab
     * can restore the plain or active icon from the clicked view alone.
     */
    private class TabViewHolder {
        public View rootView;
        public ImageView icon;
        public CustomTextView title;
        public ActiveFragmentTabItem menuItem;

        public TabViewHolder(Context context, ActiveFragmentTabItem tabMenuItem) {
            LayoutInflater inflater = LayoutInflater.from(context);
            rootView = inflater.inflate(R.layout.view_tab_item, null);
            icon = (ImageView) rootView.findViewById(R.id.image);
            title = (CustomTextView) rootView.findViewById(R.id.text);
            menuItem = tabMenuItem;
        }
    }

    /**
     * Binds a tab's fragment class to its click, so each tab view gets its own listener instance.
     */
    private class TabClickListener implements View.OnClickListener {
        private Class<? extends Fragment> fragmentClass;

        private TabClickListener(Class<? extends Fragment> fragmentClass) {
            this.fragmentClass = fragmentClass;
        }

        @Override
        public void onClick(View v) {
            selectTab(v, fragmentClass);
        }
    }

    private Space createSpacer(Context context) {
        Space space = new Space(context);
        // With weight 1 on every spacer, a horizontal LinearLayout gives each spacer an equal
        // share of the free width. The tabs are spread evenly, with gaps at both ends.
        space.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return space;
    }

    /**
     * Adds the tab view and then a spacer after it. Together with the leading spacer from attach,
     * this puts tab i at child index 2i+1; for example, the third tab is at index 5.
     */
    private void addMenuItem(ViewGroup viewMenu, ActiveFragmentTabItem tabMenuItem) {
        TabViewHolder holder = new TabViewHolder(viewMenu.getContext(), tabMenuItem);
        holder.icon.setImageResource(tabMenuItem.getImageId());
        holder.title.setText(tabMenuItem.getTitleId());
        // selectTab casts this tag back to TabViewHolder, so every tab view must carry one.
        holder.rootView.setTag(holder);
        holder.rootView.setOnClickListener(new TabClickListener(tabMenuItem.getFragmentClass()));
        viewMenu.addView(holder.rootView);
        viewMenu.addView(createSpacer(viewMenu.getContext()));
    }

    private void selectTab(View view, Class fragmentClass) {
        if (openListener == null)
            return;

        // The soft keyboard is hidden on every tap, including a tap on the tab already selected.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        // Tapping the current tab again skips the fragment replacement and restyling, so its
        // screen is not rebuilt.
        if (selectedTab != view) {
            // Each switch builds a fresh fragment instance from the class name; the previous tab's
            // fragment is not reused.
            Fragment fragment = Fragment.instantiate(view.getContext(), fragmentClass.getName());
            openListener.replaceFragment(fragment);
            // Skipped on the first selection, when no tab has been active yet.
            if (selectedTab != null) {
                TabViewHolder deselectHolder = (TabViewHolder) selectedTab.getTag();
                deselectHolder.icon.setImageResource(deselectHolder.menuItem.getImageId());
                deselectHolder.title.setTextColor(ContextCompat.getColor(view.getContext(), R.color.tab_bar_text));
            }
            TabViewHolder selectHolder = (TabViewHolder) view.getTag();
            selectHolder.icon.setImageResource(selectHolder.menuItem.getActiveImageId());
            selectHolder.title.setTextColor(ContextCompat.getColor(view.getContext(), R.color.tab_bar_text_active));
            // Recorded last so the next switch can restore this tab's plain icon and text colour.
            selectedTab = view;
        }
    }

    @Override
    public void selectDefaultTab() {
        // Needs at least one entry, since get(0) on an empty list throws
        // IndexOutOfBoundsException. Child 1 is the first tab view because child 0 is the leading
        // spacer.
        ActiveTabModule first = menuEntries.get(0);
        selectTab(tabContainer.getChildAt(1), first.getTab().getFragmentClass());
    }

    @Override
    public void attach(ViewGroup tabContainer, OpenFragmentListener listener) {
        // These fields are set before createMenuEntries and selectDefaultTab run, because
        // selectTab needs openListener and selectDefaultTab reads tabContainer and menuEntries.
        openListener = listener;
        this.tabContainer = tabContainer;
        menuEntries = createMenuEntries();
        Collections.sort(menuEntries, new MenuOrderComparator());

        // Leading spacer at child 0; with the spacer each tab adds after itself, the outer gaps
        // match the inner ones.
        View spacer = createSpacer(tabContainer.getContext());
        tabContainer.addView(spacer);

        for (ActiveTabModule moduleEntry: menuEntries) {
            addMenuItem(tabContainer, moduleEntry.getTab());
        }

        // Selection runs only after all views exist, since it looks up the first tab view by child
        // index.
        selectDefaultTab();
    }

    /**
     * Returns a mutable LinkedList so subclasses can call super and add entries, as
     * RatesTabBarController does.
     */
    public List<ActiveTabModule> createMenuEntries() {
        List<ActiveTabModule> modules = new LinkedList<>();
        // Registry modules are added first, but their final place depends only on their getOrder
        // value once attach sorts the list.
        modules.addAll(ModuleRegistry.getModules(ActiveTabModule.class));

        // The built-in orders are 1, 2, 3, 5 and 6; order 4 is left free here.
        modules.add(new TabMenuEntry(1, new ActiveFragmentTabItem<>(R.string.tabbar_login, R.drawable.icon_tabbar_login, R.drawable.icon_tabbar_login_active, EmptyFrameFragment.class)));
        modules.add(new TabMenuEntry(2, new ActiveFragmentTabItem<>(R.string.tabbar_atm_map, R.drawable.icon_tabbar_atmmap, R.drawable.icon_tabbar_atmmap_active, PointsTabsFragment.class)));
        modules.add(new TabMenuEntry(3, new ActiveFragmentTabItem<>(R.string.tabbar_news, R.drawable.icon_tabbar_news, R.drawable.icon_tabbar_news_active, NewsListFragment.class)));
        modules.add(new TabMenuEntry(5, new ActiveFragmentTabItem<>(R.string.tabbar_call_us, R.drawable.icon_tabbar_callus, R.drawable.icon_tabbar_callus_active, CallUsFragment.class)));
        modules.add(new TabMenuEntry(6, new ActiveFragmentTabItem<>(R.string.tabbar_info, R.drawable.icon_tabbar_about, R.drawable.icon_tabbar_about_active, InfoFragment.class)));

        return modules;
    }
}
