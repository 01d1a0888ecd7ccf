package resources.payment.step.ids;

import ru.garvefen.module.components.payment.R;

/**
 * View id resources of the payment module's screens; each member is the R entry of the same
 * name.
 */
public final class ViewIds {

    private ViewIds() {
    }

    public static final int continueButton = R.id.continueButton;
    public static final int outputText = R.id.outputText;
}
