/*
 * Sends API requests through one shared Spring RestTemplate backed by an OkHttp request factory,
 * adding revision and platform headers and, in debuggable builds, logging each request and
 * response. execute waits while a certificate alert is open, then calls executeRequest, which
 * posts form parameters or a JSON body, or builds a signed GET query. On a TLS handshake failure
 * it either raises the certificate alert or updates the security provider and tries again. The
 * alert state is held in static fields shared by all instances: showErrorAlert sets them, and
 * ErrorDialog's buttons record the user's choice and clear the pending flag.
 */
package ru.garvefen.mobilebanksdk.api2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpCookie;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpRequest;
import org.springframework.http.MediaType;
import org.springframework.http.client.BufferingClientHttpRequestFactory;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestFactory;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestTemplate;

import ru.garvefen.mobilebanksdk.BaseBankApplication;
import ru.garvefen.mobilebanksdk.StringIds;
import ru.garvefen.mobilebanksdk.activity.AlertActivity;
import ru.garvefen.mobilebanksdk.api.CertificateCache;
import ru.garvefen.mobilebanksdk.api.SignedJsonConverter;
import ru.garvefen.mobilebanksdk.api.SignedMessageConverter;
import ru.garvefen.mobilebanksdk.ssl.CachingTrustManager;
import ru.garvefen.mobilebanksdk.ssl.OkHttpRequestFactory;
import ru.garvefen.mobilebanksdk.config.RuntimeConfig;
import ru.garvefen.mobilebanksdk.dto.request.CommonRequest;
import ru.garvefen.mobilebanksdk.helpers.KeyManager;
import ru.garvefen.mobilebanksdk.model2.JsonMapper;
import ru.garvefen.mobilebanksdk.network.CookieManagerHolder;
import ru.garvefen.mobilebanksdk.network.OkHttpClientHolder;
import ru.garvefen.mobilebanksdk.network.TrustManagerHolder;
import ru.garvefen.mobilebanksdk.support.FormSigner;
import ru.garvefen.mobilebanksdk.utils.exceptions.UntrustedCertificateException;

public class RestClient<RequestClass extends CommonRequest> {

    private static String TAG = "e";

    /**
     * Created on first use by initRestTemplate and then shared by every RestClient, so its signing
     * converters keep the key manager of whichever instance called first.
     */
    private static RestTemplate restTemplate;
    /**
     * Set by showErrorAlert and read by ErrorDialog's buttons; static so the dialog can reach them
     * without a client instance.
     */
    private static CertificateCache certificateCache;
    private static String encodedCertificate;
    /**
     * True from showErrorAlert until an ErrorDialog button is pressed, and while it is set execute
     * on any thread loops without sending. An AtomicBoolean, so a change made on one thread is
     * seen by the others.
     */
    private static AtomicBoolean certificateAlertPending = new AtomicBoolean(false);
    /**
     * Null until addParam or addParams is first called. The LinkedHashMap keeps keys in insertion
     * order, which buildSignedUrl and flattenValues both rely on so that placeholders and values
     * line up.
     */
    private Map<String, List<String>> params;
    private RequestClass requestBody;
    private KeyManager keyManager;

    public RestClient(KeyManager keyManager) {
        this.keyManager = keyManager;
    }

    public static String buildUrl(Map<String, List<String>> params, String resource) {
        return buildSignedUrl(params, resource, null);
    }

    public static String buildSignedUrl(Map<String, List<String>> params, String action, KeyManager keyManager) {
        LinkedMultiValueMap<String, String> query = params != null ? new LinkedMultiValueMap<>(params)
                : new LinkedMultiValueMap<String, String>();
        if (keyManager != null) {
            try {
                FormSigner.addStamp(query, null, keyManager);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        StringBuilder url = new StringBuilder();
        if (!query.isEmpty()) {
            for (Map.Entry<String, List<String>> param : query.entrySet()) {
                for (String value : param.getValue()) {
                    if (url.length() > 0) {
                        url.append('&');
                    } else {
                        url.append('?');
                    }
                    if (param.getKey().equals("stamp") && param.getValue().get(0) != null) {
                        url.append("stamp");
                        url.append("=");
                        url.append(param.getValue().get(0));
                    } else {
                        url.append(param.getKey());
                        url.append('=');
                        url.append('{');
                        url.append(param.getKey());
                        url.append('}');
                    }
                }
            }
        }
        url.insert(0, action);
        return url.toString();
    }

    /**
     * Synchronized so that concurrent first calls build only one template. The default converters
     * are cleared, leaving only the signed text converter and then the signed Jackson converter
     * that uses the SDK's ObjectMapper.
     */
    private synchronized static void initRestTemplate(KeyManager keyManager) {
        if (restTemplate == null) {
            restTemplate = createRestTemplate();
            restTemplate.getMessageConverters().clear();
            restTemplate.getMessageConverters().add(new SignedMessageConverter(keyManager));
            MappingJackson2HttpMessageConverter jsonConverter = new SignedJsonConverter(keyManager);
            jsonConverter.setObjectMapper(JsonMapper.getObjectMapper());
            restTemplate.getMessageConverters().add(jsonConverter);
        }
    }

    private static RestTemplate createRestTemplate() {
        try {
            long time1 = System.nanoTime();
            // The buffering wrapper is used exactly when the interceptor reads the response body
            // for logging, so the body can still be read when the response is converted.
            ClientHttpRequestFactory requestFactory = BaseBankApplication.getInstance().isDebuggable() ? new BufferingClientHttpRequestFactory(new OkHttpRequestFactory()) : new OkHttpRequestFactory();
            final RestTemplate rest = new RestTemplate(requestFactory);
            rest.setInterceptors(Collections.<ClientHttpRequestInterceptor>singletonList(new ClientHttpRequestInterceptor() {
                @Override
                public ClientHttpResponse intercept(HttpRequest request, byte[] body,
                                                    ClientHttpRequestExecution execution) throws IOException {
                    // Every request carries a Spec-Revision header taken from RuntimeConfig and
                    // the header Platform: android; the rest of the interceptor only logs around
                    // the actual execution.
                    HttpHeaders headers = request.getHeaders();
                    String title = RuntimeConfig.getTitle();
                    headers.add("Spec-Revision", title);
                    headers.add("Platform", "android");
                    if (BaseBankApplication.getInstance().isDebuggable()) {
                        Log.v(TAG, "Spec-Revision: " + title);
                        Log.v(TAG, "Request METHOD " + request.getMethod().toString());
                        Log.v(TAG, "Request URL " + request.getURI().toASCIIString());
                        Log.v(TAG, "Request HEADERS " + request.getHeaders().toString());
                        for (HttpCookie cookie : CookieManagerHolder.getInstance().getCookieManager().getCookieStore().getCookies()) {
                            Log.v(TAG, "Request COOKIE " + cookie.toString());
                        }
                        if ("application/json".equals(request.getHeaders().getFirst("Content-Type"))) {
                            try {
                                // JSON bodies are pretty-printed with an indent of 2; if parsing
                                // fails, the stack trace is printed and the body is not logged.
                                String jsonString = new JSONObject(new String(body)).toString(2);
                                Log.v(TAG, "Request BODY " + jsonString);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Log.v(TAG, "Request BODY " + new String(body));
                        }
                    }
                    ClientHttpResponse response = execution.execute(request, body);

                    if (BaseBankApplication.getInstance().isDebuggable()) {
                        String originalResponse = org.apache.commons.io.IOUtils.toString(response.getBody(), "UTF-8");
                        Log.v(TAG, "Response BODY original " + originalResponse);

                        String responseBody = originalResponse;
                        try {
                            responseBody = new JSONObject(originalResponse).toString(2);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        Log.v(TAG, "Response URL " + request.getURI().toASCIIString());
                        Log.v(TAG, "Response STATUS " + response.getStatusCode().value() + " " + response.getStatusCode().getReasonPhrase());
                        Log.v(TAG, "Response HEADERS " + response.getHeaders().toString());
                        Log.v(TAG, "Response BODY " + responseBody);
                    }
                    return response;
                }
            }));
            return rest;
        } catch (Exception e) {
            // The failure is rethrown unchecked, so initRestTemplate leaves restTemplate null and
            // the next call tries again.
            throw new RuntimeException("Failed to initialize SSL handling.", e);
        }
    }

    /**
     * Collects the values key by key, in the map's iteration order, into one array that matches
     * the placeholder order buildSignedUrl emits; null gives an empty array.
     */
    public static String[] flattenValues(Map<String, List<String>> params) {
        List<String> values = new ArrayList<>();
        if (params != null) {
            for (Map.Entry<String, List<String>> entry : params.entrySet()) {
                for (String value : entry.getValue()) {
                    values.add(value);
                }
            }
        }
        return values.toArray(new String[values.size()]);
    }

    /**
     * Builds a URL of the form prefix://endpoint/path.
     */
    public static String formatEndpoint(String prefix, String endpoint, String path) {
        return MessageFormat.format("{0}://{1}/{2}", prefix, endpoint, path);
    }

    /**
     * Only handshake failures are handled. When the trust manager refused the certificate, the
     * user is asked through the certificate alert. Otherwise Google Play services is asked to
     * update the security provider, and the shared OkHttp client is rebuilt. A repairable Play
     * services error opens the app's splash activity, and an unavailable one is ignored, so the
     * caller's retry runs as before.
     */
    private void handleSslError(Exception e) {
        if (e.getCause() instanceof SSLHandshakeException) {
            if (e.getCause().getCause() instanceof UntrustedCertificateException) {
                UntrustedCertificateException cause = (UntrustedCertificateException) e.getCause().getCause();
                showErrorAlert(cause.getCertificateCache(), cause.getEncoded());
            } else {
                try {
                    com.google.android.gms.security.ProviderInstaller.installIfNeeded(BaseBankApplication.getAppContext());
                    OkHttpClientHolder.createInstance();
                } catch (com.google.android.gms.common.GooglePlayServicesRepairableException recoverableException) {
                    openRestartActivity();
                } catch (com.google.android.gms.common.GooglePlayServicesNotAvailableException unavailableException) {
                }
            }
        }
    }

    /**
     * Clears the CachingTrustManager whitelist and then rebuilds the shared OkHttp client. The
     * holder's trust manager must be a CachingTrustManager, or the cast throws ClassCastException.
     */
    private void clearCertificateWhitelist() {
        ((CachingTrustManager) TrustManagerHolder.getInstance().getTrustManager()).clearWhitelist();
        OkHttpClientHolder.createInstance();
    }

    private <T> T executeRequest(String protocol, String endpoint, String action, HttpMethod method, Class<T> responseClass) throws IOException {
        initRestTemplate(keyManager);
        String url = formatEndpoint(protocol, endpoint, action);
        HttpEntity<T> responseEntity;
        // For POST, params take precedence and are sent as a form; the request body is sent as
        // JSON only when no params were added, and with neither an empty form is posted. Every
        // other method goes through getForEntity, which expands the signed URL template with the
        // values in flattenValues order.
        if (method == HttpMethod.POST) {
            if (params != null) {
                responseEntity = restTemplate.postForEntity(url, new LinkedMultiValueMap<>(params), responseClass);
            } else if (requestBody != null) {
                HttpHeaders headers = new HttpHeaders();
                headers.setContentType(MediaType.APPLICATION_JSON);
                HttpEntity<Object> requestEntity = new HttpEntity<>(requestBody, headers);
                responseEntity = restTemplate.postForEntity(url, requestEntity, responseClass);
            } else {
                responseEntity = restTemplate.postForEntity(url, new LinkedMultiValueMap<String, String>(), responseClass);
            }
        } else {
            String urlTemplate = RestClient.buildSignedUrl(params, url, keyManager);
            responseEntity = restTemplate.getForEntity(urlTemplate, responseClass, RestClient.flattenValues(params));
        }
        return responseEntity.getBody();
    }

    private void openRestartActivity() {
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
        // context rather than from an activity.
        Intent mStartActivity = new Intent(BaseBankApplication.getAppContext(), BaseBankApplication.getInstance().getAppConfig().getSplashActivityClass());
        mStartActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseBankApplication.getAppContext().startActivity(mStartActivity);
    }

    /**
     * Appends to the list for the key, so repeated calls with one key send that key several times;
     * returns this for chaining.
     */
    public RestClient addParam(String key, String value) {
        if (this.params == null) {
            this.params = new LinkedHashMap<String, List<String>>();
        }
        List<String> list = this.params.get(key);
        if (list == null) {
            list = new ArrayList<String>();
        }
        list.add(value);
        this.params.put(key, list);
        return this;
    }

    /**
     * Replaces any list already stored for the key and keeps the caller's list object itself, so
     * later changes to that list show up in the request.
     */
    public RestClient addParams(String key, List<String> value) {
        if (this.params == null) {
            this.params = new LinkedHashMap<String, List<String>>();
        }
        this.params.put(key, value);
        return this;
    }

    public <T> T execute(String protocol, String hostName, RequestSpec requestSpec, Class<T> responseClass)
            throws IOException, ResourceAccessException {

        // waits while the certificate alert is pending
        boolean providerRetried = false;
        while (true) {
            if (!certificateAlertPending.get()) {
                try {
                    // For the three pre-authentication endpoints the whitelist is cleared before
                    // every attempt, and a handshake failure on them is rethrown at once.
                    if (ApiPath.requiresAuth(requestSpec)) {
                        clearCertificateWhitelist();
                    }
                    return executeRequest(protocol, hostName, requestSpec.getPath(), requestSpec.getMethod(), responseClass);
                } catch (ResourceAccessException e) {
                    // Trace: a first handshake failure not caused by UntrustedCertificateException
                    // sets providerRetried, updates the provider and loops again; after that, any
                    // handshake failure is rethrown. An untrusted certificate leaves
                    // providerRetried false, raises the alert, and retries once the user answers.
                    // Other ResourceAccessExceptions are rethrown, and other exceptions propagate
                    // unchanged.
                    if (e.getCause() instanceof SSLHandshakeException && !ApiPath.requiresAuth(requestSpec) && !providerRetried) {
                        // one retry after the provider update; a handshake failing again (a refused certificate) ends the request
                        providerRetried = !(e.getCause().getCause() instanceof UntrustedCertificateException);
                        handleSslError(e);
                    } else {
                        throw e;
                    }
                }
            }
        }
    }

    public void setRequestBody(RequestClass requestBody) {
        this.requestBody = requestBody;
    }

    /**
     * The pending flag is set before AlertActivity opens, so every execute loop waits from its
     * next check. Each call overwrites the static cache and certificate.
     */
    public void showErrorAlert(CertificateCache certificateCache, String encodedCertificate) {
        this.certificateAlertPending.set(true);
        RestClient.certificateCache = certificateCache;
        this.encodedCertificate = encodedCertificate;
        AlertActivity.start(BaseBankApplication.getAppContext());
    }

    /**
     * Asks whether to trust the certificate stored by showErrorAlert. Either button records the
     * choice in the certificate cache, clears the pending flag so that waiting execute calls
     * retry, and then calls the optional dismiss listener.
     */
    public static class ErrorDialog extends DialogFragment {

        private DialogInterface.OnDismissListener dismissListener;

        public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
            this.dismissListener = dismissListener;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // Without this, back or outside taps could close the dialog without clearing the
            // pending flag, which would leave every execute call waiting.
            builder.setCancelable(false);
            builder.setTitle(StringIds.certificateAlertTitle);
            builder.setMessage(StringIds.certificateAlertMessage);
            builder.setPositiveButton(StringIds.certificateAlertPositive, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    RestClient.certificateCache.accept(RestClient.encodedCertificate);
                    RestClient.certificateAlertPending.set(false);
                    if (dismissListener != null) {
                        dismissListener.onDismiss(dialog);
                    }
                }
            });
            builder.setNegativeButton(StringIds.certificateAlertNegative, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    RestClient.certificateCache.reject(RestClient.encodedCertificate);
                    RestClient.certificateAlertPending.set(false);
                    if (dismissListener != null) {
                        dismissListener.onDismiss(dialog);
                    }
                }
            });
            return builder.create();
        }

    }

}
