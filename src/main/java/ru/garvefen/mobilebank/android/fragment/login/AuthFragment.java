/*
 * Shared base for the login screens on top of BaseContainerActivity; besides the action-bar
 * toggling it gives the presenter, through LoginView, a way to bind this fragment to the money
 * storage config and an update-required confirm dialog.
 */
package ru.garvefen.mobilebank.android.fragment.login;

import android.content.Context;

import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.BaseBankApplication;
import ru.garvefen.mobilebanksdk.fragment.BaseContainerActivity;
import ru.garvefen.mobilebanksdk.support.DialogUtils;
import ru.garvefen.mobilebanksdk.utils.callbacks.ActionCallback;

/**
 * Base for the login screens. The action bar is hidden in onResume and shown again in onPause,
 * each time after the superclass call.
 */
public abstract class  AuthFragment extends BaseContainerActivity {

    @Override
    public void onResume() {
        super.onResume();
        setActionBarVisible(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        setActionBarVisible(true);
    }

    /**
     * The fragment and callback go to the app config's money storage config, which decides what
     * follows.
     */
    public void showRetry(final ActionCallback onCancel) {
        BaseBankApplication.getInstance().getAppConfig().getMoneyStorageConfig().bindFragment(this, onCancel);
    }

    public void showUpdateRequired(final ActionCallback onOk) {
        Context context = getContext();
        // With no attached context, no dialog appears and onOk never runs.
        if (context == null) {
            return;
        }
        DialogUtils.showConfirmDialog(context, -1,
                R.string.error_registration_update_required, (dialog, which) -> onOk.run(), null);
    }
}
