/*
 * Handles a permission request result and reports the outcome through ConfirmCallback.
 */
package ru.garvefen.mobilebanksdk.ui.mvp;

public interface PermissionHandler {
    void onPermissionsResult(ConfirmCallback confirmResultListener, String[] permissions, int requestCode, int resultCode);
}
