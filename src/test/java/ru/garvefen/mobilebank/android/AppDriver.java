package ru.garvefen.mobilebank.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import ru.garvefen.mobilebank.android.activity.AppSettingsActivity;
import ru.garvefen.mobilebank.android.activity.MainActivity;
import ru.garvefen.mobilebank.android.activity.SplashActivity;
import ru.garvefen.mobilebank.android.activity.login.LoginActivity;
import ru.garvefen.mobilebank.android.modulity.facilities.auth.DeviceConfirmFragment;
import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.BaseBankApplication;
import ru.garvefen.mobilebanksdk.modulity.facilities.ActivityMenuItem;
import ru.garvefen.module.fingerprint.ui.FingerprintConfirmFragment;
import ru.garvefen.mobilebanksdk.config.RuntimeConfig;
import ru.garvefen.mobilebanksdk.support.LocaleStore;
import ru.garvefen.stubs.server.BankServer;

/**
 * Drives the app as a user on a device without Play services would: starts it from its launcher
 * against the bank server stand-in, waits for the screens it opens and reads what they show.
 */
final class AppDriver {

    /**
     * How long a wait lets the app run before it gives up (real time): a busy machine's requests
     * to the stand-in stay well within it.
     */
    static final Duration PATIENCE = Duration.ofMinutes(1);

    private AppDriver() {
    }

    /**
     * Points the app at the server, as the app settings screen of runtime mode does (fake mode
     * a test before may have left in the process's cache is dropped, as that screen's save does).
     */
    static void useServer(BankServer server) {
        LocaleStore.setHost("127.0.0.1:" + server.port());
        RuntimeConfig.resetCache();
    }

    /**
     * Starts the launcher activity and follows the screens it opens until one of the given class
     * shows, printing what each screen shows; the Play services prompt that a device without them
     * shows is dismissed.
     */
    static <T extends Activity> T launchUntil(Class<T> screen) throws InterruptedException {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity current = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        print(current);
        T shown = followUntil(current, screen);
        // Earlier screens may have asked for this one more than once (each failing request of the
        // main screen sends to sign-in); those starts would only show it again.
        Intent again;
        while ((again = Shadows.shadowOf(shown).peekNextStartedActivity()) != null
                && screen.getName().equals(again.getComponent().getClassName())) {
            Shadows.shadowOf(shown).getNextStartedActivity();
        }
        return shown;
    }

    /**
     * Lets the app run from the given screen, starting the screens it opens, until one of the
     * given class shows; fails, naming the screen reached, once {@link #PATIENCE} has passed.
     */
    static <T extends Activity> T followUntil(Activity current, Class<T> screen) throws InterruptedException {
        Instant giveUp = Instant.now().plus(PATIENCE);
        while (!screen.isInstance(current)) {
            if (Instant.now().isAfter(giveUp)) {
                throw new AssertionError("gave up waiting for " + screen.getSimpleName() + " after "
                        + PATIENCE.getSeconds() + " s; shown: " + current.getClass().getSimpleName() + " " + visibleTexts(current));
            }
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (current instanceof SplashActivity && dialog != null && dialog.isShowing()) {
                System.out.println("dialog: " + visibleTexts(dialog.getWindow().getDecorView()) + ", dismissed");
                dialog.cancel();
            }
            Intent next = Shadows.shadowOf(current).getNextStartedActivity();
            if (next != null) {
                current = start(next);
                print(current);
            }
        }
        return screen.cast(current);
    }

    /**
     * Lets the main looper and the app's background requests run until the condition holds, and
     * returns as soon as it does; fails, naming what it waited for, once {@link #PATIENCE} has passed.
     */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        Instant giveUp = Instant.now().plus(PATIENCE);
        while (!condition.getAsBoolean()) {
            if (Instant.now().isAfter(giveUp)) {
                throw new AssertionError("gave up waiting for " + what + " after " + PATIENCE.getSeconds() + " s");
            }
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Taps the view as a finger would (down and up at its centre): a disabled view takes no click.
     */
    static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Signs the demo customer in from the launcher on a new device, as a user does: login and
     * password, the SMS code that confirms the device, the fingerprint offer put off; returns the
     * main screen.
     */
    static MainActivity signIn(BankServer server) throws InterruptedException {
        Activity login = launchUntil(LoginActivity.class);
        // The main screen, opened first, sent here with the server's "session expired": put away.
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) login.findViewById(R.id.saved_login)).setText("demo");
        ((EditText) login.findViewById(R.id.password)).setText("demo1234");
        int sent = server.smsLog().size();
        tap(login.findViewById(R.id.button));
        waitFor("the SMS code step", () -> shown(login) instanceof DeviceConfirmFragment);
        ((EditText) login.findViewById(R.id.confirm_code)).setText(smsCodeAfter(server, sent));
        tap(login.findViewById(R.id.button));
        waitFor("the fingerprint offer", () -> shown(login) instanceof FingerprintConfirmFragment);
        tap(login.findViewById(R.id.laterLink));
        return followUntil(login, MainActivity.class);
    }

    /**
     * The code of the SMS that the server sends after the given number of sent ones, once it has
     * sent it: the device's code step asks for its code only once it shows.
     */
    static String smsCodeAfter(BankServer server, int sent) throws InterruptedException {
        waitFor("an SMS code", () -> server.smsLog().size() > sent);
        return server.lastSmsCode();
    }

    /** The app settings screen, the debug screen the app's configuration names. */
    static AppSettingsActivity openAppSettings() {
        Class<?> debug = BaseBankApplication.getInstance().getAppConfig().getDebugActivityClass();
        return (AppSettingsActivity) Robolectric.buildActivity(debug.asSubclass(Activity.class)).setup().get();
    }

    /**
     * Picks the side-menu entry of the main screen that opens the given screen; follows to it.
     */
    static <T extends Activity> T openMenuEntry(Activity main, Class<T> screen) throws InterruptedException {
        ListView menu = main.findViewById(R.id.drawerList);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            Object item = menu.getAdapter().getItem(i);
            if (item instanceof ActivityMenuItem && ((ActivityMenuItem) item).getActivityClass() == screen) {
                menu.performItemClick(null, i, menu.getItemIdAtPosition(i));
                return followUntil(main, screen);
            }
        }
        throw new AssertionError("no menu entry opens " + screen.getSimpleName());
    }

    /**
     * The first shown text view under the root whose text is the given one, or null.
     */
    static View find(View root, String text) {
        return find(root, text, true);
    }

    private static View find(View root, String text, boolean shownOnly) {
        if (shownOnly && !root.isShown()) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text, shownOnly);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Touches the row of a list (under the root, shown or not, as a closed side menu) that shows
     * the given text, where the row lies in the list, as a finger would.
     */
    static void tapRow(View root, String text) {
        for (View view = find(root, text, false); view != null; view = (View) view.getParent()) {
            if (view.getParent() instanceof AdapterView) {
                View list = (View) view.getParent();
                long now = SystemClock.uptimeMillis();
                float x = view.getLeft() + view.getWidth() / 2f, y = view.getTop() + view.getHeight() / 2f;
                list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
                return;
            }
        }
        throw new AssertionError("no row shows " + text + " in " + visibleTexts(root));
    }

    /**
     * The row (a child of the list) that shows the given text, or null.
     */
    static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (visibleTexts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Taps the row of the list that shows the given text, once one shows it.
     */
    static void tapItem(ViewGroup list, String text) throws InterruptedException {
        waitFor("a row showing " + text, () -> row(list, text) != null);
        tap(row(list, text));
    }

    /**
     * Clicks the list's row that shows the given text; false while no such row is there.
     */
    static boolean clickRow(ListView rows, String text) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (visibleTexts(rows.getChildAt(i)).contains(text)) {
                int at = rows.getFirstVisiblePosition() + i;
                return rows.performItemClick(rows.getChildAt(i), at, rows.getItemIdAtPosition(at));
            }
        }
        return false;
    }

    /**
     * Taps the shown view whose text is the given one (or its clickable parent), under the root.
     */
    static boolean press(View root, String text) {
        View target = find(root, text);
        if (target == null) {
            return false;
        }
        while (!target.isClickable() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        tap(target);
        return true;
    }

    /**
     * The fragment a screen shows in its content frame.
     */
    static Fragment shown(Activity screen) {
        return ((FragmentActivity) screen).getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The texts of the shown text views of a screen, in layout order.
     */
    static List<String> visibleTexts(Activity activity) {
        return visibleTexts(activity.getWindow().getDecorView());
    }

    static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void print(Activity screen) {
        System.out.println("screen " + screen.getClass().getSimpleName() + ": " + visibleTexts(screen));
    }

    /**
     * Draws the screen as shown into a PNG file (the test class must use native graphics).
     */
    static File screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
