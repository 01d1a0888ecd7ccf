package ru.garvefen.mobilebank.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ru.garvefen.mobilebank.android.activity.info.OffersActivity;
import ru.garvefen.mobilebank.android.activity.login.LoginActivity;
import ru.garvefen.mobilebank.halkbank3.R;

/**
 * News and offers as the user reaches them: the sign-in screen's News tab and offers pager, and
 * the menu's Offers after sign-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewsTest {

    @Rule
    public final BankServerRule stand = new BankServerRule();

    /** The tab of the sign-in screen's tab bar whose title is the given text. */
    private static View tab(Activity screen, String title) {
        ViewGroup menu = screen.findViewById(R.id.view_menu);
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (AppDriver.visibleTexts(menu.getChildAt(i)).contains(title)) {
                return menu.getChildAt(i);
            }
        }
        throw new AssertionError("no tab " + title + " in " + AppDriver.visibleTexts(menu));
    }

    /** The News tab lists the server's news newest first; tapping one opens its page. */
    @Test
    public void newsTabListsNewsAndOpensOne() throws Exception {
        Activity screen = AppDriver.launchUntil(LoginActivity.class);
        ShadowDialog.getLatestDialog().dismiss();
        AppDriver.tap(tab(screen, "News"));
        AppDriver.waitFor("the news list", () -> AppDriver.visibleTexts(screen).contains("Holiday hours"));
        java.util.List<String> texts = AppDriver.visibleTexts(screen);
        assertTrue(texts.toString(), texts.indexOf("Mobile bank 2.0") < texts.indexOf("New branch on Nevsky"));
        assertTrue(texts.indexOf("New branch on Nevsky") < texts.indexOf("Holiday hours"));

        ListView list = screen.findViewById(R.id.listview);
        View row = list.getChildAt(1);
        list.performItemClick(row, 1, list.getItemIdAtPosition(1));
        Intent opened = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://127.0.0.1/news/2", opened.getDataString());
    }

    private static int newLabel(ListView list, int row) {
        return list.getChildAt(row).findViewById(R.id.new_label).getVisibility();
    }

    /** An opened news item stays marked read when the list is loaded again; the others stay new. */
    @Test
    public void openedNewsStaysReadOnReload() throws Exception {
        Activity screen = AppDriver.launchUntil(LoginActivity.class);
        ShadowDialog.getLatestDialog().dismiss();
        AppDriver.tap(tab(screen, "News"));
        AppDriver.waitFor("the three news rows", () -> ((ListView) screen.findViewById(R.id.listview)).getChildCount() == 3);
        ListView list = screen.findViewById(R.id.listview);
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));

        AppDriver.tap(tab(screen, "Login"));
        AppDriver.tap(tab(screen, "News"));
        AppDriver.waitFor("the reloaded news rows", () -> ((ListView) screen.findViewById(R.id.listview)).getChildCount() == 3);
        ListView reloaded = screen.findViewById(R.id.listview);
        assertEquals(View.VISIBLE, newLabel(reloaded, 0));
        assertEquals(View.GONE, newLabel(reloaded, 1));
        assertEquals(View.VISIBLE, newLabel(reloaded, 2));
    }

    /** With the server out of reach the News tab says so and stops its load indicator. */
    @Test
    public void newsWithoutServerShowsNetworkError() throws Exception {
        Activity screen = AppDriver.launchUntil(LoginActivity.class);
        ShadowDialog.getLatestDialog().dismiss();
        stand.server().stop();
        AppDriver.tap(tab(screen, "News"));
        AppDriver.waitFor("a toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Network error", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.findViewById(R.id.load_indicator).getVisibility());
    }

    /** The page of the offers pager that shows the given caption. */
    private static View page(ViewPager pager, String caption) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (caption.equals(((TextView) page.findViewById(R.id.offerCaption)).getText().toString())) {
                return page;
            }
        }
        throw new AssertionError("no page " + caption);
    }

    private static boolean showsServerImage(View page) {
        android.graphics.drawable.Drawable image = ((ImageView) page.findViewById(R.id.offerImage)).getDrawable();
        // the stand-in's getImage answers a 1x1 picture
        return image instanceof BitmapDrawable && ((BitmapDrawable) image).getBitmap().getWidth() == 1;
    }

    /**
     * The sign-in screen pages through the server's offers, each with its picture from the server;
     * tapping an offer opens its page.
     */
    @Test
    public void offersShowWithImagesAndOpen() throws Exception {
        Activity screen = AppDriver.launchUntil(LoginActivity.class);
        ShadowDialog.getLatestDialog().dismiss();
        ViewPager pager = screen.findViewById(R.id.offersPager);
        assertEquals(2, pager.getAdapter().getCount());
        AppDriver.waitFor("the first offer's picture", () -> showsServerImage(page(pager, "Cashback 5%")));

        pager.setCurrentItem(1);
        View second = page(pager, "Deposit 12%");
        AppDriver.waitFor("the second offer's picture", () -> showsServerImage(second));
        assertTrue(AppDriver.visibleTexts(screen).contains("Open a savings deposit at 12% a year in the app."));
        AppDriver.tap(second);
        Intent opened = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals("http://127.0.0.1/offers/2", opened.getDataString());
    }

    /** After sign-in the menu's Offers lists the server's offers, newest first, with their pictures. */
    @Test
    public void menuOffersListsOffersWithImages() throws Exception {
        Activity screen = AppDriver.openMenuEntry(AppDriver.signIn(stand.server()), OffersActivity.class);
        ListView list = screen.findViewById(R.id.listview);
        AppDriver.waitFor("the two offers with their pictures", () -> list.getChildCount() == 2
                && list.getChildAt(1).findViewById(R.id.image) != null
                && ((ImageView) list.getChildAt(1).findViewById(R.id.image)).getDrawable() instanceof BitmapDrawable);
        java.util.List<String> texts = AppDriver.visibleTexts(screen);
        assertTrue(texts.toString(), texts.indexOf("Cashback 5%") < texts.indexOf("Deposit 12%"));
        assertTrue(texts.indexOf("Cashback 5%") >= 0);
    }
}
