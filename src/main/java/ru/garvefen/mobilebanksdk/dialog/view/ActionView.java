/*
 * Marker type for dialog presenters; it adds nothing to Lifecycle.
 */
package ru.garvefen.mobilebanksdk.dialog.view;

import ru.garvefen.mobilebanksdk.ui.mvp.Lifecycle;

public interface ActionView extends Lifecycle {
}
