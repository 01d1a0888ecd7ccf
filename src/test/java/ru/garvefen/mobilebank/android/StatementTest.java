/*
 * Robolectric tests that sign in to the rule's server, pick a card in the main screen's pager and
 * open its statement through the day, week or month link, then check the rows, paging, date range,
 * refresh, operation dialogs and session expiry. Each test calls statement() or
 * transferFromTemplate() to reach its starting screen. The helpers tap views, wait on conditions
 * and read the visible texts through AppDriver. Rows are read only from the RecyclerView's
 * attached children, so assertions about the first or last row concern what is on screen at that
 * moment. Expected dates are rebuilt from the device clock and default locale with
 * java.text.DateFormat, so they match the screen's text only when the app formats dates the same
 * way.
 */
package ru.garvefen.mobilebank.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import ru.garvefen.mobilebank.android.activity.MainActivity;
import ru.garvefen.mobilebank.android.activity.TemplatesActivity;
import ru.garvefen.mobilebank.android.activity.login.LoginActivity;
import ru.garvefen.mobilebank.android.activity.transfer.TransfersActivity;
import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.BankFlavor;
import ru.garvefen.mobilebanksdk.ViewIds;
import ru.garvefen.mobilebanksdk.activity.ResultActivity;
import ru.garvefen.mobilebanksdk.activity.common.OperationExecuteActivity;
import ru.garvefen.mobilebanksdk.activity.common.TransferOperationCheckActivity;
import ru.garvefen.module.cards.activity.CardDetailActivity;

/**
 * The statement of a card as the signed-in user reaches it: the main screen's day, week and month
 * links open the statement of the card chosen in its roll for that period; an operation's details.
 * Recent operations with their statuses, repeated from the transfers screen. A phone-sized screen,
 * so that the list under the card's summary has room for rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class StatementTest {

    /**
     * A fresh server per test, so balances, templates, sessions and sent SMS codes do not leak
     * between tests.
     */
    @Rule
    public final BankServerRule stand = new BankServerRule();

    /**
     * Signs in, turns the main screen's card pager to the given index, taps the period link and
     * returns the card statement activity that the tap starts. The card index is zero-based; the
     * tests use 0 and 1.
     */
    private CardDetailActivity statement(int card, int periodLink) throws InterruptedException {
        MainActivity main = AppDriver.signIn(stand.server());
        ViewPager roll = main.findViewById(R.id.pager);
        // Passing false switches the page without an animation, so idling the looper once is
        // enough for the chosen card to become current before the link is tapped.
        roll.setCurrentItem(card, false);
        ShadowLooper.idleMainLooper();
        AppDriver.tap(main.findViewById(periodLink));
        return AppDriver.followUntil(main, CardDetailActivity.class);
    }

    /**
     * Returns the visible texts of each attached child, top to bottom. Rows scrolled out of view
     * are not in the result, so the size is the number of rows on screen, not the adapter's item
     * count.
     */
    private static List<List<String>> rows(RecyclerView list) {
        List<List<String>> rows = new ArrayList<>();

        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(AppDriver.visibleTexts(list.getChildAt(i)));
        }

        return rows;
    }

    /**
     * Sends a synthetic finger drag from 5 px above the bottom edge to 5 px below the top edge,
     * centred horizontally, so the list scrolls toward its end. For a view 805 px high: down at y
     * 800, moves at 780, 760, …, 20 with event times 20 ms apart, then up at y 5 at 800 ms.
     */
    private static void swipeUp(View view) {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        int bottom = view.getHeight() - 5;
        // Event time and down time are both now here; the later events keep the same down time so
        // the view treats them as one gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bottom, 0));

        // Steps of 20 px keep each move small enough for the list to register the drag as a
        // scroll. The loop stops before y falls under 5, so the up event closes the gesture at the
        // top margin.
        for (int y = bottom - 20; y >= 5; y -= 20) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + bottom - y, MotionEvent.ACTION_MOVE, x, y, 0));
        }

        view.dispatchTouchEvent(MotionEvent.obtain(now, now + bottom, MotionEvent.ACTION_UP, x, 5f, 0));
    }

    /**
     * Opens the date picker through the button, sets a date daysBack days before today and
     * confirms it. A negative daysBack gives a date in the future; for example, -5 means five days
     * from now.
     */
    private static void pick(Button button, int daysBack) throws InterruptedException {
        AppDriver.tap(button);
        // The dialog is shown after the tap, so the test waits until the latest dialog is a
        // showing DatePickerDialog before it casts and uses it.
        AppDriver.waitFor("the date picker", () -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog && ShadowDialog.getLatestDialog().isShowing());
        DatePickerDialog picker = (DatePickerDialog)ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -daysBack);
        // Calendar months are zero-based, and so is DatePickerDialog.updateDate's month, so the
        // value is passed through unchanged.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        AppDriver.tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /**
     * Expected text of a date button: today minus daysBack days in the default locale's SHORT date
     * format.
     */
    private static String shortDate(int daysBack) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -daysBack);
        return DateFormat.getDateInstance(DateFormat.SHORT).format(day.getTime());
    }

    /**
     * Expected date of an operation row, whose stamp is daysBack days and hoursBack hours in the
     * past. Going back by hours matters near midnight: longDate(3, 2) subtracts 74 hours, and at
     * 01:00 that lands on the previous calendar day, four dates back, not three. The LONG format
     * has no time, so callers compare with startsWith.
     */
    private static String longDate(int daysBack, int hoursBack) {
        Calendar at = Calendar.getInstance();
        at.add(Calendar.HOUR_OF_DAY, -(daysBack * 24 + hoursBack));
        return DateFormat.getDateInstance(DateFormat.LONG).format(at.getTime());
    }

    /**
     * The month link of the main screen shows the chosen card's operations of the last month, newest
     * first, a page at a time: scrolling to the end loads the rest.
     */
    @Test
    public void monthStatementOfChosenCardLoadsMoreOnScroll() throws Exception {
        // Card 1 opened with the month link; the chosen radio button and the start date are
        // checked below.
        CardDetailActivity statement = statement(1, R.id.trans_month_layout);
        RecyclerView list = statement.findViewById(R.id.historyRecyclerView);
        // 20 is the size of the first page; the loop below loads the rest up to 24.
        AppDriver.waitFor("the first page of the month's operations", () -> list.getAdapter().getItemCount() == 20);
        assertTrue(((RadioButton)statement.findViewById(R.id.periodButton3)).isChecked());
        Calendar monthBack = Calendar.getInstance();
        monthBack.add(Calendar.MONTH, -1);
        // The month link sets the start date one calendar month back, as Calendar.MONTH
        // subtraction gives, shown in the SHORT format.
        assertEquals(DateFormat.getDateInstance(DateFormat.SHORT).format(monthBack.getTime()), ((Button)statement.findViewById(R.id.startDateButton)).getText().toString());
        List<String> first = rows(list).get(0);
        // Index 1 of a row is its date, checked separately by prefix, so only the title and the
        // amount are compared here.
        assertEquals(List.of("Online Books", "-45.99 USD"), List.of(first.get(0), first.get(2)));
        assertTrue(first.get(1), first.get(1).startsWith(longDate(3, 2)));

        // Swipes until the last operation is on screen, with at most 30 tries so a list that never
        // loads the rest ends with the assertion below instead of looping forever.
        for (int i = 0; i < 30 && !AppDriver.visibleTexts(list).contains("Taxi ride 22"); i++) {
            swipeUp(list);
            // After each swipe the test waits until the list can scroll further or the adapter
            // holds all 24 items, so the next swipe happens after the page it asked for has
            // arrived.
            AppDriver.waitFor("more rows below or the last page", () -> list.canScrollVertically(1) || list.getAdapter().getItemCount() == 24);
        }

        assertTrue("no row shows Taxi ride 22 after 30 swipes", AppDriver.visibleTexts(list).contains("Taxi ride 22"));
        // A swipe at the end asks for one more page, which is empty: its loading row goes with the answer.
        AppDriver.waitFor("the 24 rows of the month", () -> list.getAdapter().getItemCount() == 24);
        // rows() is called twice because it builds a new list each time; the last element is the
        // bottom row on screen, the oldest operation of the month.
        List<String> last = rows(list).get(rows(list).size() - 1);
        assertEquals(List.of("Taxi ride 22", "-31.00 USD"), List.of(last.get(0), last.get(2)));
    }

    /** Pulling a loaded statement down asks the server again, and the spinner stops when it answers. */
    @Test
    public void pullDownReloadsStatement() throws Exception {
        // Card 1 has no operations for the day, so the reload below is checked against the empty
        // view that it shows again.
        CardDetailActivity statement = statement(1, R.id.trans_day_layout);
        AppDriver.waitFor("the empty view", () -> statement.findViewById(R.id.historyEmptyView).isShown());
        SwipeRefreshLayout refresh = statement.findViewById(R.id.historySwipeRefresh);
        // What the layout does once its pull animation ends (Robolectric draws no frames to end it).
        refresh.setRefreshing(true);
        // Calls the activity's refresh listener directly, as the layout would after the pull, and
        // the wait ends when the activity turns the spinner off on the server's answer.
        statement.onRefresh();
        AppDriver.waitFor("the reloaded statement", () -> !refresh.isRefreshing());
        assertTrue(statement.findViewById(R.id.historyEmptyView).isShown());
    }

    /**
     * A day without operations shows the empty view; an end date in the future is held to today; a
     * chosen range narrows the list, and an end before the start moves the start to it.
     */
    @Test
    public void chosenDateRangeAndEmptyPeriod() throws Exception {
        // Card 1's day view is empty; the range checks below start from that state.
        CardDetailActivity statement = statement(1, R.id.trans_day_layout);
        RecyclerView list = statement.findViewById(R.id.historyRecyclerView);
        AppDriver.waitFor("the empty view", () -> statement.findViewById(R.id.historyEmptyView).isShown());
        assertTrue(AppDriver.visibleTexts(statement).contains("No operations"));
        assertFalse(list.isShown());
        Button start = statement.findViewById(R.id.startDateButton);
        Button end = statement.findViewById(R.id.endDateButton);
        // Five days in the future: the end date is held to today's date.
        pick(end, -5);
        assertEquals(shortDate(0), end.getText().toString());
        // The start date is set before the end date, so the range is valid at each step and the
        // list reloads for 15 to 13 days back.
        pick(start, 15);
        pick(end, 13);
        // The chosen range holds 6 operations of card 1 on the server.
        AppDriver.waitFor("the chosen range's operations", () -> list.isShown() && list.getAdapter().getItemCount() == 6);
        assertEquals(List.of(shortDate(15), shortDate(13)), List.of(start.getText().toString(), end.getText().toString()));
        assertFalse(statement.findViewById(R.id.historyEmptyView).isShown());
        // An end date 20 days back falls before the start date 15 days back, so the start moves to
        // 20 days back as well and both buttons show the same date.
        pick(end, 20);
        assertEquals(List.of(shortDate(20), shortDate(20)), List.of(start.getText().toString(), end.getText().toString()));
        // A single day, 20 days back, holds 2 operations.
        AppDriver.waitFor("the narrowed range's operations", () -> list.getAdapter().getItemCount() == 2);
    }

    /**
     * Tapping an operation shows its details (date, amount, fee, type, description and the server's
     * detail fields); the close icon shuts them.
     */
    @Test
    public void operationDetails() throws Exception {
        // Card 0's week holds the Coffee House purchase used here.
        CardDetailActivity statement = statement(0, R.id.trans_week_layout);
        RecyclerView list = statement.findViewById(R.id.historyRecyclerView);
        AppDriver.waitFor("the Coffee House row", () -> AppDriver.visibleTexts(list).contains("Coffee House, Moscow"));
        // row() returns the attached row whose texts contain the title; tapping it opens the
        // details dialog.
        AppDriver.tap(AppDriver.row(list, "Coffee House, Moscow"));
        AppDriver.waitFor("the operation's details", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog details = ShadowDialog.getLatestDialog();
        // All visible texts of the dialog in layout order: the date first, then the amount, fee,
        // type, title, a label and the server's detail value.
        List<String> shown = AppDriver.visibleTexts(details.getWindow().getDecorView());
        assertEquals(
            List.of("-1,250.00 RUB", "Fee: 0.00 RUB", "Purchase", "Coffee House, Moscow", "Description", "Coffee House, Moscow"),
            shown.subList(1, shown.size())
        );
        // The operation is 26 hours old on the server, one day and two hours, so its date is
        // compared with that day's LONG date by prefix.
        assertTrue(shown.get(0), shown.get(0).startsWith(longDate(1, 2)));
        AppDriver.tap(details.findViewById(R.id.closeIcon));
        AppDriver.waitFor("the details to close", () -> !details.isShowing());
    }

    /**
     * The SGB bank's build shows an operation's status history instead of its details: a pending
     * purchase is cancelled there, the cancellation joins its statuses, the buttons go and the
     * server returns the money.
     */
    @Test
    public void sgbBuildCancelsPendingOperation() throws Exception {
        // Card 0's day holds the pending purchase that the test cancels.
        CardDetailActivity statement = statement(0, R.id.trans_day_layout);
        RecyclerView list = statement.findViewById(R.id.historyRecyclerView);
        AppDriver.waitFor("the pending purchase row", () -> AppDriver.visibleTexts(list).contains("Online store (pending)"));
        // the flavor the SGB build resolves at its first use, put back for the next test
        Field flavor = BankFlavor.class.getDeclaredField("cachedFlavor");
        flavor.setAccessible(true);
        flavor.set(null, BankFlavor.SGB);

        try {
            AppDriver.tap(AppDriver.row(list, "Online store (pending)"));
            AppDriver.waitFor("the status history", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            Dialog status = ShadowDialog.getLatestDialog();
            RecyclerView statuses = status.findViewById(R.id.statusList);
            // Only the first status is compared, since the list grows when the cancellation is
            // added.
            assertEquals(List.of("Processing"), AppDriver.visibleTexts(statuses).subList(0, 1));
            AppDriver.tap(status.findViewById(R.id.confirmButton));
            AppDriver.waitFor("the cancelled status", () -> AppDriver.visibleTexts(statuses).contains("Cancelled"));
            assertFalse(status.findViewById(R.id.confirmButton).isShown());
            // The server's balance for the card shows the money returned after the cancellation.
            assertEquals("150000.00", stand.server().balance("c1001"));
        } finally {
            flavor.set(null, null);
        }
    }

    /**
     * With the session gone idle on the server, asking for another period sends the user to sign-in
     * with the server's message.
     */
    @Test
    public void idleSessionSendsStatementToSignIn() throws Exception {
        CardDetailActivity statement = statement(0, R.id.trans_week_layout);
        AppDriver.waitFor("the week's operations", () -> AppDriver.visibleTexts(statement).contains("Coffee House, Moscow"));
        // Marks the server's sessions idle, so the next request that the period button sends gets
        // the session-expired answer.
        stand.server().idleSessions();
        AppDriver.tap(statement.findViewById(R.id.periodButton3));
        // The app leaves the statement for the sign-in activity; the dialog on it carries the
        // server's text and an OK button.
        AppDriver.followUntil(statement, LoginActivity.class);
        AppDriver.waitFor("the session expired dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(
            List.of("Session expired, please log in again", "OK"), AppDriver.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
        );
    }

    /**
     * A transfer made from a template tops the card's statement; the transfers screen lists it as a
     * recent operation with its status, and Repeat opens its check screen filled in.
     */
    @Test
    public void recentOperationStatusesAndRepeat() throws Exception {
        // Makes a 5,000.00 RUB template transfer from card c1001 and returns to the main screen,
        // so the statement and the transfers screen have the new operation to show.
        MainActivity main = transferFromTemplate();
        AppDriver.tap(main.findViewById(R.id.trans_day_layout));
        // No card is chosen in the pager here, so the day link opens the statement of the card
        // that the main screen shows first.
        CardDetailActivity statement = AppDriver.followUntil(main, CardDetailActivity.class);
        RecyclerView list = statement.findViewById(R.id.historyRecyclerView);
        AppDriver.waitFor("the transfer in the statement", () -> AppDriver.visibleTexts(list).contains("Transfer to Card *6789"));
        // The transfer is the newest operation, so it is the top row.
        List<String> made = rows(list).get(0);
        assertEquals(List.of("Transfer to Card *6789", "-5,000.00 RUB"), List.of(made.get(0), made.get(2)));
        TransfersActivity transfers = AppDriver.openMenuEntry(main, TransfersActivity.class);
        AppDriver.waitFor(
            "the completed recent transfer",
            () -> transfers.findViewById(R.id.templatesList) != null && AppDriver.visibleTexts(transfers.findViewById(R.id.templatesList)).contains("Completed")
        );
        RecyclerView recent = transfers.findViewById(R.id.templatesList);
        // Taps the container inside the row, which is the view that takes the click and opens the
        // status dialog.
        AppDriver.tap(AppDriver.row(recent, "Completed").findViewById(R.id.templateContainer));
        AppDriver.waitFor("the recent operation's status", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog status = ShadowDialog.getLatestDialog();
        List<String> shown = AppDriver.visibleTexts(status.getWindow().getDecorView());
        // The date appears twice in the dialog, first and again after the status, so the expected
        // list reuses shown.get(0) at that place instead of rebuilding it.
        assertEquals(
            List.of("5,000.00 RUB", "0.00 RUB", "Transfer cards", "Transfer to Card *6789", "Operation status", "Completed", shown.get(0), "Repeat"),
            shown.subList(1, shown.size())
        );
        // The transfer was made during this test, so its date is today, longDate(0, 0).
        assertTrue(shown.get(0), shown.get(0).startsWith(longDate(0, 0)));
        AppDriver.tap(status.findViewById(R.id.actionButton));
        Activity again = AppDriver.followUntil(transfers, TransferOperationCheckActivity.class);
        // The check screen is filled with the masked source card, the target card's name and the
        // amount of the repeated transfer; the wait ends when all three are visible.
        AppDriver.waitFor("the repeated transfer's details", () -> AppDriver.visibleTexts(again).containsAll(List.of("427655******5678", "Online shopping  *6789", "5000.00")));
        assertFalse(status.isShowing());
    }

    /**
     * The full path of a template transfer: templates from the side menu, the template's check
     * screen, continue, choose OTP confirmation, enter the SMS code that the server last sent,
     * then leave the result screen for the main screen. Each step waits for the screen or dialog
     * that the previous tap brings.
     */
    private MainActivity transferFromTemplate() throws Exception {
        TemplatesActivity templates = AppDriver.openMenuEntry(AppDriver.signIn(stand.server()), TemplatesActivity.class);
        RecyclerView saved = templates.findViewById(R.id.recyclerView);
        AppDriver.waitFor("the To my online card template", () -> AppDriver.visibleTexts(saved).contains("To my online card"));
        AppDriver.tap(AppDriver.row(saved, "To my online card").findViewById(R.id.cv));
        Activity check = AppDriver.followUntil(templates, TransferOperationCheckActivity.class);
        // Waiting for the template's amount makes sure the check screen has loaded the template
        // before continue is tapped.
        AppDriver.waitFor("the template's amount", () -> AppDriver.visibleTexts(check).contains("5000.00"));
        AppDriver.tap(check.findViewById(R.id.continueButton));
        AppDriver.waitFor("the confirmation choice", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AppDriver.tapRow(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OTP confirmation name");
        Activity execute = AppDriver.followUntil(check, OperationExecuteActivity.class);
        ((EditText)execute.findViewById(R.id.code_input)).setText(stand.server().lastSmsCode());
        AppDriver.tap(execute.findViewById(R.id.continueButton));
        // The result activity is started after the server answers the code, so the test waits
        // until the execute screen has started its next activity before following it.
        AppDriver.waitFor("the result screen", () -> Shadows.shadowOf(execute).peekNextStartedActivity() != null);
        ResultActivity result = AppDriver.followUntil(execute, ResultActivity.class);
        AppDriver.tap(result.findViewById(R.id.actionButton));
        return AppDriver.followUntil(result, MainActivity.class);
    }
}
