package module.payment.res.ids;

import ru.garvefen.module.components.payment.R;

/**
 * Layout resources of the payment module's screens; each member is the R entry of the same
 * name.
 */
public final class LayoutIds {

    private LayoutIds() {
    }

    public static final int item_checkable_record = R.layout.item_checkable_record;
    public static final int item_header = R.layout.item_header;
    public static final int item_path_selection = R.layout.item_path_selection;
    public static final int item_provider = R.layout.item_provider;
    public static final int item_section = R.layout.item_section;
}
