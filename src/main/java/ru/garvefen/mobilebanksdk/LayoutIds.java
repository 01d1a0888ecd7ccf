/*
 * Gathers layout identifiers as constants: one fixed literal, plus aliases of the generated
 * resource fields.
 */
package ru.garvefen.mobilebanksdk;

public final class LayoutIds {

    public static final int layoutMain = 2130969192;

    /**
     * These copy the values from the generated R class, so they follow the resources when those
     * ids change.
     */
    public static final int item_spinner = R.layout.item_spinner;
    public static final int item_spinner_dropdown = R.layout.item_spinner_dropdown;
    public static final int view_confirmed_edit = R.layout.view_confirmed_edit;
    public static final int view_dropdown = R.layout.view_dropdown;
    public static final int view_dropdown_base = R.layout.view_dropdown_base;
    public static final int view_edit_value = R.layout.view_edit_value;
    public static final int view_icon_edit = R.layout.view_icon_edit;
    public static final int view_repeat_edit = R.layout.view_repeat_edit;
}
