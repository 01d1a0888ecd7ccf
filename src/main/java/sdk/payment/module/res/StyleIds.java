package sdk.payment.module.res;

import ru.garvefen.module.components.payment.R;

/**
 * Style resources of the payment module's screens; each member is the R entry of the same
 * name.
 */
public final class StyleIds {

    private StyleIds() {
    }

    public static final int line_text = R.style.line_text;
}
