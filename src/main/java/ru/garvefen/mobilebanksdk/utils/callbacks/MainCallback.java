package ru.garvefen.mobilebanksdk.utils.callbacks;

import ru.garvefen.mobilebanksdk.dto.response.MainResponse;

/**
 * Outcome of a server request: the response when one arrived, or the error that ended it.
 */
public interface MainCallback {
    void onSuccess(MainResponse response);

    void onError(Throwable err);
}
