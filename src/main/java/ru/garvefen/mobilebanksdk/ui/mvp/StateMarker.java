/*
 * Marker type with no members, used to tag states passed to StateObserver.
 */
package ru.garvefen.mobilebanksdk.ui.mvp;

public interface StateMarker {

}
