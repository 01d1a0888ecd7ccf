/*
 * Shows simple OK dialogs tied to the context given at construction. Every show method narrows
 * down to showDialog, which hands the call to DialogUtils.showOkTextDialog. The text-only variants
 * pass no title and use a listener that only dismisses the dialog.
 */
package ru.garvefen.mobilebanksdk.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManager;

import ru.garvefen.mobilebanksdk.support.DialogUtils;

public class MessageDialogs {

	private Context context;

	public MessageDialogs(Context context) {
		this.context = context;
	}

	public void showMessageById(int msgId) {
		// msgId must be a string resource id that the stored context can resolve.
		showMessage(context.getString(msgId));
	}

	public void showMessage(String text) {
		showMessageWithListener(text, new ClickDismisser());
	}

	public void showMessageWithListener(String text, DialogInterface.OnClickListener onClickListener) {
		showDialog(text, null, onClickListener);
	}

	public void showDialog(String text, String title, DialogInterface.OnClickListener onClickListener) {
		// A BadTokenException is swallowed, so asking for a dialog after its window is gone has no
		// effect and does not crash.
		try {
			DialogUtils.showOkTextDialog(context, title, text, onClickListener);
		} catch (WindowManager.BadTokenException e) {
			// the activity is no longer showing, nothing to display on
		}
	}

	/**
	 * The default button listener; it is a static nested class, so it holds no reference to the
	 * enclosing instance.
	 */
	private static class ClickDismisser implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialogInterface, int i) {
			dialogInterface.dismiss();
		}
	}
}
