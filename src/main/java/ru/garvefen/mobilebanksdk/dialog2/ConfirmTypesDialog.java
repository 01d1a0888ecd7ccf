/*
 * Lets the user pick one confirmation strategy from a list. newInstance stores the requested
 * strategies as an array under "confirm_types". onCreateDialog reads that array back, or uses an
 * empty list when it is missing, finds the matching confirmation modules through ModuleLookup, and
 * lists their names. A tap passes the type of the module at the tapped index to the listener. The
 * listener is held only in a field and not in the arguments, so it must be set on each fragment
 * instance.
 */
package ru.garvefen.mobilebanksdk.dialog2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ru.garvefen.mobilebanksdk.StringIds;
import ru.garvefen.mobilebanksdk.model.ConfirmRequest.ConfirmationStrategy;
import ru.garvefen.mobilebanksdk.modulity.module.OperationConfirmation;
import ru.garvefen.mobilebanksdk.support.ModuleLookup;

public class ConfirmTypesDialog extends CancelAwareDialogFragment {

    private OnTypeSelectedListener listener;

    private List<ConfirmationStrategy> getConfirmTypes() {
        Bundle args = getArguments();
        // When the fragment was made without newInstance there are no arguments, and the dialog
        // shows an empty list.
        if(args == null) {
            return Collections.emptyList();
        }

        ConfirmationStrategy[] types = (ConfirmationStrategy[]) args.getSerializable("confirm_types");

        if(types == null)
            return Collections.emptyList();
        else
            return Arrays.asList(types);
    }

    private void onItemClicked(List<OperationConfirmation> confirmations, DialogInterface dialog, int which) {
        if(listener != null) {
            // which indexes the modules list, which is in the same order as the names built in
            // onCreateDialog; with no listener set, the tap is ignored.
            listener.onTypeSelected(confirmations.get(which).getType());
        }
    }

    public static ConfirmTypesDialog newInstance(List<ConfirmationStrategy> types) {

        Bundle args = new Bundle();
        // The list is stored as an array; getConfirmTypes casts it back and wraps it with
        // Arrays.asList.
        args.putSerializable("confirm_types", types.toArray(new ConfirmationStrategy[types.size()]));

        ConfirmTypesDialog fragment = new ConfirmTypesDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The items and their order come from the modules ModuleLookup returns, not directly from
        // the requested types.
        List<OperationConfirmation> modules = ModuleLookup.findModulesByTypes(getConfirmTypes());

        List<CharSequence> names = new ArrayList<>(modules.size());
        for(OperationConfirmation moduleInfo : modules) {
            // getName is used as a string resource id and resolved through getString.
            names.add(getString(moduleInfo.getName()));
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(StringIds.confirm_types_title)
               .setItems(names.toArray(new CharSequence[names.size()]), (dialog, which) -> {
                   onItemClicked(modules, dialog, which);
               });

        return builder.create();
    }

    public void setListener(OnTypeSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    public interface OnTypeSelectedListener {
        void onTypeSelected(ConfirmationStrategy type);
    }
}
