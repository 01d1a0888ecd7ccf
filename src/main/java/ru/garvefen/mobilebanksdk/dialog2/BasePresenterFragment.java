/*
 * Hosts a presenter inside a DialogFragment and implements the ScreenView callbacks that the
 * presenter uses. onCreate builds the ErrorHandler, so getErrorHandler returns null before that
 * point. onViewCreated asks the subclass for a presenter through createPresenter and resumes it,
 * and onDestroy closes any progress dialog and then destroys the presenter. Results go to the
 * target fragment, and dismiss events go to an optional listener after the base class has handled
 * them.
 */
package ru.garvefen.mobilebanksdk.dialog2;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import ru.garvefen.mobilebanksdk.helpers.ErrorHandler;
import ru.garvefen.mobilebanksdk.dialog.view.ActionView;
import ru.garvefen.mobilebanksdk.support.DialogUtils;
import ru.garvefen.mobilebanksdk.ui.mvp.ActivityResultListener;
import ru.garvefen.mobilebanksdk.ui.mvp.ScreenView;

public abstract class BasePresenterFragment extends DialogFragment implements ScreenView {


    private ProgressDialog progressDialog;
    /**
     * onActivityResult forwards a result only when the incoming code equals this value and
     * activityResultListener is set.
     */
    private int requestCode = Integer.MIN_VALUE;
    private ActivityResultListener activityResultListener;
    private DialogInterface.OnDismissListener dismissListener;

    private ErrorHandler errorHandler;
    private ActionView presenter;
    private boolean presenterAttached;

    @Override
    public void setCancelListener(DialogInterface.OnCancelListener cancelListener) {
        // A new progress dialog is built only when none is showing, so repeated calls while one is
        // visible keep the first dialog and its original cancel listener.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = DialogUtils.createCancelableProgress(getContext(), cancelListener);
            progressDialog.show();
        }
    }

    @Override
    public void dismissProgress() {
        // The reference is kept after dismissal, so the next setCancelListener call sees a dialog
        // that is not showing and replaces it.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        errorHandler = new ErrorHandler(this.getContext());
    }

    @Override
    public void onDestroy() {
        // The progress dialog is closed before the fragment is destroyed, and the presenter is
        // destroyed last, once super.onDestroy has run.
        dismissProgress();
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public ErrorHandler getErrorHandler() {
        return errorHandler;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // presenterAttached is still false at this point, so setPresenter does not resume the
        // presenter and the explicit onResume below runs only once. After the flag is set, any
        // later setPresenter call resumes its presenter immediately.
        setPresenter(createPresenter());
        if (presenter != null) {
            presenter.onResume();
        }
        presenterAttached = true;
    }

    @Override
    public void close() {
        dismiss();
    }

    /**
     * The result goes to the target fragment's onActivityResult under its request code; without a
     * target it is dropped.
     */
    @Override
    public void setResult(int resultCode, Intent data) {
        if (getTargetFragment() != null) {
            getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, data);
        }
    }

    @Override
    public void setTitleRes(int titleRes) {
        if (getDialog() != null) {
            getDialog().setTitle(titleRes);
        }
    }

    @Override
    public void showError(String message) {
        DialogUtils.showMessage(getContext(), null, message);
    }

    protected void setPresenter(ActionView presenter) {
        this.presenter = presenter;
        if (this.presenter == null)
            return;

        // A presenter set after the view exists is started right away
        if (presenterAttached) {
            presenter.onResume();
        }
    }


    protected abstract ActionView createPresenter();

    protected ActionView getPresenter() {
        return presenter;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The external listener runs after DialogFragment's own dismiss handling.
        if (dismissListener != null) dismissListener.onDismiss(dialog);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == this.requestCode && activityResultListener != null) {
            activityResultListener.onActivityResult(data, resultCode);
        }
    }
}
