package ru.garvefen.mobilebanksdk.helpers.images;

import android.graphics.Bitmap;
import android.widget.ImageView;

import ru.garvefen.mobilebanksdk.utils.callbacks.ValueCallback;

/**
 * What both image loaders do with a decoded image: optionally scale it to the view's width
 * (keeping the aspect ratio), show it, and tell the callback whether an image was shown.
 */
final class ImageScaling {

    private ImageScaling() {
    }

    static void show(ImageView imageView, Bitmap bitmap, boolean resizeToWidth, ValueCallback<Boolean> callback) {
        if (bitmap == null) {
            report(callback, false);
            return;
        }
        int width = imageView.getWidth();
        if (resizeToWidth && width > 0 && bitmap.getWidth() > 0) {
            int height = Math.round((float) bitmap.getHeight() * width / bitmap.getWidth());
            bitmap = Bitmap.createScaledBitmap(bitmap, width, Math.max(height, 1), true);
        }
        imageView.setImageBitmap(bitmap);
        report(callback, true);
    }

    static void report(ValueCallback<Boolean> callback, boolean shown) {
        if (callback != null) {
            callback.accept(shown);
        }
    }
}
