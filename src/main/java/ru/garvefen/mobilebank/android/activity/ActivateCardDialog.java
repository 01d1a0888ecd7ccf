/*
 * Asks for a card's security code in a dialog and hands it back through CvvSubmitListener.
 * newInstance stores the card in the arguments, and onCreateDialog reads it and builds the view.
 * onStart takes over the positive button, so both that button and the keyboard's Done action go
 * through submitCvv. A code shorter than three characters shows an error in place; otherwise the
 * listener gets the dialog, the card and the code. The dialog stays open after that, so the caller
 * can close it or call showError.
 */
package ru.garvefen.mobilebank.android.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.model.Card;

public class ActivateCardDialog extends DialogFragment {

    /**
     * Implemented by the host, which must register through setListener before a code of three or
     * more characters is submitted.
     */
    public interface CvvSubmitListener {

        void onCvvSubmitted(ActivateCardDialog dialog, Card card, String cvv);

    }

    private Card card;
    private EditText cvvInput;
    private TextView errorText;
    private CvvSubmitListener listener;

    /**
     * Also stores errorText and cvvInput, which submitCvv and showError use, so it must run before
     * either of them.
     */
    private View createContentView(Card card) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_activate_card, null);
        ((TextView)view.findViewById(R.id.card_number)).setText(card.getNumber());
        errorText = (TextView) view.findViewById(R.id.text_error);
        ((TextView)view.findViewById(R.id.unknownCode)).setOnClickListener(v -> onUnknownCodeClick(v));
        cvvInput = (EditText)view.findViewById(R.id.cvv);
        cvvInput.setOnEditorActionListener((v,id,event) -> onEditorAction(v,id,event));
        return view;
    }

    private void onUnknownCodeClick(View v) {
        showHelpDialog();
    }

    private void submit() {
        submitCvv();
    }

    /**
     * Done schedules a submit 200 ms later instead of submitting at once. Returning false leaves
     * the keyboard action to its default handling.
     */
    private boolean onEditorAction(TextView view, int id, KeyEvent event) {
        if (id == EditorInfo.IME_ACTION_DONE) {
            Handler uiHandler = new Handler();
            uiHandler.postDelayed(() -> submit(), 200);
        }
        return false;
    }

    private void onPositiveClick(View v) {
        submitCvv();
    }

    public static ActivateCardDialog newInstance(Card card) {
        Bundle args = new Bundle();
        args.putSerializable("card", card);
        ActivateCardDialog fragment = new ActivateCardDialog();
        fragment.setArguments(args);
        return fragment;
    }

    private void submitCvv() {
        String cvv = cvvInput.getText().toString();
        if (cvv.length() < 3) {
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(R.string.error_incorrect_cvv);
        } else {
            listener.onCvvSubmitted(this, card, cvv);
        }
    }

    private void showHelpDialog() {
        CardHelpDialog.newInstance().show(getFragmentManager(), null);
    }

    public void showError(String error) {
        errorText.setVisibility(View.VISIBLE);
        errorText.setText(error);
    }

    public void setListener(CvvSubmitListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            card = (Card) bundle.getSerializable("card");
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // The positive button gets an empty listener only so that the button is created; onStart
        // gives it its real handler.
        builder.setView(createContentView(card))
                .setPositiveButton(R.string.add, (dialog, which) -> {})
                .setNegativeButton(R.string.cancel, (dialog, id) -> dialog.cancel());

        builder.setTitle(R.string.card_activated_dialog_header);
        AlertDialog dialog = builder.create();

        Window window = dialog.getWindow();
        if (window != null) {
            // Keeps the keyboard up so the code can be typed at once.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The positive button exists only once the dialog is shown, so it is replaced here rather
        // than in onCreateDialog; the instanceof check also covers a null dialog. Setting the
        // button's own listener bypasses AlertDialog's dismiss on click, so an invalid code keeps
        // the dialog open.
        if (!(getDialog() instanceof AlertDialog)) {
            return;
        }
        ((AlertDialog)getDialog()).getButton(Dialog.BUTTON_POSITIVE).setOnClickListener(view -> onPositiveClick(view));
    }
}
