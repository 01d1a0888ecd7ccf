/*
 * Drives the app's push service directly, feeding it Firebase messages built in the test and
 * reading what it posted from Robolectric's NotificationManager shadow. One test follows a plain
 * message's notification to the intent it holds and on to the messages screen; the other checks
 * that a message carrying "pid" posts nothing. Both start the login screen first.
 */
package ru.garvefen.mobilebank.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import ru.garvefen.mobilebank.android.activity.info.messages.MessagesActivity;
import ru.garvefen.mobilebank.android.activity.login.LoginActivity;
import ru.garvefen.mobilebank.android.service.PushMessagingService;

/**
 * Push messages as Firebase hands them to the app.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Rule
    public final BankServerRule stand = new BankServerRule();

    /** A message without "pid" shows a notification; tapping it leads to the messages screen. */
    @Test
    public void pushShowsNotificationThatOpensMessages() throws Exception {
        AppDriver.launchUntil(LoginActivity.class);
        // setupService creates the service and runs its onCreate, so onMessageReceived is called
        // on a service that is set up, as Firebase would call it.
        PushMessagingService service = Robolectric.setupService(PushMessagingService.class);
        // Only a "body" entry is sent, with no "pid": the case that should post a notification.
        service.onMessageReceived(new RemoteMessage.Builder("bank@fcm.googleapis.com")
                .addData("body", "Your card was credited with 500 RUB").build());

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The lookup is by notification id 19, so the service must post under that id; any other
        // id gives null and the next line fails.
        Notification shown = Shadows.shadowOf(manager).getNotification(19);
        assertEquals("Your card was credited with 500 RUB",
                shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The contentIntent is a PendingIntent that Robolectric does not fire; its shadow hands
        // back the wrapped Intent, which is started by hand below.
        Intent tapped = Shadows.shadowOf(shown.contentIntent).getSavedIntent();
        // The activity class comes from the intent's component, so the test starts whatever screen
        // the notification names, and followUntil then walks the started activities until the
        // messages screen.
        Activity first = Robolectric.buildActivity(
                Class.forName(tapped.getComponent().getClassName()).asSubclass(Activity.class), tapped).setup().get();
        assertTrue(AppDriver.followUntil(first, MessagesActivity.class) instanceof MessagesActivity);
    }

    /** A message with a "pid" is not a messages notice: nothing is shown for it. */
    @Test
    public void pushWithPidShowsNoNotification() throws Exception {
        AppDriver.launchUntil(LoginActivity.class);
        PushMessagingService service = Robolectric.setupService(PushMessagingService.class);
        service.onMessageReceived(new RemoteMessage.Builder("bank@fcm.googleapis.com")
                .addData("pid", "42").addData("body", "Payment 42 done").build());

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // size() counts every posted notification, so zero means nothing was posted under any id.
        assertEquals(0, Shadows.shadowOf(manager).size());
    }
}
