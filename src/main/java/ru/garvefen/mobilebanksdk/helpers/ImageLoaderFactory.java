/*
 * Picks the loader by runtime host: "fake" gives FakeImageLoader, any other value, null included,
 * gives RealImageLoader, newly created each call.
 */
package ru.garvefen.mobilebanksdk.helpers;

import ru.garvefen.mobilebanksdk.config.RuntimeConfig;
import ru.garvefen.mobilebanksdk.helpers.images.FakeImageLoader;
import ru.garvefen.mobilebanksdk.helpers.images.RealImageLoader;

public class ImageLoaderFactory {

    public static ImageLoader create() {
        if ("fake".equals(RuntimeConfig.getHost())) {
            return new FakeImageLoader();
        } else {
            return new RealImageLoader();
        }
    }
}
