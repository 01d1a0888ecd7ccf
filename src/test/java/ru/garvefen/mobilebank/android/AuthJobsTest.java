package ru.garvefen.mobilebank.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import ru.garvefen.mobilebank.android.activity.MainActivity;
import ru.garvefen.mobilebank.android.activity.info.messages.MessagesActivity;
import ru.garvefen.mobilebank.android.activity.login.LoginActivity;
import ru.garvefen.mobilebank.android.fragment.step.ChangeExpiredPassFragment;
import ru.garvefen.mobilebank.android.modulity.facilities.auth.ConfirmCodeFragment;
import ru.garvefen.mobilebank.android.modulity.facilities.auth.DeviceConfirmFragment;
import ru.garvefen.mobilebank.android.modulity.facilities.auth.JoinPhoneFragment;
import ru.garvefen.mobilebank.android.modulity.facilities.auth.PasswordResetFragment;
import ru.garvefen.mobilebank.android.modulity.facilities.auth.PasswordRestoreConfirmFragment;
import ru.garvefen.mobilebank.android.modulity.facilities.auth.RootedDeviceFragment;
import ru.garvefen.mobilebank.android.modulity.facilities.auth.SetPasswordFragment;
import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.modulity.facilities.ActivityMenuItem;
import ru.garvefen.module.fingerprint.ui.FingerprintConfirmFragment;
import ru.garvefen.stubs.device.AndroidKeyStoreStandIn;

/**
 * Signing out, an expired session, and the other ways in: saved login, expired password,
 * password restore, joining and enrolment, fingerprint.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthJobsTest {

    @Rule
    public final BankServerRule stand = new BankServerRule();

    private static void type(Activity screen, int field, String text) {
        ((TextView) screen.findViewById(field)).setText(text);
    }

    /** Types the text into every edit field under the view (a new password and its repeat). */
    private static void typeAll(View view, String text) {
        if (view instanceof EditText) {
            ((EditText) view).setText(text);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                typeAll(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /** The login screen of a start without a session: its "session expired" alert put away. */
    private static Activity loginScreen() throws InterruptedException {
        Activity login = AppDriver.launchUntil(LoginActivity.class);
        ShadowDialog.getLatestDialog().dismiss();
        return login;
    }

    /** Puts off the fingerprint offer that follows a sign-in; returns the main screen. */
    private static MainActivity putOffFingerprint(Activity login) throws InterruptedException {
        AppDriver.waitFor("the fingerprint offer", () -> AppDriver.shown(login) instanceof FingerprintConfirmFragment);
        AppDriver.tap(login.findViewById(R.id.laterLink));
        return AppDriver.followUntil(login, MainActivity.class);
    }

    /** The SMS code, then the new password typed twice; fingerprint login put off to the main screen. */
    private MainActivity codeThenPassword(Activity login, String password) throws InterruptedException {
        smsCode(login);
        return newPassword(login, password);
    }

    /** The SMS code the server sent, up to the new password step. */
    private void smsCode(Activity login) throws InterruptedException {
        type(login, R.id.confirm_code, stand.server().lastSmsCode());
        AppDriver.tap(login.findViewById(R.id.button));
        AppDriver.waitFor("the new password step", () -> AppDriver.shown(login) instanceof SetPasswordFragment);
    }

    /** The new password typed twice; fingerprint login put off to the main screen. */
    private static MainActivity newPassword(Activity login, String password) throws InterruptedException {
        type(login, R.id.password, password);
        type(login, R.id.confirm_password, password);
        AppDriver.tap(login.findViewById(R.id.button));
        return putOffFingerprint(login);
    }

    private static String dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return AppDriver.visibleTexts(dialog.getWindow().getDecorView()).toString();
    }

    /** The side menu's last entry asks first; Yes ends the session on the server and shows the login screen. */
    @Test
    public void signOutFromMenuReturnsToLogin() throws Exception {
        MainActivity main = AppDriver.signIn(stand.server());
        assertEquals(1, stand.server().signedInSessions());
        ListView menu = main.findViewById(R.id.drawerList);
        int last = menu.getAdapter().getCount() - 1;
        assertEquals(R.string.logout, ((ActivityMenuItem) menu.getAdapter().getItem(last)).getTitleId());
        menu.performItemClick(null, last, menu.getItemIdAtPosition(last));
        assertEquals("[stringIdLowerH1, No, Yes]", dialogTexts());

        AppDriver.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        Activity login = AppDriver.followUntil(main, LoginActivity.class);
        assertTrue(AppDriver.visibleTexts(login).contains("demo"));
        assertEquals(0, stand.server().signedInSessions());
    }

    /** A request after the server let the session expire (101) sends the user to sign in again. */
    @Test
    public void expiredSessionReturnsToLogin() throws Exception {
        MainActivity main = AppDriver.signIn(stand.server());
        stand.server().idleSessions();
        Activity messages = AppDriver.openMenuEntry(main, MessagesActivity.class);
        AppDriver.followUntil(messages, LoginActivity.class);
        assertEquals("[Session expired, please log in again, OK]", dialogTexts());
    }

    /**
     * The next start, once the session has ended: the login is filled in from the last sign-in, the
     * password alone signs in, and the device known since then needs no SMS code.
     */
    @Test
    public void nextStartSignsInWithSavedLogin() throws Exception {
        AppDriver.signIn(stand.server());
        stand.server().idleSessions();
        int sms = stand.server().smsLog().size();
        Activity login = loginScreen();
        assertEquals("demo", ((EditText) login.findViewById(R.id.saved_login)).getText().toString());
        type(login, R.id.password, "demo1234");
        AppDriver.tap(login.findViewById(R.id.button));
        assertTrue(AppDriver.visibleTexts(putOffFingerprint(login)).contains("147,900.00 RUB"));
        assertEquals(sms, stand.server().smsLog().size());
    }

    /**
     * The server answers 125: the user sets a new password (typed twice), which also signs in on
     * this new device after its SMS code; a password the server's rules refuse is reported first.
     */
    @Test
    public void expiredPasswordIsChangedAtSignIn() throws Exception {
        stand.server().expirePassword();
        Activity login = loginScreen();
        type(login, R.id.saved_login, "demo");
        type(login, R.id.password, "demo1234");
        AppDriver.tap(login.findViewById(R.id.button));
        AppDriver.waitFor("the expired password step", () -> AppDriver.shown(login) instanceof ChangeExpiredPassFragment);

        typeAll(login.findViewById(R.id.container_parameters), "demo1234");
        AppDriver.tap(login.findViewById(R.id.button));
        AppDriver.waitFor("the toast refusing the password", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("The new password must differ from the current one", ShadowToast.getTextOfLatestToast());

        typeAll(login.findViewById(R.id.container_parameters), "fresh2024");
        int sent = stand.server().smsLog().size();
        AppDriver.tap(login.findViewById(R.id.button));
        AppDriver.waitFor("the SMS code step", () -> AppDriver.shown(login) instanceof DeviceConfirmFragment);
        type(login, R.id.confirm_code, AppDriver.smsCodeAfter(stand.server(), sent));
        AppDriver.tap(login.findViewById(R.id.button));
        assertTrue(AppDriver.visibleTexts(putOffFingerprint(login)).contains("147,900.00 RUB"));
    }

    /**
     * After a wrong password the user restores it: the SMS code (a wrong one is reported in place),
     * a new password typed twice (the current one is refused, and the form takes another), and the
     * main screen; the next sign-in takes the new password.
     */
    @Test
    public void forgottenPasswordIsRestored() throws Exception {
        Activity login = loginScreen();
        type(login, R.id.saved_login, "demo");
        type(login, R.id.password, "forgotten1");
        AppDriver.tap(login.findViewById(R.id.button));
        AppDriver.waitFor("the wrong password dialog", () -> ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        AppDriver.tap(login.findViewById(R.id.reset_password));
        AppDriver.waitFor("the password reset step", () -> AppDriver.shown(login) instanceof PasswordResetFragment);
        AppDriver.tap(login.findViewById(R.id.button));
        AppDriver.waitFor("the restore code step", () -> AppDriver.shown(login) instanceof PasswordRestoreConfirmFragment);
        type(login, R.id.confirm_code, "000000");
        AppDriver.tap(login.findViewById(R.id.button));
        AppDriver.waitFor("the invalid code error", () -> "Invalid confirmation code".equals(
                ((TextView) login.findViewById(R.id.error)).getText().toString()));
        smsCode(login);
        // The server refuses the current password as the new one (114); the form takes another.
        type(login, R.id.password, "demo1234");
        type(login, R.id.confirm_password, "demo1234");
        AppDriver.tap(login.findViewById(R.id.button));
        AppDriver.waitFor("the refusal", () -> "Password rejected by the server".equals(
                ((TextView) login.findViewById(R.id.error)).getText().toString()));
        assertTrue(login.findViewById(R.id.button).isEnabled());
        assertTrue(AppDriver.visibleTexts(newPassword(login, "fresh2024")).contains("147,900.00 RUB"));

        stand.server().idleSessions();
        Activity again = loginScreen();
        type(again, R.id.password, "fresh2024");
        AppDriver.tap(again.findViewById(R.id.button));
        AppDriver.waitFor("the fingerprint offer", () -> AppDriver.shown(again) instanceof FingerprintConfirmFragment);
    }

    /**
     * "Start afresh" opens joining by phone, the registration module that module.properties lists
     * first (enter_enrollment_static): an empty number can't be sent; a number the bank doesn't
     * know is refused; the customer's own gets an SMS code, then sets a password, and the main
     * screen shows.
     */
    @Test
    public void joinByPhone() throws Exception {
        Activity login = loginScreen();
        AppDriver.tap(login.findViewById(R.id.start_afresh));
        AppDriver.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        AppDriver.waitFor("the join by phone step", () -> AppDriver.shown(login) instanceof JoinPhoneFragment);
        // A number typed and deleted again leaves nothing to send.
        type(login, R.id.login, "+7 9");
        type(login, R.id.login, "");
        assertFalse(login.findViewById(R.id.button).isEnabled());

        type(login, R.id.login, "+7 911 000-00-00");
        AppDriver.tap(login.findViewById(R.id.button));
        AppDriver.waitFor("the unknown number dialog", () -> ShadowDialog.getLatestDialog().isShowing()
                && dialogTexts().contains(login.getString(R.string.error_join_init_failed)));
        ShadowDialog.getLatestDialog().dismiss();

        type(login, R.id.login, "+7 900 123-45-67");
        AppDriver.tap(login.findViewById(R.id.button));
        AppDriver.waitFor("the SMS code step", () -> AppDriver.shown(login) instanceof ConfirmCodeFragment);
        assertTrue(AppDriver.visibleTexts(codeThenPassword(login, "joined2024")).contains("147,900.00 RUB"));
    }

    /**
     * On a device the code's own check finds rooted (a test-keys build) the sign-in screen warns,
     * and its Login tab shows the rooted-device screen instead of the login form.
     */
    @Test
    public void rootedDeviceGetsNoLoginForm() throws Exception {
        ShadowBuild.setTags("test-keys");
        Activity login = AppDriver.launchUntil(LoginActivity.class);
        AppDriver.waitFor("the rooted-device screen", () -> AppDriver.shown(login) instanceof RootedDeviceFragment);
        assertEquals("[Rooted device detected, OK]", dialogTexts());
        assertNull(login.findViewById(R.id.password));
    }

    /**
     * Fingerprint login taken up when offered after a sign-in (the password kept under the finger);
     * at the next start the sign-in screen waits for the finger, and the scan alone signs in.
     */
    @Test
    public void signInWithFingerprint() throws Exception {
        AndroidKeyStoreStandIn.install();
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager sensor = Shadow.extract(
                RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);

        Activity login = loginScreen();
        type(login, R.id.saved_login, "demo");
        type(login, R.id.password, "demo1234");
        int sent = stand.server().smsLog().size();
        AppDriver.tap(login.findViewById(R.id.button));
        AppDriver.waitFor("the SMS code step", () -> AppDriver.shown(login) instanceof DeviceConfirmFragment);
        type(login, R.id.confirm_code, AppDriver.smsCodeAfter(stand.server(), sent));
        AppDriver.tap(login.findViewById(R.id.button));
        AppDriver.waitFor("the fingerprint offer", () -> AppDriver.shown(login) instanceof FingerprintConfirmFragment);
        AppDriver.tap(login.findViewById(R.id.continueButton));
        AppDriver.waitFor("the fingerprint dialog", () -> ShadowDialog.getLatestDialog().isShowing()
                && dialogTexts().contains(login.getString(R.string.fingerprint_hint)));
        sensor.authenticationSucceeds();
        AppDriver.followUntil(login, MainActivity.class);

        stand.server().idleSessions();
        Activity again = loginScreen();
        assertTrue(AppDriver.visibleTexts(again).contains(again.getString(R.string.fingerprint_hint)));
        sensor.authenticationSucceeds();
        assertTrue(AppDriver.visibleTexts(AppDriver.followUntil(again, MainActivity.class)).contains("147,900.00 RUB"));
    }
}
