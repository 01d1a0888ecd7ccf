package ru.garvefen.mobilebank.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import ru.garvefen.mobilebank.android.activity.MainActivity;
import ru.garvefen.mobilebank.android.activity.login.LoginActivity;
import ru.garvefen.mobilebank.android.fragment.login.PasswordLoginFragment;
import ru.garvefen.mobilebank.halkbank3.R;

/**
 * Sign-in with login and password on the login screen, as the user does it.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Rule
    public final BankServerRule stand = new BankServerRule();

    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    private static Activity loginScreen() throws InterruptedException {
        Activity screen = AppDriver.launchUntil(LoginActivity.class);
        // The main screen, opened first, sent here with the server's "session expired": put away.
        ShadowDialog.getLatestDialog().dismiss();
        return screen;
    }

    private static Activity signIn(String login, String password) throws InterruptedException {
        return signIn(loginScreen(), login, password);
    }

    private static Activity signIn(Activity screen, String login, String password) {
        type(screen, R.id.saved_login, login);
        type(screen, R.id.password, password);
        AppDriver.tap(screen.findViewById(R.id.button));
        return screen;
    }

    /** A new device: the SMS code confirms it, the fingerprint offer is put off, the cards show. */
    @Test
    public void signInReachesMainScreen() throws Exception {
        Activity main = AppDriver.signIn(stand.server());
        assertEquals(MainActivity.class, main.getClass());
        assertTrue(AppDriver.visibleTexts(main).contains("147,900.00 RUB"));
    }

    /** The server's answer to a wrong password is shown in an alert; the screen stays. */
    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        Activity login = signIn("demo", "wrong");
        AppDriver.waitFor("the error dialog", () -> ShadowDialog.getLatestDialog().isShowing());
        assertEquals("[Wrong login or password, OK]",
                AppDriver.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString());
        assertTrue(AppDriver.shown(login) instanceof PasswordLoginFragment);
    }

    /** With the password left empty Continue stays off: a tap sends nothing and shows nothing. */
    @Test
    public void emptyPasswordIsRefused() throws Exception {
        Activity login = signIn("demo", "");
        assertFalse(login.findViewById(R.id.button).isEnabled());
        // A disabled button takes no tap: nothing is sent, so what the main looper has pending is
        // all that could show a dialog.
        ShadowLooper.idleMainLooper();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(AppDriver.shown(login) instanceof PasswordLoginFragment);
    }

    /** With the server gone the request fails: the user is told so and may press Continue again. */
    @Test
    public void unreachableServerIsReported() throws Exception {
        Activity login = loginScreen();
        stand.server().stop();
        signIn(login, "demo", "demo1234");
        AppDriver.waitFor("a toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Network error", ShadowToast.getTextOfLatestToast());
        assertTrue(login.findViewById(R.id.button).isEnabled());
    }
}
