package sdk.payment.module.res;

import ru.garvefen.module.components.payment.R;

/**
 * Layout resources of the payment module's screens; each member is the R entry of the same
 * name.
 */
public final class LayoutIds {

    private LayoutIds() {
    }

    public static final int confirmation_step = R.layout.confirmation_step;
    public static final int error_step = R.layout.error_step;
    public static final int field_row = R.layout.field_row;
    public static final int form_step = R.layout.form_step;
    public static final int government_search_step = R.layout.government_search_step;
    public static final int path_selection_step = R.layout.path_selection_step;
    public static final int result_step = R.layout.result_step;
}
