package module.payment.res.ids;

import ru.garvefen.module.components.payment.R;

/**
 * String resources of the payment module's screens; each member is the R entry of the same
 * name.
 */
public final class StringIds {

    private StringIds() {
    }

    public static final int payments = R.string.payments;
    public static final int transfers = R.string.transfers;
}
