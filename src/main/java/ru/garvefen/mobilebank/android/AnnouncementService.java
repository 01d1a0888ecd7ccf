package ru.garvefen.mobilebank.android;

import android.app.IntentService;
import android.content.Intent;

import java.util.List;

import ru.garvefen.mobilebank.android.activity.AnnouncementActivity;
import ru.garvefen.mobilebanksdk.api.BankApi;
import ru.garvefen.mobilebanksdk.dto.response.AnnouncementsResponse;
import ru.garvefen.mobilebanksdk.model.Announcement;

/**
 * Started after sign-in when announcements are enabled: loads the banner announcements on the
 * IntentService worker thread and shows each one in an AnnouncementActivity (its "announcement"
 * extra). A failed or unsuccessful load shows nothing.
 */
public class AnnouncementService extends IntentService {

    public AnnouncementService() {
        super("AnnouncementService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        AnnouncementsResponse response;
        try {
            response = BankApi.getAnnouncements().toBlocking().first();
        } catch (RuntimeException e) {
            // announcements are optional, the signed-in user just doesn't see any
            return;
        }
        if (response == null || !response.isSuccess()) {
            return;
        }
        List<Announcement> announcements = response.getBannerAnnouncements();
        if (announcements == null) {
            return;
        }
        for (Announcement announcement : announcements) {
            Intent show = new Intent(this, AnnouncementActivity.class);
            // A service has no task of its own to start the activity in.
            show.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            show.putExtra("announcement", announcement);
            startActivity(show);
        }
    }
}
