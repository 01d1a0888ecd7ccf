package ru.garvefen.mobilebank.android;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import ru.garvefen.mobilebank.android.activity.transfer.TransfersActivity;
import ru.garvefen.mobilebank.android.modulity.facilities.sourceSelector.StorageSelectorActivity;
import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.activity.common.OperationExecuteActivity;
import ru.garvefen.mobilebanksdk.activity.ResultActivity;
import ru.garvefen.mobilebanksdk.activity.common.TransferOperationCheckActivity;
import ru.garvefen.stubs.server.BankServer;

/**
 * A transfer between the customer's own cards, from the transfers list to the result screen.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {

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

    @Test
    public void ownCardTransfer() throws Exception {
        Activity main = AppDriver.signIn(server);
        main.startActivity(new Intent(main, TransfersActivity.class));
        Activity transfers = AppDriver.followUntil(main, TransfersActivity.class);
        AppDriver.waitFor(() -> transfers.findViewById(R.id.list) != null);
        android.widget.ListView list = transfers.findViewById(R.id.list);
        AppDriver.tap(list.getChildAt(1));
        Activity check = AppDriver.followUntil(transfers, TransferOperationCheckActivity.class);
        AppDriver.waitFor(() -> false);
        System.out.println("T2: " + AppDriver.visibleTexts(check));
        AppDriver.tap(check.findViewById(R.id.targetView));
        Intent asked = Shadows.shadowOf(check).peekNextStartedActivity();
        Activity selector = AppDriver.followUntil(check, StorageSelectorActivity.class);
        tapRow(selector, "Online shopping  *6789");
        AppDriver.waitFor(selector::isFinishing);
        System.out.println("R: " + selector.isFinishing() + " " + Shadows.shadowOf(selector).getResultCode() + " " + Shadows.shadowOf(selector).getResultIntent());
        Shadows.shadowOf(check).receiveResult(asked, Shadows.shadowOf(selector).getResultCode(),
                Shadows.shadowOf(selector).getResultIntent());
        ((EditText) check.findViewById(R.id.amount_text)).setText("1000");
        AppDriver.waitFor(() -> false);
        System.out.println("T3: " + AppDriver.visibleTexts(check));
        System.out.println("EN " + check.findViewById(R.id.continueButton).isEnabled() + " " + check.findViewById(R.id.continueButton).getWidth());
        AppDriver.tap(check.findViewById(R.id.continueButton));
        AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        System.out.println("T4: " + AppDriver.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        tapRow(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OTP confirmation name");
        Activity execute = AppDriver.followUntil(check, OperationExecuteActivity.class);
        ((EditText) execute.findViewById(R.id.code_input)).setText(server.lastSmsCode());
        AppDriver.tap(execute.findViewById(R.id.continueButton));
        Activity result = AppDriver.followUntil(execute, Activity.class);
        AppDriver.waitFor(() -> Shadows.shadowOf(execute).peekNextStartedActivity() != null);
        Intent n = Shadows.shadowOf(execute).peekNextStartedActivity();
        System.out.println("T6: " + n + " " + AppDriver.visibleTexts(execute));
        if (n != null) {
            result = AppDriver.followUntil(execute, ResultActivity.class);
            System.out.println("T7: " + AppDriver.visibleTexts(result));
        }
    }

    /** Taps the row of a list that shows the given text, where it lies in the list. */
    private static void tapRow(Activity screen, String text) {
        tapRow(screen.getWindow().getDecorView(), text);
    }

    private static void tapRow(View root, String text) {
        for (View view = find(root, text); view != null; view = (View) view.getParent()) {
            if (view.getParent() instanceof AdapterView) {
                View list = (View) view.getParent();
                long now = SystemClock.uptimeMillis();
                float x = view.getLeft() + view.getWidth() / 2f, y = view.getTop() + view.getHeight() / 2f;
                list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static void dump(android.view.View v, String ind) {
        String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
        System.out.println("D" + ind + v.getClass().getSimpleName() + " " + id + " " + v.isShown() + " " + v.getWidth() + "x" + v.getHeight()
                + (v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : ""));
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), ind + "  ");
        }
    }
}
