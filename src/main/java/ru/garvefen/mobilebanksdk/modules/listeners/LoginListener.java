package ru.garvefen.mobilebanksdk.modules.listeners;

/**
 * Module hook told when a user has logged in; SessionManager.onLogin calls every registered
 * implementation after the session is set up.
 */
public interface LoginListener {
    void onUserLogin();
}
