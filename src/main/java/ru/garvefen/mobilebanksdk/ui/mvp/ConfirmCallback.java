/*
 * Receives a single yes-or-no outcome, such as a permission result.
 */
package ru.garvefen.mobilebanksdk.ui.mvp;

public interface ConfirmCallback {
    void onResult(boolean success);
}
