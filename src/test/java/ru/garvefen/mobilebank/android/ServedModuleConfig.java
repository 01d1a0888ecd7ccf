package ru.garvefen.mobilebank.android;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.AssetManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowArscAssetManager14;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import ru.garvefen.mobilebanksdk.registry.ModuleRegistry;

/**
 * The app's assets as a build with another module configuration ships them: module.properties
 * with one module moved to the front of its list and properties set; every other asset as it is.
 * A test class takes it with {@code @Config(shadows = ServedModuleConfig.class)} and calls
 * {@link #configure}; {@code configure(null)} gives the app's own configuration again (the module
 * list a test served stays read until then).
 */
@Implements(AssetManager.class)
public class ServedModuleConfig extends ShadowArscAssetManager14 {

    private static String firstModule;
    private static final Properties set = new Properties();

    @RealObject
    private AssetManager assets;

    /**
     * Serves the module first and the given "key", "value" pairs; the module list, which the app
     * reads once a process, is read anew.
     */
    static void configure(Class<?> first, String... keysAndValues) throws ReflectiveOperationException {
        firstModule = first == null ? null : first.getName();
        set.clear();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            set.setProperty(keysAndValues[i], keysAndValues[i + 1]);
        }
        Field modules = ModuleRegistry.class.getDeclaredField("modules");
        modules.setAccessible(true);
        modules.set(null, null);
    }

    @Implementation
    protected InputStream open(String fileName, int accessMode) throws IOException {
        InputStream asset = reflector(Assets.class, assets).open(fileName, accessMode);
        if (!"module.properties".equals(fileName)) {
            return asset;
        }
        Properties config = new Properties();
        try (InputStream file = asset) {
            config.load(file);
        }
        if (firstModule != null) {
            List<String> modules = new ArrayList<>(Arrays.asList(config.getProperty("modules").split(",")));
            modules.remove(firstModule);
            modules.add(0, firstModule);
            config.setProperty("modules", String.join(",", modules));
        }
        config.putAll(set);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        config.store(out, null);
        return new ByteArrayInputStream(out.toByteArray());
    }

    @ForType(AssetManager.class)
    interface Assets {
        @Direct
        InputStream open(String fileName, int accessMode);
    }
}
