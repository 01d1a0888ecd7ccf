package bank.sdk.ui.resources;

import ru.garvefen.module.components.payment.R;

/**
 * String resources of the payment module's screens; each member is the R entry of the same
 * name.
 */
public final class StringIds {

    private StringIds() {
    }

    public static final int auth_code_format = R.string.auth_code_format;
    public static final int confirmation_title = R.string.confirmation_title;
    public static final int cvv_required_error = R.string.cvv_required_error;
    public static final int payment = R.string.payment;
    public static final int payment_failed = R.string.payment_failed;
    public static final int payment_success = R.string.payment_success;
    public static final int pin_confirmation_error = R.string.pin_confirmation_error;
}
