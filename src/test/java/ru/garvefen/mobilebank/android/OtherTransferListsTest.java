package ru.garvefen.mobilebank.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import ru.garvefen.mobilebank.android.activity.transfer.RusToIndividualActivity;
import ru.garvefen.mobilebank.android.activity.transfer.ToAnotherCardFromCardActivity;
import ru.garvefen.mobilebank.android.activity.transfer.TransfersActivity;
import ru.garvefen.mobilebank.android.modulity.facilities.sourceSelector.StorageSelectorActivity;
import ru.garvefen.mobilebank.android.modulity.facilities.transfers.list.AversTransfersList;
import ru.garvefen.mobilebank.android.modulity.facilities.transfers.list.SgbTransfersList;
import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.activity.ResultActivity;
import ru.garvefen.mobilebanksdk.activity.common.OperationExecuteActivity;
import ru.garvefen.mobilebanksdk.activity.common.TransferOperationCheckActivity;
import ru.garvefen.stubs.server.BankServer;

/**
 * The transfer kinds only other transfer lists offer, each run with a configuration that serves
 * that list first (module.properties as such a build ships it).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3200dp", shadows = ServedModuleConfig.class)
public class OtherTransferListsTest {

    @Rule
    public final BankServerRule stand = new BankServerRule();

    /** The Avers list's deposit refill: a card to the savings deposit picked in the selector. */
    @Test
    public void depositTransferMovesMoney() throws Exception {
        ServedModuleConfig.configure(AversTransfersList.class);
        BankServer server = stand.server();
        Activity transfers = transfers();
        TransferOperationCheckActivity check = open(transfers, "Transfer to deposit", TransferOperationCheckActivity.class);
        pickTarget(check, "Savings deposit");
        Activity execute = checked(check, "1000", "Password confirmation name");
        ((EditText)execute.findViewById(R.id.password_input)).setText("demo1234");
        assertEquals("Transfer success", result(execute));
        assertEquals("146900.00", server.balance("c1001"));
        assertEquals("10009.98", server.balance("a2003"));
    }

    /**
     * The Avers list's transfer to a person by the Russian form: the bank picked from the stand-in's
     * BIC directory by name, the fields checked by the stand-in, the money leaves with the fee.
     */
    @Test
    public void russianPersonTransferLeavesTheBank() throws Exception {
        ServedModuleConfig.configure(AversTransfersList.class);
        BankServer server = stand.server();
        RusToIndividualActivity form = open(transfers(), "Transfer details peson title", RusToIndividualActivity.class);
        List<EditText> fields = edits(form.findViewById(R.id.parametersContainer));
        fields.get(0).setText("Petr Sidorov");
        fields.get(1).setText("500100732259");
        AutoCompleteTextView bank = form.findViewById(R.id.bankName);
        bank.requestFocus();
        bank.setText("Northwind");
        assertTrue(AppDriver.waitFor(() -> bank.getAdapter().getCount() > 0));
        bank.showDropDown();
        Field popup = AutoCompleteTextView.class.getDeclaredField("mPopup");
        popup.setAccessible(true);
        ListView suggestions = ((ListPopupWindow)popup.get(bank)).getListView();
        assertTrue(AppDriver.waitFor(() -> suggestions.getChildCount() > 0));
        suggestions.performItemClick(suggestions.getChildAt(0), 0, 0);
        assertTrue(AppDriver.visibleTexts(form).toString(), AppDriver.visibleTexts(form).contains("044525225"));
        fields.get(3).setText("Birthday gift");
        fields.get(4).setText("40817810700000012345");
        fields.get(5).setText("500100732259");
        Activity execute = checked(form, "1000", "OTP confirmation name");
        ((EditText)execute.findViewById(R.id.code_input)).setText(server.lastSmsCode());
        assertEquals("Transfer success", result(execute));
        assertEquals("146890.00", server.balance("c1001"));
    }

    /** The Sgb list's card-to-card form: the other card's number is the target, the money leaves with the fee. */
    @Test
    public void sgbAnotherCardTransferMovesMoney() throws Exception {
        ServedModuleConfig.configure(SgbTransfersList.class);
        BankServer server = stand.server();
        ToAnotherCardFromCardActivity form = open(transfers(), "Transfer another card title", ToAnotherCardFromCardActivity.class);
        edits(form.findViewById(R.id.parametersContainer)).get(0).setText("4111 1111 1111 1111");
        Activity execute = checked(form, "2000", "Password confirmation name");
        ((EditText)execute.findViewById(R.id.password_input)).setText("demo1234");
        assertEquals("Transfer success", result(execute));
        assertEquals("145880.00", server.balance("c1001"));
    }

    private static List<EditText> edits(View root) {
        List<EditText> out = new ArrayList<>();
        if (root instanceof EditText) {
            out.add((EditText)root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup)root).getChildCount(); i++) {
            out.addAll(edits(((ViewGroup)root).getChildAt(i)));
        }
        return out;
    }

    private Activity transfers() throws InterruptedException {
        Activity main = AppDriver.signIn(stand.server());
        Activity transfers = AppDriver.openMenuEntry(main, TransfersActivity.class);
        assertTrue(AppDriver.waitFor(() -> transfers.findViewById(R.id.list) != null));
        return transfers;
    }

    private static <T extends Activity> T open(Activity transfers, String kind, Class<T> screen) throws InterruptedException {
        ListView list = transfers.findViewById(R.id.list);
        View row = AppDriver.find(list, kind);
        if (row == null) {
            throw new AssertionError("no row " + kind + " in " + AppDriver.visibleTexts(list));
        }
        while (row.getParent() != list) {
            row = (View)row.getParent();
        }
        AppDriver.tap(row);
        return AppDriver.followUntil(transfers, screen);
    }

    private static void pickTarget(Activity check, String last) throws InterruptedException {
        AppDriver.tap(check.findViewById(R.id.targetView));
        Intent asked = Shadows.shadowOf(check).peekNextStartedActivity();
        Activity selector = AppDriver.followUntil(check, StorageSelectorActivity.class);
        AppDriver.waitFor(() -> findEnding(selector.getWindow().getDecorView(), last) != null);
        View row = findEnding(selector.getWindow().getDecorView(), last);
        AppDriver.tapRow(selector.getWindow().getDecorView(), ((TextView)row).getText().toString());
        assertTrue(AppDriver.waitFor(selector::isFinishing));
        Shadows.shadowOf(check).receiveResult(asked, Shadows.shadowOf(selector).getResultCode(), Shadows.shadowOf(selector).getResultIntent());
    }

    private static Activity checked(Activity check, String amount, String confirmation) throws InterruptedException {
        ((EditText)check.findViewById(R.id.amount_text)).setText(amount);
        AppDriver.tap(check.findViewById(R.id.continueButton));
        assertTrue(AppDriver.visibleTexts(check).toString(), AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        AppDriver.tapRow(dialog.getWindow().getDecorView(), confirmation);
        return AppDriver.followUntil(check, OperationExecuteActivity.class);
    }

    private static String result(Activity execute) throws InterruptedException {
        AppDriver.tap(execute.findViewById(R.id.continueButton));
        assertTrue(AppDriver.waitFor(() -> Shadows.shadowOf(execute).peekNextStartedActivity() != null));
        Activity result = AppDriver.followUntil(execute, ResultActivity.class);
        return ((TextView)result.findViewById(R.id.resultMessage)).getText().toString();
    }

    private static View findEnding(View view, String end) {
        if (view instanceof TextView && view.isShown() && ((TextView)view).getText().toString().endsWith(end)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup)view).getChildCount(); i++) {
            View found = findEnding(((ViewGroup)view).getChildAt(i), end);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
