/*
 * Maps the payment module's view ids onto fields, each copying the entry of the same name from
 * that module's R, for use with the step layouts named in LayoutIds.
 */
package sdk.payment.module.res;

import ru.garvefen.module.components.payment.R;

/**
 * View id resources of the payment module's screens; each member is the R entry of the same
 * name.
 */
public final class ViewIds {

    /**
     * Private constructor: only the constants are meant to be used.
     */
    private ViewIds() {
    }

    public static final int amount_text = R.id.amount_text;
    public static final int confirm_button = R.id.confirm_button;
    public static final int continue_button = R.id.continue_button;
    public static final int discount_text = R.id.discount_text;
    public static final int error_text = R.id.error_text;
    public static final int fields_container = R.id.fields_container;
    /**
     * first_cover/first_group and second_cover/second_group form two matching pairs of ids.
     */
    public static final int first_cover = R.id.first_cover;
    public static final int first_group = R.id.first_group;
    public static final int footer_text = R.id.footer_text;
    public static final int input_container = R.id.input_container;
    public static final int lines_container = R.id.lines_container;
    public static final int note_text = R.id.note_text;
    public static final int recycler_view = R.id.recycler_view;
    public static final int row_content = R.id.row_content;
    public static final int second_cover = R.id.second_cover;
    public static final int second_group = R.id.second_group;
    public static final int title_text = R.id.title_text;
}
