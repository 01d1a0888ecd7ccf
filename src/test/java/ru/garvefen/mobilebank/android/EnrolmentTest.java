package ru.garvefen.mobilebank.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import ru.garvefen.mobilebank.android.activity.MainActivity;
import ru.garvefen.mobilebank.android.activity.login.LoginActivity;
import ru.garvefen.mobilebank.android.fragment.step.ConfirmationStepFragment;
import ru.garvefen.mobilebank.android.fragment.step.RegistrationStepFragment;
import ru.garvefen.mobilebank.android.fragment.step.WelcomeFragment;
import ru.garvefen.mobilebank.android.fragment.verification.StepVerificationFragment;
import ru.garvefen.mobilebank.android.modulity.module.ExecuteNextEnrollmentEnterModule;
import ru.garvefen.mobilebank.android.modulity.module.WelcomeEnrollmentEnterModule;
import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.module.fingerprint.ui.FingerprintConfirmFragment;

/**
 * Enrolment through the dynamic steps the server leads (enrollment/nextStep). The app starts the
 * first registration module module.properties lists; as a bank configures its build, the file is
 * served here with the dynamic module listed before the static one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ServedModuleConfig.class)
public class EnrolmentTest {

    @Rule
    public final BankServerRule stand = new BankServerRule();

    /** The login screen's "Start afresh", confirmed: opens the first registration module. */
    private static Activity startAfresh() throws InterruptedException {
        Activity login = AppDriver.launchUntil(LoginActivity.class);
        ShadowDialog.getLatestDialog().dismiss();
        AppDriver.tap(login.findViewById(R.id.start_afresh));
        AppDriver.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        return login;
    }

    /** The shown edit fields of the step's inputs, in order. */
    private static List<EditText> fields(Activity screen) {
        List<EditText> fields = new ArrayList<>();
        collect(screen.findViewById(R.id.container_parameters), fields);
        return fields;
    }

    private static void collect(View view, List<EditText> fields) {
        if (view instanceof EditText && view.isShown()) {
            fields.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), fields);
            }
        }
    }

    /** Types the texts into the step's fields in order and taps Continue. */
    private static void submit(Activity screen, String... texts) {
        List<EditText> fields = fields(screen);
        for (int i = 0; i < texts.length; i++) {
            fields.get(i).setText(texts[i]);
        }
        AppDriver.tap(screen.findViewById(R.id.button));
    }

    private static void shows(Activity screen, Class<?> step) throws InterruptedException {
        AppDriver.waitFor("the " + step.getSimpleName(), () -> step.isInstance(AppDriver.shown(screen)));
    }

    /** The rest of the steps the server leads: card, SMS code and device, login and password. */
    private void enrol(Activity login, String newLogin, String password) throws InterruptedException {
        shows(login, StepVerificationFragment.class);
        submit(login, "4276 5500 1234 5678", "12/28");
        shows(login, ConfirmationStepFragment.class);
        submit(login, stand.server().lastSmsCode(), "My phone");
        shows(login, RegistrationStepFragment.class);
        submit(login, newLogin, password, password);
    }

    /**
     * enter_enrollment_dynamic_welcome: a welcome screen, then the server's steps; the customer
     * ends signed in with the login and password just set, on the main screen.
     */
    @Test
    public void welcomeFlowEnrols() throws Exception {
        ServedModuleConfig.configure(WelcomeEnrollmentEnterModule.class);
        Activity login = startAfresh();
        shows(login, WelcomeFragment.class);
        AppDriver.tap(login.findViewById(R.id.button));
        enrol(login, "ivan.new", "joined2024");
        assertTrue(AppDriver.visibleTexts(AppDriver.followUntil(login, MainActivity.class)).contains("147,900.00 RUB"));
    }

    /**
     * enter_enrollment_dynamic_execute_next: the first step is asked for at once, with no welcome
     * screen. At the next start the new login is kept and the new password signs in on the device
     * the enrolment registered, with no SMS code.
     */
    @Test
    public void executeNextFlowEnrols() throws Exception {
        ServedModuleConfig.configure(ExecuteNextEnrollmentEnterModule.class);
        Activity login = startAfresh();
        enrol(login, "ivan.new", "joined2024");
        AppDriver.followUntil(login, MainActivity.class);

        stand.server().idleSessions();
        int sms = stand.server().smsLog().size();
        Activity again = AppDriver.launchUntil(LoginActivity.class);
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals("ivan.new", ((EditText) again.findViewById(R.id.saved_login)).getText().toString());
        ((EditText) again.findViewById(R.id.password)).setText("joined2024");
        AppDriver.tap(again.findViewById(R.id.button));
        shows(again, FingerprintConfirmFragment.class);
        assertEquals(sms, stand.server().smsLog().size());
    }

    /**
     * The server's checks come back on the step's own fields and the step stays: a card the bank
     * doesn't have, then a wrong SMS code.
     */
    @Test
    public void stepErrorsShowOnTheirFields() throws Exception {
        ServedModuleConfig.configure(ExecuteNextEnrollmentEnterModule.class);
        Activity login = startAfresh();
        shows(login, StepVerificationFragment.class);
        submit(login, "4000 0000 0000 0002", "12/28");
        AppDriver.waitFor("the card error", () -> AppDriver.visibleTexts(login).contains("Card not found"));
        assertTrue(AppDriver.shown(login) instanceof StepVerificationFragment);

        submit(login, "4276 5500 1234 5678", "12/28");
        shows(login, ConfirmationStepFragment.class);
        submit(login, "000000", "My phone");
        AppDriver.waitFor("the SMS code error", () -> AppDriver.visibleTexts(login).contains("Wrong confirmation code"));
        assertTrue(AppDriver.shown(login) instanceof ConfirmationStepFragment);
    }
}
