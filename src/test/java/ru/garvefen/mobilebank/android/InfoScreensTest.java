package ru.garvefen.mobilebank.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TabHost;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ru.garvefen.mobilebank.android.activity.login.LoginActivity;
import ru.garvefen.mobilebank.android.activity.info.PointsActivity;
import ru.garvefen.mobilebank.android.activity.info.RatesActivity;
import ru.garvefen.mobilebank.android.fragment.CallUsFragment;
import ru.garvefen.mobilebank.android.fragment.InfoFragment;
import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.model.Point;
import ru.garvefen.mobilebanksdk.support.LocaleStore;
import ru.garvefen.stubs.server.BankServer;

/**
 * The information screens the sign-in screen's tab bar opens before sign-in: contacts, about,
 * branches and ATMs; and the currency rates screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {InfoScreensTest.FrameworkTabHost.class, InfoScreensTest.FrameworkTabSpec.class})
public class InfoScreensTest {

    /**
     * Lets the framework's own TabHost run: Robolectric's TabHost shadow looks its tab widget up
     * only through an Activity context, so a tab host inflated in a fragment gets none.
     */
    @Implements(TabHost.class)
    public static class FrameworkTabHost extends ShadowViewGroup {
    }

    /** The framework's own tab specs, which the framework's TabHost reads. */
    @Implements(TabHost.TabSpec.class)
    public static class FrameworkTabSpec {
    }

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
        assertEquals("[USD, 92.50, EUR, 100.20, CNY, 12.70]",
                AppDriver.visibleTexts(rates.findViewById(R.id.official_rates_group)).toString());
        assertEquals("[USD, 91.00, 94.00, EUR, 98.50, 102.00, CNY, 12.30, 13.10]",
                AppDriver.visibleTexts(rates.findViewById(R.id.commercial_rates_group)).toString());
    }

    /** Without an answer from the server the rates screen hides its tables and says why. */
    @Test
    public void ratesWithoutServerShowError() throws Exception {
        LocaleStore.setHost("127.0.0.1:1");
        Activity rates = Robolectric.buildActivity(RatesActivity.class).setup().get();
        assertTrue(AppDriver.waitFor(() -> rates.findViewById(R.id.text_empty).isShown()));
        assertFalse(rates.findViewById(R.id.view_form).isShown());
        assertEquals(0, ((ViewGroup) rates.findViewById(R.id.commercial_rates_group)).getChildCount());
        assertEquals("Network error", ShadowToast.getTextOfLatestToast());
    }

    /** A point picked in the list (as the list passes it on) shows its details and distance. */
    @Test
    public void pointDetailsShown() throws Exception {
        Point atm = new Point();
        atm.setName("ATM 2");
        atm.setAddress("Arbat 24, Moscow");
        atm.setDescription("Cash withdrawal and deposit, 24/7");
        atm.setLatitude(55.7497);
        atm.setLongitude(37.5920);
        atm.setDistance(1540);
        atm.setStatus(1);
        atm.setType(Point.PointType.ATM);
        Intent details = new Intent(RuntimeEnvironment.getApplication(), PointsActivity.class)
                .putExtra("action", 1).putExtra("point", atm);
        Activity screen = Robolectric.buildActivity(PointsActivity.class, details).setup().get();
        assertEquals("ATM", screen.getTitle().toString());
        List<String> shown = AppDriver.visibleTexts(screen.findViewById(R.id.content_frame));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("ATM 2", "Arbat 24, Moscow",
                "Cash withdrawal and deposit, 24/7", "1.5 km")));
    }

    /**
     * "ATM map" opens the list with its type filter; where the device gives no location (no Play
     * services here) the list says so instead of loading points.
     */
    @Test
    public void pointsListWithoutLocationSaysSo() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Activity login = openTab("ATM map");
        assertTrue(AppDriver.waitFor(() -> login.findViewById(R.id.no_location).isShown()));
        assertTrue(AppDriver.visibleTexts(login).containsAll(Arrays.asList("List", "Map", "Bancomat", "Office", "All")));
        assertFalse(login.findViewById(R.id.location_loading).isShown());
        assertEquals("No connection to the server", ShadowToast.getTextOfLatestToast());
    }
}
