/*
 * Starts system activities to dial a number or open a URL, doing nothing on null or empty input or
 * when the start throws. It also opens the result screen with the default title and message
 * strings.
 */
package ru.garvefen.mobilebanksdk.support;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import ru.garvefen.mobilebanksdk.StringIds;
import ru.garvefen.mobilebanksdk.activity.ResultActivity;
import ru.garvefen.mobilebanksdk.utils.StringUtils;

public class IntentLauncher {

    public static void dialPhone(Context context, String phoneNumber) {
        if (context != null &&
            phoneNumber != null &&
            !phoneNumber.isEmpty())

            try {
                // ACTION_DIAL opens the dialer with the trimmed number filled in but does not
                // place the call, so no call permission is needed.
                context.startActivity(
                        new Intent(Intent.ACTION_DIAL,
                                Uri.parse("tel:" + phoneNumber.trim())));
            }
            catch (Exception ex) {
                // no dialer available
            }
    }

    public static void showDefaultResult(Context context) {
        // The context is used both to load the title and message strings and to start the result
        // screen.
        ResultActivity.start(context,
                new ResultActivity.ResultParameters.ResultParametersBuilder()
                .withTitle(StringUtils.getString(context, StringIds.defaultResultTitle))
                .withMessage(StringUtils.getString(context, StringIds.defaultResultMessage))
                .build());
    }

    public static void openUrl(Context context, String url) {
        if (context != null &&
                url != null &&
                !url.isEmpty())

            try {
                context.startActivity(
                        new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url)));
            }
            catch (Exception ex) {
                // no activity can open the url
            }
    }
}
