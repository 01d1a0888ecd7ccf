package ru.garvefen.mobilebank.android;

/**
 * Languages the user can pick in the settings: the language codes of the locales the app ships its
 * own strings for (res/values, English, and res/values-tk); keep in step with those folders.
 */
public final class AppLanguages {

    public static final String[] SUPPORTED = {"en", "tk"};

    private AppLanguages() {
    }
}
