/*
 * Collects the layout ids of the cards module's activities, dialogs, list cells and custom views,
 * each field copying the R.layout id of the same name; upper-case, camel-case and snake-case names
 * all stand as they are in R.
 */
package ru.garvefen.module.cards;

import ru.garvefen.mobilebank.halkbank3.R;

/** Layouts of the cards module's screens, dialogs, list items and views. */
public final class LayoutRes {
    public static final int ACTIVITY_CARDS = R.layout.ACTIVITY_CARDS;
    public static final int ACTIVITY_CARD_LIMITS = R.layout.ACTIVITY_CARD_LIMITS;
    public static final int ACTIVITY_CARD_LIMIT_SETTING = R.layout.ACTIVITY_CARD_LIMIT_SETTING;
    public static final int ACTIVITY_CARD_RESTRICTIONS = R.layout.ACTIVITY_CARD_RESTRICTIONS;
    public static final int ACTIVITY_NON_FINANCIAL_CARD_DETAIL = R.layout.ACTIVITY_NON_FINANCIAL_CARD_DETAIL;
    public static final int activityCardDetail = R.layout.activityCardDetail;
    public static final int activityCardFullDetail = R.layout.activityCardFullDetail;
    public static final int activityCardLimitResult = R.layout.activityCardLimitResult;
    public static final int activity_card_limit_value = R.layout.activity_card_limit_value;
    public static final int cardDetailsView = R.layout.cardDetailsView;
    public static final int cardListItem = R.layout.cardListItem;
    public static final int cardPlaceholder = R.layout.cardPlaceholder;
    public static final int cardSummaryView = R.layout.cardSummaryView;
    public static final int dialog_card_name = R.layout.dialog_card_name;
    /**
     * CardBlockActivity sets this as its content view, because its navigation drawer needs one
     * while that screen only shows a progress dialog.
     */
    public static final int empty_frame = R.layout.empty_frame;
    public static final int dialog_linked_accounts = R.layout.dialog_linked_accounts;
    /**
     * AccountsListFragment inflates this and looks up list, empty_text, loading and swipe_refresh
     * in it, so those ids must stay in the layout.
     */
    public static final int fragment_cards_list = R.layout.fragment_cards_list;
    public static final int item_card = R.layout.item_card;
    public static final int limitItem = R.layout.limitItem;
    public static final int linkCardItem = R.layout.linkCardItem;
    public static final int menuButtonItem = R.layout.menuButtonItem;
    public static final int menuDialog = R.layout.menuDialog;
    public static final int nonFinancialCardItem = R.layout.nonFinancialCardItem;
    public static final int periodPickerDialog = R.layout.periodPickerDialog;
    /**
     * The four restriction cells are separate layouts, one for each kind of cell named here.
     */
    public static final int restrictionCheckboxCell = R.layout.restrictionCheckboxCell;
    public static final int restrictionCornerCell = R.layout.restrictionCornerCell;
    public static final int restrictionOpTypeCell = R.layout.restrictionOpTypeCell;
    public static final int restrictionRegionCell = R.layout.restrictionRegionCell;
    public static final int secureCodeView = R.layout.secureCodeView;

    /**
     * Private constructor: the class is only a holder of constants.
     */
    private LayoutRes() {
    }
}
