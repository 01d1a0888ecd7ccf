package ru.garvefen.mobilebank.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import ru.garvefen.mobilebank.android.activity.AppSettingsActivity;
import ru.garvefen.mobilebank.android.activity.MainActivity;
import ru.garvefen.mobilebank.android.activity.login.LoginActivity;
import ru.garvefen.mobilebank.android.activity.transfer.TransfersActivity;
import ru.garvefen.mobilebank.android.modulity.facilities.sourceSelector.StorageSelectorActivity;
import ru.garvefen.mobilebank.android.modulity.facilities.transfers.list.CardpayTransfersList;
import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.activity.ResultActivity;
import ru.garvefen.mobilebanksdk.activity.Secure3dActivity;
import ru.garvefen.mobilebanksdk.activity.common.OperationExecuteActivity;
import ru.garvefen.mobilebanksdk.activity.common.TransferOperationCheckActivity;
import ru.garvefen.mobilebanksdk.model.Secure3dRequest;
import ru.garvefen.mobilebanksdk.ui.adapters.ListItem;
import ru.garvefen.stubs.server.BankServer;

/**
 * The transfer from a card outside the bank, offered by the Cardpay transfer list (served as a
 * configuration that lists it first): the card's full details with its secure code are entered,
 * and the debit runs through 3-D Secure on the stand-in's ACS page before the money arrives.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3200dp", shadows = ServedModuleConfig.class)
public class ExternalCardTest {

    @Rule
    public final BankServerRule stand = new BankServerRule();

    /**
     * The card entered by hand (number, expiry, secure code; continue waits for all three), the
     * bank's 3-D Secure page passed, the money on the target card; the result offers to keep the card.
     */
    @Test
    public void externalCardTransferPassesSecure3d() throws Exception {
        BankServer server = stand.server();
        TransferOperationCheckActivity check = externalCardCheck();
        assertFalse(check.findViewById(R.id.continueButton).isEnabled());
        ((TextInputLayout)check.findViewById(R.id.cardSecureCodeInput)).getEditText().setText("737");
        Activity execute = executed(check);
        assertTrue(AppDriver.visibleTexts(execute).contains("Card *1111"));
        Activity result = passSecure3d(execute);
        assertEquals("Transfer success", ((TextView)result.findViewById(R.id.resultMessage)).getText().toString());
        assertEquals("7500.00", server.balance("c1003"));

        // The result offers to keep the card entered by hand; the stand-in keeps it.
        AppDriver.tap(result.findViewById(R.id.closeButton));
        AlertDialog keep = (AlertDialog)ShadowDialog.getLatestDialog();
        assertTrue(AppDriver.visibleTexts(keep.getWindow().getDecorView()).contains("Bind card confirm format *1111"));
        AppDriver.tap(keep.getButton(DialogInterface.BUTTON_POSITIVE));
        AppDriver.waitFor("the card bound label", () -> AppDriver.visibleTexts(result).contains("Card bound label"));
    }

    /**
     * Leaving the bank's page without an answer keeps the transfer unconfirmed: continuing again
     * is the server's refusal, and no money moves.
     */
    @Test
    public void secure3dLeftUnansweredIsRefused() throws Exception {
        TransferOperationCheckActivity check = externalCardCheck();
        ((TextInputLayout)check.findViewById(R.id.cardSecureCodeInput)).getEditText().setText("737");
        Activity execute = executed(check);
        AppDriver.tap(execute.findViewById(R.id.continueButton));
        AppDriver.waitFor("the 3-D Secure screen", () -> Shadows.shadowOf(execute).peekNextStartedActivity() != null);
        Intent secureAsked = Shadows.shadowOf(execute).peekNextStartedActivity();
        Secure3dActivity secure = AppDriver.followUntil(execute, Secure3dActivity.class);
        secure.finish();
        Shadows.shadowOf(execute).receiveResult(secureAsked, Shadows.shadowOf(secure).getResultCode(), Shadows.shadowOf(secure).getResultIntent());
        AppDriver.tap(execute.findViewById(R.id.continueButton));
        Activity result = AppDriver.followUntil(execute, ResultActivity.class);
        assertTrue(AppDriver.visibleTexts(result).toString(), AppDriver.visibleTexts(result).contains("3-D Secure authentication failed"));
        assertEquals("5000.00", stand.server().balance("c1003"));
    }

    /**
     * A card outside the bank that the customer keeps (the server is asked for the bank's own
     * cards only; the app's fake data holds such cards): chosen as the source, it asks for its
     * secure code alone, and continue waits for all three digits.
     */
    @Test
    public void savedExternalCardAsksItsSecureCode() throws Exception {
        ServedModuleConfig.configure(CardpayTransfersList.class);
        AppDriver.launchUntil(LoginActivity.class);
        AppSettingsActivity settings = AppDriver.openAppSettings();
        AppDriver.tap(settings.findViewById(R.id.simulator_mode));
        AppDriver.tap(settings.findViewById(R.id.save_button));
        TransferOperationCheckActivity check = externalCardTransfer(AppDriver.followUntil(settings, MainActivity.class));
        pick(check, R.id.sourceView, "4526");
        AppDriver.waitFor("the secure code field", () -> check.findViewById(R.id.secureCodeLayout) != null);
        TextInputLayout code = check.findViewById(R.id.secureCodeLayout);
        pick(check, R.id.targetView, "0064");
        ((EditText)check.findViewById(R.id.amount_text)).setText("100");
        code.getEditText().setText("73");
        assertFalse(check.findViewById(R.id.continueButton).isEnabled());
        code.getEditText().setText("737");
        assertTrue(check.findViewById(R.id.continueButton).isEnabled());
    }

    /** Signed in with the Cardpay list: the external card transfer, card number and expiry typed, target and amount set. */
    private TransferOperationCheckActivity externalCardCheck() throws Exception {
        ServedModuleConfig.configure(CardpayTransfersList.class);
        TransferOperationCheckActivity check = externalCardTransfer(AppDriver.signIn(stand.server()));
        AppDriver.tap(check.findViewById(R.id.sourceView));
        Intent asked = Shadows.shadowOf(check).peekNextStartedActivity();
        Activity selector = AppDriver.followUntil(check, StorageSelectorActivity.class);
        AppDriver.waitFor("the external cards' row", () -> externalRow(selector) >= 0);
        ListView cards = findList(selector.getWindow().getDecorView());
        int at = externalRow(selector);
        cards.performItemClick(cards.getAdapter().getView(at, null, cards), at, at);
        AppDriver.waitFor("the selector to close", selector::isFinishing);
        Shadows.shadowOf(check).receiveResult(asked, Shadows.shadowOf(selector).getResultCode(), Shadows.shadowOf(selector).getResultIntent());
        ((TextInputLayout)check.findViewById(R.id.cardNumberInput)).getEditText().setText("4111 1111 1111 1111");
        ((TextInputLayout)check.findViewById(R.id.cardExpireDateInput)).getEditText().setText("12/30");
        pick(check, R.id.targetView, "6789");
        ((EditText)check.findViewById(R.id.amount_text)).setText("2500");
        return check;
    }

    /** The check screen of the transfer from a card outside the bank, opened from the transfers list. */
    private static TransferOperationCheckActivity externalCardTransfer(Activity main) throws InterruptedException {
        Activity transfers = AppDriver.openMenuEntry(main, TransfersActivity.class);
        // recent transfers (the fake data has some) come first, the list behind their add row
        AppDriver.waitFor("the transfers list or its add row", () -> transfers.findViewById(R.id.list) != null || transfers.findViewById(R.id.templateAdd) != null);
        if (transfers.findViewById(R.id.list) == null) {
            AppDriver.tap(transfers.findViewById(R.id.templateAdd));
            AppDriver.waitFor("the transfers list", () -> transfers.findViewById(R.id.list) != null);
        }
        ListView list = transfers.findViewById(R.id.list);
        View row = AppDriver.find(list, "Transfer from another card title");
        assertNotNull(AppDriver.visibleTexts(list).toString(), row);
        while (row.getParent() != list) {
            row = (View)row.getParent();
        }
        AppDriver.tap(row);
        return AppDriver.followUntil(transfers, TransferOperationCheckActivity.class);
    }

    private static Activity executed(Activity check) throws InterruptedException {
        AppDriver.tap(check.findViewById(R.id.continueButton));
        AppDriver.waitFor("the confirmation choice", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AppDriver.tapRow(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Password confirmation name");
        Activity execute = AppDriver.followUntil(check, OperationExecuteActivity.class);
        ((EditText)execute.findViewById(R.id.password_input)).setText("demo1234");
        return execute;
    }

    /**
     * Continue asks the card's bank: Secure3dActivity, whose page is played as a browser would (the
     * view's post to the ACS, the ACS form's post to the term URL, the view's client seeing the term
     * URL and its bridge reading the page); the result screen that follows.
     */
    private static Activity passSecure3d(Activity execute) throws Exception {
        AppDriver.tap(execute.findViewById(R.id.continueButton));
        AppDriver.waitFor("the 3-D Secure screen", () -> Shadows.shadowOf(execute).peekNextStartedActivity() != null);
        Intent secureAsked = Shadows.shadowOf(execute).peekNextStartedActivity();
        Secure3dActivity secure = AppDriver.followUntil(execute, Secure3dActivity.class);
        WebView web = secure.findViewById(R.id.secure3dView);
        Secure3dRequest request = (Secure3dRequest)secure.getIntent().getSerializableExtra("extra_d3sreq");
        String acsPage = post(request.getAcsUrl(), "MD", request.getMd(), "TermUrl", request.getTermUrl(), "PaReq", request.getPaReq());
        post(request.getTermUrl(), "MD", request.getMd(), "PaRes", acsPage.replaceAll("(?s).*name=\"PaRes\" value=\"([^\"]*)\".*", "$1"));
        Shadows.shadowOf(web).getWebViewClient().onPageStarted(web, request.getTermUrl(), null);
        Object bridge = Shadows.shadowOf(web).getJavascriptInterface("D3SJS");
        bridge.getClass().getMethod("processHTML", String.class).invoke(bridge, acsPage);
        assertTrue(secure.isFinishing());
        Shadows.shadowOf(execute).receiveResult(secureAsked, Shadows.shadowOf(secure).getResultCode(), Shadows.shadowOf(secure).getResultIntent());
        return AppDriver.followUntil(execute, ResultActivity.class);
    }

    private static void pick(Activity check, int view, String last) throws InterruptedException {
        AppDriver.tap(check.findViewById(view));
        Intent asked = Shadows.shadowOf(check).peekNextStartedActivity();
        Activity selector = AppDriver.followUntil(check, StorageSelectorActivity.class);
        AppDriver.waitFor("a row ending with " + last, () -> AppDriver.visibleTexts(selector).stream().anyMatch(t -> t.endsWith(last)));
        String text = AppDriver.visibleTexts(selector).stream().filter(t -> t.endsWith(last)).findFirst().orElseThrow();
        AppDriver.tapRow(selector.getWindow().getDecorView(), text);
        AppDriver.waitFor("the selector to close", selector::isFinishing);
        Shadows.shadowOf(check).receiveResult(asked, Shadows.shadowOf(selector).getResultCode(), Shadows.shadowOf(selector).getResultIntent());
    }

    /** A form post as the web page makes it; the answer's text. */
    private static String post(String url, String... pairs) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < pairs.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection)new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Position of the selector's row for a card entered by hand (the external cards' row), or -1. */
    private static int externalRow(Activity selector) {
        ListView cards = findList(selector.getWindow().getDecorView());
        for (int i = 0; cards != null && i < cards.getAdapter().getCount(); i++) {
            Object item = cards.getAdapter().getItem(i);
            if (item instanceof ListItem && ((ListItem<?>)item).getViewType() == 2354) {
                return i;
            }
        }
        return -1;
    }

    private static ListView findList(View view) {
        if (view instanceof ListView && view.isShown()) {
            return (ListView)view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup)view).getChildCount(); i++) {
            ListView found = findList(((ViewGroup)view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
