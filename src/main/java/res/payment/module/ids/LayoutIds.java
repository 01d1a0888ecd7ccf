package res.payment.module.ids;

import ru.garvefen.module.components.payment.R;

/**
 * Layout resources of the payment module's screens; each member is the R entry of the same
 * name.
 */
public final class LayoutIds {

    private LayoutIds() {
    }

    public static final int paymentFragment = R.layout.paymentFragment;
    public static final int paymentListFragment = R.layout.paymentListFragment;
}
