/*
 * Receives Secure3DView's start notice and the MD and PaRes values it extracts.
 */
package ru.garvefen.mobilebanksdk.ui.views;

public interface AuthorizationListener {
    void onAuthorizationStarted(Secure3DView view);

    void onAuthorizationResult(final String md, final String paRes);
}
