/*
 * A dialog with no title and a transparent background that fills a text field with the card's
 * current name and sends the edited name with the card id to the rename call. On success it evicts
 * the cached card list and card detail responses. It then reloads the detail in a
 * CardDetailActivity, or recreates any other host activity, and closes. A failed response goes to
 * the error handler and leaves the dialog open.
 */
package ru.garvefen.module.cards.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import rx.functions.Action1;

import ru.garvefen.mobilebanksdk.api.BankApi;
import ru.garvefen.mobilebanksdk.dto.response.CardDetailResponse;
import ru.garvefen.mobilebanksdk.dto.response.CardsResponse;
import ru.garvefen.mobilebanksdk.dto.response.MainResponse;
import ru.garvefen.mobilebanksdk.helpers.ErrorHandler;
import ru.garvefen.module.cards.LayoutRes;
import ru.garvefen.module.cards.ViewIds;
import ru.garvefen.module.cards.activity.CardDetailActivity;

/**
 * Renames a card. The card id and current name come in through the arguments.
 */
public class CardNameDialogFragment extends DialogFragment {

	Button cancelButton;
	Button submitButton;
	EditText nameInput;
	private ErrorHandler errorHandler;

	public static CardNameDialogFragment newInstance (String cardId, String initialName) {
		CardNameDialogFragment f = new CardNameDialogFragment();

		Bundle args = new Bundle();
		// The card id is stored under the key "number", and submitNameChange reads it back by that
		// key.
		args.putString("number", cardId);
		args.putString("name", initialName);
		f.setArguments(args);

		return f;
	}

	@Override
	public View
	onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Created before the views so that both the failed-response branch and the transport error
		// callback have a handler built from this context.
		errorHandler = new ErrorHandler(getContext());
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		View v = inflater.inflate(LayoutRes.dialog_card_name, null);
		bindViews(v);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// getArguments() is only non-null when the fragment was built through newInstance or given
		// arguments some other way.
		final String name = getArguments().getString("name");
		nameInput.setText(name);

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitNameChange();
			}
		});
	}

	private void submitNameChange() {
		String cardId = getArguments().getString("number");
		// The text is sent exactly as typed, and an empty string is passed through as it is.
		String name = nameInput.getText().toString();

		// The success callback handles responses the server reports as failed, and transport
		// errors go to BankApi.errorHandler, which wraps the same ErrorHandler.
		BankApi.renameCard(cardId, name).subscribe(new Action1<MainResponse>() {
			@Override
			public void call(MainResponse mainResponse) {
				// The reply can arrive after the fragment has left its activity; in that case the
				// result is dropped and nothing is refreshed or dismissed.
				final Activity activity = getActivity();
				if (activity == null) return;

				if (mainResponse.isSuccess()) {
					// Both cached responses are evicted before the reload so the screen that
					// reloads does not show the old name from a cached response.
					BankApi.evictCache(CardsResponse.class);
					BankApi.evictCache(CardDetailResponse.class);

					if (activity instanceof CardDetailActivity) {
						((CardDetailActivity) activity).loadCardDetail();
					} else {
						activity.recreate();
					}

					dismiss();
				} else {
					// The dialog stays open here so the user can correct the name and submit
					// again.
					errorHandler.handleErrorResponse(mainResponse);
				}
			}
		}, BankApi.errorHandler(errorHandler));
	}

	private void bindViews(View view) {
		cancelButton = (Button) view.findViewById(ViewIds.cancel_button);
		submitButton = (Button) view.findViewById(ViewIds.submit_button);
		nameInput = (EditText) view.findViewById(ViewIds.name_input);
	}
}
