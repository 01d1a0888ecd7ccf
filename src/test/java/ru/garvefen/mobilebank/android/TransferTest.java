package ru.garvefen.mobilebank.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import ru.garvefen.mobilebank.android.activity.MainActivity;
import ru.garvefen.mobilebank.android.activity.transfer.TransfersActivity;
import ru.garvefen.mobilebank.android.modulity.facilities.sourceSelector.StorageSelectorActivity;
import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.activity.ResultActivity;
import ru.garvefen.mobilebanksdk.activity.common.OperationExecuteActivity;
import ru.garvefen.mobilebanksdk.activity.common.TransferOperationCheckActivity;

/**
 * A transfer between the customer's own cards, from the transfers list through check, SMS
 * confirmation and execution to the result screen.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {

    @Rule
    public final BankServerRule stand = new BankServerRule();

    /**
     * Opens the own-card transfer from the transfers list, picks the virtual card as target, types
     * the amount and presses Continue; returns the check screen.
     */
    private Activity ownCardTransfer(String amount) throws InterruptedException {
        Activity main = AppDriver.signIn(stand.server());
        ((DrawerLayout) main.findViewById(R.id.drawerLayout)).openDrawer(GravityCompat.START);
        AppDriver.tapRow(main.findViewById(R.id.drawerList), "Transfers");
        Activity transfers = AppDriver.followUntil(main, TransfersActivity.class);
        AppDriver.waitFor("the transfers list", () -> transfers.findViewById(R.id.list) != null);
        // The first row under the "Transfer cards" header: the own-card transfer.
        AppDriver.tap(((ListView) transfers.findViewById(R.id.list)).getChildAt(1));
        Activity check = AppDriver.followUntil(transfers, TransferOperationCheckActivity.class);

        AppDriver.tap(check.findViewById(R.id.targetView));
        Intent asked = Shadows.shadowOf(check).peekNextStartedActivity();
        Activity selector = AppDriver.followUntil(check, StorageSelectorActivity.class);
        AppDriver.tapRow(selector.getWindow().getDecorView(), "Online shopping  *6789");
        AppDriver.waitFor("the selector to close", selector::isFinishing);
        Shadows.shadowOf(check).receiveResult(asked, Shadows.shadowOf(selector).getResultCode(),
                Shadows.shadowOf(selector).getResultIntent());
        ((EditText) check.findViewById(R.id.amount_text)).setText(amount);
        AppDriver.tap(check.findViewById(R.id.continueButton));
        // The server offers an SMS code or the password: the SMS code is chosen.
        AppDriver.waitFor("the confirmation choice", () -> ShadowDialog.getLatestDialog().isShowing());
        AppDriver.tapRow(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OTP confirmation name");
        return check;
    }

    /** 1,000 RUB from the debit card to the virtual card: confirmed by SMS, the money moves. */
    @Test
    public void ownCardTransferMovesMoney() throws Exception {
        Activity check = ownCardTransfer("1000");
        Activity execute = AppDriver.followUntil(check, OperationExecuteActivity.class);
        assertTrue(AppDriver.visibleTexts(execute).containsAll(
                List.of("Card *5678", "Card *6789", "1,000.00 RUB", "0.00 RUB")));
        ((EditText) execute.findViewById(R.id.code_input)).setText(stand.server().lastSmsCode());
        AppDriver.tap(execute.findViewById(R.id.continueButton));
        AppDriver.waitFor("the next screen", () -> Shadows.shadowOf(execute).peekNextStartedActivity() != null);
        Activity result = AppDriver.followUntil(execute, ResultActivity.class);
        assertEquals("Transfer success", ((TextView) result.findViewById(R.id.resultMessage)).getText().toString());

        AppDriver.tap(result.findViewById(R.id.actionButton));
        MainActivity home = AppDriver.followUntil(result, MainActivity.class);
        // The main screen shows the cards it keeps until the user pulls it down to refresh.
        home.onRefresh();
        AppDriver.waitFor("the new balance", () -> AppDriver.visibleTexts(home).contains("146,900.00 RUB"));
    }

    /** More than the card holds: the server refuses the check and the result screen says why. */
    @Test
    public void amountOverBalanceShowsServerError() throws Exception {
        Activity check = ownCardTransfer("200000");
        Activity result = AppDriver.followUntil(check, ResultActivity.class);
        assertTrue(AppDriver.visibleTexts(result).toString(),
                AppDriver.visibleTexts(result).contains("Insufficient funds on Card *5678"));
    }
}
