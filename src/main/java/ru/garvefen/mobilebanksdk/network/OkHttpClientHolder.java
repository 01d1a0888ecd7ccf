package ru.garvefen.mobilebanksdk.network;

import com.squareup.okhttp.OkHttpClient;

import ru.garvefen.mobilebanksdk.ssl.HttpClientFactory;

/**
 * Singleton. Холдер для OkHttpClient.
 */

public class OkHttpClientHolder {

    /**
     * Единственный экземпляр OkHttpClientHolder.
     */
    private static OkHttpClientHolder instance;

    /**
     * OkHttpClient.
     */
    private OkHttpClient okHttpClient;

    /**
     * The client is built once per holder; every caller of getOkHttpClient() on that holder shares
     * it.
     */
    private OkHttpClientHolder() {
        okHttpClient = new HttpClientFactory().createHttpClient();
    }

    /**
     * Метод для получения единственного экземпляра класса.
     *
     * @return Единственный экземпляр класса.
     */
    public static OkHttpClientHolder getInstance() {
        // Lazy and unsynchronized: concurrent first calls can each create a separate client.
        if (instance == null)
            createInstance();

        return instance;
    }

    /**
     * Public, so calling it again replaces the held instance with a new client. Code that already
     * fetched the old client keeps using it.
     */
    public static void createInstance() {
        instance = new OkHttpClientHolder();
    }

    /**
     * Метод для получения OkHttpClient.
     *
     * @return OkHttpClient.
     */
    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }
}
