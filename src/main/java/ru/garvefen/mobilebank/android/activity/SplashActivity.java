/*
 * Runs the splash screen. It loads startup data through Capabilities, has the security provider
 * installed through Play services, and waits out a minimum display time before opening the main
 * activity. proceedIfReady is the single gate: it opens the main activity and finishes only when
 * the activity is resumed, the minimum delay has passed and the provider check has ended. Each of
 * those three events sets its flag and calls it. A response result of 5 diverts to a store dialog
 * instead, and load errors offer a retry or an exit.
 */
package ru.garvefen.mobilebank.android.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.security.ProviderInstaller;

import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.BankFlavor;
import ru.garvefen.mobilebanksdk.BaseBankApplication;
import ru.garvefen.mobilebanksdk.config.RuntimeConfig;
import ru.garvefen.mobilebanksdk.dialog.ErrorMessages;
import ru.garvefen.mobilebanksdk.dto.response.MainResponse;
import ru.garvefen.mobilebanksdk.helpers.SessionManager;
import ru.garvefen.mobilebanksdk.capabilities.Capabilities;
import ru.garvefen.mobilebanksdk.support.DialogUtils;
import ru.garvefen.mobilebanksdk.utils.callbacks.MainCallback;
import ru.garvefen.mobilebanksdk.utils.exceptions.MainResponseException;

public class SplashActivity extends AppCompatActivity implements ProviderInstaller.ProviderInstallListener {

    /**
     * Minimum time the splash stays up, counted from the latest start of the data load.
     */
    private static int splashDelayMs = 3000;
    /**
     * Pause before a retried load while the settings view is visible.
     */
    private static int retryDelayMs = 1000;
    
    private long startTime;
    private Capabilities capabilities = Capabilities.getInstance();
    /**
     * Set when the Play services resolution screen returns, so that onPostResume retries the
     * provider install.
     */
    private boolean returnedFromSettings = false;
    /**
     * resumed, servicesChecked and delayElapsed are the three conditions proceedIfReady waits on;
     * resumed drops back to false on pause.
     */
    private boolean resumed = false;
    private boolean servicesChecked = false;
    private boolean delayElapsed = false;
    private View openSettingsView;

    private void doNothing() {

    }

    /**
     * Outside runtime mode the splash just closes. Otherwise it starts the configured
     * splash-activity class without finishing this one.
     */
    private void navigateToStart() {
        if (!RuntimeConfig.isRuntimeMode()) {
            finish();
            return;
        }
        Class<?> startActivity = BaseBankApplication.getInstance().getAppConfig().getSplashActivityClass();
        Intent intent = new Intent(this, startActivity);
        startActivity(intent);
    }

    /**
     * Returns false when the response result is 5 and shows a store dialog: its button opens the
     * start activity and dismissing it closes the splash, so callers must stop. Any other result
     * returns true.
     */
    private boolean checkResponseResult(MainResponse response) {
        if (response.getResult() == 5) {
            DialogInterface.OnClickListener onUpdateListener = (listenerDialog, btn) -> onUpdateDialogDismissed(listenerDialog, btn);
            String msg = ErrorMessages.getErrorText(response);
            DialogUtils.showStoreDialog(this, onUpdateListener, this::finish, msg);
            return false;
        }
        return true;
    }

    private void onUpdateDialogDismissed(DialogInterface dialog, int buttonId) {
        navigateToStart();
    }

    private void onPlayServicesResolved(DialogInterface dialog) {
        doNothing();
        servicesChecked = true;
        proceedIfReady();
    }

    private void onDelayElapsed() {
        delayElapsed = true;
        proceedIfReady();
    }

    /**
     * Called from each event that can complete the set, so the last of them to arrive starts the
     * main activity and earlier calls do nothing.
     */
    private void proceedIfReady() {
        if (resumed && delayElapsed && servicesChecked) {
            Intent mainIntent = new Intent(this,
                    BaseBankApplication.getInstance().getAppConfig().getMainActivityClass());
            startActivity(mainIntent);
            finish();
        }
    }

    private void waitForMinimumDelay() {
        // Example: a response 1200 ms after startDataLoading posts onDelayElapsed 1800 ms later,
        // while one at 3500 ms sets the flag at once. At exactly 3000 ms the post has a zero
        // delay.
        long msPassed = System.currentTimeMillis() - startTime;
        if (msPassed > splashDelayMs) {
            delayElapsed = true;
            proceedIfReady();
            return;
        }
        new Handler().postDelayed(() -> onDelayElapsed(), splashDelayMs - msPassed);
    }

    private void startDataLoading() {
        // Each retry resets the start time, so the minimum delay restarts with it.
        startTime = System.currentTimeMillis();
        capabilities.setCallback(new MainCallback() {

            private void exitAppOnCancel(DialogInterface dialog) {
                finish();
            }

            private void exitApp(DialogInterface dialog, int which) {
                finish();
            }

            private void retryLoad(DialogInterface dialog, int which) {
                // When the settings view is hidden the load restarts at once; when it is shown,
                // the restart waits retryDelayMs.
                if (openSettingsView.getVisibility() != View.VISIBLE) {
                    startDataLoading();
                    return;
                }
                final Handler handler = new Handler();
                handler.postDelayed(() -> startDataLoading(), retryDelayMs);
            }

            @Override
            public void onSuccess(MainResponse response) {
                if (checkResponseResult(response)) {
                    waitForMinimumDelay();
                }
            }

            @Override
            public void onError(Throwable err) {
                // No dialog is shown on an activity that is already finishing.
                if (isFinishing()) {
                    return;
                }

                // A response error carrying result 5 gets the store dialog instead of the retry
                // prompt; any other error falls through to the prompt.
                if ((err instanceof MainResponseException)
                        && !checkResponseResult(((MainResponseException)err).getResponse())) {
                    return;
                }

                int msgId = R.string.error_server_connection_repeat;
                // Yes retries the load, while No and cancelling both close the app.
                DialogUtils.showYesNoCancelDialog(SplashActivity.this,
                        -1, msgId, (dialog, i) -> retryLoad(dialog,i), (dialog,i) -> exitApp(dialog,i), dialog -> exitAppOnCancel(dialog));
            }

        });
        capabilities.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1 is the request code passed to getErrorDialog in onProviderInstallFailed.
        if (requestCode == 1) {
            returnedFromSettings = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_splash);

        // Runs asynchronously and reports to onProviderInstalled or onProviderInstallFailed.
        ProviderInstaller.installIfNeededAsync(this, this);

        openSettingsView = findViewById(R.id.app_settings);
        // The progress view stays visible only for the BOA flavor.
        if (BankFlavor.getCurrent() != BankFlavor.BOA) {
            findViewById(R.id.app_progress).setVisibility(View.GONE);
        }

        // Push extras are read only from intents without categories, so a launcher start, which
        // carries a category, sets neither session flag.
        if (getIntent().getCategories() == null) {
            if (getIntent().hasExtra("EXTRA_MESSAGES_PUSH")) {
                SessionManager.getInstance().openMessagesOnStart.set(true);
            }
            if (getIntent().hasExtra("EXTRA_CHARGES_PUSH")) {
                SessionManager.getInstance().loggingOut.set(true);
            }
        }
        // init is called once here; startDataLoading, which retries also call, does not repeat it.
        capabilities.init();
        startDataLoading();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the callback so that a load finishing after destruction no longer reaches this
        // activity.
        capabilities.setCallback(null);
    }

    @Override
    protected void onPause() {
        resumed = false;
        super.onPause();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Re-runs the install after returning from the resolution screen. The flag is then cleared
        // so that later resumes do not repeat it.
        if (returnedFromSettings) {
            ProviderInstaller.installIfNeededAsync(this, this);
        }
        returnedFromSettings = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        proceedIfReady();
    }

    @Override
    public void onProviderInstalled() {
        servicesChecked = true;
        proceedIfReady();
    }

    @Override
    public void onProviderInstallFailed(int status, Intent recoveryIntent) {
        GoogleApiAvailability apiAvail = GoogleApiAvailability.getInstance();
        // A resolvable error shows the Play services dialog with request code 1, and its cancel
        // listener counts the check as done. While finishing no dialog is shown, and
        // servicesChecked then stays false.
        if (apiAvail.isUserResolvableError(status)) {
            if (!isFinishing()) {
                Dialog dialog = apiAvail.getErrorDialog(this, status, 1,
                        dialogInterface -> onPlayServicesResolved(dialogInterface));
                dialog.show();
            }
        } else {
            // the error can't be resolved by the user
            doNothing();
            servicesChecked = true;
            proceedIfReady();
        }
    }

}
