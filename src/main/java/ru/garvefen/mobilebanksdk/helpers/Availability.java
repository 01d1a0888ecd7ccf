package ru.garvefen.mobilebanksdk.helpers;

/**
 * A single yes or no check that a feature reports.
 */
public interface Availability {
    /**
     * @return true if the device looks rooted, false otherwise
     */
    boolean isDeviceRooted();
}
