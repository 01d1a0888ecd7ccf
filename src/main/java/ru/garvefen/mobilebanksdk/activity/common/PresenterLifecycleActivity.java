/*
 * Base activity that ties an attached presenter to the activity lifecycle: resume on create, back
 * press and destroy. It also shows one cancelable progress dialog at a time and starts activities
 * for a result under a fixed request code, forwarding the result to a single receiver. Every back
 * press additionally asks the fragments in its listener set to stop their presenters.
 */
package ru.garvefen.mobilebanksdk.activity.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.collection.ArraySet;

import java.util.Set;

import ru.garvefen.mobilebanksdk.support.DialogUtils;
import ru.garvefen.mobilebanksdk.ui.mvp.ActivityResultListener;
import ru.garvefen.mobilebanksdk.ui.mvp.Lifecycle;
import ru.garvefen.mobilebanksdk.ui.mvp.ScreenView;

/**
 * Lifecycle holder class for presenter.
 */
public abstract class PresenterLifecycleActivity extends AppCompatActivity implements ScreenView {
    private Lifecycle presenter;
    /**
     * Set at the end of onCreate, so a presenter attached after that is resumed immediately in
     * attachPresenter.
     */
    private boolean presenterStarted;
    private ProgressDialog progressDialog;
    /**
     * Every back press calls stopPresenter on the fragments in this set.
     */
    private Set<BaseOperationFragment> listeners = new ArraySet<>();

    /**
     * Only one request code and one receiver are held. A second startIntent replaces the earlier
     * receiver, and results with any other code are not forwarded.
     */
    private int requestCode = 3;
    private ActivityResultListener activityResultReceiver;

    private void notifyListeners() {
        for(BaseOperationFragment listener: listeners) {
            listener.stopPresenter();
        }
    }

    @Override
    public void setCancelListener(DialogInterface.OnCancelListener listener){
        // A new dialog is created only when none is showing, so repeated calls do not stack
        // dialogs.
        if(progressDialog==null||!progressDialog.isShowing()) {

            progressDialog = DialogUtils.createCancelableProgress(this, listener);
            progressDialog.show();
        }
    }

    public void startIntent(ActivityResultListener listener, @NonNull Intent intent) {
        activityResultReceiver = listener;
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void dismissProgress() {
        if(progressDialog!=null){
            progressDialog.dismiss();
        }
    }

    @Override
    public void close() {
        finish();
    }

    /**
     * A presenter attached before onCreate is resumed there instead; a null presenter clears the
     * field.
     */
    protected void attachPresenter(@Nullable Lifecycle presenter) {
        this.presenter = presenter;
        if (presenter == null) {
            return;
        }
        if (presenterStarted) {
            presenter.onResume();
        }
    }

    public void hideSoftKeyboard() {
        // An exception, such as when no view has focus, is caught, and the call then has no
        // effect.
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    0);
        } catch (Exception e) {
            String message = this.getClass().getName() + ".hideSoftKeyboard()";
            e.toString();
        }
    }

    @Override
    public void setTitleRes(int titleRes) {
        // The string resource is shown as a long toast; the activity title is not changed.
        Toast.makeText(this,titleRes,Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==this.requestCode){
            if(activityResultReceiver!=null){
                activityResultReceiver.onActivityResult(data, resultCode);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The presenter is told after the default back handling, and the fragments are stopped
        // after the presenter.
        super.onBackPressed();
        if (presenter != null) {
            presenter.onBackPressed();
        }
        notifyListeners();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (presenter != null) {
            presenter.onResume();
        }
        presenterStarted = true;
    }

    @Override
    protected void onDestroy() {
        // Any progress dialog is dismissed before the activity is torn down.
        dismissProgress();
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }
}
