/*
 * Passes dialog cancel events to a stored listener, when one is set, after DialogFragment's
 * default cancel handling.
 */
package ru.garvefen.mobilebanksdk.dialog2;

import android.content.DialogInterface;

import androidx.fragment.app.DialogFragment;

public abstract class CancelAwareDialogFragment extends DialogFragment {

    private DialogInterface.OnCancelListener cancelListener;

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (cancelListener != null) cancelListener.onCancel(dialog);
    }
}
