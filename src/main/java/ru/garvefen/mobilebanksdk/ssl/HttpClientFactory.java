package ru.garvefen.mobilebanksdk.ssl;

import com.squareup.okhttp.OkHttpClient;

import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import ru.garvefen.mobilebanksdk.network.CookieManagerHolder;
import ru.garvefen.mobilebanksdk.network.TrustManagerHolder;

/**
 * Builds the OkHttp client of the app: TLS checked by the shared trust manager
 * (TrustManagerHolder) and the session cookies kept in the shared cookie store
 * (CookieManagerHolder).
 */
public class HttpClientFactory {

    public OkHttpClient createHttpClient() {
        OkHttpClient client = new OkHttpClient();
        client.setCookieHandler(CookieManagerHolder.getInstance().getCookieManager());
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{TrustManagerHolder.getInstance().getTrustManager()}, null);
            client.setSslSocketFactory(sslContext.getSocketFactory());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Failed to initialize TLS", e);
        }
        return client;
    }
}
