package bank.sdk.ui.resources;

import ru.garvefen.module.components.payment.R;

/**
 * Dimension resources of the payment module's screens; each member is the R entry of the same
 * name.
 */
public final class DimenIds {

    private DimenIds() {
    }

    public static final int f_detail_value = R.dimen.f_detail_value;
    public static final int f_info = R.dimen.f_info;
}
