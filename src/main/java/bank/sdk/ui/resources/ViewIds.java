/*
 * Exposes the view ids of the payment confirmation screens as constants read from the payment
 * module's R class, so callers can find views without importing that R. The class holds no state
 * and is never instantiated.
 */
package bank.sdk.ui.resources;

import ru.garvefen.module.components.payment.R;

/**
 * View id resources of the payment module's screens; each member is the R entry of the same
 * name.
 */
public final class ViewIds {

    private ViewIds() {
    }

    /**
     * amount and title read the same R.id fields as the members of those names in
     * module.payment.res.ids.ViewIds, since both import the same R, so the two classes give equal
     * values.
     */
    public static final int amount = R.id.amount;
    public static final int confirmation_layout = R.id.confirmation_layout;
    public static final int continue_button = R.id.continue_button;
    public static final int currency_row = R.id.currency_row;
    public static final int description = R.id.description;
    public static final int details_container = R.id.details_container;
    public static final int extras_container = R.id.extras_container;
    public static final int fee = R.id.fee;
    public static final int logo = R.id.logo;
    public static final int money_source = R.id.money_source;
    public static final int param_name = R.id.param_name;
    public static final int param_value = R.id.param_value;
    public static final int title = R.id.title;
    public static final int total = R.id.total;
}
