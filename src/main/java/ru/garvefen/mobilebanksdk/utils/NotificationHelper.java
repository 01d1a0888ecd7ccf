/*
 * Posts one notification with a fixed app title and the given message. It first makes sure the
 * notification channel exists on Android O and later, and it adds the default notification sound
 * on request. It attaches a PendingIntent for the given Intent only when some activity can handle
 * it. The notificationId decides whether an earlier notification is replaced.
 */
package ru.garvefen.mobilebanksdk.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import ru.garvefen.mobilebanksdk.DrawableIds;
import ru.garvefen.mobilebanksdk.StringIds;

public class NotificationHelper {

    /**
     * Builds a request code from the time of day, from hours down to milliseconds, e.g.
     * 14:05:09.123 gives 140509123 and 01:02:03.004 gives 10203004. The largest value, 235959999,
     * fits in an int, and two calls in the same millisecond get the same code.
     */
    private static int createRequestCode() {
        String pattern = "HHmmssSSS";
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
        return Integer.parseInt(sdf.format(new Date()));
    }

    private static void createChannel(Context context, String channelId, String channelName, String channelDescription) {
        // Channels exist only from API 26. On older versions the channelId is still passed to
        // NotificationCompat.Builder, which ignores it there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
        channel.setDescription(channelDescription);
        // Creating a channel with an id that already exists makes no duplicate, so this can run
        // before every notification.
        notificationManager.createNotificationChannel(channel);
    }

    public static void showNotification(String message, String sound, Context context, Intent intent, int notificationId, String channelId, String channelName, String channelDescription) {

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        createChannel(context, channelId, channelName, channelDescription);

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context, channelId)
                        .setSmallIcon(DrawableIds.notificationIcon)
                        .setContentTitle(context.getString(StringIds.notificationTitle))
                        .setContentText(message)
                        .setAutoCancel(true);

        // Any non-null sound value turns on the default notification sound; the content of the
        // string is not used.
        if (sound != null) {
            notificationBuilder.setSound(defaultSoundUri);
        }

        PackageManager manager = context.getPackageManager();
        // The content intent is attached only when the intent resolves to an activity; otherwise
        // the notification is posted with no tap action.
        if (intent != null && intent.resolveActivity(manager) != null) {
            int requestCode = createRequestCode();
            // FLAG_UPDATE_CURRENT makes a matching existing PendingIntent take this intent's
            // extras. FLAG_IMMUTABLE is added from API 23, where it exists, so the sender cannot
            // change the intent.
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
            }

            PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, intent, flags);

            notificationBuilder.setContentIntent(pendingIntent);
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Posting with an id that is already shown replaces that notification rather than adding
        // another.
        notificationManager.notify(notificationId, notificationBuilder.build());
    }
}
