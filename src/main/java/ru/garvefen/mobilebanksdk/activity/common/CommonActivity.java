/*
 * Base activity for the SDK's screens, covering locale, theme, session checks, permissions and
 * back handling. attachBaseContext wraps the context in the stored language before anything else
 * runs. onCreate sets the manifest label, builds the error handler and closes the screen when the
 * application session is not started. Every setContentView overload applies the institute module's
 * theme before the layout is set and binds ButterKnife views after it. onResume refreshes a
 * pending session and checks it when logged in, and onDestroy cancels every subscription added
 * through addSubscription.
 */
package ru.garvefen.mobilebanksdk.activity.common;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import rx.Subscription;

import java.util.Locale;

import ru.garvefen.mobilebanksdk.LayoutIds;
import ru.garvefen.mobilebanksdk.api.BankApi;
import ru.garvefen.mobilebanksdk.config.ModuleProperties;
import ru.garvefen.mobilebanksdk.dialog.MessageDialogs;
import ru.garvefen.mobilebanksdk.dto.response.MainResponse;
import ru.garvefen.mobilebanksdk.helpers.ErrorHandler;
import ru.garvefen.mobilebanksdk.helpers.SessionManager;
import ru.garvefen.mobilebanksdk.modulity.module.StartPointProvider;
import ru.garvefen.mobilebanksdk.support.LocaleContextWrapper;
import ru.garvefen.mobilebanksdk.support.LocaleStore;
import ru.garvefen.mobilebanksdk.support.ModuleLookup;
import ru.garvefen.mobilebanksdk.support.PermissionUtils;
import ru.garvefen.mobilebanksdk.ui.mvp.ConfirmCallback;
import ru.garvefen.mobilebanksdk.ui.mvp.IntentLauncher;
import ru.garvefen.mobilebanksdk.ui.mvp.PermissionHandler;
import ru.garvefen.mobilebanksdk.ui.mvp.StateMarker;
import ru.garvefen.mobilebanksdk.ui.mvp.StateObserver;

abstract public class CommonActivity extends PresenterLifecycleActivity implements IntentLauncher, PermissionHandler, StateObserver {
    /**
     * Optional hook for the back key: while null, onBackPressed falls straight through to the
     * default behaviour.
     */
    private BackPressListener backPressListener;
    protected ErrorHandler messageHandler;
    protected SessionManager session = SessionManager.getInstance();
    /**
     * Callback of the latest onPermissionsResult call. A second request made before the first
     * result arrives replaces it, so only the newest caller is answered.
     */
    private ConfirmCallback permissionReceiver;
    /**
     * Collects the subscriptions passed to addSubscription so that onDestroy can cancel them
     * together.
     */
    private rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();

    /**
     * Reads the theme attribute LayoutIds.layoutMain as a string from the current theme and parses
     * it into a start point, which applyModuleTheme uses to choose the module theme.
     */
    private StartPointProvider.StartPoint resolveStartPoint() {
        TypedValue value = new TypedValue();
        getTheme().resolveAttribute(LayoutIds.layoutMain, value, true);

        return StartPointProvider.StartPoint.parse(value.string);
    }

    /**
     * Successful responses are ignored here; only failures go on to the error handler.
     */
    private void handleMainResponse(MainResponse response) {
        if (!response.isSuccess()) {
            messageHandler.handleErrorResponse(response);
        }
    }

    /**
     * A labelRes of 0 means the manifest gives no label resource, so the title is left alone; a
     * missing component is also ignored and keeps the current title.
     */
    private void applyActivityLabel() {
        PackageManager packageManager = getPackageManager();

        try {
            ActivityInfo activityInfo = packageManager.getActivityInfo(
                    this.getComponentName(), PackageManager.GET_META_DATA);
            int labelRes = activityInfo.labelRes;

            if (labelRes != 0) {
                setTitle(labelRes);
            }
        } catch (PackageManager.NameNotFoundException ignored) {
            //nothing to do
        }
    }

    @Override
    public void onStateChanged(StateMarker marker) {
        if (!ModuleProperties.isSmsReceiverEnabled()) return;
    }

    protected void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    public void showAlert(int message) {
        showError(getString(message));
    }

    public interface BackPressListener {
        boolean consumeBackPress();
    }

    @Override
    public void onBackPressed() {
        if (backPressListener == null || !backPressListener.consumeBackPress()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyActivityLabel();
        // The handler must exist before the session check below, because showSessionExpired is
        // called on it.
        messageHandler = new ErrorHandler(this);

        // finish() only schedules closing, so a subclass's onCreate code after super.onCreate
        // still runs on this path.
        if (!session.isApplicationStarted()) {
            messageHandler.showSessionExpired();
            finish();
        }
    }

    private void refreshMainData() {
        // Only logged-in sessions are checked; failures go through BankApi.errorHandler, and the
        // subscription is kept so onDestroy can cancel it.
        if (session.isLoggedIn()) {
            addSubscription(BankApi.checkSession()
                    .subscribe(this::handleMainResponse, BankApi.errorHandler(messageHandler)));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Once unsubscribed, the composite also unsubscribes at once anything added to it later.
        subscriptions.unsubscribe();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // 9823 is the request code used by onPermissionsResult
        if (requestCode == 9823) {
            // The receiver is not kept across recreation, so a result can arrive with none set; it
            // is then dropped.
            if (permissionReceiver != null) {
                permissionReceiver.onResult(PermissionUtils.allGranted(grantResults));
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onPermissionsResult(ConfirmCallback receiver, String[] permissions, int rationaleTitle, int rationaleDescription) {
        // The receiver is stored before the request is made so that onRequestPermissionsResult can
        // find it under code 9823.
        permissionReceiver = receiver;
        PermissionUtils.requestPermissions(this, permissions, 9823, rationaleTitle, rationaleDescription);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A pending session refresh is triggered before refreshMainData issues its session check.
        if (SessionManager.isRefreshPending())
            SessionManager.refreshSession();
        refreshMainData();
    }

    @Override
    public ErrorHandler getErrorHandler() {
        return messageHandler;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        String lang = LocaleStore.getLanguage(newBase);

        // No stored language means the base context is used unchanged; otherwise it is localized
        // first and then wrapped by LocaleContextWrapper.
        if (lang == null) {
            super.attachBaseContext(newBase);
        } else {
            Context context = createLocalizedContext(newBase, new Locale(lang));
            Context localizedContext = LocaleContextWrapper.wrap(context, lang);

            super.attachBaseContext(localizedContext);
        }
    }

    /**
     * Picks the locale mechanism by API level. From N it sets a one-entry LocaleList, including
     * the process-wide default, and builds a configuration context. From JELLY_BEAN_MR1 it only
     * sets the locale and builds a configuration context. Below that it updates the given
     * Resources in place and keeps the original context.
     */
    private static ContextWrapper createLocalizedContext(Context context, Locale newLocale) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocale(newLocale);

            LocaleList localeList = new LocaleList(newLocale);

            LocaleList.setDefault(localeList);
            configuration.setLocales(localeList);

            context = context.createConfigurationContext(configuration);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(newLocale);
            context = context.createConfigurationContext(configuration);
        } else {
            configuration.locale = newLocale;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }

        return new ContextWrapper(context);
    }

    public void showError(String text) {
        MessageDialogs messageDialogs = new MessageDialogs(this);
        messageDialogs.showMessage(text);
    }

    @Override
    public void setContentView(int child) {
        // The theme must be set before the layout is inflated for its attributes to apply, and
        // ButterKnife can bind only after the views exist.
        applyModuleTheme();
        super.setContentView(child);
        ButterKnife.bind(this);
    }

    @Override
    public void setContentView(View child) {
        applyModuleTheme();
        super.setContentView(child);
        ButterKnife.bind(this);
    }

    @Override
    public void setContentView(View child, ViewGroup.LayoutParams layoutParams) {
        applyModuleTheme();
        super.setContentView(child, layoutParams);
        ButterKnife.bind(this);
    }

    /**
     * commit() is asynchronous and throws if the activity state has already been saved.
     */
    protected void replaceFragment(int containerId, Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment)
                .commit();
    }

    /**
     * Keeps the current theme when there is no institute, no module for its id, or no theme for
     * the resolved start point.
     */
    private void applyModuleTheme() {
        StartPointProvider moduleProvider = null;

        if (session.getInstitute() != null) {
            moduleProvider = ModuleLookup.findModuleById(
                    session.getInstitute().getId()
            );
        }

        if (moduleProvider == null) return;

        Integer themeId = moduleProvider.getThemeId(resolveStartPoint());

        if (themeId == null) return;

        setTheme(themeId);
    }

    /**
     * Only one listener is held; a new call replaces the old one and null switches interception
     * off.
     */
    public void setBackPressListener(BackPressListener backPressListener) {
        this.backPressListener = backPressListener;
    }
}
