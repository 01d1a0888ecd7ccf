package ru.garvefen.mobilebank.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import ru.garvefen.mobilebank.android.activity.login.LoginActivity;
import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.stubs.server.BankServer;

/**
 * News and offers as the user reaches them on the sign-in screen.
 */
@RunWith(RobolectricTestRunner.class)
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
}
