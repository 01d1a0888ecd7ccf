/*
 * Shows one message in a RecyclerView: it reports exactly one row and binds the text given to the
 * constructor into that row's messageText view, whatever the position. The text cannot be changed
 * after construction.
 */
package ru.garvefen.mobilebanksdk.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ru.garvefen.mobilebanksdk.LayoutIds2;
import ru.garvefen.mobilebanksdk.ViewIds;

public class MessageAdapter extends RecyclerView.Adapter {

	private String messageText;

	public MessageAdapter(String message) {
		messageText = message;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		((MessageViewHolder)holder).messageView.setText(messageText);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new MessageViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds2.messageItem, parent, false));
	}

	@Override
	public int getItemCount() {
		// Always a single row, even when the message is null or empty.
		return 1;
	}

	private class MessageViewHolder extends RecyclerView.ViewHolder {

		public TextView messageView;

		public MessageViewHolder(View v) {
			super(v);

			messageView = (TextView)v.findViewById(ViewIds.messageText);
		}
	}
}
