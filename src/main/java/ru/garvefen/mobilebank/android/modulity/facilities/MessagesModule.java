/*
 * Turns an incoming message whose data has no pid into a notification with the message body and
 * sound, using a tap target chosen by the current login state. handleMessage returns true when it
 * shows the notification and false when it declines the message. buildIntent opens the messages
 * screen directly for a logged-in session; otherwise it goes through the configured splash
 * activity with an extra marking the push.
 */
package ru.garvefen.mobilebank.android.modulity.facilities;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.Map;

import ru.garvefen.mobilebank.android.activity.info.messages.MessagesActivity;
import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.BaseBankApplication;
import ru.garvefen.mobilebanksdk.extensions.hooks.MessageData;
import ru.garvefen.mobilebanksdk.extensions.hooks.MessageHandler;
import ru.garvefen.mobilebanksdk.helpers.SessionManager;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleName;
import ru.garvefen.mobilebanksdk.utils.NotificationHelper;

@ModuleName(moduleName = "messages")
public class MessagesModule implements MessageHandler {

	@Override
	public boolean handleMessage(String command, MessageData params) {
		Map<String,String> map = params.getData();
		// TextUtils.isEmpty treats an absent pid and a zero-length pid alike, so both are handled
		// here.
		if (TextUtils.isEmpty(map.get("pid"))) {
			Context context = BaseBankApplication.getAppContext();
			Intent intent = buildIntent(context);
			String body = map.get("body");
			String sound = map.get("sound");
			String msg = "Message: "+params;
			NotificationHelper.showNotification(body, sound, context, intent, 19, "mb_messages", context.getString(R.string.messages_notifications_name), context.getString(R.string.messages_notifications_desc));
			return true;
		} else {
			// A message carrying a pid is declined and no notification is shown.
			return false;
		}
	}

	private Intent buildIntent(Context context) {
		Intent intent;
		// The login state is read when the notification is built, not when it is tapped, so the
		// chosen target reflects the session at arrival time.
		boolean loggedIn = SessionManager.getInstance().isLoggedIn();
		if (loggedIn) {
			intent = new Intent(context, MessagesActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		} else {
			intent = new Intent(context, BaseBankApplication.getInstance().getAppConfig().getSplashActivityClass());
			// Without a session the launch goes through the splash activity and clears activities
			// above it in the task; the EXTRA_MESSAGES_PUSH extra tells the launched screen that
			// it came from a message.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("EXTRA_MESSAGES_PUSH", "EXTRA_MESSAGES_PUSH");
		}
		return intent;
	}
}
