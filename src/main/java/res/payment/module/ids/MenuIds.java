package res.payment.module.ids;

import ru.garvefen.module.components.payment.R;

/**
 * Menu resources of the payment module's screens; each member is the R entry of the same
 * name.
 */
public final class MenuIds {

    private MenuIds() {
    }

    public static final int paymentListMenu = R.menu.paymentListMenu;
}
