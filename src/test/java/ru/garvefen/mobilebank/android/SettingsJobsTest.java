package ru.garvefen.mobilebank.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLooper;

import ru.garvefen.mobilebank.android.activity.AppSettingsActivity;
import ru.garvefen.mobilebank.android.activity.InputsTestActivity;
import ru.garvefen.mobilebank.android.activity.MainActivity;
import ru.garvefen.mobilebank.android.activity.SettingsActivity;
import ru.garvefen.mobilebank.android.activity.login.LoginActivity;
import ru.garvefen.mobilebank.android.modulity.facilities.auth.DeviceConfirmFragment;
import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.module.fingerprint.ui.FingerprintConfirmFragment;
import ru.garvefen.stubs.device.AndroidKeyStoreStandIn;
import ru.garvefen.stubs.server.BankServer;

/**
 * The settings jobs beyond the list, password and devices (SettingsTest): the fingerprint switch,
 * the side menu's entries and order, the app settings and inputs test screens, the language.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    @Rule
    public final BankServerRule stand = new BankServerRule();

    private ShadowFingerprintManager sensor;

    /** A device with a fingerprint sensor, one enrolled finger and its key store. */
    @Before
    public void fingerprintSensor() {
        AndroidKeyStoreStandIn.install();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        sensor = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
    }

    /** Signs in and opens the Settings entry with the given title. */
    private SettingsActivity openSetting(String title) throws Exception {
        SettingsActivity screen = AppDriver.openMenuEntry(AppDriver.signIn(stand.server()), SettingsActivity.class);
        AppDriver.tapItem(screen.findViewById(R.id.recycler), title);
        return screen;
    }

    /** The shown dialog, or null. */
    private static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Types the password into the shown password dialog and presses OK. */
    private static void givePassword(String password) throws InterruptedException {
        AppDriver.waitFor("the password dialog", () -> dialog() instanceof AlertDialog);
        AlertDialog asked = (AlertDialog) dialog();
        EditText input = findEdit(asked.getWindow().getDecorView());
        input.setText(password);
        AppDriver.tap(asked.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private static EditText findEdit(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEdit(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Fingerprint login switched on from its settings tab: the password is checked with the
     * server, a finger is scanned, and the switch stays on when the tab is opened again.
     */
    @Test
    public void fingerprintSwitchOn() throws Exception {
        SettingsActivity screen = openSetting("Tab title");
        CompoundButton enable = screen.findViewById(R.id.enableSwitch);
        assertFalse(enable.isChecked());
        AppDriver.tap(enable);
        assertFalse(enable.isChecked());
        givePassword("demo1234");
        AppDriver.waitFor("the fingerprint scan dialog", () -> dialog() != null
                && AppDriver.visibleTexts(dialog().getWindow().getDecorView()).contains(screen.getString(R.string.fingerprint_hint)));
        sensor.authenticationSucceeds();
        AppDriver.waitFor("the fingerprint switch to turn on", enable::isChecked);
        assertEquals(View.GONE, screen.findViewById(R.id.hintContainer).getVisibility());

        screen.onBackPressed();
        AppDriver.tapItem(screen.findViewById(R.id.recycler), "Tab title");
        AppDriver.waitFor("the fingerprint tab with its switch on", () -> screen.findViewById(R.id.enableSwitch) != null
                && ((CompoundButton) screen.findViewById(R.id.enableSwitch)).isChecked());

        CompoundButton again = screen.findViewById(R.id.enableSwitch);
        AppDriver.tap(again);
        assertFalse(again.isChecked());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.hintContainer).getVisibility());
        assertEquals(null, dialog());
    }

    /**
     * With the offer switch turned off, the next sign-in goes straight to the main screen,
     * without offering fingerprint login.
     */
    @Test
    public void fingerprintOfferSwitchedOff() throws Exception {
        SettingsActivity screen = openSetting("Tab title");
        CompoundButton offer = screen.findViewById(R.id.lockSwitch);
        assertTrue(offer.isChecked());
        AppDriver.tap(offer);
        assertFalse(offer.isChecked());

        ListView menu = screen.findViewById(R.id.drawerList);
        int logout = menu.getAdapter().getCount() - 1;
        menu.performItemClick(null, logout, menu.getItemIdAtPosition(logout));
        AppDriver.waitFor("the log-out dialog", () -> dialog() instanceof AlertDialog);
        AppDriver.tap(((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        Activity login = AppDriver.followUntil(screen, LoginActivity.class);
        ((EditText) login.findViewById(R.id.password)).setText("demo1234");
        AppDriver.tap(login.findViewById(R.id.button));
        AppDriver.followUntil(login, MainActivity.class);
    }

    /**
     * The switch stays off when the server rejects the password (its message shown) and, with
     * no finger enrolled, when the right one is given: the user is offered the security settings.
     */
    @Test
    public void fingerprintSwitchRefused() throws Exception {
        SettingsActivity screen = openSetting("Tab title");
        CompoundButton enable = screen.findViewById(R.id.enableSwitch);
        AppDriver.tap(enable);
        givePassword("wrong123");
        AppDriver.waitFor("the wrong password message", () -> dialog() != null
                && AppDriver.visibleTexts(dialog().getWindow().getDecorView()).contains("Wrong login or password"));
        assertFalse(enable.isChecked());
        dialog().dismiss();

        sensor.setDefaultFingerprints(0);
        AppDriver.tap(enable);
        givePassword("demo1234");
        AppDriver.waitFor("the no fingerprints message", () -> dialog() != null && AppDriver.visibleTexts(dialog().getWindow().getDecorView())
                .contains(screen.getString(R.string.noFingerprintsMessage)));
        assertFalse(enable.isChecked());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.hintContainer).getVisibility());
    }

    /** What the side menu of a screen lists, entry by entry as the drawer draws them. */
    private static List<String> drawerTexts(Activity screen) {
        ListView menu = screen.findViewById(R.id.drawerList);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            collect(menu.getAdapter().getView(i, null, menu), texts);
        }
        return texts;
    }

    /** The texts of the views a drawer row shows (the row itself is not attached). */
    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The menu settings row that shows the given name, scrolled into view. */
    private static View menuRow(Activity screen, String name) {
        RecyclerView list = screen.findViewById(R.id.recycler);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            ShadowLooper.idleMainLooper();
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (AppDriver.visibleTexts(row).contains(name)) {
                return row;
            }
        }
        throw new AssertionError("no menu row " + name);
    }

    private static void toggleMenuEntry(Activity screen, String name) {
        AppDriver.tap(menuRow(screen, name).findViewById(R.id.switch_item));
    }

    /**
     * An entry switched off in the menu settings leaves the side menu at once; switched on again
     * it comes back in its place. A header whose entries are all off leaves the side menu too,
     * while the menu settings keep it.
     */
    @Test
    public void menuEntryHiddenAndShown() throws Exception {
        SettingsActivity screen = openSetting("Menu");
        List<String> before = drawerTexts(screen);
        assertTrue(before.containsAll(Arrays.asList("Information", "ATM map", "News", "Offers", "Call us", "Tools")));
        toggleMenuEntry(screen, "News");
        List<String> without = new ArrayList<>(before);
        without.remove("News");
        assertEquals(without, drawerTexts(screen));
        toggleMenuEntry(screen, "News");
        assertEquals(before, drawerTexts(screen));

        List<String> information = Arrays.asList("ATM map", "News", "Offers", "Call us");
        for (String entry : information) {
            toggleMenuEntry(screen, entry);
        }
        without = new ArrayList<>(before);
        without.removeAll(information);
        without.remove("Information");
        assertEquals(without, drawerTexts(screen));
        assertEquals(View.VISIBLE, menuRow(screen, "Information").findViewById(R.id.text_title).getVisibility());
    }

    /** The app settings screen of runtime mode, opened as the app's debug screen. */
    /**
     * The host and protocol revision saved on the app settings screen are what the app's
     * requests then use: after the restart, sign-in goes to the other server, with the revision.
     */
    @Test
    public void appSettingsHostAndRevision() throws Exception {
        BankServer other = BankServer.start(0);
        try {
            AppSettingsActivity settings = AppDriver.openAppSettings();
            EditText host = settings.findViewById(R.id.host);
            assertEquals("127.0.0.1:" + stand.server().port(), host.getText().toString());
            host.setText("http://127.0.0.1:" + other.port());
            ((EditText) settings.findViewById(R.id.protocol_revision)).setText("7");
            AppDriver.tap(settings.findViewById(R.id.save_button));
            assertTrue(settings.isFinishing());

            Activity login = AppDriver.followUntil(settings, LoginActivity.class);
            if (dialog() != null) {
                dialog().dismiss();
            }
            ((EditText) login.findViewById(R.id.saved_login)).setText("demo");
            ((EditText) login.findViewById(R.id.password)).setText("demo1234");
            AppDriver.tap(login.findViewById(R.id.button));
            AppDriver.waitFor("the SMS code step", () -> AppDriver.shown(login) instanceof DeviceConfirmFragment);
            AppDriver.waitFor("the other server's SMS code", () -> other.lastSmsCode() != null);
            assertEquals("7", other.lastSpecRevision());
            assertEquals(null, stand.server().lastSpecRevision());
        } finally {
            other.stop();
        }
    }

    /**
     * Simulator mode locks the host field; saved, the app runs on its own fake data and asks
     * nothing of the server.
     */
    @Test
    public void appSettingsFakeMode() throws Exception {
        AppSettingsActivity settings = AppDriver.openAppSettings();
        AppDriver.tap(settings.findViewById(R.id.simulator_mode));
        assertFalse(settings.findViewById(R.id.host).isEnabled());
        AppDriver.tap(settings.findViewById(R.id.save_button));
        Activity main = AppDriver.followUntil(settings, MainActivity.class);
        // the app's fake service answers each request after a simulated delay
        AppDriver.waitFor("the fake card 455555******0064", () -> AppDriver.visibleTexts(main).contains("455555******0064"));
        assertEquals(null, stand.server().lastSpecRevision());
    }

    /** The sample row of the inputs test screen with the given title. */
    private static View inputRow(Activity screen, String title) {
        ViewGroup container = screen.findViewById(R.id.container);
        for (int i = 0; i < container.getChildCount(); i++) {
            View row = container.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(R.id.text_title)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no sample " + title);
    }

    private static int background(View row) {
        return ((ColorDrawable) row.findViewById(R.id.view_main).getBackground()).getColor();
    }

    /**
     * The inputs test screen, opened from the app settings screen, builds every sample field
     * with its value; a typed value shows at once, and a required select without a value is
     * marked invalid.
     */
    @Test
    public void inputsTestScreen() throws Exception {
        AppSettingsActivity settings = AppDriver.openAppSettings();
        AppDriver.tap(settings.findViewById(R.id.button_input_test));
        InputsTestActivity screen = AppDriver.followUntil(settings, InputsTestActivity.class);
        ViewGroup container = screen.findViewById(R.id.container);
        assertEquals(15, container.getChildCount());
        for (int i = 0; i < container.getChildCount(); i++) {
            String title = ((TextView) container.getChildAt(i).findViewById(R.id.text_title)).getText().toString();
            assertFalse(title, title.startsWith("Cannot"));
        }
        assertEquals("id=2\n", ((TextView) inputRow(screen, "Select default").findViewById(R.id.text_value)).getText().toString());

        View phone = inputRow(screen, "String phone");
        findEdit(phone.findViewById(R.id.view_input)).setText("9161234567");
        ShadowLooper.idleMainLooper();
        assertTrue(((TextView) phone.findViewById(R.id.text_value)).getText().toString().contains("9161234567"));

        assertEquals(0xffaeffb6, background(inputRow(screen, "Select default")));
        assertEquals(0xffff5b5b, background(inputRow(screen, "Select default required")));
    }

    /**
     * Turkmen chosen on the language screen: the app restarts at sign-in, and once signed in
     * again the settings list shows its entries in Turkmen and the language screen names it.
     */
    @Test
    public void languageChangedToTurkmen() throws Exception {
        SettingsActivity screen = openSetting("Language");
        TextView current = screen.findViewById(R.id.text_language);
        assertEquals("System language", current.getText().toString());
        AppDriver.tap(current);
        AppDriver.waitFor("the language choice dialog", () -> dialog() instanceof AlertDialog);
        ListView choices = ((AlertDialog) dialog()).getListView();
        List<String> offered = new ArrayList<>();
        for (int i = 0; i < choices.getAdapter().getCount(); i++) {
            offered.add(String.valueOf(choices.getAdapter().getItem(i)));
        }
        int turkmen = offered.indexOf("Türkmen dili");
        assertTrue(turkmen > 0);
        choices.performItemClick(null, turkmen, turkmen);
        ShadowLooper.idleMainLooper();
        AppDriver.waitFor("the restart dialog", () -> dialog() instanceof AlertDialog
                && AppDriver.visibleTexts(dialog().getWindow().getDecorView()).contains("Restart for changing language"));
        AppDriver.tap(((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE));

        Activity login = AppDriver.followUntil(screen, LoginActivity.class);
        if (dialog() != null) {
            dialog().dismiss();
        }
        ((EditText) login.findViewById(R.id.saved_login)).setText("demo");
        ((EditText) login.findViewById(R.id.password)).setText("demo1234");
        AppDriver.tap(login.findViewById(R.id.button));
        AppDriver.waitFor("the fingerprint offer", () -> AppDriver.shown(login) instanceof FingerprintConfirmFragment);
        AppDriver.tap(login.findViewById(R.id.laterLink));
        SettingsActivity again = AppDriver.openMenuEntry(AppDriver.followUntil(login, MainActivity.class), SettingsActivity.class);
        AppDriver.waitFor("the settings list in Turkmen", () -> AppDriver.visibleTexts(again).contains("Dil"));
        assertEquals(Arrays.asList("Dil", "Parol", "Howpsuzlyk sazlamalary", "Menýu", "Tölegler",
                "Menýu enjamlary", "Goýmanyň ady"), AppDriver.visibleTexts(again.findViewById(R.id.recycler)));
        AppDriver.tapItem(again.findViewById(R.id.recycler), "Dil");
        AppDriver.waitFor("the language screen", () -> again.findViewById(R.id.text_language) != null);
        assertEquals("Türkmen dili", ((TextView) again.findViewById(R.id.text_language)).getText().toString());
    }
}
