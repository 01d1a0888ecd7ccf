/*
 * Runs each transfer kind end to end on Robolectric against the BankServer that BankServerRule
 * provides. Every test signs in, opens a row of the transfers list, fills the form, presses
 * Continue, picks a confirmation type in the dialog, enters the password or code read back from
 * the server, and asserts the result message and the balances the server then reports. Tests for
 * other transfer lists first call ServedModuleConfig.configure with that list. The @After method
 * undoes that call and the spinner property, so no test leaves its setup to the next. The private
 * helpers share one chain: transfers, open, fields or fill, checked or detailsChecked, result or
 * detailsResult.
 */
package ru.garvefen.mobilebank.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import ru.garvefen.mobilebank.android.activity.transfer.KAZTransferAnotherBankActivity;
import ru.garvefen.mobilebank.android.activity.transfer.KAZTransferAnotherBankConfirmActivity;
import ru.garvefen.mobilebank.android.activity.transfer.RusToBudgetActivity;
import ru.garvefen.mobilebank.android.activity.transfer.RusToIndividualActivity;
import ru.garvefen.mobilebank.android.activity.transfer.RusToLegalActivity;
import ru.garvefen.mobilebank.android.activity.transfer.ToAnotherCardFromCardActivity;
import ru.garvefen.mobilebank.android.activity.transfer.TransferAnotherAccountActivity;
import ru.garvefen.mobilebank.android.activity.transfer.TransferAnotherCardActivity;
import ru.garvefen.mobilebank.android.activity.transfer.TransferArbitraryCreditAccountActivity;
import ru.garvefen.mobilebank.android.activity.transfer.TransferEntityActivity;
import ru.garvefen.mobilebank.android.activity.transfer.TransferEntityConfirmActivity;
import ru.garvefen.mobilebank.android.activity.transfer.TransferGovermentConfirmActivity;
import ru.garvefen.mobilebank.android.activity.transfer.TransferGovernmentActivity;
import ru.garvefen.mobilebank.android.activity.transfer.TransferPersonActivity;
import ru.garvefen.mobilebank.android.activity.transfer.TransferPersonConfirmActivity;
import ru.garvefen.mobilebank.android.activity.transfer.TransfersActivity;
import ru.garvefen.mobilebank.android.modulity.facilities.sourceSelector.StorageSelectorActivity;
import ru.garvefen.mobilebank.android.modulity.facilities.transfers.list.AversTransfersList;
import ru.garvefen.mobilebank.android.modulity.facilities.transfers.list.KassaNovaTransferList;
import ru.garvefen.mobilebank.android.modulity.facilities.transfers.list.SgbTransfersList;
import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.activity.ResultActivity;
import ru.garvefen.mobilebanksdk.activity.common.OperationExecuteActivity;
import ru.garvefen.mobilebanksdk.activity.common.TransferOperationCheckActivity;
import ru.garvefen.stubs.server.BankServer;

/**
 * The transfer kinds of the configured list (module.properties: transferList, BasicTransfersList)
 * beyond the own-card transfer, each from the transfers list through check, confirmation and
 * execution to the result screen, with the confirmation types the stand-in offers; and the kinds
 * only other transfer lists offer, each run with a configuration that serves that list first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3200dp", shadows = ServedModuleConfig.class)
public class TransferKindsTest {

    /**
     * The server the app talks to; tests read balances, SMS and e-mail codes and scratch codes
     * from it to enter them and to assert on them.
     */
    @Rule
    public final BankServerRule stand = new BankServerRule();

    /**
     * JUnit runs this after every test, even a failed one, so a configured transfer list or the
     * real-spinner property cannot leak into the next test.
     */
    @After
    public void ownConfiguration() throws ReflectiveOperationException {
        // A null class puts back the configuration's own transfer list; the tests that serve
        // another list call configure before signing in.
        ServedModuleConfig.configure(null);
        // Only russianBudgetPaymentLeavesTheBank sets this property, but clearing it when it is
        // absent does no harm.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /**
     * To another card (password; a wrong one is refused first) and to another client's account (code
     * by e-mail): the money moves on the server.
     */
    @Test
    public void cardAndAccountTransfersMoveMoney() throws Exception {
        BankServer server = stand.server();
        Activity transfers = transfers();
        TransferAnotherCardActivity card = open(transfers, "Transfer another card title", TransferAnotherCardActivity.class);
        List<EditText> fields = fields(card);
        fields.get(0).setText("4111 1111 1111 1111");
        fields.get(1).setText("Petr Sidorov");
        // Password confirmation leads straight to the execute screen, where the password is typed.
        Activity execute = checked(card, "2000", "Password confirmation name");
        ((EditText)execute.findViewById(R.id.password_input)).setText("demo12345");
        AppDriver.tap(execute.findViewById(R.id.continueButton));
        // The wrong password is refused in a dialog on the execute screen, not on a result screen,
        // so the flow can go on from the same screen.
        AppDriver.waitFor("the wrong password dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(AppDriver.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Wrong password"));
        // The dialog is dismissed before the correct password is typed, so the next tap reaches
        // the Continue button again.
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText)execute.findViewById(R.id.password_input)).setText("demo1234");
        assertEquals("Transfer success", result(execute));
        // Other tests show a fee-free 1,000 leaving c1001 at 146,900.00, so it starts at
        // 147,900.00; this 2,000 takes 2,020, that is a 1% fee.
        assertEquals("145880.00", server.balance("c1001"));
        TransferAnotherAccountActivity account = open(transfers, "Transfer another account title", TransferAnotherAccountActivity.class);
        fields(account).get(0).setText("40817810400000077001");
        // This second transfer reuses the same transfers screen, which is still open under the
        // finished flow.
        execute = checked(account, "500", "OTP email confirmation name");
        ((EditText)execute.findViewById(R.id.code_input)).setText(server.lastMailCode());
        // The code is read only after the execute screen is up, once the e-mail confirmation was
        // chosen in the dialog.
        assertEquals("Transfer success", result(execute));
        // The receiving account gets the bare 500.00; any fee is taken from the payer's side.
        assertEquals("500.00", server.balance("client-77001"));
    }

    /**
     * Between own products: a card to one of the customer's accounts, picked in the selector;
     * confirmed by SMS code, the money moves.
     */
    @Test
    public void ownAccountTransferMovesMoney() throws Exception {
        BankServer server = stand.server();
        Activity transfers = transfers();
        TransferOperationCheckActivity check = open(transfers, "Transfer own account title", TransferOperationCheckActivity.class);
        // Choosing a row ending with this number in the selector sets it as the target account.
        pick(check, R.id.targetView, "40817810000000012001");
        assertEquals("Transfer success", bySmsCode(check, "1000"));
        // 1,000 moves with no fee: 147,900.00 becomes 146,900.00, and a2001 rises by the same
        // 1,000 to 321,000.00.
        assertEquals("146900.00", server.balance("c1001"));
        assertEquals("321000.00", server.balance("a2001"));
    }

    /**
     * Credit repayment to the credit card picked in the selector (SMS code) and to a loan account
     * typed by number (scratch code): the debts go down.
     */
    @Test
    public void creditRepaymentsReduceDebt() throws Exception {
        BankServer server = stand.server();
        Activity transfers = transfers();
        TransferOperationCheckActivity card = open(transfers, "Transfer credit card title", TransferOperationCheckActivity.class);
        // The selector row whose text ends in these four digits is the credit card.
        pick(card, R.id.targetView, "4321");
        assertEquals("Transfer success", bySmsCode(card, "9250"));
        assertEquals("2600.00", server.balance("c1002"));
        TransferArbitraryCreditAccountActivity loan = open(transfers, "Transfer credit account title", TransferArbitraryCreditAccountActivity.class);
        fields(loan).get(0).setText("45507810000000012004");
        // Scratch-code confirmation opens the execute screen with a title naming which code is
        // asked.
        Activity execute = checked(loan, "5000", "Scratch code confirmation name");
        // The title is read so the server can be asked for the matching scratch code.
        String title = ((TextView)execute.findViewById(R.id.confirm_title)).getText().toString();
        ((EditText)execute.findViewById(R.id.password_input)).setText(server.scratchCode(title.replaceAll(".*code ", "")));
        assertEquals("Transfer success", result(execute));
        assertEquals("-145000.00", server.balance("a2004"));
        // Both repayments came from c1001 with no fee: 147,900.00 less 9,250 and 5,000 is
        // 133,650.00.
        assertEquals("133650.00", server.balance("c1001"));
    }

    /**
     * By bank details: to a person (SMS code), to a legal entity (password) and to the budget (a
     * small amount, confirmed by agreement).
     */
    @Test
    public void transfersByDetailsLeaveTheBank() throws Exception {
        BankServer server = stand.server();
        Activity transfers = transfers();
        // The form fields on these details screens are found by tag in params_group, unlike the
        // check screens' parametersContainer.
        Activity person = open(transfers, "Transfer details peson title", TransferPersonActivity.class);
        fill(person, "Receiver", "Petr Sidorov", "ReceiverAccount", "40817810400000012345", "ReceiverBankBIC", "044525225", "Ground", "Birthday gift");
        // Details forms go to their own confirm activity instead of OperationExecuteActivity.
        Activity confirm = detailsChecked(person, "1000", "OTP confirmation name", TransferPersonConfirmActivity.class);
        ((EditText)confirm.findViewById(R.id.code_input)).setText(server.lastSmsCode());
        assertEquals("Transfer success", detailsResult(confirm));
        // 1,000 plus a 1% fee of 10 leaves 146,890.00.
        assertEquals("146890.00", server.balance("c1001"));
        Activity entity = open(transfers, "Transfer details entity title", TransferEntityActivity.class);
        fill(
            entity,
            "Receiver",
            "Northwind Supplies LLC",
            "ReceiverINN",
            "7707083893",
            "ReceiverAccount",
            "40702810900000004321",
            "ReceiverBankBIC",
            "044525593",
            "Ground",
            "Invoice 17"
        );
        // Here a password confirms instead of a code.
        confirm = detailsChecked(entity, "3000", "Password confirmation name", TransferEntityConfirmActivity.class);
        ((EditText)confirm.findViewById(R.id.password_input)).setText("demo1234");
        assertEquals("Transfer success", detailsResult(confirm));
        // 3,000 plus 30 fee: 146,890.00 minus 3,030 is 143,860.00.
        assertEquals("143860.00", server.balance("c1001"));
        // The budget form takes further tags, among them the tax date, set below through its
        // dialog.
        Activity budget = open(transfers, "Transfer details other title", TransferGovernmentActivity.class);
        fill(
            budget,
            "CustomerINN",
            "500100732259",
            "Receiver",
            "Federal Tax Service",
            "ReceiverINN",
            "7830002293",
            "ReceiverKPP",
            "783001001",
            "ReceiverAccount",
            "40101810200000010001",
            "ReceiverBankBIC",
            "044030653",
            "Ground",
            "Property tax",
            "CBCcode",
            "18210601010031000110",
            "OKATOcode",
            "40000000",
            "TaxNumber",
            "0"
        );
        ((ViewGroup)budget.findViewById(R.id.params_group)).findViewWithTag("TaxDate").performClick();
        // Accepting the date dialog with its positive button keeps the date it opened with.
        AppDriver.tap(((AlertDialog)ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // The budget transfer offers no confirmation choice, so null skips the dialog; the
        // agreement text on the confirm screen stands in its place.
        confirm = detailsChecked(budget, "50", null, TransferGovermentConfirmActivity.class);
        assertTrue(AppDriver.visibleTexts(confirm).contains("I agree to transfer of 50.00 RUB to Federal Tax Service"));
        assertEquals("Transfer success", detailsResult(confirm));
        // 50 plus a 1% fee of 0.50: 143,860.00 minus 50.50 is 143,809.50.
        assertEquals("143809.50", server.balance("c1001"));
        // Each left the bank: the transfers screen opened again lists them as recent operations
        // still processing, as their statement lines are.
        Activity again = Robolectric.buildActivity(TransfersActivity.class).setup().get();
        // The recent operations list loads after the screen is set up, so the test waits for it.
        AppDriver.waitFor("the recent operations", () -> again.findViewById(R.id.templatesList) != null
                && AppDriver.visibleTexts(again.findViewById(R.id.templatesList)).contains("Processing"));
        // None of the three transfers may show as completed yet.
        assertFalse(AppDriver.visibleTexts(again.findViewById(R.id.templatesList)).contains("Completed"));
    }

    /**
     * Wrong input is refused before sending (short card or account number, empty amount, short BIC,
     * short tax id); a tax id with a wrong check digit is the server's refusal.
     */
    @Test
    public void wrongInputIsRefused() throws Exception {
        Activity transfers = transfers();
        TransferAnotherCardActivity card = open(transfers, "Transfer another card title", TransferAnotherCardActivity.class);
        List<EditText> fields = fields(card);
        // Only eight digits: the card field rejects the number and Continue stays disabled.
        fields.get(0).setText("4111 1111");
        fields.get(1).setText("Petr Sidorov");
        ((EditText)card.findViewById(R.id.amount_text)).setText("100");
        // The button state is checked without tapping, so nothing is sent to the server.
        assertFalse(card.findViewById(R.id.continueButton).isEnabled());
        assertTrue(AppDriver.visibleTexts(card).contains("Error length: 13"));
        // A full number alone enables Continue, since the amount is still set.
        fields.get(0).setText("4111 1111 1111 1111");
        assertTrue(card.findViewById(R.id.continueButton).isEnabled());
        ((EditText)card.findViewById(R.id.amount_text)).setText("");
        // Clearing the amount disables Continue again.
        assertFalse(card.findViewById(R.id.continueButton).isEnabled());
        TransferAnotherAccountActivity account = open(transfers, "Transfer another account title", TransferAnotherAccountActivity.class);
        // A seven-digit account number is too short for the account field.
        fields(account).get(0).setText("4081781");
        ((EditText)account.findViewById(R.id.amount_text)).setText("100");
        assertFalse(account.findViewById(R.id.continueButton).isEnabled());
        assertTrue(AppDriver.visibleTexts(account).contains("Error length: 12"));
        Activity person = open(transfers, "Transfer details peson title", TransferPersonActivity.class);
        // An eight-digit BIC; the field's error states the nine-digit length it needs.
        fill(person, "Receiver", "Petr Sidorov", "ReceiverAccount", "40817810400000012345", "ReceiverBankBIC", "04452522", "Ground", "Birthday gift");
        ((EditText)person.findViewById(R.id.amount_text)).setText("100");
        assertFalse(person.findViewById(R.id.continue_button).isEnabled());
        // The error is read from the BIC field itself, found by its tag.
        assertEquals(
            "Field length 9-9", ((EditText)((ViewGroup)person.findViewById(R.id.params_group)).findViewWithTag("ReceiverBankBIC")).getError().toString()
        );
        Activity entity = open(transfers, "Transfer details entity title", TransferEntityActivity.class);
        fill(
            entity,
            "Receiver",
            "Northwind Supplies LLC",
            "ReceiverINN",
            "770708389",
            "ReceiverAccount",
            "40702810900000004321",
            "ReceiverBankBIC",
            "044525593",
            "Ground",
            "Invoice 17"
        );
        ((EditText)entity.findViewById(R.id.amount_text)).setText("100");
        // A nine-digit tax id is refused before sending.
        assertFalse(entity.findViewById(R.id.continue_button).isEnabled());
        // Ten digits pass the form's own check; the check digit is only judged by the server.
        fill(entity, "ReceiverINN", "7707083894");
        // This time the transfer is sent, so the refusal arrives as a result screen.
        AppDriver.tap(entity.findViewById(R.id.continue_button));
        AppDriver.waitFor("the confirmation choice", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AppDriver.tapRow(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OTP confirmation name");
        // The server's refusal skips the confirm screen and ends at ResultActivity.
        Activity result = AppDriver.followUntil(entity, ResultActivity.class);
        // On failure the message lists the visible texts.
        assertTrue(AppDriver.visibleTexts(result).toString(), AppDriver.visibleTexts(result).contains("Wrong recipient's tax id"));
    }

    /** The Avers list's deposit refill: a card to the savings deposit picked in the selector. */
    @Test
    public void depositTransferMovesMoney() throws Exception {
        // Serves the AversTransfersList first, so its deposit row appears in the transfers list.
        ServedModuleConfig.configure(AversTransfersList.class);
        BankServer server = stand.server();
        Activity transfers = transfers();
        TransferOperationCheckActivity check = open(transfers, "Transfer to deposit", TransferOperationCheckActivity.class);
        // The selector row is matched by its trailing text, the deposit's name.
        pick(check, R.id.targetView, "Savings deposit");
        Activity execute = checked(check, "1000", "Password confirmation name");
        ((EditText)execute.findViewById(R.id.password_input)).setText("demo1234");
        assertEquals("Transfer success", result(execute));
        // The card drops by exactly 1,000, so this transfer takes no fee.
        assertEquals("146900.00", server.balance("c1001"));
        assertEquals("10009.98", server.balance("a2003"));
    }

    /**
     * The Avers list's transfer to a person by the Russian form: the bank picked from the stand-in's
     * BIC directory by name, the fields checked by the stand-in, the money leaves with the fee.
     */
    @Test
    public void russianPersonTransferLeavesTheBank() throws Exception {
        // Configured before transfers() signs in, so the list is built from AversTransfersList.
        ServedModuleConfig.configure(AversTransfersList.class);
        BankServer server = stand.server();
        RusToIndividualActivity form = open(transfers(), "Transfer details peson title", RusToIndividualActivity.class);
        List<EditText> fields = fields(form);
        fields.get(0).setText("Petr Sidorov");
        fields.get(1).setText("500100732259");
        // The bank is chosen from the directory before the later fields; the index 2 field is not
        // typed.
        pickNorthwindBank(form);
        fields.get(3).setText("Birthday gift");
        fields.get(4).setText("40817810700000012345");
        // The same twelve-digit tax id as in index 1 goes into the sixth field.
        fields.get(5).setText("500100732259");
        assertEquals("Transfer success", bySmsCode(form, "1000"));
        // 1,000 plus 10 fee from 147,900.00 leaves 146,890.00.
        assertEquals("146890.00", server.balance("c1001"));
    }

    /**
     * The KassaNova list's transfer to another bank, paid from a tenge current account (opened
     * for the customer first): the IBAN, SWIFT code and IIN of a bank in Kazakhstan, the money
     * leaves with the fee, converted.
     */
    @Test
    public void kassaNovaAnotherBankTransferLeavesTheBank() throws Exception {
        // The KassaNova list offers the Kazakhstan form, which is reached by its own row title.
        ServedModuleConfig.configure(KassaNovaTransferList.class);
        BankServer server = stand.server();
        // Adds a tenge account with 500,000.00 so the form has a KZT money source to choose.
        server.openAccount("a2005", "KZ86125KZT5004100100", "KZT", "500000.00");
        Activity form = open(transfers(), "Transfer another bank title", KAZTransferAnotherBankActivity.class);
        // The money source is chosen in the selector by the account's IBAN.
        pick(form, R.id.money_source, "KZ86125KZT5004100100");
        fill(form, "ReceiverAccount", "KZ75125KZT2069100100", "ReceiverBankBIC", "KCJBKZKX", "Receiver", "Aigerim Nurlanova", "ReceiverINN", "870412300418", "Ground", "Rent for May");
        // 20,000 plus the 1% fee is the 20,200 RUB the comment below converts: 20,200 / 0.18 =
        // 112,222.22 tenge off 500,000.00.
        Activity confirm = detailsChecked(form, "20000", "OTP confirmation name", KAZTransferAnotherBankConfirmActivity.class);
        ((EditText)confirm.findViewById(R.id.code_input)).setText(server.lastSmsCode());
        // The SMS code was typed on the confirm screen; detailsResult presses its confirm button.
        assertEquals("Transfer success", detailsResult(confirm));
        // the form keeps the amount in roubles (it sets no currency list): 20,200.00 RUB in tenge at 0.18
        assertEquals("387777.78", server.balance("a2005"));
    }

    /**
     * The Avers list's transfer to a legal entity by the Russian form: tax id, KPP, the bank from
     * the directory, an account that fits the bank's BIC; the money leaves with the fee.
     */
    @Test
    public void russianLegalTransferLeavesTheBank() throws Exception {
        ServedModuleConfig.configure(AversTransfersList.class);
        BankServer server = stand.server();
        RusToLegalActivity form = open(transfers(), "Transfer details entity title", RusToLegalActivity.class);
        List<EditText> fields = fields(form);
        fields.get(0).setText("Northwind Supplies LLC");
        fields.get(1).setText("7707083893");
        fields.get(2).setText("770701001");
        // The bank pick fills the BIC shown on the form, so the account below is checked against
        // it.
        pickNorthwindBank(form);
        fields.get(4).setText("40702810000000004321");
        fields.get(5).setText("Invoice 17");
        // Index 3 holds the bank and index 6 is left as the form sets it.
        fields.get(7).setText("500100732259");
        ((EditText)form.findViewById(R.id.amount_text)).setText("3000");
        // The account typed first fails the form's check against the chosen bank's BIC, so
        // Continue stays disabled.
        assertFalse("the account doesn't fit the bank's BIC", form.findViewById(R.id.continueButton).isEnabled());
        // Only one digit differs from the refused number, and this one fits the BIC.
        fields.get(4).setText("40702810300000004321");
        assertEquals("Transfer success", bySmsCode(form, "3000"));
        // 3,000 plus 30 fee from 147,900.00 leaves 144,870.00.
        assertEquals("144870.00", server.balance("c1001"));
    }

    /**
     * The Avers list's tax payment by the Russian budget form: the recipient's details, the tax
     * tab's budget code, territory code and reason; the money leaves with the fee.
     */
    @Test
    public void russianBudgetPaymentLeavesTheBank() throws Exception {
        // Robolectric's spinner would otherwise report every setSelection at once, even of the
        // item already selected, and the form's tab spinner answers each report with another.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // The property above is set before the form is built, so its spinner uses the real
        // selection behaviour.
        ServedModuleConfig.configure(AversTransfersList.class);
        BankServer server = stand.server();
        RusToBudgetActivity form = open(transfers(), "Transfer details other title", RusToBudgetActivity.class);
        List<EditText> fields = fields(form);
        // Hidden fields on tabs not shown are dropped, so the indices below count visible fields
        // only.
        fields.removeIf(field -> !field.isShown());
        fields.get(0).setText("Federal Tax Service");
        fields.get(1).setText("7830002293");
        fields.get(2).setText("783001001");
        // Index 3 is taken by the bank pick and index 7 is left unset.
        pickNorthwindBank(form);
        fields.get(4).setText("40101810600000010001");
        fields.get(5).setText("39210102010011000110");
        fields.get(6).setText("45382000");
        fields.get(8).setText("Income tax for March");
        fields.get(9).setText("500100732259");
        ((EditText)form.findViewById(R.id.amount_text)).setText("1500");
        // The first budget code is refused by the form, as the assertion message states.
        assertFalse("a tax payment's budget code starts with 182", form.findViewById(R.id.continueButton).isEnabled());
        // Changing only the budget code enables Continue.
        fields.get(5).setText("18210102010011000110");
        assertEquals("Transfer success", bySmsCode(form, "1500"));
        // 1,500 plus 15 fee from 147,900.00 leaves 146,385.00.
        assertEquals("146385.00", server.balance("c1001"));
    }

    /** The Sgb list's card-to-card form: the other card's number is the target, the money leaves with the fee. */
    @Test
    public void sgbAnotherCardTransferMovesMoney() throws Exception {
        // The Sgb list serves its own card-to-card activity under the same row title.
        ServedModuleConfig.configure(SgbTransfersList.class);
        BankServer server = stand.server();
        ToAnotherCardFromCardActivity form = open(transfers(), "Transfer another card title", ToAnotherCardFromCardActivity.class);
        fields(form).get(0).setText("4111 1111 1111 1111");
        // Password confirmation: the check screen leads to the execute screen.
        Activity execute = checked(form, "2000", "Password confirmation name");
        ((EditText)execute.findViewById(R.id.password_input)).setText("demo1234");
        assertEquals("Transfer success", result(execute));
        // 2,000 plus a 20 fee gives the same 145,880.00 as the main list's card transfer.
        assertEquals("145880.00", server.balance("c1001"));
    }

    /** Picks, in the selector the screen's money view opens, the row whose text ends as given. */
    private static void pick(Activity check, int view, String last) throws InterruptedException {
        // Tapping the money view starts the selector for a result.
        AppDriver.tap(check.findViewById(view));
        // The started intent is kept before followUntil so the selector's result can be delivered
        // back for it.
        Intent asked = Shadows.shadowOf(check).peekNextStartedActivity();
        // followUntil gives the selector activity that the tap started.
        Activity selector = AppDriver.followUntil(check, StorageSelectorActivity.class);
        // The rows load after the selector opens, so the test waits until one ends with the text.
        AppDriver.waitFor("a row ending with " + last, () -> findEnding(selector.getWindow().getDecorView(), last) != null);
        View row = findEnding(selector.getWindow().getDecorView(), last);
        // tapRow is given the row's full text, as the match here was only on its end.
        AppDriver.tapRow(selector.getWindow().getDecorView(), ((TextView)row).getText().toString());
        // The selector finishes once a row is picked; only then are its result code and intent
        // set.
        AppDriver.waitFor("the selector to close", selector::isFinishing);
        // Robolectric does not pass the result back by itself, so it is delivered to the check
        // screen here.
        Shadows.shadowOf(check).receiveResult(asked, Shadows.shadowOf(selector).getResultCode(), Shadows.shadowOf(selector).getResultIntent());
    }

    /** Types part of the bank's name in the form's bank field and takes the directory's first match. */
    private static void pickNorthwindBank(Activity form) throws Exception {
        // The bank field is an AutoCompleteTextView backed by the bank directory.
        AutoCompleteTextView bank = form.findViewById(R.id.bankName);
        bank.requestFocus();
        bank.setText("Northwind");
        // The adapter fills after the typed text is filtered, so the test waits for at least one
        // match.
        AppDriver.waitFor("the bank directory's matches", () -> bank.getAdapter().getCount() > 0);
        bank.showDropDown();
        // The dropdown's list is only reachable through the private mPopup field, read here by
        // reflection.
        Field popup = AutoCompleteTextView.class.getDeclaredField("mPopup");
        popup.setAccessible(true);
        ListView suggestions = ((ListPopupWindow)popup.get(bank)).getListView();
        AppDriver.waitFor("the bank suggestions", () -> suggestions.getChildCount() > 0);
        // Clicking position 0 selects the first match, as the user would.
        suggestions.performItemClick(suggestions.getChildAt(0), 0, 0);
        // The picked bank's BIC must now show on the form; the message lists the texts if not.
        assertTrue(AppDriver.visibleTexts(form).toString(), AppDriver.visibleTexts(form).contains("044525225"));
    }

    /**
     * Takes tag and value in pairs, so an odd count runs past the array.
     */
    private static void fill(Activity form, String... pairs) {
        ViewGroup group = form.findViewById(R.id.params_group);

        // Each tag must match an EditText in params_group; a missing tag gives null and fails the
        // cast's use.
        for (int i = 0; i < pairs.length; i += 2) {
            ((EditText)group.findViewWithTag(pairs[i])).setText(pairs[i + 1]);
        }
    }

    /**
     * The details-form version of checked: these forms name the button continue_button and lead to
     * the given confirm activity.
     */
    private static <T extends Activity> T detailsChecked(Activity form, String amount, String confirmation, Class<T> screen) throws InterruptedException {
        ((EditText)form.findViewById(R.id.amount_text)).setText(amount);
        AppDriver.tap(form.findViewById(R.id.continue_button));
        // A null confirmation is for forms that open no choice dialog.
        if (confirmation != null) {
            AppDriver.waitFor("the confirmation choice", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            AppDriver.tapRow(ShadowDialog.getLatestDialog().getWindow().getDecorView(), confirmation);
        }

        // Returns the confirm screen of the type asked for.
        return AppDriver.followUntil(form, screen);
    }

    /**
     * Presses confirm on a details confirm screen and returns the result screen's message.
     */
    private static String detailsResult(Activity confirm) throws InterruptedException {
        AppDriver.tap(confirm.findViewById(R.id.confirm_button));
        // The tap triggers a server call, so the test waits until the next activity is started.
        AppDriver.waitFor("the next screen", () -> Shadows.shadowOf(confirm).peekNextStartedActivity() != null);
        Activity result = AppDriver.followUntil(confirm, ResultActivity.class);
        return ((TextView)result.findViewById(R.id.resultMessage)).getText().toString();
    }

    /**
     * Signs in afresh and opens TransfersActivity from the main menu.
     */
    private Activity transfers() throws InterruptedException {
        Activity main = AppDriver.signIn(stand.server());
        Activity transfers = AppDriver.openMenuEntry(main, TransfersActivity.class);
        // The list is laid out after the server answers, so the test waits for it.
        AppDriver.waitFor("the transfers list", () -> transfers.findViewById(R.id.list) != null);
        return transfers;
    }

    /**
     * Finds the row by its title text and opens that transfer's screen.
     */
    private static <T extends Activity> T open(Activity transfers, String kind, Class<T> screen) throws InterruptedException {
        ListView list = transfers.findViewById(R.id.list);
        // find returns the view holding the text, which may lie deep inside the row.
        View row = AppDriver.find(list, kind);
        if (row == null) {
            throw new AssertionError("no row " + kind + " in " + AppDriver.visibleTexts(list));
        }

        // Climbs to the list's direct child, the row the ListView handles clicks for.
        while (row.getParent() != list) {
            row = (View)row.getParent();
        }

        // A tap on the whole row selects that list item.
        AppDriver.tap(row);
        return AppDriver.followUntil(transfers, screen);
    }

    /**
     * Sets the amount, presses Continue and picks the confirmation type; a null type skips the
     * dialog.
     */
    private static Activity checked(Activity check, String amount, String confirmation) throws InterruptedException {
        ((EditText)check.findViewById(R.id.amount_text)).setText(amount);
        AppDriver.tap(check.findViewById(R.id.continueButton));
        // The dialog only appears when the server offers several confirmation types.
        if (confirmation != null) {
            AppDriver.waitFor("the confirmation choice", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            Dialog dialog = ShadowDialog.getLatestDialog();
            AppDriver.tapRow(dialog.getWindow().getDecorView(), confirmation);
        }

        // Returns the execute screen where the password or code is typed.
        return AppDriver.followUntil(check, OperationExecuteActivity.class);
    }

    /** Checks the amount, confirms by the SMS code the stand-in sent and returns the result's message. */
    private String bySmsCode(Activity check, String amount) throws InterruptedException {
        // Chooses SMS, so the server has sent a code by the time the execute screen opens.
        Activity execute = checked(check, amount, "OTP confirmation name");
        ((EditText)execute.findViewById(R.id.code_input)).setText(stand.server().lastSmsCode());
        return result(execute);
    }

    /**
     * Presses Continue on the execute screen and returns the result message.
     */
    private static String result(Activity execute) throws InterruptedException {
        AppDriver.tap(execute.findViewById(R.id.continueButton));
        // The press sends the operation, so the test waits until the next activity is started.
        AppDriver.waitFor("the next screen", () -> Shadows.shadowOf(execute).peekNextStartedActivity() != null);
        // followUntil goes on to ResultActivity, passing any screens started between.
        Activity result = AppDriver.followUntil(execute, ResultActivity.class);
        return ((TextView)result.findViewById(R.id.resultMessage)).getText().toString();
    }

    /** The screen's parameter fields, once the operation's description has laid them out. */
    private static List<EditText> fields(Activity screen) throws InterruptedException {
        // The fields are built from the operation's description after the screen opens, so the
        // test waits until one exists.
        AppDriver.waitFor("the parameter fields", () -> !edits(screen.findViewById(R.id.parametersContainer)).isEmpty());
        return edits(screen.findViewById(R.id.parametersContainer));
    }

    /**
     * Collects EditTexts depth first, in layout order, so index 0 is the first field shown on the
     * form.
     */
    private static List<EditText> edits(View root) {
        List<EditText> out = new ArrayList<>();
        // A null root is not an EditText or ViewGroup, so the list comes back empty.
        if (root instanceof EditText) {
            out.add((EditText)root);
        }

        // The loop only runs when the view is a ViewGroup; other views add no children.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup)root).getChildCount(); i++) {
            out.addAll(edits(((ViewGroup)root).getChildAt(i)));
        }

        return out;
    }

    /**
     * Searches depth first and returns the first shown TextView whose text ends as given, or null.
     */
    private static View findEnding(View view, String end) {
        // Hidden views are skipped, so text on screens not shown cannot match.
        if (view instanceof TextView && view.isShown() && ((TextView)view).getText().toString().endsWith(end)) {
            return view;
        }

        // Children are searched in order, and the first match stops the search.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup)view).getChildCount(); i++) {
            View found = findEnding(((ViewGroup)view).getChildAt(i), end);
            if (found != null) {
                return found;
            }
        }

        return null;
    }
}
