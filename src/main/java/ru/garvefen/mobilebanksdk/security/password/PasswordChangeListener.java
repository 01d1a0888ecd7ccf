package ru.garvefen.mobilebanksdk.security.password;

/**
 * A module that keeps data made from the user's password (such as the fingerprint module's
 * encrypted copy). It is told when the password changes, can be switched off, and is told when it
 * is destroyed.
 */
public interface PasswordChangeListener {
    /**
     * Receives the new password as plain text.
     */
    void onPasswordChanged(String newPassword);

    void disable();

    void onDestroy();
}
