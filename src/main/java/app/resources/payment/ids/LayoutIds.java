package app.resources.payment.ids;

import ru.garvefen.module.components.payment.R;

/**
 * Layout resources of the payment module's screens; each member is the R entry of the same
 * name.
 */
public final class LayoutIds {

    private LayoutIds() {
    }

    public static final int activity_dynamic_payment = R.layout.activity_dynamic_payment;
    public static final int fragment_container = R.layout.fragment_container;
}
