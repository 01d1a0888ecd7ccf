/*
 * Fetches one server image per call and puts it into an ImageView. loadImage rejects an empty
 * token, then runs download on the io scheduler and hands the bitmap, or the error, to
 * ImageScaling on the main thread. download builds the getImage URL from RuntimeConfig, copies the
 * shared cookie manager's cookies into the request headers and decodes the response body.
 * loadImageSimple takes the same path without a callback.
 */
package ru.garvefen.mobilebanksdk.helpers.images;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.springframework.web.util.UriTemplate;

import ru.garvefen.mobilebanksdk.api2.ApiPath;
import ru.garvefen.mobilebanksdk.api2.RestClient;
import ru.garvefen.mobilebanksdk.config.RuntimeConfig;
import ru.garvefen.mobilebanksdk.helpers.ImageLoader;
import ru.garvefen.mobilebanksdk.network.CookieManagerHolder;
import ru.garvefen.mobilebanksdk.params.ImageParam;
import ru.garvefen.mobilebanksdk.utils.callbacks.ValueCallback;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Loads images from the bank server's getImage resource by their token, off the main thread and
 * with the session's cookies, and shows them on the main thread. An empty token or a failed
 * download leaves the view as it is and reports false.
 */
public class RealImageLoader implements ImageLoader {

    @Override
    public void loadImage(ImageView imageView, String token, boolean resizeToWidth, ValueCallback<Boolean> callback) {
        // A null or empty token sends no request; report ignores a null callback, so this is safe
        // with or without one.
        if (token == null || token.isEmpty()) {
            ImageScaling.report(callback, false);
            return;
        }
        // fromCallable runs download only on subscription; subscribeOn keeps the network call off
        // the main thread, and observeOn moves the result back because the ImageView must be
        // touched on the UI thread. A null bitmap reaches show, which reports false, and any
        // exception thrown by download reports false.
        Observable.fromCallable(() -> download(token))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bitmap -> ImageScaling.show(imageView, bitmap, resizeToWidth, callback),
                        throwable -> ImageScaling.report(callback, false));
    }

    @Override
    public void loadImageSimple(ImageView imageView, String token, boolean resizeToWidth) {
        // A null callback means the outcome is not reported.
        loadImage(imageView, token, resizeToWidth, null);
    }

    private static Bitmap download(String token) throws Exception {
        Map<String, List<String>> params = Collections.singletonMap(ImageParam.IMAGE_ID.getValue(), Collections.singletonList(token));
        // The endpoint is formatted from the protocol, the host and the getImage path, then
        // RestClient.buildUrl adds the image id parameter to it as a template.
        String template = RestClient.buildUrl(params, RestClient.formatEndpoint(RuntimeConfig.getProtocol(),
                RuntimeConfig.getHost(), ApiPath.GET_IMAGE.getPath()));
        // UriTemplate.expand fills the template's variables in order from the flattened parameter
        // values.
        URI uri = new UriTemplate(template).expand((Object[]) RestClient.flattenValues(params));
        // openConnection does not connect yet, so request headers can still be added below.
        HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
        try {
            // The cookie manager returns header name to values for the cookies it holds for this
            // URI.
            Map<String, List<String>> cookies = CookieManagerHolder.getInstance().getCookieManager()
                    .get(uri, Collections.<String, List<String>>emptyMap());
            for (Map.Entry<String, List<String>> header : cookies.entrySet()) {
                for (String value : header.getValue()) {
                    connection.addRequestProperty(header.getKey(), value);
                }
            }
            // getInputStream sends the request and throws for an HTTP error status, which ends in
            // the error branch. decodeStream gives null for data it cannot decode.
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } finally {
            // The connection is released whether the download succeeds or throws.
            connection.disconnect();
        }
    }
}
