/*
 * Completes login for the login held in LocaleStore: it marks that login as confirmed, starts the
 * session, sends the app version, preloads data, then loads the profile behind a non-cancelable
 * progress dialog. A successful profile is applied to the session, and the hosting activity is
 * replaced by MainActivity. A failed or erroring load shows a retry dialog that either calls
 * loadProfile again or runs the caller's cancel callback. The progressDialog field is reassigned
 * on each load attempt and dismissed by that attempt's callbacks.
 */
package ru.garvefen.mobilebank.android.modulity.facilities.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import java.util.Collection;

import rx.functions.Action1;
import ru.garvefen.mobilebank.android.AnnouncementService;
import ru.garvefen.mobilebank.android.activity.MainActivity;
import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.api.BankApi;
import ru.garvefen.mobilebanksdk.config.ModuleProperties;
import ru.garvefen.mobilebanksdk.dto.response.ProfileResponse;
import ru.garvefen.mobilebanksdk.registry.ModuleRegistry;
import ru.garvefen.mobilebanksdk.security.password.PasswordChangeListener;
import ru.garvefen.mobilebanksdk.helpers.SessionManager;
import ru.garvefen.mobilebanksdk.modulity.facilities.ViewCallbacks;
import ru.garvefen.mobilebanksdk.support.DialogUtils;
import ru.garvefen.mobilebanksdk.support.LocaleStore;
import ru.garvefen.mobilebanksdk.utils.callbacks.ActionCallback;

public class LoginManager implements ViewCallbacks {

	private final String tag = "BasicLoginManager";

	/**
	 * Singleton session taken once in the constructor; bindFragment starts it with the login, and
	 * the profile callback fills it.
	 */
	private SessionManager session;
	private ProgressDialog progressDialog;

	public LoginManager() {
		session = SessionManager.getInstance();
	}

    /**
     * Clears LocaleStore first, then calls disable() on every registered PasswordChangeListener.
     */
    @Override
    public void reset() {
        LocaleStore.clear();
        Collection<PasswordChangeListener> listeners =
                ModuleRegistry.getModules(PasswordChangeListener.class);
        for (PasswordChangeListener listener : listeners) {
            listener.disable();
        }
    }

    @Override
	public void bindFragment(final Fragment fragment, final ActionCallback onCancel) {

        // Without a stored login the method does nothing, not even the profile load.
        final String login = LocaleStore.getLogin();
        if (login == null) {
            return;
        }
        LocaleStore.confirmLogin();

        session.onLogin(login);

        // onErrorReturn turns any failure into a null response, so the bare subscribe() never gets
        // an error, which RxJava 1 would otherwise rethrow as OnErrorNotImplementedException; the
        // result is ignored.
        BankApi.sendAppVersion(fragment.getString(R.string.app_versionName))
                .onErrorReturn(IgnoreErrorFunction.INSTANCE)
                .subscribe();

        // The version call is not awaited; preloadData and loadProfile follow straight away.
        BankApi.preloadData();

        loadProfile(fragment, onCancel);
    }

	private void loadProfile(final Fragment fragment, final ActionCallback onCancel) {

		final Context context = fragment.getContext();
		// When getContext() returns null, nothing is shown or requested.
		if (context == null) {
			return;
		}

        // Each attempt, including a retry, creates a new dialog and stores it in the field that
        // both callbacks dismiss.
        progressDialog = DialogUtils.createNonCancelableProgress(context);
        progressDialog.show();
		BankApi.getProfile().subscribe(new Action1<ProfileResponse>() {

			@Override
			public void call(ProfileResponse profileResponse) {

                progressDialog.dismiss();
                // A response whose isSuccess is false leads to the same retry dialog as a thrown
                // error.
                if (profileResponse.isSuccess()) {
                    session.applyProfile(profileResponse);

                    final Activity activity = fragment.getActivity();
                    // The profile is already applied when a missing activity is detected, so the
                    // session is filled even though no navigation happens.
                    if (activity == null) {
                        return;
                    }

                    activity.startActivity(new Intent(activity, MainActivity.class));
                    // The current activity finishes right after MainActivity starts, so it is no
                    // longer in the back stack.
                    activity.finish();
                    // The announcement service starts only when ModuleProperties enables
                    // announcements.
                    if (ModuleProperties.isAnnouncementsEnabled()) {
                        activity.startService(new Intent(activity, AnnouncementService.class));
                    }
                } else {

                    showRetryDialog(fragment, onCancel);
                }
			}
		}, throwable -> {
			progressDialog.dismiss();
			onProfileLoadError(fragment, onCancel, throwable);
		});
	}

	private void onProfileLoadError(Fragment fragment, ActionCallback onCancel, Throwable throwable) {
		// The throwable is not used; every load error shows the same retry dialog.
		showRetryDialog(fragment, onCancel);
	}

	private void onRetryClicked(Fragment fragment, ActionCallback onCancel, DialogInterface dialog, int id) {
		// A retry repeats only the profile load, not the login steps in bindFragment, and keeps
		// the same fragment and cancel callback.
		loadProfile(fragment, onCancel);
	}

	private void showRetryDialog(final Fragment ownerFragment, final ActionCallback callback) {

		Context context = ownerFragment.getContext();
		// A fragment without a context gets no dialog, so neither a retry nor the callback can
		// follow.
		if (context == null) {
			return;
		}

        // The first listener retries; the second click listener and the cancel listener both
        // dismiss the dialog and run the callback when it is not null, so the caller sees the same
        // outcome either way.
        DialogUtils.showYesNoCancelDialog(context,
				-1,
				R.string.error_server_connection_repeat,
				(dialog, id) -> onRetryClicked(ownerFragment, callback, dialog, id),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						if (callback != null) {
							callback.run();
						}
					}
				},
				new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
						if (callback != null) {
							callback.run();
						}
					}
				});
	}


}
