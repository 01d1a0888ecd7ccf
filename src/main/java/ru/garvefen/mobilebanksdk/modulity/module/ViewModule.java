/*
 * Builds a View, plus an action with confirm and cancel made from a result callback and an error
 * callback; it also gives a title id and an availability flag.
 */
package ru.garvefen.mobilebanksdk.modulity.module;

import android.content.Context;
import android.view.View;

public interface ViewModule {
    interface ResultCallback {
        void onResult(String result);
    }

    interface ErrorCallback {
        void onError(String errorMessage);
    }

    interface ActionCallback {
        void onConfirm();
        void onCancel();
    }

    ActionCallback createAction(ResultCallback resultCallback, ErrorCallback errorCallback);

    View createView(Context context);

    int getTitleId();

    boolean isAvailable();
}
