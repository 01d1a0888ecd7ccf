package ru.garvefen.mobilebank.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowApplication;

import ru.garvefen.mobilebank.android.activity.AnnouncementActivity;
import ru.garvefen.mobilebank.android.activity.info.messages.MessagesActivity;
import ru.garvefen.mobilebank.android.activity.login.LoginActivity;
import ru.garvefen.mobilebank.android.service.PushMessagingService;
import ru.garvefen.mobilebank.android.service.RegistrationIntentService;
import ru.garvefen.mobilebank.halkbank3.R;

/**
 * The inbox as the user reaches it after sign-in: the side menu's Messages.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    @Rule
    public final BankServerRule stand = new BankServerRule();

    /** The titles of the inbox rows, top to bottom. */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.message_title)).getText().toString());
        }
        return titles;
    }

    private static boolean unread(RecyclerView list, int row) {
        return list.getChildAt(row).findViewById(R.id.message_is_read).getVisibility() == View.VISIBLE;
    }

    /**
     * The inbox lists the server's messages newest first, all unread; an opened one shows its text
     * and stays read; coming back later, only the messages newer than the last one seen are
     * fetched and added on top.
     */
    @Test
    public void inboxListsOpensAndLoadsNewerMessages() throws Exception {
        Activity main = AppDriver.signIn(stand.server());
        // module.properties as shipped leaves announcements off: sign-in starts no service for them
        assertNull(started(AnnouncementService.class, true));
        MessagesActivity inbox = AppDriver.openMenuEntry(main, MessagesActivity.class);
        RecyclerView list = inbox.findViewById(R.id.recyclerView);
        AppDriver.waitFor("the four messages", () -> list.getChildCount() == 4);
        // the sign-in on a new device put a message of its own into the inbox
        assertEquals(Arrays.asList("New device", "Stay safe", "New tariffs", "Welcome"), titles(list));
        assertTrue(unread(list, 0) && unread(list, 1) && unread(list, 2) && unread(list, 3));

        AppDriver.tap(list.getChildAt(1).findViewById(R.id.message_cv));
        AppDriver.waitFor("the opened message", () -> inbox.getDetailFragment() != null && inbox.getDetailFragment().isResumed());
        View detail = inbox.getDetailFragment().getView();
        assertEquals("Stay safe", ((TextView) detail.findViewById(R.id.title)).getText().toString());
        assertEquals("The bank never asks for your SMS codes by phone.",
                ((TextView) detail.findViewById(R.id.text)).getText().toString());

        // timestamps are whole seconds: the next message comes a second after the last one seen
        Thread.sleep(1100);
        stand.server().sendMessage("Card limit", "Your card's daily limit was raised.");
        MessagesActivity again = AppDriver.openMenuEntry(main, MessagesActivity.class);
        RecyclerView reloaded = again.findViewById(R.id.recyclerView);
        AppDriver.waitFor("the newer message added", () -> reloaded.getAdapter() != null && reloaded.getAdapter().getItemCount() == 5);
        assertEquals(Arrays.asList("Card limit", "New device", "Stay safe", "New tariffs"), titles(reloaded).subList(0, 4));
        assertTrue(unread(reloaded, 0) && unread(reloaded, 1));
        assertEquals(View.INVISIBLE, reloaded.getChildAt(2).findViewById(R.id.message_is_read).getVisibility());
    }

    /** The next start of the given component the app asked for, or null. */
    private static Intent started(Class<?> component, boolean service) {
        ShadowApplication system = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        Intent next;
        while ((next = service ? system.getNextStartedService() : system.getNextStartedActivity()) != null) {
            if (component.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    /**
     * With announcements on, sign-in starts the announcement service, which shows the server's
     * current announcement (not the one whose time is over) over the main screen.
     */
    @Test
    @Config(shadows = ServedModuleConfig.class)
    public void announcementShownAfterSignIn() throws Exception {
        ServedModuleConfig.configure(null, "announcements.enable", "true");
        AppDriver.signIn(stand.server());
        Intent service = started(AnnouncementService.class, true);
        // as the system would: the service handles its intent on a worker thread of its own
        AnnouncementService announcements = Robolectric.buildService(AnnouncementService.class, service).create().get();
        Thread worker = new Thread(() -> announcements.onHandleIntent(service));
        worker.start();
        AppDriver.waitFor("the announcement service's worker to finish", () -> !worker.isAlive());
        Activity screen = Robolectric.buildActivity(AnnouncementActivity.class, started(AnnouncementActivity.class, false)).setup().get();
        Dialog announcement = ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList("Scheduled maintenance", "Payments may be slow tonight from 01:00 to 03:00.", "Cancel"),
                AppDriver.visibleTexts(announcement.getWindow().getDecorView()));
        // the announcement whose time is over is not shown
        assertNull(started(AnnouncementActivity.class, false));

        AppDriver.tap(announcement.findViewById(R.id.cancel));
        assertFalse(announcement.isShowing());
        assertTrue(screen.isFinishing());
    }

    /**
     * A new token from Firebase sets the registration service going; the token that service hands
     * on is subscribed to the bank's notifications when the customer signs in.
     */
    @Test
    public void pushTokenRegisteredAtSignIn() throws Exception {
        AppDriver.launchUntil(LoginActivity.class);
        Robolectric.setupService(PushMessagingService.class).onNewToken("fcm-token-1");
        Intent registration = started(RegistrationIntentService.class, true);
        assertNotNull(registration);
        // The service reads the token from FirebaseInstanceId (the stand-in of stubs/) and hands it on.
        Robolectric.buildIntentService(RegistrationIntentService.class, registration).create().startCommand(0, 1);
        assertNull(stand.server().pushToken());

        AppDriver.signIn(stand.server());
        String token = FirebaseInstanceId.getInstance().getToken();
        AppDriver.waitFor("the token registered", () -> token.equals(stand.server().pushToken()));
    }
}
