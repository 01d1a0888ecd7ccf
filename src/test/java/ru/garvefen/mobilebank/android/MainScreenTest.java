package ru.garvefen.mobilebank.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ru.garvefen.mobilebank.android.activity.MainActivity;
import ru.garvefen.mobilebank.android.activity.info.messages.MessagesActivity;
import ru.garvefen.mobilebank.android.activity.login.LoginActivity;
import ru.garvefen.mobilebank.android.fragment.CallUsFragment;
import ru.garvefen.mobilebank.android.fragment.NewsListFragment;
import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.modulity.facilities.ActivityMenuItem;
import ru.garvefen.mobilebanksdk.support.LocaleStore;

/**
 * The main screen after sign-in (cards with balances, pull to refresh), its side menu, and the
 * tab bar of the sign-in screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Rule
    public final BankServerRule stand = new BankServerRule();

    /**
     * The roll pages the active cards (the not yet activated fourth one is left out) and then the
     * add-card page; each card shows its balance. A pull reloads: a balance changed on the server shows.
     */
    @Test
    public void cardsShowBalancesAndPullReloads() throws Exception {
        MainActivity main = AppDriver.signIn(stand.server());
        ViewPager pager = main.findViewById(R.id.pager);
        assertEquals(4, pager.getAdapter().getCount());
        // Without smooth scrolling: the pager settles only as frames are drawn, and until it
        // settles the screen keeps pull to refresh off.
        pager.setCurrentItem(1, false);
        AppDriver.waitFor("the second card and the cards beside it", () -> AppDriver.visibleTexts(main).containsAll(Arrays.asList(
                "147,900.00 RUB", "2,500.00 USD", "Online shopping", "5,000.00 RUB")));
        List<String> texts = AppDriver.visibleTexts(main);
        assertTrue(texts.toString(), texts.contains("147,900.00 RUB") && texts.contains("2,500.00 USD")
                && texts.contains("Online shopping") && texts.contains("5,000.00 RUB"));

        stand.server().setBalance("c1003", "4200.00");
        SwipeRefreshLayout refresh = main.findViewById(R.id.refresh_layout);
        pull(refresh);
        assertTrue(refresh.isRefreshing());
        // The spinner hands the pull to the layout's listener when its animation ends; view
        // animations don't run here, so that hand-over is made directly.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        AppDriver.waitFor("the new balance", () -> AppDriver.visibleTexts(main).contains("4,200.00 RUB"));
        assertTrue(!refresh.isRefreshing());
    }

    /** A finger drawn down the screen from its top. */
    private static void pull(View view) {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 60; y <= 1000; y += 50) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 1050, MotionEvent.ACTION_UP, x, 1000, 0));
    }

    private static List<String> menuTitles(Activity screen, ListAdapter menu) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.getCount(); i++) {
            titles.add(screen.getString(((ActivityMenuItem) menu.getItem(i)).getTitleId()));
        }
        return titles;
    }

    /**
     * The side menu merges the registered modules into the built-in entries by order; entries the
     * user switched off are left out, and so is the header left with nothing under it. An entry
     * opens its screen.
     */
    @Test
    public void sideMenuListsEntriesAndOpensOne() throws Exception {
        for (String key : new String[]{"atm_map_menu", "news_menu", "offers_menu", "call_us_menu"}) {
            LocaleStore.setSwitchState(key, false);
        }
        MainActivity main = AppDriver.signIn(stand.server());
        ListView menu = main.findViewById(R.id.drawerList);
        List<String> titles = menuTitles(main, menu.getAdapter());
        assertEquals("[Home, My banking, Cards, Payments, Payments and transfers, Transfers, Templates,"
                + " Tools, Messages, Settings, Log out]", titles.toString());

        int messages = titles.indexOf("Messages");
        menu.performItemClick(null, messages, menu.getItemIdAtPosition(messages));
        assertEquals(MessagesActivity.class, AppDriver.followUntil(main, MessagesActivity.class).getClass());
    }

    /** The sign-in screen's tab bar shows its tabs in order; a tap shows that tab's screen. */
    @Test
    public void tabBarSwitchesTabs() throws Exception {
        Activity screen = AppDriver.launchUntil(LoginActivity.class);
        ShadowDialog.getLatestDialog().dismiss();
        ViewGroup tabs = screen.findViewById(R.id.view_menu);
        assertEquals("[Login, ATM map, News, Call us, Info]", AppDriver.visibleTexts(tabs).toString());

        AppDriver.tap(tab(tabs, "Call us"));
        AppDriver.waitFor("the Call us tab", () -> AppDriver.shown(screen) instanceof CallUsFragment);
        AppDriver.tap(tab(tabs, "News"));
        AppDriver.waitFor("the News tab", () -> AppDriver.shown(screen) instanceof NewsListFragment);
    }

    private static View tab(ViewGroup tabs, String title) {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (AppDriver.visibleTexts(tabs.getChildAt(i)).contains(title)) {
                return tabs.getChildAt(i);
            }
        }
        throw new AssertionError("no tab " + title);
    }
}
