package app.resources.payment.ids;

import ru.garvefen.module.components.payment.R;

/**
 * Drawable resources of the payment module's screens; each member is the R entry of the same
 * name.
 */
public final class DrawableIds {

    private DrawableIds() {
    }

    public static final int icphoneband = R.drawable.icphoneband;
}
