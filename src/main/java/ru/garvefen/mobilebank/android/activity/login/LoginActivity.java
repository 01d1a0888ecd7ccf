/*
 * Login screen host. On creation it marks the application as started, clears the session, attaches
 * the tab bar to the menu container and starts the registration service only when Google Play
 * services are available. It also shows an alert_text extra and a rooted-device warning. Fragments
 * reach the content frame through openFragment or replaceFragment, which swap the current fragment
 * without adding a back-stack entry. onBackStackChanged ties the up arrow to the back-stack count
 * and returns the tab bar to its default tab whenever the stack empties.
 */
package ru.garvefen.mobilebank.android.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import ru.garvefen.mobilebank.android.factory.ModuleFactory;
import ru.garvefen.mobilebank.android.factory.TabFacilityFactory;
import ru.garvefen.mobilebank.android.modulity.facilities.tabbar.TabBar;
import ru.garvefen.mobilebank.android.service.RegistrationIntentService;
import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.activity.common.ToolBarActivity;
import ru.garvefen.mobilebanksdk.dialog.MessageDialogs;
import ru.garvefen.mobilebanksdk.helpers.SessionManager;
import ru.garvefen.mobilebanksdk.utils.listeners.OpenFragmentListener;

public class LoginActivity extends ToolBarActivity implements FragmentManager.OnBackStackChangedListener, OpenFragmentListener {

    /**
     * Shared instance from SessionManager.getInstance(); onCreate uses it to set the started flag
     * and to clear the session.
     */
    protected SessionManager sessionManager = SessionManager.getInstance();

    /**
     * Built by the factory when the activity object is constructed, before onCreate attaches it to
     * viewMenu.
     */
    private TabBar menuHelper = TabFacilityFactory.createFacility();
    private LinearLayout viewMenu;

    /**
     * Returns true only for ConnectionResult.SUCCESS. Any other code returns false, and an error
     * dialog is shown first only when the user can resolve the error.
     */
    private boolean checkPlayServices() {
        final GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        final int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                // 9000 is the request code of the error dialog
                apiAvailability.getErrorDialog(this, resultCode, 9000).show();
            }
            return false;
        }
        return true;
    }

    /**
     * Static, so it needs only a Context; a null context returns without showing a dialog.
     */
    public static void showRootedDeviceWarning(Context context) {
        if (context == null)
            return;

        MessageDialogs dlg = new MessageDialogs(context);
        dlg.showMessageById(R.string.rooted_device_detected);
    }

    @Override
    public void openFragment(final Fragment f, final int id) {
        setTitle(id);
        replaceFragment(f);
    }

    @Override
    public void onBackStackChanged() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(getSupportFragmentManager().getBackStackEntryCount() > 0);
        if (getSupportFragmentManager().getBackStackEntryCount() == 0)
            menuHelper.selectDefaultTab();
    }

    @Override
    public void replaceFragment(Fragment f) {
        // The current fragment is removed and the new one placed in the content frame in one
        // commit. Nothing is added to the back stack, so these swaps never change the count read
        // in onBackStackChanged.
        final Fragment current = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        final FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        if (current != null) {
            tx.remove(current);
        }

        tx.replace(R.id.content_frame, f).commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The started flag is set before super.onCreate runs; the session is cleared only after
        // it.
        sessionManager.setApplicationStarted(true);
        super.onCreate(savedInstanceState);
        sessionManager.clearSession();
        setContentView(R.layout.activity_login);

        viewMenu = (LinearLayout) findViewById(R.id.view_menu);

        getSupportFragmentManager().addOnBackStackChangedListener(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        // Passes this activity, which implements OpenFragmentListener, along with the menu
        // container.
        menuHelper.attach(viewMenu, this);

        if (checkPlayServices()) {
            startService(new Intent(this, RegistrationIntentService.class));
        }

        // An alert_text extra is shown in a message dialog only when present and non-empty; no
        // extras or an empty string show nothing.
        final Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            final String alertText = bundle.getString("alert_text");
            if (!TextUtils.isEmpty(alertText)) {
                MessageDialogs dialog = new MessageDialogs(this);
                dialog.showMessage(alertText);
            }
        }

        // Warn the user when the device is rooted
        if (ModuleFactory.createModule().isDeviceRooted()) {
            showRootedDeviceWarning(this);
        }
    }

}
