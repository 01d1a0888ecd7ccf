/*
 * Receives the result data and result code of an activity started for a result.
 */
package ru.garvefen.mobilebanksdk.ui.mvp;

import android.content.Intent;

public interface ActivityResultListener {
    void onActivityResult(Intent data, int resultCode);
}
