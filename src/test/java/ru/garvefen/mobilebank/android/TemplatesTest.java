/*
 * Robolectric tests of transfer and payment templates: the list from the side menu, a transfer run
 * from a template and confirmed by SMS code, refusal over balance, repeating a recent transfer,
 * renaming and deleting, and saving a template and mailing a receipt from a transfer's result. The
 * helpers build on each other: openTemplates reaches the list, templateCheck opens the first
 * template's check screen, checkBySms chooses OTP confirmation, and confirmBySms goes on to type
 * the code and return the result screen. Balances and template names are then read from the rule's
 * server to check that the app's actions reached it. The source card c1001 starts at 147900.00,
 * and each 5000.00 transfer with fee 0.00 lowers it by that amount.
 */
package ru.garvefen.mobilebank.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ru.garvefen.mobilebank.android.activity.MainActivity;
import ru.garvefen.mobilebank.android.activity.TemplatesActivity;
import ru.garvefen.mobilebank.android.activity.transfer.TransferTemplateFragment;
import ru.garvefen.mobilebank.android.activity.transfer.TransfersActivity;
import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.activity.ResultActivity;
import ru.garvefen.mobilebanksdk.activity.common.OperationExecuteActivity;
import ru.garvefen.mobilebanksdk.activity.common.TransferOperationCheckActivity;

/**
 * The customer's templates from the side menu: the list, a transfer run from a template, renaming
 * and deleting, and saving a new template (and mailing the receipt) from a transfer's result.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplatesTest {

    /**
     * A fresh server per test, so each test starts from the same templates and balances.
     */
    @Rule
    public final BankServerRule stand = new BankServerRule();

    /**
     * Opens the side drawer, taps its Templates row and returns the templates activity once its
     * list has at least one attached row.
     */
    private static TemplatesActivity openTemplates(Activity main) throws Exception {
        ((DrawerLayout)main.findViewById(R.id.drawerLayout)).openDrawer(Gravity.START);
        AppDriver.tapRow(main.findViewById(R.id.drawerList), "Templates");
        TemplatesActivity screen = AppDriver.followUntil(main, TemplatesActivity.class);
        // The list is filled after the server answers, so the wait on child count keeps callers
        // from reading an empty list.
        AppDriver.waitFor("the templates list", () -> ((RecyclerView)screen.findViewById(R.id.recyclerView)).getChildCount() > 0);
        return screen;
    }

    /** The side menu's Templates lists the customer's transfer and payment templates. */
    @Test
    public void templatesListShowsTransfersAndPayments() throws Exception {
        TemplatesActivity screen = openTemplates(AppDriver.signIn(stand.server()));
        // Each template shows its name and its kind; two templates give four texts in list order.
        assertEquals(List.of("To my online card", "transfer", "My phone", "payment"), AppDriver.visibleTexts(screen.findViewById(R.id.recyclerView)));
    }

    /**
     * Signs in and opens the check screen of the To my online card template by tapping its card
     * view.
     */
    private Activity templateCheck() throws Exception {
        TemplatesActivity screen = openTemplates(AppDriver.signIn(stand.server()));
        AppDriver.tap(row(screen, "To my online card").findViewById(R.id.cv));
        return AppDriver.followUntil(screen, TransferOperationCheckActivity.class);
    }

    /**
     * Stops after choosing OTP confirmation, so the caller decides which screen follows: the code
     * entry screen for a valid transfer, or the result screen directly when the server refuses it.
     */
    private static void checkBySms(Activity check) throws InterruptedException {
        // Waiting for both card texts makes sure the check screen has loaded the transfer before
        // continue is tapped.
        AppDriver.waitFor("the check screen's cards", () -> AppDriver.visibleTexts(check).containsAll(List.of("427655******5678", "Online shopping  *6789")));
        AppDriver.tap(check.findViewById(R.id.continueButton));
        AppDriver.waitFor("the confirmation choice", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AppDriver.tapRow(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OTP confirmation name");
    }

    /**
     * Completes the SMS confirmation with the code that the server last sent and returns the
     * result screen.
     */
    private ResultActivity confirmBySms(Activity check) throws Exception {
        checkBySms(check);
        Activity execute = AppDriver.followUntil(check, OperationExecuteActivity.class);
        ((EditText)execute.findViewById(R.id.code_input)).setText(stand.server().lastSmsCode());
        AppDriver.tap(execute.findViewById(R.id.continueButton));
        // The next activity starts after the server checks the code, so the test waits until one
        // has been started before following it.
        AppDriver.waitFor("the next screen", () -> Shadows.shadowOf(execute).peekNextStartedActivity() != null);
        return AppDriver.followUntil(execute, ResultActivity.class);
    }

    /**
     * Waits for the template's 5000.00 amount before confirming, so the transfer runs with the
     * template's values.
     */
    private ResultActivity transferFromTemplate() throws Exception {
        Activity check = templateCheck();
        AppDriver.waitFor("the template's amount", () -> AppDriver.visibleTexts(check).contains("5000.00"));
        return confirmBySms(check);
    }

    /** A transfer template opens its check screen filled in; confirmed by SMS code, the money moves. */
    @Test
    public void transferFromTemplateMovesMoney() throws Exception {
        ResultActivity result = transferFromTemplate();
        assertEquals("Transfer success", ((TextView)result.findViewById(R.id.resultMessage)).getText().toString());
        // 147900.00 − 5000.00 = 142900.00 on the source card; the target card c1003 ends at
        // 10000.00.
        assertEquals("142900.00", stand.server().balance("c1001"));
        assertEquals("10000.00", stand.server().balance("c1003"));
    }

    /**
     * An amount over the card's balance typed into a template's transfer gets the server's refusal;
     * no money moves.
     */
    @Test
    public void templateTransferOverBalanceShowsServerError() throws Exception {
        Activity check = templateCheck();
        ((EditText)check.findViewById(R.id.amount_text)).setText("200000");
        checkBySms(check);
        // With the refusal, the app goes straight from the check screen to the result screen,
        // without the code entry screen.
        Activity result = AppDriver.followUntil(check, ResultActivity.class);
        assertTrue(AppDriver.visibleTexts(result).toString(), AppDriver.visibleTexts(result).contains("Insufficient funds on Card *5678"));
        // The balance is still 147900.00 because the refused transfer moved nothing.
        assertEquals("147900.00", stand.server().balance("c1001"));
    }

    /**
     * The transfers screen lists the recent transfers a transfer module can repeat (no payments);
     * one repeated moves the money again.
     */
    @Test
    public void transfersScreenRepeatsRecentTransfer() throws Exception {
        ResultActivity first = transferFromTemplate();
        AppDriver.tap(first.findViewById(R.id.actionButton));
        MainActivity main = AppDriver.followUntil(first, MainActivity.class);
        TransfersActivity transfers = AppDriver.openMenuEntry(main, TransfersActivity.class);
        // The recent transfers appear once the TransferTemplateFragment is in the content
        // container, so the list is read only after that.
        AppDriver.waitFor("the recent transfers", () -> transfers.getSupportFragmentManager().findFragmentById(R.id.content) instanceof TransferTemplateFragment);
        RecyclerView list = transfers.findViewById(R.id.templatesList);
        List<String> shown = AppDriver.visibleTexts(list);
        assertTrue(shown.toString(), shown.containsAll(List.of("Transfer own card description", "Completed")));
        // The payment template's name must not appear, since this screen lists only transfers.
        assertFalse(shown.toString(), shown.toString().contains("Northwind Mobile"));
        // findViewById returns the first matching view in the list, which is the container of the
        // top row.
        AppDriver.tap(list.findViewById(R.id.templateContainer));
        AppDriver.waitFor("the transfer's details", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        View details = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(AppDriver.visibleTexts(details).contains("Transfer to Card *6789"));
        AppDriver.tap(details.findViewById(R.id.actionButton));
        Activity check = AppDriver.followUntil(transfers, TransferOperationCheckActivity.class);
        ResultActivity result = confirmBySms(check);
        assertEquals("Transfer success", ((TextView)result.findViewById(R.id.resultMessage)).getText().toString());
        // The repeated transfer takes a second 5000.00: 142900.00 − 5000.00 = 137900.00.
        assertEquals("137900.00", stand.server().balance("c1001"));
    }

    /**
     * In edit mode an empty or taken name is refused, a new name reaches the server; a deletion,
     * confirmed, removes the template; with none left the list says so.
     */
    @Test
    public void renameAndDeleteTemplates() throws Exception {
        TemplatesActivity screen = openTemplates(AppDriver.signIn(stand.server()));
        // Renaming needs edit mode, which shows the rows' edit and remove buttons.
        editMode(screen);
        // An empty name is refused with a toast; rename() still waits for the name dialog to
        // close.
        rename(screen, "My phone", "");
        assertEquals("Error req param", ShadowToast.getTextOfLatestToast());
        // A name that another template already has is refused too.
        rename(screen, "My phone", "To my online card");
        assertEquals("Error template isexists", ShadowToast.getTextOfLatestToast());
        rename(screen, "My phone", "Mum's phone");
        AppDriver.waitFor("the new name in the list", () -> AppDriver.visibleTexts(screen).contains("Mum's phone"));
        // The server now has the new name in the second template's place.
        assertEquals(List.of("To my online card", "Mum's phone"), stand.server().templateNames());
        editMode(screen);
        // editMode is called again here, so its wait confirms the remove buttons are shown before
        // one is tapped.
        AppDriver.tap(row(screen, "To my online card").findViewById(R.id.remove));
        // The confirmation is read right after the tap, so it must be showing by the time tap
        // returns.
        AlertDialog question = (AlertDialog)ShadowDialog.getLatestDialog();
        assertTrue(AppDriver.visibleTexts(question.getWindow().getDecorView()).contains("Delete confirm"));
        AppDriver.tap(question.getButton(DialogInterface.BUTTON_POSITIVE));
        AppDriver.waitFor("the deleted template to leave the list", () -> !AppDriver.visibleTexts(screen).contains("To my online card"));
        assertEquals(List.of("Mum's phone"), stand.server().templateNames());
        // No editMode call is made before this deletion; the remove button is tapped directly on
        // the remaining row.
        AppDriver.tap(row(screen, "Mum's phone").findViewById(R.id.remove));
        AppDriver.tap(((AlertDialog)ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // With no templates left, the screen shows its empty text and the server's list is empty.
        AppDriver.waitFor("the empty list", () -> AppDriver.visibleTexts(screen).contains("No templates"));
        assertEquals(List.of(), stand.server().templateNames());
    }

    /**
     * Waits for the floating button, taps it, and then waits until the first row's remove button
     * is shown. The list must have at least one attached row, because getChildAt(0) is read.
     */
    private static void editMode(Activity screen) throws InterruptedException {
        View fab = screen.findViewById(R.id.fab);
        AppDriver.waitFor("the edit button", fab::isShown);
        AppDriver.tap(fab);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        AppDriver.waitFor("the remove buttons", () -> list.getChildAt(0).findViewById(R.id.remove).isShown());
    }

    /**
     * Opens a template's name dialog through its edit button, types the name and confirms. The
     * dialog is read right after the tap without a wait, and the method returns only after it
     * closes, whether the server accepted the name or not.
     */
    private static void rename(Activity screen, String template, String name) throws InterruptedException {
        AppDriver.tap(row(screen, template).findViewById(R.id.edit));
        AlertDialog dialog = (AlertDialog)ShadowDialog.getLatestDialog();
        ((EditText)dialog.findViewById(R.id.name)).setText(name);
        AppDriver.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        AppDriver.waitFor("the name dialog to close", () -> !dialog.isShowing());
    }

    /**
     * From a transfer's result: a taken name is refused, a new one saves a template that the list
     * then shows; a bad address is refused and a good one gets the receipt.
     */
    @Test
    public void resultSavesTemplateAndMailsReceipt() throws Exception {
        ResultActivity result = transferFromTemplate();
        // The save button opens a name dialog; enter() waits for it.
        AppDriver.tap(result.findViewById(R.id.saveTemplateButton));
        // A name that another template already has is refused with a toast, and the dialog closes.
        enter(R.id.templateNameInput, "My phone");
        AppDriver.waitFor("the taken-name message", () -> "Template exists message".equals(ShadowToast.getTextOfLatestToast()));
        // enter() waits for its previous dialog to close, so this call finds the new name dialog,
        // not the one for the refused name.
        enter(R.id.templateNameInput, "Weekly");
        AppDriver.waitFor("the template saved label", () -> AppDriver.visibleTexts(result).contains("Template saved label"));
        AppDriver.tap(result.findViewById(R.id.emailButton));
        AlertDialog mail = (AlertDialog)ShadowDialog.getLatestDialog();
        EditText address = mail.findViewById(R.id.emailInput);
        // An address with nothing after @ is refused by the dialog itself: it stays open and the
        // field shows an error.
        address.setText("ivan@");
        AppDriver.tap(mail.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(mail.isShowing());
        assertEquals("Invalid email error", String.valueOf(address.getError()));
        address.setText("ivan@mail.example");
        AppDriver.tap(mail.getButton(DialogInterface.BUTTON_POSITIVE));
        AppDriver.waitFor("the email sent label", () -> AppDriver.visibleTexts(result).contains("Email sent label"));
        // The server records each sent mail with its address and the receipt's operation, amount
        // and fee.
        assertEquals(List.of("To ivan@mail.example: receipt for Transfer to Card *6789, 5000.00 RUB, fee 0.00"), stand.server().mailsSent());
        AppDriver.tap(result.findViewById(R.id.actionButton));
        MainActivity main = AppDriver.followUntil(result, MainActivity.class);
        TemplatesActivity templates = openTemplates(main);
        RecyclerView list = templates.findViewById(R.id.recyclerView);
        // The new template is the last item and may be below the visible rows, so the list is
        // scrolled to the last position before its texts are read.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppDriver.waitFor("the new template in the list", () -> AppDriver.visibleTexts(list).contains("Weekly"));
    }

    /**
     * Waits for a showing dialog, types into the given field and confirms, then waits until that
     * dialog closes. The final wait makes sure a following call does not take the same dialog
     * again as the latest one.
     */
    private static void enter(int input, String text) throws InterruptedException {
        AppDriver.waitFor("the name dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog)ShadowDialog.getLatestDialog();
        ((EditText)dialog.findViewById(input)).setText(text);
        AppDriver.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        AppDriver.waitFor("the name dialog to close", () -> !dialog.isShowing());
    }

    /**
     * Returns the attached row of the template list whose texts contain the name. Only rows on
     * screen are searched, and the AssertionError names the template when none matches.
     */
    private static View row(Activity screen, String name) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);

        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppDriver.visibleTexts(list.getChildAt(i)).contains(name)) {
                return list.getChildAt(i);
            }
        }

        throw new AssertionError("no template " + name);
    }
}
