/*
 * Holds the process-wide login session as a lazily created singleton: user id, login time, a
 * pending-refresh flag, profile-derived settings and a push token that arrives by local broadcast.
 * onLogin starts a session, registers the push token and notifies LoginListener modules;
 * clearSession ends it and drops cookies and the money storage. logoutAndRestartWithCallback calls
 * the logout API, then clears the session and restarts the app on the splash or login screen.
 * Being logged in means only that login is non-null.
 */
package ru.garvefen.mobilebanksdk.helpers;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import rx.functions.Func1;

import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import ru.garvefen.mobilebanksdk.BaseBankApplication;
import ru.garvefen.mobilebanksdk.api.BankApi;
import ru.garvefen.mobilebanksdk.dto.response.MainResponse;
import ru.garvefen.mobilebanksdk.dto.response.ProfileResponse;
import ru.garvefen.mobilebanksdk.model.ClientSettings;
import ru.garvefen.mobilebanksdk.model.CurrencySettings;
import ru.garvefen.mobilebanksdk.registry.ModuleRegistry;
import ru.garvefen.mobilebanksdk.modules.listeners.LoginListener;
import ru.garvefen.mobilebanksdk.network.CookieManagerHolder;
import ru.garvefen.mobilebanksdk.support.DialogUtils;
import ru.garvefen.mobilebanksdk.support.LocaleStore;
import ru.garvefen.mobilebanksdk.utils.callbacks.ActionCallback;

public class SessionManager {

    private static SessionManager instance;
    private String login;
    private String token;

    private Date loginTime;
    private boolean refreshPending;
    private boolean applicationStarted;

    private boolean financialOperationsDisabled;
    private CurrencySettings institute;
    private ClientSettings clientSettings = new ClientSettings();

    private List<String> accessAttributes;
    /**
     * Public atomic flags so callers on any thread can check and set them without locking.
     */
    public AtomicBoolean openMessagesOnStart = new AtomicBoolean(false);
    public AtomicBoolean loggingOut = new AtomicBoolean(false);

    private SessionManager() {
        // The receiver is registered once, when the singleton is built, and is not unregistered
        // here, so the token keeps updating for the life of the instance; BaseBankApplication's
        // context must exist before the first getInstance call.
        LocalBroadcastManager.getInstance(BaseBankApplication.getAppContext()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only stores the token, possibly null if the extra is absent; it reaches the
                // server at the next onLogin, not when it arrives.
                token = intent.getStringExtra("ru.garvefen.mobilebank.android.token");
            }
        }, new IntentFilter("ru.garvefen.mobilebank.android.token"));
    }

    /**
     * Has an effect only while a user is logged in; onLogin and clearSession reset the flag.
     */
    public static void refreshSession() {
        getInstance().markPendingRefresh();
    }

    public static void logoutAndRestart(Context context, boolean startSplashScreen) {
        logoutAndRestartWithCallback(context, startSplashScreen, () -> {});
    }

    /**
     * Shows a non-cancelable progress dialog and calls logout with errors passed to
     * ThrowableSwallower. The session is then cleared and a fresh task starts on the splash or
     * login screen.
     */
    public static void logoutAndRestartWithCallback(Context context, boolean startSplashScreen, ActionCallback callback) {
        ProgressDialog progressDialog = DialogUtils.createNonCancelableProgress(context);
        progressDialog.show();

        // onErrorReturn turns any logout failure into a null item, so the stream completes
        // normally and the cleanup and callback run even when the request fails.
        BankApi.logout()
                .onErrorReturn(ThrowableSwallower.INSTANCE)
                .doAfterTerminate(() -> {
                    getInstance().clearSession();
                    Class activity = startSplashScreen
                            ? BaseBankApplication.getInstance().getAppConfig().getSplashActivityClass()
                            : BaseBankApplication.getInstance().getAppConfig().getLoginActivityClass();
                    startActivityClearTask(context, activity);
                    progressDialog.dismiss();
                })
                .doOnCompleted(() -> callback.run())
                .subscribe();

        // Runs as soon as the chain is subscribed, not as part of the doAfterTerminate cleanup.
        BankApi.clearCache();
    }

    private void markPendingRefresh() {
        if (isLoggedIn()) {
            refreshPending = true;
        }
    }

    public static SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    public static boolean isRefreshPending() {
        return getInstance().hasPendingRefresh();
    }

    private boolean hasPendingRefresh() {
        return refreshPending;
    }

    private static void startActivityClearTask(Context context, Class activityClass) {
        Intent intent = new Intent(context, activityClass);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    private void registerPushToken() {
        // Needs both a logged-in user and a broadcast token; failures map to null, so the result
        // is ignored either way.
        if (login != null && token != null) {
            BankApi.registerToken(token)
                    .onErrorReturn(new Func1<Throwable, MainResponse>() {
                        @Override
                        public MainResponse call(Throwable throwable) {
                            return null;
                        }
                    })
                    .subscribe();
        }
    }

    /**
     * A null profile leaves every setting unchanged. The institute is also saved through
     * LocaleStore so getInstitute can reload it whenever the field is null.
     */
    public void applyProfile(ProfileResponse response) {
        if (response == null) {
            return;
        }
        institute = response.getInstitute();
        LocaleStore.storeInstitute(institute);
        clientSettings = response.getClientSettings();
        financialOperationsDisabled = response.isFinancialOperationsDisabled();
        accessAttributes = response.getAccessAttributes();
    }

    /**
     * Resetting refreshPending keeps a refresh marked during an earlier session from carrying
     * over.
     */
    public void onLogin(String userId) {
        this.loginTime = new Date();
        this.login = userId;
        this.refreshPending = false;
        registerPushToken();
        for (LoginListener listener : ModuleRegistry.getModules(LoginListener.class)) {
            listener.onUserLogin();
        }
    }

    /**
     * Clears only login data, cookies and money storage; profile settings, access attributes and
     * the push token stay until the next applyProfile or broadcast.
     */
    public void clearSession() {
        this.login = null;
        this.loginTime = null;
        this.refreshPending = false;
        CookieManagerHolder.getInstance().getCookieManager().getCookieStore().removeAll();

        BaseBankApplication.setMoneyStorage(null);
    }

    public List<String> getAccessAttributes() {
        return accessAttributes;
    }

    public boolean isFinancialOperationsDisabled() {
        return financialOperationsDisabled;
    }

    public CurrencySettings getInstitute() {
        if (institute == null) {
            institute = LocaleStore.loadInstitute();
        }
        return institute;
    }

    public String getLogin() {
        return login;
    }

    public boolean isApplicationStarted() {
        return applicationStarted;
    }

    public boolean isLoggedIn() {
        return login != null;
    }

    public void setApplicationStarted(boolean started) {
        this.applicationStarted = started;
    }
}
