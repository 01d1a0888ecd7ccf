package ru.garvefen.mobilebank.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import androidx.viewpager.widget.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import ru.garvefen.mobilebank.android.activity.login.LoginActivity;
import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.stubs.server.BankServer;

/**
 * News and offers as the user reaches them on the sign-in screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewsTest {

    private BankServer server;

    @Before
    public void startServer() {
        server = BankServer.start(0);
        AppDriver.useServer(server);
    }

    @After
    public void stopServer() {
        server.stop();
    }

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
        assertTrue(AppDriver.waitFor(() -> AppDriver.visibleTexts(screen).contains("Holiday hours")));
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
        assertTrue(AppDriver.waitFor(() -> showsServerImage(page(pager, "Cashback 5%"))));

        pager.setCurrentItem(1);
        AppDriver.waitFor(() -> false);
        View second = page(pager, "Deposit 12%");
        assertTrue(AppDriver.visibleTexts(screen).contains("Open a savings deposit at 12% a year in the app."));
        assertTrue(showsServerImage(second));
        AppDriver.tap(second);
        Intent opened = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals("http://127.0.0.1/offers/2", opened.getDataString());
    }
}
