/*
 * Shows a dialog listing the phone numbers from the phone_reset_pass string array, with an OK
 * button that cancels the dialog. Each row dials its number when tapped. ActivateCardDialog opens
 * it when its unknown-code view is clicked.
 */
package ru.garvefen.mobilebank.android.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.BaseBankApplication;
import ru.garvefen.mobilebanksdk.support.IntentLauncher;

public class CardHelpDialog extends DialogFragment {

    private View createPhonesView() {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_activate_card_help, null);
        final LinearLayout linearLayout = ((LinearLayout)view.findViewById(R.id.phones));
        // Read through the application context; with an empty array no rows are added.
        String[] phones = BaseBankApplication.getAppContext().getResources().getStringArray(R.array.phone_reset_pass);
        int phonesCount = phones.length;
        if (phonesCount > 0) {
            for (int i = 0; i < phonesCount; i++) {
                View phoneLayout = LayoutInflater.from(getActivity()).inflate(R.layout.textview_phone, null);
                ((TextView)phoneLayout.findViewById(R.id.phone)).setText(phones[i]);
                // The loop counter keeps changing, so the lambda needs this fixed copy; the second
                // row, for example, always dials phones[1].
                final int position = i;
                phoneLayout.setOnClickListener(v -> IntentLauncher.dialPhone(v.getContext(), phones[position]));
                linearLayout.addView(phoneLayout);
            }
        }
        return view;
    }

    /**
     * The argument bundle stays empty because the dialog takes no input.
     */
    public static CardHelpDialog newInstance() {
        Bundle args = new Bundle();
        CardHelpDialog fragment = new CardHelpDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setView(createPhonesView())
               .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialog, int id) {
                       dialog.cancel();
                   }
               });
        return builder.create();
    }
}
