/*
 * Serves as the application base class and publishes the instance, its context, its resources and
 * a MoneyStorage through static fields for the rest of the SDK. attachBaseContext wraps the base
 * context with the stored language before the superclass sees it. onCreate then fills the instance
 * and context fields and opens the Sugar database on a background thread. Subclasses supply the
 * AppConfig and the debug flag. The static getters return null, and getLocale fails, until those
 * two callbacks have run.
 */
package ru.garvefen.mobilebanksdk;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.orm.SugarApp;
import com.orm.SugarDb;

import java.util.Locale;

import ru.garvefen.mobilebanksdk.modulity.facilities.MoneyStorage;
import ru.garvefen.mobilebanksdk.support.LocaleStore;
import ru.garvefen.mobilebanksdk.support.LocaleContextWrapper;

public abstract class BaseBankApplication extends SugarApp {

    private static BaseBankApplication instance;
    private static MoneyStorage moneyStorage;
    private static Context appContext;

    private static Resources resources;

    public static BaseBankApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static MoneyStorage getMoneyStorage() {
        return moneyStorage;
    }

    public static Locale getLocale() {
        return resources.getConfiguration().locale;
    }

    public static void setMoneyStorage(MoneyStorage moneyStorage) {
        BaseBankApplication.moneyStorage = moneyStorage;
    }

    private static void updateLocale(Context context, String locale) {
        Configuration config = new Configuration();
        if (!TextUtils.isEmpty(locale)) {
            config.locale = new Locale(locale);
        } else {
            config.locale = Locale.getDefault();
        }

        // This check reads the flavor through the instance, so it needs onCreate to have run. For
        // the listed flavors, English becomes Turkmen: "en" on HALK gives "tk", while "ru" is
        // kept.
        if (BankFlavor.isCurrentIn(BankFlavor.HALK, BankFlavor.SENAGAT, BankFlavor.TURKMEN,
                BankFlavor.TURKMENBASHY, BankFlavor.TURKMEN_TURK, BankFlavor.DAYHAN,
                BankFlavor.RYSGAL)
                && "en".equals(config.locale.getLanguage())) {
            config.locale = new Locale("tk");
        }

        // Null metrics leave the display metrics as they are and change only the configuration.
        context.getResources().updateConfiguration(config, null);
    }

    @Override
    protected void attachBaseContext(Context base) {
        Context c = LocaleContextWrapper.wrap(base, LocaleStore.getLanguage(base));
        super.attachBaseContext(c);
        // Taken from the wrapped context, so getLocale reports the stored language rather than the
        // system one.
        resources = c.getResources();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Uses the static context, which onCreate sets; the new configuration's language is then
        // run through the flavor rule above.
        updateLocale(getAppContext(), newConfig.locale.getLanguage());
    }

    public abstract AppConfig getAppConfig();

    public abstract boolean isDebuggable();

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        instance = this;

        new AsyncTask<Void, Void, Void>(){
            @Override
            protected Void doInBackground(Void... params) {
                // The database is requested here only so that opening it happens off the main
                // thread; the result is not used.
                new SugarDb(BaseBankApplication.this).getDB();
                return null;
            }
        }.execute();
    }
}
