package res.payment.module.ids;

import ru.garvefen.module.components.payment.R;

/**
 * View id resources of the payment module's screens; each member is the R entry of the same
 * name.
 */
public final class ViewIds {

    private ViewIds() {
    }

    public static final int amountInput = R.id.amountInput;
    public static final int continueButton = R.id.continueButton;
    public static final int detailsPanel = R.id.detailsPanel;
    public static final int fragmentContainer = R.id.fragmentContainer;
    public static final int moneySource = R.id.moneySource;
    public static final int parametersLayout = R.id.parametersLayout;
    public static final int providerDescription = R.id.providerDescription;
    public static final int providerImage = R.id.providerImage;
    public static final int providerName = R.id.providerName;
    public static final int recyclerView = R.id.recyclerView;
    public static final int searchItem = R.id.searchItem;
}
