/*
 * Single query that reports whether the implementing object is currently enabled.
 */
package ru.garvefen.mobilebanksdk.modulity.module;

public interface Enableable {
    boolean isEnabled();
}
