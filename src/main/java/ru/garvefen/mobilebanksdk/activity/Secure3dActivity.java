/*
 * Runs a 3-D Secure authentication inside a Secure3DView. start launches it for a result with a
 * Secure3dRequest extra. onCreate hands the request's ACS URL, MD, PaReq and term URL to the view.
 * The view's authorization callback puts md and pares into a RESULT_OK intent and finishes the
 * activity. Without a request extra the activity finishes at once without setting a result.
 */
package ru.garvefen.mobilebanksdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import ru.garvefen.mobilebanksdk.LayoutIds2;
import ru.garvefen.mobilebanksdk.ViewIds;
import ru.garvefen.mobilebanksdk.activity.common.NavigationDrawerActivity;
import ru.garvefen.mobilebanksdk.model.Secure3dRequest;
import ru.garvefen.mobilebanksdk.ui.views.AuthorizationListener;
import ru.garvefen.mobilebanksdk.ui.views.Secure3DView;

public class Secure3dActivity extends NavigationDrawerActivity {

    private Secure3DView secure3dView;

    private Secure3dRequest request;

    /**
     * The caller reads the outcome from the "md" and "pares" extras in onActivityResult for its
     * request code.
     */
    private void returnResult(String md, String paRes) {
        Intent intent = new Intent();
        intent.putExtra("md", md);
        intent.putExtra("pares", paRes);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    public static void start(Activity activity, int requestCode, Secure3dRequest d3sreq) {
        Intent i = new Intent(activity, Secure3dActivity.class);
        i.putExtra("extra_d3sreq", d3sreq);
        activity.startActivityForResult(i, requestCode);
    }

    private void initViews() {
        secure3dView = (Secure3DView) findViewById(ViewIds.secure3dView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds2.layoutSecure3d);
        request = (Secure3dRequest) getIntent().getSerializableExtra("extra_d3sreq");

        // The activity exits before any view work, which would otherwise read fields of a null
        // request.
        if (request == null) {
            finish();
            return;
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        initViews();
        secure3dView.setAuthorizationListener(new AuthorizationListener() {
            @Override
            public void onAuthorizationResult(String md, String paRes) {
                returnResult(md, paRes);
            }

            // The start of authorization needs no handling here.
            @Override
            public void onAuthorizationStarted(Secure3DView view) {
            }
        });
        // Debug messages are built but never output
        String acsUrlMessage = "onCreate: " + request.getAcsUrl();
        String mdMessage = "onCreate: " + request.getMd();
        String paReqMessage = "onCreate: " + request.getPaReq();
        String termUrlMessage = "onCreate: " + request.getTermUrl();
        // The listener is attached before authentication starts, so the view already has a
        // callback for its result.
        secure3dView.startAuthentication(request.getAcsUrl(),
                request.getMd(),
                request.getPaReq(),
                request.getTermUrl());
    }
}
