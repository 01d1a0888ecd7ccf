package ru.garvefen.mobilebank.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ru.garvefen.mobilebank.android.activity.SettingsActivity;
import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.StringIds;
import ru.garvefen.mobilebanksdk.api.BankApi;
import ru.garvefen.mobilebanksdk.dto.response.MainResponse;

/**
 * Settings as the user reaches them after sign-in: the side menu's Settings entry, its list and
 * the screens it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Rule
    public final BankServerRule stand = new BankServerRule();

    /** Signs in and opens Settings from the side menu. */
    private SettingsActivity openSettings() throws Exception {
        return AppDriver.openMenuEntry(AppDriver.signIn(stand.server()), SettingsActivity.class);
    }

    /** The settings list shows the built-in entries and the modules' tabs, sorted by their order. */
    @Test
    public void settingsListShowsEntries() throws Exception {
        SettingsActivity screen = openSettings();
        RecyclerView list = screen.findViewById(R.id.recycler);
        // Language comes from the language module, the fingerprint module's tab last (order 11).
        assertEquals(Arrays.asList("Language", "Password", "Settings security", "Menu", "Payments",
                "Menu devices", "Tab title"), AppDriver.visibleTexts(list));
    }

    /** Whether the stand-in signs the demo customer in with this password on its known device. */
    private static boolean serverAccepts(String password) throws Exception {
        List<MainResponse> answer = new ArrayList<>();
        BankApi.login("demo", password, "demo-tablet-01").subscribe(answer::add, e -> { });
        AppDriver.waitFor("the server's answer", () -> !answer.isEmpty());
        return !answer.isEmpty() && answer.get(0).isSuccess();
    }

    /** The password screen sends current and new password; the stand-in then takes the new one. */
    @Test
    public void changePassword() throws Exception {
        SettingsActivity screen = openSettings();
        AppDriver.tapItem(screen.findViewById(R.id.recycler), "Password");
        enterPasswords(screen, "demo1234", "newpass77", "newpass77");
        AppDriver.waitFor("the password screen to close", () -> screen.findViewById(R.id.confirm_button) == null);
        assertTrue(serverAccepts("newpass77"));
        assertFalse(serverAccepts("demo1234"));
    }

    private static void enterPasswords(Activity screen, String current, String next, String confirm) {
        ((EditText) screen.findViewById(R.id.current_password)).setText(current);
        ((EditText) screen.findViewById(R.id.new_password)).setText(next);
        ((EditText) screen.findViewById(R.id.confirm_password)).setText(confirm);
        AppDriver.tap(screen.findViewById(R.id.confirm_button));
    }

    /**
     * The password screen's checks: a confirmation that differs and a new password too short are
     * marked on their fields; a wrong current password is the server's error; the screen stays.
     */
    @Test
    public void passwordChecks() throws Exception {
        SettingsActivity screen = openSettings();
        AppDriver.tapItem(screen.findViewById(R.id.recycler), "Password");
        EditText next = screen.findViewById(R.id.new_password);
        EditText confirm = screen.findViewById(R.id.confirm_password);
        enterPasswords(screen, "demo1234", "newpass77", "newpass78");
        assertEquals(screen.getString(R.string.error_req_pass), String.valueOf(confirm.getError()));
        assertEquals(null, next.getError());

        confirm.setError(null);
        enterPasswords(screen, "demo1234", "ab1", "ab1");
        assertEquals(null, confirm.getError());
        assertEquals(String.format(screen.getString(StringIds.passwordTooShort), 6), String.valueOf(next.getError()));

        enterPasswords(screen, "wrong123", "newpass77", "newpass77");
        AppDriver.waitFor("the error dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(AppDriver.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("The current password is wrong"));
        assertTrue(screen.findViewById(R.id.confirm_button).isShown());
        assertTrue(serverAccepts("demo1234"));
    }

    /** Holds a finger on the list's row past the long-press timeout. */
    private static void longPress(View list, View row) {
        long now = SystemClock.uptimeMillis();
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() * 2L, TimeUnit.MILLISECONDS);
        list.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** The devices screen lists the customer's devices; one removed is gone from the server too. */
    @Test
    public void listAndRemoveDevice() throws Exception {
        SettingsActivity screen = openSettings();
        AppDriver.tapItem(screen.findViewById(R.id.recycler), "Menu devices");
        AppDriver.waitFor("the device Demo Tablet", () -> AppDriver.visibleTexts(screen).contains("Demo Tablet"));
        ListView list = screen.findViewById(R.id.listView);
        int row = -1;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppDriver.visibleTexts(list.getChildAt(i)).contains("Demo Tablet")) {
                row = i;
            }
        }
        longPress(list, list.getChildAt(row));
        AppDriver.waitFor("the delete action", () -> screen.findViewById(R.id.action_delete) != null);
        AppDriver.tap(screen.findViewById(R.id.action_delete));
        assertFalse(AppDriver.visibleTexts(screen).contains("Demo Tablet"));

        screen.onBackPressed();
        AppDriver.tapItem(screen.findViewById(R.id.recycler), "Menu devices");
        AppDriver.waitFor("the device robolectric robolectric", () -> AppDriver.visibleTexts(screen).contains("robolectric robolectric"));
        assertFalse(AppDriver.visibleTexts(screen).contains("Demo Tablet"));
    }

    /** With the server out of reach the devices screen says so and stops its load indicator. */
    @Test
    public void devicesWithoutServerShowsNetworkError() throws Exception {
        SettingsActivity screen = openSettings();
        stand.server().stop();
        AppDriver.tapItem(screen.findViewById(R.id.recycler), "Menu devices");
        // The screen's own session check may fail first with the same toast: wait for the devices' load.
        AppDriver.waitFor("the devices load to stop with a toast", () -> ShadowToast.getTextOfLatestToast() != null
                && screen.findViewById(R.id.load_indicator).getVisibility() == View.GONE);
        assertEquals("Network error", ShadowToast.getTextOfLatestToast());
    }
}
