/*
 * Shows the about page in a web view: after the view is created it sets the title, requests an
 * about response and passes its URL and the open progress dialog to loadUrl. Error responses and
 * thrown errors close the dialog and go to activityHelper. A response with no URL only closes the
 * dialog. onDestroy unsubscribes a pending request and closes a dialog that is still visible.
 */
package ru.garvefen.mobilebank.android.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;

import rx.Subscription;
import rx.functions.Action1;

import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.api.BankApi;
import ru.garvefen.mobilebanksdk.dto.response.AboutResponse;
import ru.garvefen.mobilebanksdk.fragment.WebFragment;
import ru.garvefen.mobilebanksdk.support.DialogUtils;

public class InfoFragment extends WebFragment {
    ProgressDialog progressDialog;
    Subscription request;

    private void loadInfo() {
        progressDialog = DialogUtils.createNonCancelableProgress(getContext());
        progressDialog.show();
        request = BankApi.getAbout().subscribe(new Action1<AboutResponse>() {
            @Override
            public void call(AboutResponse aboutResponse) {
                if (aboutResponse.isSuccess()) {
                    if(aboutResponse.getUrl() != null) {
                        // The dialog stays open and is handed to loadUrl together with the URL.
                        loadUrl(aboutResponse.getUrl(), progressDialog);
                    } else {
                        progressDialog.dismiss();
                    }
                } else {
                    progressDialog.dismiss();
                    // The dialog is closed before the error handler runs.
                    activityHelper.handleErrorResponse(aboutResponse);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                progressDialog.dismiss();
                activityHelper.handleThrowable(throwable);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stop the pending request when the view goes away
        if(request != null) {
            request.unsubscribe();
        }
        // Covers destruction before the response came back or while loadUrl still holds the
        // dialog.
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitle(R.string.info);
        loadInfo();
    }
}
