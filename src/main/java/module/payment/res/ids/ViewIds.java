package module.payment.res.ids;

import ru.garvefen.module.components.payment.R;

/**
 * View id resources of the payment module's screens; each member is the R entry of the same
 * name.
 */
public final class ViewIds {

    private ViewIds() {
    }

    public static final int amount = R.id.amount;
    public static final int date = R.id.date;
    public static final int icon = R.id.icon;
    public static final int name = R.id.name;
    public static final int old_amount = R.id.old_amount;
    public static final int section_title = R.id.section_title;
    public static final int title = R.id.title;
    public static final int toggle = R.id.toggle;
}
