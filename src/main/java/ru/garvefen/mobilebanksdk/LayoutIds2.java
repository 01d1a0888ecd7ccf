package ru.garvefen.mobilebanksdk;

/**
 * Layout resources the SDK's code reads; each member is the R entry of the same name.
 */
public final class LayoutIds2 {

    private LayoutIds2() {
    }
    public static final int amount_currency_edit_text = R.layout.amount_currency_edit_text;
    public static final int checkBoxField = R.layout.checkBoxField;
    public static final int compactCheckBoxField = R.layout.compactCheckBoxField;
    public static final int view_date_only_input = R.layout.view_date_only_input;
    public static final int view_date_picker_input = R.layout.view_date_picker_input;
    public static final int view_exp_date_input = R.layout.view_exp_date_input;
    public static final int view_icon_exp_date_input = R.layout.view_icon_exp_date_input;
    public static final int paramRow = R.layout.paramRow;
}
