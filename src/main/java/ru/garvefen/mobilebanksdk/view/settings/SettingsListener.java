package ru.garvefen.mobilebanksdk.view.settings;

/**
 * A module that takes part in the settings screens: it is told when a language choice is applied,
 * when the user has entered the password, and when its settings are hidden.
 */
public interface SettingsListener {

    void applyLanguage();

    void onPasswordEntered(String password);

    void onHide();
}
