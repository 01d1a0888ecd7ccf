/*
 * Callback with no arguments and no result, for code that only needs to be told to run.
 */
package ru.garvefen.mobilebanksdk.utils.callbacks;

public interface ActionCallback {
    void run();
}
