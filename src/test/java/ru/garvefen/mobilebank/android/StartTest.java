/*
 * Robolectric test that drives the app from its launcher to the sign-in screen against the server
 * that the rule runs, waits for the server's offer picture, saves a screenshot, and then checks
 * the screen's class, the offer text and that the offers pager has been laid out.
 */
package ru.garvefen.mobilebank.android;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import ru.garvefen.mobilebank.android.activity.login.LoginActivity;
import ru.garvefen.mobilebank.halkbank3.R;

/**
 * Native graphics mode makes Robolectric draw views with the real rendering library, so the saved
 * screenshot shows pixels rather than a blank bitmap.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    /**
     * The rule gives each test its own bank server; the app's offers and the sign-in screen's
     * content come from it.
     */
    @Rule
    public final BankServerRule stand = new BankServerRule();

    /**
     * The README's start command runs this: the splash, then the sign-in screen with the offers the
     * server sends, and a screenshot of it in target/screens/start.png.
     */
    @Test
    public void launcherLeadsToSignIn() throws Exception {
        // launchUntil starts from the launcher and returns the first activity of the given class,
        // which is past the splash screen.
        Activity screen = AppDriver.launchUntil(LoginActivity.class);
        ImageView picture = screen.findViewById(R.id.offerImage);
        // The picture arrives after the screen is shown, so the test waits until the ImageView has
        // a drawable before it takes the screenshot.
        AppDriver.waitFor("the offer's picture", () -> picture.getDrawable() != null);
        // Runs the tasks still queued on the main looper, such as layout passes posted after the
        // image was set, so that the screenshot and the checks below see the settled screen.
        ShadowLooper.idleMainLooper();
        System.out.println("screenshot: " + AppDriver.screenshot(screen, "start"));
        assertEquals(LoginActivity.class, screen.getClass());
        assertTrue(AppDriver.visibleTexts(screen).contains("Cashback 5%"));
        // A height above zero shows that the pager was measured and laid out, not only inflated.
        assertTrue(screen.findViewById(R.id.offersPager).getHeight() > 0);
    }
}
