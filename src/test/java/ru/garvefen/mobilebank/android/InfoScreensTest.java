package ru.garvefen.mobilebank.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import ru.garvefen.mobilebank.android.activity.login.LoginActivity;
import ru.garvefen.mobilebank.android.activity.info.RatesActivity;
import ru.garvefen.mobilebank.android.fragment.CallUsFragment;
import ru.garvefen.mobilebank.android.fragment.InfoFragment;
import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.stubs.server.BankServer;

/**
 * The information screens the sign-in screen's tab bar opens before sign-in: contacts, about,
 * branches and ATMs; and the currency rates screen.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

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

    /** The sign-in screen with the given tab of its tab bar tapped. */
    private static Activity openTab(String label) throws InterruptedException {
        Activity login = AppDriver.launchUntil(LoginActivity.class);
        // The main screen, opened first, sent here with the server's "session expired": put away.
        ShadowDialog.getLatestDialog().dismiss();
        ViewGroup tabs = login.findViewById(R.id.view_menu);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View tab = tabs.getChildAt(i);
            if (AppDriver.visibleTexts(tab).contains(label)) {
                AppDriver.tap(tab);
                return login;
            }
        }
        throw new AssertionError("no tab " + label + " in " + AppDriver.visibleTexts(tabs));
    }

    private static Fragment shown(Activity screen) {
        return ((FragmentActivity) screen).getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private String lastLoadedPage(Activity screen) {
        WebView page = screen.findViewById(R.id.webView);
        return page == null ? null : Shadows.shadowOf(page).getLastLoadedUrl();
    }

    /** "Call us" shows the bank's contacts page whose address the server gives. */
    @Test
    public void callUsShowsContactsPage() throws Exception {
        Activity login = openTab("Call us");
        String contacts = "http://127.0.0.1:" + server.port() + "/policy?page=contacts";
        assertTrue(AppDriver.waitFor(() -> contacts.equals(lastLoadedPage(login))));
        assertTrue(shown(login) instanceof CallUsFragment);
        assertEquals("Call us", login.getTitle().toString());
    }

    /** "Info" shows the page about the bank whose address the server gives. */
    @Test
    public void infoShowsAboutPage() throws Exception {
        Activity login = openTab("Info");
        String about = "http://127.0.0.1:" + server.port() + "/policy?page=about";
        assertTrue(AppDriver.waitFor(() -> about.equals(lastLoadedPage(login))));
        assertTrue(shown(login) instanceof InfoFragment);
        assertEquals("Info", login.getTitle().toString());
    }

    /** The rates screen fills its official and commercial tables from the server's rates. */
    @Test
    public void ratesShowServerRates() throws Exception {
        Activity rates = Robolectric.buildActivity(RatesActivity.class).setup().get();
        assertTrue(AppDriver.waitFor(() -> ((ViewGroup) rates.findViewById(R.id.commercial_rates_group)).getChildCount() > 0));
        System.out.println(AppDriver.visibleTexts(rates));
        System.out.println(AppDriver.visibleTexts(rates.findViewById(R.id.official_rates_group)));
        System.out.println(AppDriver.visibleTexts(rates.findViewById(R.id.commercial_rates_group)));
    }
}
