package ru.garvefen.mobilebanksdk.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import ru.garvefen.mobilebanksdk.BaseBankApplication;
import ru.garvefen.mobilebanksdk.StringIds;
import ru.garvefen.mobilebanksdk.config.ModuleProperties;
import ru.garvefen.mobilebanksdk.model.CurrencySettings;
import ru.garvefen.mobilebanksdk.model2.JsonMapper;

/**
 * Values the app keeps on the device between runs, in private preferences files.
 * <p>
 * Device settings (language, the runtime host, simulator and root-check switches, protocol
 * revision, title) live in one file and survive {@link #clear()}. Everything tied to the user who
 * registered on this device (login, orders, news marks, menu and category switches, balance
 * visibility, e-mail, institute) lives in another, which {@link #clear()} empties.
 */
public final class LocaleStore {

    private static final String SETTINGS_FILE = "ru.garvefen.mobilebanksdk.settings";
    private static final String USER_FILE = "ru.garvefen.mobilebanksdk.user";
    private static final String MENU_FILE = "ru.garvefen.mobilebanksdk.menu";
    private static final String CATEGORIES_FILE = "ru.garvefen.mobilebanksdk.categories";

    // settings
    private static final String KEY_LANGUAGE = "language";
    private static final String KEY_HOST = "host";
    private static final String KEY_SIMULATOR = "simulator_mode";
    private static final String KEY_ROOT_CHECK = "root_check";
    private static final String KEY_PROTOCOL_REVISION = "protocol_revision";

    // user
    private static final String KEY_LOGIN = "login";
    private static final String KEY_LOGIN_CONFIRMED = "login_confirmed";
    private static final String KEY_USER_EMAIL = "user_email";
    private static final String KEY_INSTITUTE = "institute";
    private static final String KEY_READ_NEWS = "read_news";
    private static final String KEY_DELETED_NEWS = "deleted_news";
    private static final String PREFIX_TEMPLATES_ORDER = "templates_order_";
    private static final String PREFIX_CARDS_ORDER = "cards_order_";
    private static final String PREFIX_BALANCE_VISIBLE = "balance_visible_";

    private LocaleStore() {
    }

    private static SharedPreferences settings(Context context) {
        return context.getSharedPreferences(SETTINGS_FILE, Context.MODE_PRIVATE);
    }

    private static SharedPreferences settings() {
        return settings(BaseBankApplication.getAppContext());
    }

    private static SharedPreferences user() {
        return BaseBankApplication.getAppContext().getSharedPreferences(USER_FILE, Context.MODE_PRIVATE);
    }

    private static SharedPreferences menu() {
        return BaseBankApplication.getAppContext().getSharedPreferences(MENU_FILE, Context.MODE_PRIVATE);
    }

    private static SharedPreferences categories() {
        return BaseBankApplication.getAppContext().getSharedPreferences(CATEGORIES_FILE, Context.MODE_PRIVATE);
    }

    /**
     * Forgets everything stored for the user. Device settings stay.
     */
    public static void clear() {
        user().edit().clear().apply();
        menu().edit().clear().apply();
        categories().edit().clear().apply();
    }

    // ---- language ----

    /**
     * The language code the user picked, or null to follow the system. Takes a context because it
     * is read while contexts are being attached, before the application context is set.
     */
    public static String getLanguage(Context context) {
        return settings(context).getString(KEY_LANGUAGE, null);
    }

    /**
     * Null removes the choice, so the system language applies again.
     */
    public static void setLanguage(String language) {
        SharedPreferences.Editor editor = settings().edit();
        if (language == null) {
            editor.remove(KEY_LANGUAGE);
        } else {
            editor.putString(KEY_LANGUAGE, language);
        }
        editor.commit();
    }

    /**
     * The locale the app runs in, as sent to the server (e.g. "ru_RU").
     */
    public static String getLocale() {
        return BaseBankApplication.getLocale().toString();
    }

    /**
     * True when the app ships resources for the language it runs in.
     */
    public static boolean isSupportedLocale() {
        String language = BaseBankApplication.getLocale().getLanguage();
        String[] locales = BaseBankApplication.getAppContext().getAssets().getLocales();
        if (locales == null) {
            return false;
        }
        for (String locale : locales) {
            if (!TextUtils.isEmpty(locale) && locale.split("[-_]")[0].equals(language)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The string shown as the message of a failed operation.
     */
    public static int getErrorLabelKey() {
        return StringIds.transfer_failed;
    }

    /**
     * The string shown as the message of a successful operation.
     */
    public static int getSuccessLabelKey() {
        return StringIds.transfer_success;
    }

    // ---- runtime settings (application.properties app.settings = runtime) ----

    /**
     * The host typed in the settings screen; empty when none was saved.
     */
    public static String getHost() {
        return settings().getString(KEY_HOST, "");
    }

    public static void setHost(String host) {
        settings().edit().putString(KEY_HOST, host).commit();
    }

    /**
     * The host kept while simulator mode is on; it is used again when the mode is turned off.
     */
    public static String getFakeHost() {
        return getHost();
    }

    public static boolean isSimulatorMode() {
        return settings().getBoolean(KEY_SIMULATOR, false);
    }

    public static void setSimulatorMode(boolean enabled) {
        settings().edit().putBoolean(KEY_SIMULATOR, enabled).commit();
    }

    /**
     * Without a saved choice the configured value (module.properties) applies.
     */
    public static boolean isRootCheckEnabled() {
        return settings().getBoolean(KEY_ROOT_CHECK, ModuleProperties.isRootCheckEnabled());
    }

    public static void setRootCheckEnabled(boolean enabled) {
        settings().edit().putBoolean(KEY_ROOT_CHECK, enabled).commit();
    }

    public static String getProtocolRevision() {
        return settings().getString(KEY_PROTOCOL_REVISION, "");
    }

    public static void setProtocolRevision(String revision) {
        settings().edit().putString(KEY_PROTOCOL_REVISION, revision).commit();
    }

    /**
     * The title saved for runtime mode (sent as the Spec-Revision header): the protocol revision
     * of the app settings screen; empty when none was saved.
     */
    public static String getTitle() {
        return getProtocolRevision();
    }

    // ---- login ----

    /**
     * The login saved on this device, or null.
     */
    public static String getLogin() {
        return user().getString(KEY_LOGIN, null);
    }

    /**
     * Saves a login. It counts as a saved login for quick sign-in only after
     * {@link #confirmLogin()}.
     */
    public static void saveLogin(String login) {
        user().edit()
                .putString(KEY_LOGIN, login)
                .putBoolean(KEY_LOGIN_CONFIRMED, false)
                .commit();
    }

    /**
     * Marks the saved login as one the user has signed in with.
     */
    public static void confirmLogin() {
        user().edit().putBoolean(KEY_LOGIN_CONFIRMED, true).commit();
    }

    public static boolean hasLogin() {
        return !TextUtils.isEmpty(getLogin());
    }

    /**
     * True when a login is saved and the user has signed in with it.
     */
    public static boolean hasSavedLogin() {
        return hasLogin() && user().getBoolean(KEY_LOGIN_CONFIRMED, false);
    }

    /**
     * The login of the user who signed in with it; null when the saved login was never confirmed.
     */
    public static String getUserLogin() {
        return hasSavedLogin() ? getLogin() : null;
    }

    /**
     * The login the enrolment told the app to keep: kept as the saved login, which the session
     * that follows the enrolment signs in with.
     */
    public static String getLoginToStore() {
        return getLogin();
    }

    public static void setLoginToStore(String login) {
        saveLogin(login);
    }

    public static String getUserEmail() {
        return user().getString(KEY_USER_EMAIL, null);
    }

    public static void saveUserEmail(String email) {
        user().edit().putString(KEY_USER_EMAIL, email).apply();
    }

    // ---- institute ----

    public static void storeInstitute(CurrencySettings institute) {
        user().edit().putString(KEY_INSTITUTE, JsonMapper.toJson(institute)).apply();
    }

    /**
     * Null when none was stored or it cannot be read.
     */
    public static CurrencySettings loadInstitute() {
        return JsonMapper.fromJson(user().getString(KEY_INSTITUTE, null), CurrencySettings.class);
    }

    // ---- orders ----

    /**
     * The templates order saved for the login; null when none was saved.
     */
    public static Set<String> getSavedOrder(String login) {
        return copy(user().getStringSet(PREFIX_TEMPLATES_ORDER + login, null));
    }

    public static void saveOrder(Collection<String> orderKeys, String login) {
        user().edit().putStringSet(PREFIX_TEMPLATES_ORDER + login, new HashSet<>(orderKeys)).apply();
    }

    /**
     * The cards order saved for the user; null when none was saved.
     */
    public static Set<String> getCardOrder(String user) {
        return copy(user().getStringSet(PREFIX_CARDS_ORDER + user, null));
    }

    public static void saveCardsOrder(Collection<String> orderKeys, String user) {
        user().edit().putStringSet(PREFIX_CARDS_ORDER + user, new HashSet<>(orderKeys)).apply();
    }

    // ---- news ----

    public static Set<String> getReadNews() {
        return copy(user().getStringSet(KEY_READ_NEWS, new HashSet<String>()));
    }

    public static void setReadNews(Set<String> keys) {
        user().edit().putStringSet(KEY_READ_NEWS, new HashSet<>(keys)).apply();
    }

    public static Set<String> getDeletedNews() {
        return copy(user().getStringSet(KEY_DELETED_NEWS, new HashSet<String>()));
    }

    public static void setDeletedNews(Set<String> keys) {
        user().edit().putStringSet(KEY_DELETED_NEWS, new HashSet<>(keys)).apply();
    }

    // ---- menu switches ----

    /**
     * Menu entries are shown unless the user switched them off.
     */
    public static boolean getSwitchState(String key) {
        return menu().getBoolean(key, true);
    }

    public static void setSwitchState(String key, boolean enabled) {
        menu().edit().putBoolean(key, enabled).apply();
    }

    /**
     * Same as {@link #getSwitchState(String)}.
     */
    public static boolean isEnabled(String key) {
        return getSwitchState(key);
    }

    // ---- payment categories ----

    /**
     * The check state of each payment category the user toggled; categories not in the map were
     * never toggled.
     */
    public static Map<String, Boolean> loadCheckedStates() {
        Map<String, Boolean> states = new HashMap<>();
        for (Map.Entry<String, ?> entry : categories().getAll().entrySet()) {
            if (entry.getValue() instanceof Boolean) {
                states.put(entry.getKey(), (Boolean) entry.getValue());
            }
        }
        return states;
    }

    /**
     * Replaces the stored states with the given map.
     */
    public static void storeCheckedStates(Map<String, Boolean> states) {
        SharedPreferences.Editor editor = categories().edit().clear();
        for (Map.Entry<String, Boolean> entry : states.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                editor.putBoolean(entry.getKey(), entry.getValue());
            }
        }
        editor.apply();
    }

    /**
     * Same as {@link #loadCheckedStates()}.
     */
    public static Map<String, Boolean> getCategoryStates() {
        return loadCheckedStates();
    }

    // ---- balance ----

    /**
     * Whether balances are shown openly for the user; on until switched off.
     */
    public static boolean isBalanceVisible(String user) {
        return user().getBoolean(PREFIX_BALANCE_VISIBLE + user, true);
    }

    public static void setBalanceVisible(String user, boolean visible) {
        user().edit().putBoolean(PREFIX_BALANCE_VISIBLE + user, visible).apply();
    }

    /**
     * Balances are hidden behind a cap when the user switched their visibility off.
     */
    public static boolean isBalanceHidingEnabled(String user) {
        return !isBalanceVisible(user);
    }

    private static Set<String> copy(Set<String> stored) {
        return stored == null ? null : new HashSet<>(stored);
    }
}
