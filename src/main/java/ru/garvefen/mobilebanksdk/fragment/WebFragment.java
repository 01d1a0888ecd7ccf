/*
 * Hosts a WebView inside a fixed layout and switches between the page and a loading view.
 * onViewCreated binds the views, enables JavaScript and installs a client that ends the loading
 * state when a page finishes. On a certificate error it asks the user whether to go on. Subclasses
 * call loadUrl, passing either their own progress dialog or null to use the built-in loading view,
 * and the dialog is dismissed whenever loading ends.
 */
package ru.garvefen.mobilebanksdk.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import ru.garvefen.mobilebanksdk.LayoutIds2;
import ru.garvefen.mobilebanksdk.StringIds;
import ru.garvefen.mobilebanksdk.ViewIds;
import ru.garvefen.mobilebanksdk.support.DialogUtils;

public abstract class WebFragment extends BaseContainerActivity {
    private View loadingView;
    private WebView webView;
    private ProgressDialog progressDialog;

    private void bindViews(View view) {
        webView = view.findViewById(ViewIds.webView);
        loadingView = view.findViewById(ViewIds.loadingView);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds2.fragmentWeb, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews(view);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                setLoading(false);
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // the user decides whether to continue despite the certificate error
                DialogUtils.showYesNoCancelDialog(getContext(), StringIds.sslErrorTitle, StringIds.sslErrorMessage,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                handler.proceed();
                                setLoading(true);
                                webView.reload();
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                handler.cancel();
                                setLoading(false);
                            }
                        }, new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                handler.cancel();
                                setLoading(false);
                            }
                        });
            }
        });
    }

    /**
     * Each view is made invisible rather than gone, so the layout size stays the same across the
     * switch.
     */
    private void setLoading(boolean loading) {
        webView.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
        loadingView.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);

        // Any loading-false call dismisses a caller-supplied dialog, including when the user
        // declines a certificate error.
        if (!loading && progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * A non-null progressDialog replaces the built-in loading view; it is kept so setLoading can
     * dismiss it later.
     */
    protected void loadUrl(String url, ProgressDialog progressDialog) {
        this.progressDialog = progressDialog;
        if (progressDialog == null) {
            setLoading(true);
        }

        webView.loadUrl(url);
    }
}
