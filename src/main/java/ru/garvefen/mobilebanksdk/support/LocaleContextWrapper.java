package ru.garvefen.mobilebanksdk.support;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import java.util.Locale;

import ru.garvefen.mobilebanksdk.BaseBankApplication;

/**
 * A context whose resources use the language the user picked (see LocaleStore). A null or empty
 * language keeps the system locale.
 */
public class LocaleContextWrapper extends ContextWrapper {

    public LocaleContextWrapper(Context base) {
        super(base);
    }

    /**
     * Wraps the context in one configured for the given language.
     */
    public static ContextWrapper wrap(Context context, String language) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(toLocale(language));
        return new LocaleContextWrapper(context.createConfigurationContext(configuration));
    }

    /**
     * Applies the stored language to the application's resources, e.g. after the user changed it
     * in the settings.
     */
    @SuppressWarnings("deprecation")
    public static void update() {
        Context context = BaseBankApplication.getAppContext();
        Locale locale = toLocale(LocaleStore.getLanguage(context));
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * The locale for a language code; with none, the system's own locale.
     */
    private static Locale toLocale(String language) {
        if (TextUtils.isEmpty(language)) {
            return Resources.getSystem().getConfiguration().getLocales().get(0);
        }
        return new Locale(language);
    }
}
