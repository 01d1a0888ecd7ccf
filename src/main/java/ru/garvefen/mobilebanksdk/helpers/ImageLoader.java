/*
 * Loads token-identified images into an ImageView, optionally scaled to its width; loadImage also
 * reports a Boolean to a callback.
 */
package ru.garvefen.mobilebanksdk.helpers;

import android.widget.ImageView;

import ru.garvefen.mobilebanksdk.utils.callbacks.ValueCallback;

public interface ImageLoader {

    void loadImage(ImageView imageView, String token, boolean resizeToWidth, ValueCallback<Boolean> callback);

    void loadImageSimple(ImageView imageView, String token, boolean resizeToWidth);
}
