package ru.garvefen.mobilebanksdk.helpers.availability;

import android.os.Build;

import java.io.File;

import ru.garvefen.mobilebanksdk.helpers.Availability;

/**
 * Root check used in release builds with the check switched on: isDeviceRooted is true when the
 * device looks rooted (a test-keys build, or an su binary in one of the usual places), and the
 * screens asking it then show the rooted-device warning instead of the login.
 */
public class OnlineAvailability implements Availability {
    private static final String[] SU_PATHS = {
            "/system/bin/su",
            "/system/xbin/su",
            "/sbin/su",
            "/system/sd/xbin/su",
            "/system/bin/failsafe/su",
            "/data/local/su",
            "/data/local/bin/su",
            "/data/local/xbin/su",
            "/su/bin/su",
            "/system/app/Superuser.apk"
    };

    @Override
    public boolean isDeviceRooted() {
        return isTestKeysBuild() || hasSuBinary();
    }

    private boolean isTestKeysBuild() {
        String tags = Build.TAGS;
        return tags != null && tags.contains("test-keys");
    }

    private boolean hasSuBinary() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
