package bank.sdk.ui.resources;

import ru.garvefen.module.components.payment.R;

/**
 * Layout resources of the payment module's screens; each member is the R entry of the same
 * name.
 */
public final class LayoutIds {

    private LayoutIds() {
    }

    public static final int fragment_payment_confirm = R.layout.fragment_payment_confirm;
    public static final int payment_param_row = R.layout.payment_param_row;
}
