/*
 * Minimal contract for anything that supplies an Android View to place in a form, whether editable
 * or read-only.
 */
package ru.garvefen.mobilebanksdk.ui.fields;

import android.view.View;

public interface FieldView {
    View getView();
}
