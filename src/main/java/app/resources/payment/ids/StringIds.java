package app.resources.payment.ids;

import ru.garvefen.module.components.payment.R;

/**
 * String resources of the payment module's screens; each member is the R entry of the same
 * name.
 */
public final class StringIds {

    private StringIds() {
    }

    public static final int error_fatal_common = R.string.error_fatal_common;
    public static final int payments = R.string.payments;
    public static final int payments_and_transfers = R.string.payments_and_transfers;
}
