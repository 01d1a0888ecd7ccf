package app.resources.payment.ids;

import ru.garvefen.module.components.payment.R;

/**
 * View id resources of the payment module's screens; each member is the R entry of the same
 * name.
 */
public final class ViewIds {

    private ViewIds() {
    }

    public static final int container_for_fragment = R.id.container_for_fragment;
    public static final int dynamic_payment_container = R.id.dynamic_payment_container;
}
