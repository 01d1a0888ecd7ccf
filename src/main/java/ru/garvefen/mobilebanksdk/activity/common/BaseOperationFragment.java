/*
 * Base fragment that keeps one Lifecycle presenter in step with the fragment and serves the
 * navigator and launcher calls that presenters make. The presenter gets onResume once the fragment
 * is created, whether it was set before or after onCreate, and onDestroy from onDestroy or
 * stopPresenter. The other calls turn into toasts, activity title and result changes, an error
 * dialog, and one cancelable progress dialog kept in a field. Intents go out through startIntent
 * under a fixed request code, and onActivityResult returns only matching results to the receiver
 * saved by that call.
 */
package ru.garvefen.mobilebanksdk.activity.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import ru.garvefen.mobilebanksdk.support.DialogUtils;
import ru.garvefen.mobilebanksdk.ui.FragmentNavigator;
import ru.garvefen.mobilebanksdk.ui.mvp.ActivityResultListener;
import ru.garvefen.mobilebanksdk.ui.mvp.IntentLauncher;
import ru.garvefen.mobilebanksdk.ui.mvp.Lifecycle;

public abstract class BaseOperationFragment extends Fragment implements FragmentNavigator, IntentLauncher {

    /**
     * Replacing the presenter through setPresenter does not call onDestroy on the previous one.
     */
    private Lifecycle presenter;
    /**
     * Holds the dialog most recently created by setCancelListener; dismissProgress and onDestroy
     * dismiss it but keep the reference, so setCancelListener can check isShowing later.
     */
    private ProgressDialog progressDialog;

    /**
     * Records that onCreate has run, so a presenter set later still receives onResume.
     */
    private boolean created;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (presenter != null) {
            presenter.onResume();
        }
        created = true;
    }

    @Override
    public void onDestroy() {
        // Closes any progress before teardown so the dialog is not left showing after the fragment
        // is gone.
        dismissProgress();
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    /**
     * Дефолтная реализация. Выводит тост с сообщеним.
     * @param text Текст сообщения для показа.
     */
    @Override
    public void showToastText(final String text) {
        Context context = getContext();
        // getContext returns null while the fragment is detached; the toast is then skipped
        // without notice.
        if (context == null) {
            return;
        }
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    /**
     * Дефолтная реализация. Выводит тост с сообщеним.
     * @param id ID ресурса для показа.
     */
    @Override
    public void showToastResId(int id) {
        Context context = getContext();
        // Same detached-fragment guard as showToastText.
        if (context == null) {
            return;
        }
        Toast.makeText(context, id, Toast.LENGTH_LONG).show();
    }

    /**
     * A presenter set before onCreate gets onResume from onCreate; one set afterwards gets it here.
     */
    protected void setPresenter(Lifecycle presenter) {
        this.presenter = presenter;
        // Passing null clears the presenter, and later lifecycle calls skip it.
        if (presenter == null) {
            return;
        }

        if (created) {
            presenter.onResume();
        }
    }

    /**
     * Скрывает экранную клавиатуру
     */
    public void hideSoftKeyboard() {
        // Any exception is caught, including the NullPointerException raised when there is no
        // activity or no focused view, and the keyboard is then left as it is.
        try {
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            String TAG = getClass().getName() + ".hideSoftKeyboard()";
            e.toString();
        }
    }

    /**
     * Lets callers end the presenter before the fragment itself is destroyed.
     */
    public void stopPresenter() {
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    /**
     * Only the latest receiver is kept, so a second startIntent before the first result arrives
     * replaces it.
     */
    private ActivityResultListener resultReceiver;
    /**
     * Fixed request code that marks intents started by startIntent; onActivityResult ignores
     * results with any other code.
     */
    private final static int CALL_HANDLER_ID = 34283;
    private int pendingResultCode = Integer.MIN_VALUE;
    @Override
    public void startIntent(ActivityResultListener resultReceiver, Intent intent) {
        this.resultReceiver = resultReceiver;
        startActivityForResult(intent, CALL_HANDLER_ID);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (CALL_HANDLER_ID == requestCode) {
            if (resultReceiver != null) {
                // The receiver's argument order is data first, then resultCode.
                resultReceiver.onActivityResult(data, resultCode);
            }
        }
    }

    /**
     * Passes the result to the host activity, which hands it back to the screen that started it.
     */
    @Override
    public void setResult(int resultCode, Intent data) {
        pendingResultCode = resultCode;
        Activity activity = getActivity();
        // When the fragment is detached the result is not passed to any activity.
        if (activity != null) {
            activity.setResult(resultCode, data);
        }
    }

    @Override
    public void setTitleRes(int titleRes) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.setTitle(titleRes);
        }
    }

    @Override
    public void showError(String message) {
        // Shows the message in a dialog with a null title.
        DialogUtils.showMessage(getContext(), null, message);
    }

    /**
     * Each call while no progress is showing creates and shows a new cancelable progress dialog
     * wired to listener.
     */
    @Override
    public void setCancelListener(DialogInterface.OnCancelListener listener) {
        // As in PresenterLifecycleActivity: a progress already showing keeps its listener.
        if (getContext() != null && (progressDialog == null || !progressDialog.isShowing())) {
            progressDialog = DialogUtils.createCancelableProgress(getContext(), listener);
            progressDialog.show();
        }
    }

    @Override
    public void dismissProgress() {
        // Does nothing when no progress was ever created; a dialog that was already dismissed is
        // dismissed again.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
