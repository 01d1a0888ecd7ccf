package ru.garvefen.mobilebanksdk.helpers.availability;

import ru.garvefen.mobilebanksdk.helpers.Availability;

/**
 * Root check for debuggable builds, builds with the check switched off or unsupported locales:
 * the device is never reported as rooted.
 */
public class OfflineAvailability implements Availability {
    @Override
    public boolean isDeviceRooted() {
        return false;
    }
}
