package ru.garvefen.mobilebank.android;

import android.text.TextUtils;

import java.util.LinkedHashSet;
import java.util.Set;

import ru.garvefen.mobilebanksdk.BaseBankApplication;

/**
 * Languages the user can pick in the settings: the language codes (e.g. "ru") of the locales the
 * app ships resources for, in the order the asset manager reports them, each once.
 */
public final class AppLanguages {

    public static final String[] SUPPORTED = readSupported();

    private AppLanguages() {
    }

    private static String[] readSupported() {
        Set<String> languages = new LinkedHashSet<>();
        String[] locales = BaseBankApplication.getAppContext().getAssets().getLocales();
        if (locales != null) {
            for (String locale : locales) {
                // "en-US", "en_US" and "en" all give "en".
                if (!TextUtils.isEmpty(locale)) {
                    languages.add(locale.split("[-_]")[0]);
                }
            }
        }
        return languages.toArray(new String[languages.size()]);
    }
}
