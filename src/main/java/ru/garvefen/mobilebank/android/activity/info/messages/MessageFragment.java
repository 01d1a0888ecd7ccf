/*
 * Shows one inbox message's title, text and date string. The record is passed as the serializable
 * "message" argument set by newInstance, so it survives fragment recreation. The views are filled
 * in onViewCreated, once the layout has been inflated.
 */
package ru.garvefen.mobilebank.android.activity.info.messages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.dto.dbmodel.MessageRecord;

public class MessageFragment extends Fragment {

	/**
	 * Build the fragment through this factory; without the argument, onViewCreated leaves every
	 * view at its layout default.
	 */
	public static MessageFragment newInstance(MessageRecord message) {
		MessageFragment messageFragment = new MessageFragment();

		Bundle args = new Bundle();
		args.putSerializable("message", message);
		messageFragment.setArguments(args);

		return messageFragment;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		return inflater.inflate(R.layout.message_fragment, container, false);
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Bundle arguments = getArguments();
		// Missing arguments or a null record leave the inflated layout unchanged rather than
		// failing.
		if (arguments != null) {
			MessageRecord messageRecord = (MessageRecord) arguments.getSerializable("message");
			if (messageRecord == null) {
				return;
			}
			TextView title = (TextView) view.findViewById(R.id.title);
			title.setText(messageRecord.getTitle());
			TextView text = (TextView) view.findViewById(R.id.text);
			text.setText(messageRecord.getText());
			TextView date = (TextView) view.findViewById(R.id.date);
			date.setText(messageRecord.getDateString());
		}
	}
}
