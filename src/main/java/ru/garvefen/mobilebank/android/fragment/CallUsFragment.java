package ru.garvefen.mobilebank.android.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;

import g.k;
import g.n.b_2;

import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.api.BankApi;
import ru.garvefen.mobilebanksdk.dto.response.ContactsResponse;
import ru.garvefen.mobilebanksdk.fragment.WebFragment;
import ru.garvefen.mobilebanksdk.support.DialogUtils;

/**
 * Shows the contacts page whose URL the server returns for the contacts request.
 */
public class CallUsFragment extends WebFragment {
    ProgressDialog progressDialog;
    k request;

    /**
     * Opens a progress dialog the user cannot cancel, so every path that ends without loading a
     * page must dismiss it.
     */
    private void loadContacts() {
        progressDialog = DialogUtils.createNonCancelableProgress(O0());
        progressDialog.show();
        request = BankApi.getContacts().J(new b_2<ContactsResponse>() {
            @Override
            public void g(ContactsResponse contactsResponse) {
                if (contactsResponse.isSuccess()) {
                    if(contactsResponse.getUrl() != null) {
                        // The dialog is not dismissed here; it is handed to loadUrl along with the
                        // URL.
                        loadUrl(contactsResponse.getUrl(), progressDialog);
                    }
                } else {
                    // Error response: close the blocking dialog before the error is reported.
                    progressDialog.dismiss();
                    activityHelper.handleErrorResponse(contactsResponse);
                }
            }
        }, new b_2<Throwable>() {
            @Override
            public void g(Throwable throwable) {
                progressDialog.dismiss();
                activityHelper.handleThrowable(throwable);
            }
        });
    }

    @Override
    public void H1() {
        super.H1();

        // Stop the pending request when the view goes away
        if(request != null) {
            request.i();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitle(R.string.call_us);
        // Runs on every view creation, so a recreated view fetches the URL again.
        loadContacts();
    }
}
