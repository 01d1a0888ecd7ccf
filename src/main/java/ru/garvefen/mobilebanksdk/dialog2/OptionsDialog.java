package ru.garvefen.mobilebanksdk.dialog2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import java.io.Serializable;
import java.util.List;

/**
 * Shows a titled list of choices. newInstance stores the values as a CharSequence array and the
 * title text in the arguments. onCreateDialog reads them back and builds an AlertDialog, and each
 * tap is forwarded to clickListener if one is set. The listener is held only in a field, not in
 * the arguments.
 */
public class OptionsDialog extends DialogFragment {

    private CharSequence[] items;
    private DialogInterface.OnClickListener clickListener;
    private String title;

    /**
     * With no listener set, a tap is ignored.
     */
    private void dispatchClick(DialogInterface dialogInterface, int which) {
        if(clickListener != null) {
            clickListener.onClick(dialogInterface, which);
        }
    }

    public static OptionsDialog newInstance(List<String> values, String title) {

        Bundle args = new Bundle();
        args.putSerializable("values", values.toArray(new CharSequence[values.size()]));
        // Only a String title is stored here; onCreateDialog also accepts an Integer resource id,
        // which it resolves with getString.
        args.putSerializable("title", title);

        OptionsDialog fragment = new OptionsDialog();
        fragment.setArguments(args);
        return fragment;
    }

    public void setClickListener(DialogInterface.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        Bundle args = getArguments();

        // Without arguments the dialog is created with no title and no items.
        if(args != null) {
            items = (CharSequence[]) args.getSerializable("values");
            Serializable titleSerializable = args.getSerializable("title");

            // the title may be given either as text or as a string resource id
            if(titleSerializable instanceof String) {
                title = (String) titleSerializable;
            } else if (titleSerializable instanceof Integer) {
                title = getString((Integer) titleSerializable);
            }

            builder.setTitle(title)
                    .setItems(this.items, (dialog, which) -> dispatchClick(dialog, which));
        }

        return builder.create();
    }

}
