/*
 * Runs a 3-D Secure challenge in a WebView: startAuthentication posts MD, TermUrl and PaReq to the
 * ACS URL, and the web client watches for navigation to the term URL. When that URL appears,
 * injected JavaScript hands the page HTML to HtmlBridge, and handleHtml pulls out the MD and PaRes
 * input values for the AuthorizationListener. The flags formSubmitted, redirectHandled and
 * htmlRequested make the capture happen once per authentication. startAuthentication resets them,
 * and so does delivering a result.
 */
package ru.garvefen.mobilebanksdk.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Secure3DView extends WebView {
    private static String jsInterfaceName = "D3SJS";
    /**
     * Each of these patterns captures a whole input tag with the given name; valuePattern then
     * takes the text of its value attribute.
     */
    private static Pattern mdPattern = Pattern.compile(".*?(<input[^<>]* name=\\\"MD\\\"[^<>]*>).*?");
    private static Pattern paResPattern = Pattern.compile(".*?(<input[^<>]* name=\\\"PaRes\\\"[^<>]*>).*?");
    private static Pattern valuePattern = Pattern.compile(".*? value=\\\"(.*?)\\\"");
    private boolean formSubmitted = false;
    /**
     * Replaced by the postback URL passed to startAuthentication whenever that is non-empty.
     */
    private String termUrl = "https://www.google.com";
    private boolean redirectHandled = false;
    /**
     * Atomic because the JavaScript bridge is called on a WebView background thread, not the UI
     * thread.
     */
    private final AtomicBoolean htmlRequested = new AtomicBoolean(false);
    private AuthorizationListener authorizationListener = null;

    public Secure3DView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        configureWebView();
    }

    public Secure3DView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        configureWebView();
    }

    public class HtmlBridge {
        @JavascriptInterface
        public void processHTML(final String html) {
            // Processes only HTML requested by the injected script, and at most once per request,
            // since compareAndSet clears the flag.
            if (!htmlRequested.compareAndSet(true, false)) {
                return;
            }
            handleHtml(html);
        }
    }

    // Pulls the MD and PaRes input values out of the page posted back to the term URL
    private void handleHtml(final String html) {
        Matcher mdMatch = mdPattern.matcher(html);
        Matcher paResMatch = paResPattern.matcher(html);

        // For html containing <input type="hidden" name="MD" value="abc">, md first holds that
        // whole tag and then "abc"; a missing tag gives an empty string.
        String md = mdMatch.find() ? mdMatch.group(1) : "";
        String paRes = paResMatch.find() ? paResMatch.group(1) : "";
        if (!TextUtils.isEmpty(md)) {
            Matcher valueMatch = valuePattern.matcher(md);
            if (valueMatch.find()) {
                md = valueMatch.group(1);
            }
        }
        if (!TextUtils.isEmpty(paRes)) {
            Matcher valueMatch = valuePattern.matcher(paRes);
            if (valueMatch.find()) {
                paRes = valueMatch.group(1);
            }
        }
        // Flags are reset only when a listener is present, which reopens term URL detection for
        // another round.
        if (authorizationListener != null) {
            formSubmitted = false;
            redirectHandled = false;
            authorizationListener.onAuthorizationResult(md, paRes);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setBuiltInZoomControls(true);
        getSettings().setSupportZoom(true);
        getSettings().setLoadWithOverviewMode(true);
        getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        getSettings().setUseWideViewPort(true);

        // Exposes HtmlBridge to page scripts under the name in jsInterfaceName, which the injected
        // JavaScript calls.
        addJavascriptInterface(new HtmlBridge(), jsInterfaceName);

        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (!formSubmitted && !redirectHandled) {
                    // Case-insensitive substring match, so any URL containing the term URL counts.
                    if (url.toLowerCase().contains(termUrl.toLowerCase())) {
                        redirectHandled = true;
                        htmlRequested.set(true);
                        // Reads the loaded document's HTML and passes it back through the bridge.
                        view.loadUrl(String.format("javascript:window.%s.processHTML(document.getElementsByTagName('html')[0].innerHTML);", jsInterfaceName));
                        formSubmitted = true;
                        return;
                    }

                    super.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (failingUrl.startsWith(termUrl))
                ;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the load instead of proceeding.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                // Same capture as onPageStarted, done by whichever callback sees the term URL
                // first; returning true stops the WebView from loading that URL itself.
                if (!redirectHandled && url.toLowerCase().contains(termUrl.toLowerCase())) {
                    redirectHandled = true;
                    htmlRequested.set(true);
                    view.loadUrl(String.format("javascript:window.%s.processHTML(document.getElementsByTagName('html')[0].innerHTML);", jsInterfaceName));
                    return true;
                }

                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int percent) {
                if (authorizationListener != null) {
                }
            }
        });
    }

    public void startAuthentication(final String acsUrl,
                                    final String md,
                                    final String paReq,
                                    final String postbackUrl) {
        // Clearing all three flags first lets a new challenge run after an earlier one.
        formSubmitted = false;
        redirectHandled = false;
        htmlRequested.set(false);
        if (authorizationListener != null) {
            authorizationListener.onAuthorizationStarted(this);
        }
        // An empty postbackUrl keeps the term URL from the previous call or the initial default.
        if (!TextUtils.isEmpty(postbackUrl)) {
            termUrl = postbackUrl;
        }
        String post;
        try {
            // Each value is URL-encoded as UTF-8 so the body is valid form data; UTF-8 is always
            // supported, so the catch is not expected to run.
            post = String.format(Locale.US,"MD=%1$s&TermUrl=%2$s&PaReq=%3$s",
                    URLEncoder.encode(md, "UTF-8"), URLEncoder.encode(termUrl, "UTF-8"), URLEncoder.encode(paReq, "UTF-8"));
        } catch (UnsupportedEncodingException ex) {
            throw new RuntimeException(ex);
        }

        // The encoded body is plain ASCII, so the default charset used by getBytes does not change
        // it.
        postUrl(acsUrl, post.getBytes());
    }

    public void setAuthorizationListener(final AuthorizationListener listener) {
        authorizationListener = listener;
    }
}
