/*
 * Lists the operations a presenter can call on a screen: set an activity result, change the title,
 * close, show errors, dismiss progress and register a cancel listener.
 */
package ru.garvefen.mobilebanksdk.ui.mvp;

import android.content.DialogInterface;
import android.content.Intent;

import ru.garvefen.mobilebanksdk.helpers.ErrorHandler;

/**
 * Used by presenter to handle some screen events.
 */
public interface ScreenView {
    void setResult(int resultCode, Intent data);
    void setTitleRes(int titleRes);
    void close();
    ErrorHandler getErrorHandler();
    void showError(String message);
    void dismissProgress();
    void setCancelListener(DialogInterface.OnCancelListener listener);
}
