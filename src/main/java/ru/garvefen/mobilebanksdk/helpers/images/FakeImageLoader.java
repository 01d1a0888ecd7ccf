package ru.garvefen.mobilebanksdk.helpers.images;

import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.InputStream;

import ru.garvefen.mobilebanksdk.helpers.ImageLoader;
import ru.garvefen.mobilebanksdk.utils.callbacks.ValueCallback;

/**
 * Image loader of the offline "fake" host: there is no server, so an image is read from the app's
 * assets under images/ by its token. A token with no such asset shows nothing and reports false.
 */
public class FakeImageLoader implements ImageLoader {

    @Override
    public void loadImage(ImageView imageView, String token, boolean resizeToWidth, ValueCallback<Boolean> callback) {
        if (token == null || token.isEmpty()) {
            ImageScaling.report(callback, false);
            return;
        }
        try (InputStream in = imageView.getContext().getAssets().open("images/" + token)) {
            ImageScaling.show(imageView, BitmapFactory.decodeStream(in), resizeToWidth, callback);
        } catch (Exception e) {
            ImageScaling.report(callback, false);
        }
    }

    @Override
    public void loadImageSimple(ImageView imageView, String token, boolean resizeToWidth) {
        loadImage(imageView, token, resizeToWidth, null);
    }
}
