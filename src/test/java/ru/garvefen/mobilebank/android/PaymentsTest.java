package ru.garvefen.mobilebank.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import ru.garvefen.mobilebank.android.activity.MainActivity;
import ru.garvefen.mobilebank.android.activity.TemplatesActivity;
import ru.garvefen.mobilebank.android.modulity.facilities.sourceSelector.StorageSelectorActivity;
import ru.garvefen.mobilebanksdk.ViewIds;
import ru.garvefen.mobilebanksdk.activity.ResultActivity;
import ru.garvefen.mobilebanksdk.ui.views.ContinueButton;
import ru.garvefen.module.components.payment.activity.DynamicPaymentActivity;
import ru.garvefen.module.components.payment.activity.PaymentsActivity;
import ru.garvefen.module.components.payment.activity.PaymentsAndTransfersActivity;
import ru.garvefen.module.components.payment.checkout.PaymentConfirmFragment;
import ru.garvefen.module.components.payment.checkout.PaymentFragment;
import ru.garvefen.module.components.payment.checkout.PaymentListFragment;
import ru.garvefen.module.components.payment.checkout.PaymentSourcesFragment;
import ru.garvefen.module.components.payment.checkout.ProviderFragment;
import ru.garvefen.module.components.payment.checkout.ProviderSearchFragment;
import ru.garvefen.module.components.payment.checkout.TemplatePaymentFragment;

/**
 * Payments as the signed-in user reaches them from the side menu: a provider's form from the
 * catalogue, provider search, the payments-and-transfers screen, and dynamic (multi-step) payments
 * whose steps the stand-in's PaymentHandlers serve.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentsTest {

    @Rule
    public final BankServerRule stand = new BankServerRule();

    /**
     * Opens payments from the side menu, goes from the saved templates' "add" row to the categories,
     * then "Mobile phone", then the provider; returns the payments screen showing the provider's form.
     */
    private PaymentsActivity phoneForm() throws InterruptedException {
        PaymentsActivity pay = categories();
        assertTrue(press(top(pay).getView(), "Mobile phone"));
        AppDriver.waitFor("the provider Northwind Mobile", () -> shows(pay, "Northwind Mobile"));
        assertTrue(press(top(pay).getView(), "Northwind Mobile"));
        AppDriver.waitFor("the provider's form", () -> top(pay) instanceof PaymentFragment && top(pay).getView() != null);
        return pay;
    }

    /** Payments from the side menu; the "add" row under the saved templates leads to the categories. */
    private PaymentsActivity categories() throws InterruptedException {
        PaymentsActivity pay = AppDriver.openMenuEntry(AppDriver.signIn(stand.server()), PaymentsActivity.class);
        AppDriver.waitFor("the templates' add row", () -> pay.findViewById(ViewIds.templateAdd) != null);
        AppDriver.tap(pay.findViewById(ViewIds.templateAdd));
        AppDriver.waitFor("the payment categories", () -> top(pay) instanceof PaymentListFragment && shows(pay, "Mobile phone"));
        return pay;
    }

    /** Opens the dynamic provider of a category; returns its step screen. */
    private DynamicPaymentActivity dynamic(String category, String provider) throws InterruptedException {
        PaymentsActivity pay = categories();
        // The last categories lie below the screen: the list is scrolled to its end.
        RecyclerView list = top(pay).getView().findViewById(res.payment.module.ids.ViewIds.recyclerView);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppDriver.waitFor("the category " + category, () -> shows(pay, category));
        assertTrue(press(top(pay).getView(), category));
        AppDriver.waitFor("the provider " + provider, () -> shows(pay, provider));
        assertTrue(press(top(pay).getView(), provider));
        DynamicPaymentActivity steps = AppDriver.followUntil(pay, DynamicPaymentActivity.class);
        AppDriver.waitFor("the payment's first step", () -> step(steps) != null);
        return steps;
    }

    /** The view of the step a dynamic payment screen shows. */
    private static View step(Activity steps) {
        ViewGroup container = steps.findViewById(app.resources.payment.ids.ViewIds.dynamic_payment_container);
        return container == null || container.getChildCount() == 0 ? null : container.getChildAt(0);
    }

    /** The text inputs of a view, in layout order. */
    private static List<EditText> inputs(View root) {
        List<EditText> out = new ArrayList<>();
        if (root instanceof EditText) {
            out.add((EditText) root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            out.addAll(inputs(((ViewGroup) root).getChildAt(i)));
        }
        return out;
    }

    /** Presses the step's Continue and waits for the next step to replace it. */
    private static void next(Activity steps) throws InterruptedException {
        View shown = step(steps);
        AppDriver.tap(shown.findViewById(sdk.payment.module.res.ViewIds.continue_button));
        AppDriver.waitFor("the next step", () -> step(steps) != shown);
    }

    /** Picks the source card of the shown form in the storage selector it opens. */
    private static void chooseSource(Activity pay, String row) throws InterruptedException {
        AppDriver.tap(top(pay).getView().findViewById(ViewIds.moneySource));
        Intent asked = Shadows.shadowOf(pay).peekNextStartedActivity();
        Activity selector = AppDriver.followUntil(pay, StorageSelectorActivity.class);
        assertTrue(press(selector.getWindow().getDecorView(), row));
        AppDriver.waitFor("the selector to close", selector::isFinishing);
        Shadows.shadowOf(pay).receiveResult(asked, Shadows.shadowOf(selector).getResultCode(),
                Shadows.shadowOf(selector).getResultIntent());
    }

    /** Types the phone number and amount and presses Continue. */
    private static void fillAndContinue(Activity pay, String phone, String amount) {
        View form = top(pay).getView();
        ((EditText) form.findViewById(ViewIds.editText)).setText(phone);
        ((EditText) form.findViewById(ViewIds.amount_text)).setText(amount);
        AppDriver.tap(form.findViewById(ViewIds.continueButton));
    }

    /** Picks the SMS code among the confirmation ways the server offers. */
    private static void pickSmsCode() throws InterruptedException {
        AppDriver.waitFor("the confirmation choice", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(press(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OTP confirmation name"));
    }

    /**
     * A mobile phone top-up: category, provider, the form built from the provider's fields, the
     * virtual card chosen as source, confirmation by SMS code; the card is debited.
     */
    @Test
    public void payProviderFromCategory() throws Exception {
        PaymentsActivity pay = phoneForm();
        assertTrue(AppDriver.visibleTexts(top(pay).getView()).containsAll(List.of("Northwind Mobile", "Mobile phone")));
        chooseSource(pay, "Online shopping  *6789");
        fillAndContinue(pay, "9001112233", "150");
        pickSmsCode();
        AppDriver.waitFor("the payment confirmation", () -> top(pay) instanceof PaymentConfirmFragment && top(pay).getView() != null);
        View confirm = top(pay).getView();
        assertTrue(AppDriver.visibleTexts(confirm).toString(), AppDriver.visibleTexts(confirm).containsAll(
                List.of("Online shopping  *6789", "Phone number", "9001112233", "150.00 RUB", "0.00 RUB")));
        ((EditText) confirm.findViewById(ViewIds.code_input)).setText(stand.server().lastSmsCode());
        AppDriver.tap(confirm.findViewById(ru.garvefen.module.components.payment.R.id.continue_button));
        AppDriver.waitFor("the result screen", () -> Shadows.shadowOf(pay).peekNextStartedActivity() != null);
        Activity result = AppDriver.followUntil(pay, ResultActivity.class);
        assertTrue(AppDriver.visibleTexts(result).contains("Payment success"));
        assertEquals("4850.00", stand.server().balance("c1003"));
    }

    /**
     * A phone number shorter than the provider's ten digits is held back with the length shown;
     * an amount above the card's balance goes out and the result screen gives the server's reason.
     */
    @Test
    public void formChecksAndServerRefusal() throws Exception {
        PaymentsActivity pay = phoneForm();
        chooseSource(pay, "Online shopping  *6789");
        fillAndContinue(pay, "90011", "100");
        assertTrue(AppDriver.visibleTexts(top(pay).getView()).contains("5 / 10"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        fillAndContinue(pay, "9001112233", "6000");
        pickSmsCode();
        Activity result = AppDriver.followUntil(pay, ResultActivity.class);
        assertTrue(AppDriver.visibleTexts(result).toString(),
                AppDriver.visibleTexts(result).contains("Insufficient funds on Card *6789"));
        assertEquals("5000.00", stand.server().balance("c1003"));
    }

    /** Provider search from the categories' menu: found by part of the name, opens its form. */
    @Test
    public void providerSearch() throws Exception {
        PaymentsActivity pay = categories();
        assertTrue(Shadows.shadowOf(pay).clickMenuItem(res.payment.module.ids.ViewIds.searchItem));
        AppDriver.waitFor("the provider search", () -> top(pay) instanceof ProviderSearchFragment && top(pay).getView() != null);
        EditText field = top(pay).getView().findViewById(ru.garvefen.module.components.payment.R.id.searchView);
        field.setText("nothing like it");
        AppDriver.waitFor("the no-providers message", () -> shows(pay, "No providers"));
        field.setText("tele");
        AppDriver.waitFor("the provider Contoso Telecom", () -> shows(pay, "Contoso Telecom"));
        assertTrue(shows(pay, "Mobile phone"));
        assertFalse(shows(pay, "Northwind Mobile"));
        assertTrue(press(top(pay).getView(), "Contoso Telecom"));
        AppDriver.waitFor("Contoso Telecom's form", () -> top(pay) instanceof PaymentFragment && shows(pay, "Contoso Telecom"));
    }

    /**
     * A state fine found by the driver's documents: the charge list, the confirmation with the
     * discount, payment from the suggested card, the result; the card is debited.
     */
    @Test
    public void stateFineThroughSteps() throws Exception {
        DynamicPaymentActivity steps = dynamic("Government services", "State fines and fees");
        List<EditText> fields = inputs(step(steps));
        fields.get(1).setText("7701123456");
        fields.get(2).setText("77XX654321");
        fields.get(3).setText("Demo");
        next(steps);
        assertTrue(AppDriver.visibleTexts(step(steps)).containsAll(List.of("Fines", "Speeding, Moscow ring road",
                "Parking on a crossing", "State fees", "Driving licence replacement")));
        assertTrue(press(step(steps), "Speeding, Moscow ring road"));
        AppDriver.waitFor("the chosen charge", () -> AppDriver.visibleTexts(step(steps)).contains("Charge: Speeding, Moscow ring road"));
        assertTrue(AppDriver.visibleTexts(step(steps)).containsAll(List.of("250.0 RUB", "500.0 RUB",
                "50% discount when paid within 20 days", "427655******5678")));
        next(steps);
        List<String> result = AppDriver.visibleTexts(step(steps));
        assertEquals("Payment completed", result.get(0));
        assertTrue(result.toString(), result.contains("Amount: 250.00 RUB"));
        assertEquals("147650.00", stand.server().balance("c1001"));
        AppDriver.tap(step(steps).findViewById(sdk.payment.module.res.ViewIds.continue_button));
        AppDriver.followUntil(steps, MainActivity.class);
    }

    /**
     * Unknown documents give the "not found" step, which leads back to the search; an already paid
     * charge gives the error step, whose button goes back to the search.
     */
    @Test
    public void stateFineNotFoundAndError() throws Exception {
        DynamicPaymentActivity steps = dynamic("Government services", "State fines and fees");
        List<EditText> fields = inputs(step(steps));
        fields.get(1).setText("7701000000");
        fields.get(2).setText("77XX000001");
        fields.get(3).setText("Nobody");
        next(steps);
        assertEquals(List.of("No unpaid charges were found. Check the details and search again."), AppDriver.visibleTexts(step(steps)));
        View notFound = step(steps);
        AppDriver.tap(notFound.findViewById(ViewIds.continueButton));
        AppDriver.waitFor("the search step", () -> step(steps) != notFound && AppDriver.visibleTexts(step(steps)).contains("Surname"));
        inputs(step(steps)).get(0).setText("18810177230000099999");
        next(steps);
        assertEquals(List.of("The charge 18810177230000099999 has already been paid"), AppDriver.visibleTexts(step(steps)).subList(0, 1));
        AppDriver.tap(step(steps).findViewById(ru.garvefen.module.components.payment.R.id.confirm_button));
        AppDriver.waitFor("the search step again", () -> AppDriver.visibleTexts(step(steps)).contains("Payment identifier (UIN)"));
    }

    /**
     * The payments-and-transfers screen from the side menu: the saved templates, and under their
     * "add" row the sources list, which for a session holding both the payments and the transfers
     * attribute offers the payment categories and the transfer kinds; a category leads on to its
     * providers.
     */
    @Test
    public void paymentsAndTransfers() throws Exception {
        PaymentsAndTransfersActivity both = AppDriver.openMenuEntry(AppDriver.signIn(stand.server()), PaymentsAndTransfersActivity.class);
        AppDriver.waitFor("the saved templates", () -> top(both) instanceof TemplatePaymentFragment && shows(both, "Northwind Mobile"));
        AppDriver.tap(both.findViewById(ViewIds.templateAdd));
        AppDriver.waitFor("the payment categories", () -> top(both) instanceof PaymentSourcesFragment && shows(both, "Mobile phone"));
        RecyclerView sources = top(both).getView().findViewById(res.payment.module.ids.ViewIds.recyclerView);
        sources.scrollToPosition(sources.getAdapter().getItemCount() - 1);
        AppDriver.waitFor("the transfer kinds", () -> shows(both, "Transfer details other title"));
        sources.scrollToPosition(0);
        AppDriver.waitFor("the payment categories again", () -> shows(both, "Mobile phone"));
        assertTrue(press(top(both).getView(), "Mobile phone"));
        AppDriver.waitFor("the category's providers", () -> top(both) instanceof ProviderFragment && shows(both, "Contoso Telecom"));
    }

    /**
     * Car insurance: one form with each field kind the form factory builds. Continue is held back
     * while a required field is empty or the card number is too short; the server's finding on the
     * card number shows on that field; corrected, the policy is confirmed and paid.
     */
    @Test
    public void insuranceFormFieldKinds() throws Exception {
        DynamicPaymentActivity steps = dynamic("Insurance", "Northwind Insurance");
        View form = step(steps);
        ContinueButton go = form.findViewById(sdk.payment.module.res.ViewIds.continue_button);
        assertTrue(AppDriver.visibleTexts(form).toString(), AppDriver.visibleTexts(form).containsAll(List.of("Policy holder",
                "Card for refunds", "Phone", "Policy start", "Licence valid until", "12/30", "Plan", "Premium", "RUB",
                "427655******5678", "Terms of insurance accepted")));
        assertEquals(0, go.getState());
        List<EditText> in = inputs(form);
        in.get(0).setText("Ivan Demo");
        in.get(1).setText("4276 5500 1234");
        in.get(2).setText("79001112233");
        in.get(3).setText("1200");
        assertTrue(press(form, "Choose a plan"));
        AppDriver.waitFor("the plan choice", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(press(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Full cover"));
        AppDriver.waitFor("the chosen plan", () -> AppDriver.visibleTexts(form).contains("Full cover"));
        // Twelve digits are too few for a card number: Continue stays held back.
        assertEquals(0, go.getState());
        in.get(1).setText("4276 5500 1234 5678");
        assertEquals(1, go.getState());
        AppDriver.tap(go);
        AppDriver.waitFor("the wrong card number message", () -> AppDriver.visibleTexts(form).contains("Wrong card number"));
        assertTrue(step(steps) == form);
        in.get(1).setText("4276 5500 1234 5677");
        next(steps);
        assertTrue(AppDriver.visibleTexts(step(steps)).toString(), AppDriver.visibleTexts(step(steps)).containsAll(
                List.of("Ivan Demo", "Full cover", "1200.00 RUB", "Accident cover")));
        next(steps);
        assertTrue(AppDriver.visibleTexts(step(steps)).toString(), AppDriver.visibleTexts(step(steps)).contains("Policy paid"));
        assertEquals("146700.00", stand.server().balance("c1001"));
    }

    /**
     * The saved "My phone" template from the side menu's Templates: the payments screen opens its
     * form filled from it, the check and execution go by the template's id, confirmed by SMS code;
     * the result shows and the template's card is debited.
     */
    @Test
    public void payBySavedTemplate() throws Exception {
        TemplatesActivity saved = AppDriver.openMenuEntry(AppDriver.signIn(stand.server()), TemplatesActivity.class);
        AppDriver.waitFor("the My phone template", () -> AppDriver.visibleTexts(saved).contains("My phone"));
        assertTrue(press(saved.getWindow().getDecorView(), "My phone"));
        PaymentsActivity pay = AppDriver.followUntil(saved, PaymentsActivity.class);
        AppDriver.waitFor("the template's form", () -> top(pay) instanceof PaymentFragment && top(pay).getView() != null);
        assertTrue(AppDriver.visibleTexts(top(pay).getView()).containsAll(List.of("My phone", "427655******5678", "300.00", "9001234567")));
        AppDriver.tap(top(pay).getView().findViewById(ViewIds.continueButton));
        pickSmsCode();
        AppDriver.waitFor("the payment confirmation", () -> top(pay) instanceof PaymentConfirmFragment && top(pay).getView() != null);
        View confirm = top(pay).getView();
        assertTrue(AppDriver.visibleTexts(confirm).containsAll(List.of("Phone number", "9001234567", "300.00 RUB")));
        ((EditText) confirm.findViewById(ViewIds.code_input)).setText(stand.server().lastSmsCode());
        AppDriver.tap(confirm.findViewById(ru.garvefen.module.components.payment.R.id.continue_button));
        AppDriver.waitFor("the result screen", () -> Shadows.shadowOf(pay).peekNextStartedActivity() != null);
        assertTrue(AppDriver.visibleTexts(AppDriver.followUntil(pay, ResultActivity.class)).contains("Payment success"));
        assertEquals("147600.00", stand.server().balance("c1001"));
    }

    /** Whether the topmost fragment of the screen shows the text. */
    private static boolean shows(Activity screen, String text) {
        return top(screen) != null && top(screen).getView() != null && AppDriver.find(top(screen).getView(), text) != null;
    }

    private static Fragment top(Activity screen) {
        List<Fragment> all = ((FragmentActivity) screen).getSupportFragmentManager().getFragments();
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    /** Taps the shown text under root: its row where it lies in a list, else its clickable parent. */
    private static boolean press(View root, String text) {
        View found = AppDriver.find(root, text);
        if (found == null) {
            return false;
        }
        for (View view = found; view.getParent() instanceof View; view = (View) view.getParent()) {
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int at = list.getPositionForView(view);
                return list.performItemClick(view, at, list.getItemIdAtPosition(at));
            }
            if (view.isClickable()) {
                AppDriver.tap(view);
                return true;
            }
        }
        return false;
    }
}
