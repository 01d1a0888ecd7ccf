package ru.garvefen.mobilebank.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;

import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import ru.garvefen.mobilebank.android.activity.login.LoginActivity;
import ru.garvefen.mobilebank.android.activity.info.PointsActivity;
import ru.garvefen.mobilebank.android.activity.info.RatesActivity;
import ru.garvefen.mobilebank.android.fragment.BranchMapFragment;
import ru.garvefen.mobilebank.android.fragment.CallUsFragment;
import ru.garvefen.mobilebank.android.fragment.InfoFragment;
import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.support.LocaleStore;

/**
 * The information screens the sign-in screen's tab bar opens before sign-in: contacts, about,
 * branches and ATMs, listed and on the map (located through the Play services location stand-in of
 * stubs/, drawn on its map stand-in); and the currency rates screen.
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

    /**
     * A device with Play services, as Robolectric has none: their availability check answers
     * SUCCESS. Their map is the stand-in of stubs/.
     */
    @Implements(GoogleApiAvailability.class)
    public static class DeviceWithPlayServices {
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }

    @Rule
    public final BankServerRule stand = new BankServerRule();

    /** Location permission granted and the device placed at the given point. */
    private static void userAt(double latitude, double longitude) {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setTime(System.currentTimeMillis());
        Shadows.shadowOf((LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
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

    /** Taps the list where its given row shows, as a finger would. */
    private static void tapRow(ListView list, int row) {
        View shown = list.getChildAt(row);
        long now = SystemClock.uptimeMillis();
        float x = shown.getLeft() + shown.getWidth() / 2f, y = shown.getTop() + shown.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    private static View segment(Activity screen, String label) {
        ViewGroup segments = screen.findViewById(R.id.scope);
        for (int i = 0; i < segments.getChildCount(); i++) {
            if (AppDriver.visibleTexts(segments.getChildAt(i)).contains(label)) {
                return segments.getChildAt(i);
            }
        }
        throw new AssertionError("no segment " + label);
    }

    private String lastLoadedPage(Activity screen) {
        WebView page = screen.findViewById(R.id.webView);
        return page == null ? null : Shadows.shadowOf(page).getLastLoadedUrl();
    }

    /** What the web view loads from the given address (Robolectric's web view fetches nothing). */
    private static String pageAt(String address) throws IOException {
        try (InputStream in = new URL(address).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** "Call us" shows the bank's contacts page whose address the server gives. */
    @Test
    public void callUsShowsContactsPage() throws Exception {
        Activity login = openTab("Call us");
        String contacts = "http://127.0.0.1:" + stand.server().port() + "/policy?page=contacts";
        AppDriver.waitFor("the contacts page", () -> contacts.equals(lastLoadedPage(login)));
        assertTrue(pageAt(contacts).contains("<h1>Contacts</h1>"));
        assertTrue(AppDriver.shown(login) instanceof CallUsFragment);
        assertEquals("Call us", login.getTitle().toString());
    }

    /** "Info" shows the page about the bank whose address the server gives. */
    @Test
    public void infoShowsAboutPage() throws Exception {
        Activity login = openTab("Info");
        String about = "http://127.0.0.1:" + stand.server().port() + "/policy?page=about";
        AppDriver.waitFor("the page about the bank", () -> about.equals(lastLoadedPage(login)));
        assertTrue(pageAt(about).contains("<h1>About the bank</h1>"));
        assertTrue(AppDriver.shown(login) instanceof InfoFragment);
        assertEquals("Info", login.getTitle().toString());
    }

    /**
     * In a configuration with the SevGas tab menu (module.properties' tabmenu.type), the sign-in
     * screen's Rates tab fills its official and commercial tables from the server's rates.
     */
    @Test
    @Config(shadows = ServedModuleConfig.class)
    public void ratesShowServerRates() throws Exception {
        ServedModuleConfig.configure(null, "tabmenu.type", "SevGas");
        Activity rates = openTab("Rates");
        AppDriver.waitFor("the commercial rates", () -> ((ViewGroup) rates.findViewById(R.id.commercial_rates_group)).getChildCount() > 0);
        assertEquals("[USD, 92.50, EUR, 100.20, CNY, 12.70, KZT, 0.18]",
                AppDriver.visibleTexts(rates.findViewById(R.id.official_rates_group)).toString());
        assertEquals("[USD, 91.00, 94.00, EUR, 98.50, 102.00, CNY, 12.30, 13.10, KZT, 0.17, 0.19]",
                AppDriver.visibleTexts(rates.findViewById(R.id.commercial_rates_group)).toString());
    }

    /** Without an answer from the server the rates screen hides its tables and says why. */
    @Test
    public void ratesWithoutServerShowError() throws Exception {
        LocaleStore.setHost("127.0.0.1:1");
        Activity rates = Robolectric.buildActivity(RatesActivity.class).setup().get();
        AppDriver.waitFor("the rates error text", () -> rates.findViewById(R.id.text_empty).isShown());
        assertFalse(rates.findViewById(R.id.view_form).isShown());
        assertEquals(0, ((ViewGroup) rates.findViewById(R.id.commercial_rates_group)).getChildCount());
        assertEquals("Network error", ShadowToast.getTextOfLatestToast());
    }

    /**
     * "ATM map" lists the points nearest the user's location first; "Bancomat" keeps the ATMs
     * only; a tapped row opens that point's details.
     */
    @Test
    public void pointsListedByDistance() throws Exception {
        userAt(55.7575, 37.6136);
        Activity login = openTab("ATM map");
        ListView list = ((PullToRefreshListView) login.findViewById(R.id.branch_list)).getRefreshableView();
        AppDriver.waitFor("the points list", () -> list.getChildCount() > 0);
        assertEquals("[Branch 1, Tverskaya 1, Moscow, 0.0 km, ATM 5, Red Square 3, Moscow, 0.6 km, ATM 2, Arbat 24, Moscow, 1.6 km]",
                AppDriver.visibleTexts(list).subList(0, 9).toString());

        AppDriver.tap(segment(login, "Bancomat"));
        AppDriver.waitFor("the ATMs only", () -> AppDriver.visibleTexts(list).indexOf("ATM 5") == 0);
        assertFalse(AppDriver.visibleTexts(list).contains("Branch 1"));

        tapRow(list, 1);
        Activity details = AppDriver.followUntil(login, PointsActivity.class);
        assertEquals("ATM", details.getTitle().toString());
        assertTrue(AppDriver.visibleTexts(details.findViewById(R.id.content_frame))
                .containsAll(Arrays.asList("ATM 2", "Arbat 24, Moscow", "Cash withdrawal and deposit, 24/7", "1.6 km")));
    }

    /**
     * The map tab on a device without Play services (as here) keeps its map hidden, even with the
     * location permissions granted.
     */
    @Test
    public void mapTabWithoutPlayServicesShowsNoMap() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Activity login = openTab("ATM map");
        TabHost tabs = login.findViewById(R.id.tab_host);
        AppDriver.tap(tabs.getTabWidget().getChildTabViewAt(1));
        Fragment map = AppDriver.shown(login).getChildFragmentManager().findFragmentByTag("map");
        assertTrue(map instanceof BranchMapFragment);
        assertEquals(View.INVISIBLE, map.getView().getVisibility());
    }

    /** Taps the points screen's map tab; returns the map fragment it shows. */
    private static BranchMapFragment openMapTab(Activity login) {
        TabHost tabs = login.findViewById(R.id.tab_host);
        AppDriver.tap(tabs.getTabWidget().getChildTabViewAt(1));
        return (BranchMapFragment) AppDriver.shown(login).getChildFragmentManager().findFragmentByTag("map");
    }

    /** The map the stand-in MapView or SupportMapFragment hands to the code. */
    private static GoogleMap mapOf(Consumer<OnMapReadyCallback> async) {
        GoogleMap[] map = new GoogleMap[1];
        async.accept(ready -> map[0] = ready);
        ShadowLooper.idleMainLooper();
        return map[0];
    }

    /**
     * On a device with Play services the map tab centres on the user's location and marks the
     * points in view, of each map tile in view; the search narrows them; a tapped marker's info window opens that point's
     * details.
     */
    @Test
    @Config(shadows = DeviceWithPlayServices.class)
    public void mapMarksPointsAroundUser() throws Exception {
        userAt(55.0300, 82.9180);
        Activity login = openTab("ATM map");
        BranchMapFragment mapTab = openMapTab(login);
        assertEquals(View.VISIBLE, mapTab.getView().getVisibility());
        GoogleMap map = mapOf(mapTab::getMapAsync);
        // Branch 10 and ATM 11 lie in the west tile in view, ATM 13 in the east one.
        AppDriver.waitFor("the markers of both tiles in view", () -> map.markers().size() == 3);
        assertEquals(CameraPosition.fromLatLngZoom(new LatLng(55.0300, 82.9180), 11), map.getCameraPosition());
        List<String> marked = new ArrayList<>();
        for (Marker marker : map.markers()) {
            marked.add(marker.getTitle() + ", " + marker.getSnippet());
        }
        Collections.sort(marked);
        assertEquals("[ATM 11, Lenina 4, Novosibirsk, ATM 13, Kirova 44, Novosibirsk, Branch 10, Krasny 15, Novosibirsk]",
                marked.toString());

        // The search field narrows the map to the points it names.
        Shadows.shadowOf(login).clickMenuItem(R.id.search);
        ((EditText) login.findViewById(R.id.edit_search)).setText("lenina");
        AppDriver.waitFor("the one marker the search names", () -> map.markers().size() == 1);
        assertEquals("ATM 11", map.markers().get(0).getTitle());

        map.tapInfoWindow(map.markers().get(0));
        Activity details = AppDriver.followUntil(login, PointsActivity.class);
        assertEquals("ATM", details.getTitle().toString());
        assertTrue(AppDriver.visibleTexts(details.findViewById(R.id.content_frame))
                .containsAll(Arrays.asList("ATM 11", "Lenina 4, Novosibirsk", "Cash withdrawal and deposit, 24/7")));
        GoogleMap preview = mapOf(((MapView) details.findViewById(R.id.mapView))::getMapAsync);
        assertEquals(new LatLng(55.0290, 82.9160), preview.getCameraPosition().target);
    }

    /**
     * Each tab searches again once the user has been to the other tab and back: list, map, list,
     * then map again.
     */
    @Test
    @Config(shadows = DeviceWithPlayServices.class)
    public void searchAfterSwitchingTabs() throws Exception {
        userAt(55.7575, 37.6136);
        Activity login = openTab("ATM map");
        TabHost tabs = login.findViewById(R.id.tab_host);
        AppDriver.waitFor("the points list", () -> AppDriver.visibleTexts(login.findViewById(R.id.branch_list)).contains("Branch 1"));
        openMapTab(login);
        AppDriver.tap(tabs.getTabWidget().getChildTabViewAt(0));
        Shadows.shadowOf(login).clickMenuItem(R.id.search);
        ((EditText) login.findViewById(R.id.edit_search)).setText("arbat");
        AppDriver.waitFor("the one listed point the search names", () -> {
            List<String> listed = AppDriver.visibleTexts(login.findViewById(R.id.branch_list));
            return listed.contains("ATM 2") && !listed.contains("Branch 1");
        });

        GoogleMap map = mapOf(openMapTab(login)::getMapAsync);
        ((EditText) login.findViewById(R.id.edit_search)).setText("red square");
        AppDriver.waitFor("the one marker the search names", () -> map.markers().size() == 1 && "ATM 5".equals(map.markers().get(0).getTitle()));
    }

    /** With the device's location off the list says it has no location and offers the settings. */
    @Test
    public void pointsListWithLocationOffOffersSettings() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Shadows.shadowOf((LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        Activity login = openTab("ATM map");
        AppDriver.waitFor("the no-location text", () -> login.findViewById(R.id.no_location).isShown());
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("[Open the location settings?, Cancel, Device settings]",
                AppDriver.visibleTexts(ask.getWindow().getDecorView()).toString());
        AppDriver.tap(ask.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, Shadows.shadowOf(login).getNextStartedActivity().getAction());
    }
}
