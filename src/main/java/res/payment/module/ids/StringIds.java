package res.payment.module.ids;

import ru.garvefen.module.components.payment.R;

/**
 * String resources of the payment module's screens; each member is the R entry of the same
 * name.
 */
public final class StringIds {

    private StringIds() {
    }

    public static final int checkErrorFooter = R.string.checkErrorFooter;
    public static final int checkErrorTitle = R.string.checkErrorTitle;
    public static final int emptyCategoriesMessage = R.string.emptyCategoriesMessage;
    public static final int emptySourcesMessage = R.string.emptySourcesMessage;
    public static final int timestampLabel = R.string.timestampLabel;
    public static final int transferUnavailableMessage = R.string.transferUnavailableMessage;
    public static final int transferUnavailableTitle = R.string.transferUnavailableTitle;
}
