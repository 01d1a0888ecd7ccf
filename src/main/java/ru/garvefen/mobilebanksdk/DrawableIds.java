/*
 * Gives drawable ids from the SDK's R class in this package as constants: card brand and card
 * state images, currency icons, map markers, result and status drawables, and dot images. Each
 * member copies its R field when the class is first loaded and holds no other state, and the
 * private constructor stops instances. Renaming a member does not rename the drawable, because the
 * name on the right must match the R entry.
 */
package ru.garvefen.mobilebanksdk;

/**
 * Drawable resources the SDK's code reads; each member is the R entry of the same name.
 */
public final class DrawableIds {

    private DrawableIds() {
    }
    public static final int cardNumberIcon = R.drawable.cardNumberIcon;
    public static final int deviceNameIcon = R.drawable.deviceNameIcon;
    public static final int ic_exp_date = R.drawable.ic_exp_date;
    public static final int phoneIcon = R.drawable.phoneIcon;
    /**
     * activeState and inactiveState are separate from cardStateActive and cardStateInactive below,
     * and each pair reads different R fields.
     */
    public static final int activeState = R.drawable.activeState;
    /**
     * There is one cardBrand entry per brand name, plus cardBrandNone and a second Visa image,
     * cardBrandVisaAlt; each reads its own R field.
     */
    public static final int cardBrandJcb = R.drawable.cardBrandJcb;
    public static final int cardBrandMastercard = R.drawable.cardBrandMastercard;
    public static final int cardBrandMir = R.drawable.cardBrandMir;
    public static final int cardBrandNone = R.drawable.cardBrandNone;
    public static final int cardBrandUnionPay = R.drawable.cardBrandUnionPay;
    public static final int cardBrandVisa = R.drawable.cardBrandVisa;
    public static final int cardBrandVisaAlt = R.drawable.cardBrandVisaAlt;
    public static final int cardStateActive = R.drawable.cardStateActive;
    public static final int cardStateInactive = R.drawable.cardStateInactive;
    /**
     * The currencyIcon entries are in alphabetical order of their suffix. currencyIconDefault and
     * currencyIconUnknown are sorted among them as two separate entries.
     */
    public static final int currencyIconBif = R.drawable.currencyIconBif;
    public static final int currencyIconCdf = R.drawable.currencyIconCdf;
    public static final int currencyIconChf = R.drawable.currencyIconChf;
    public static final int currencyIconDefault = R.drawable.currencyIconDefault;
    public static final int currencyIconDjf = R.drawable.currencyIconDjf;
    public static final int currencyIconEur = R.drawable.currencyIconEur;
    public static final int currencyIconGhs = R.drawable.currencyIconGhs;
    public static final int currencyIconKes = R.drawable.currencyIconKes;
    public static final int currencyIconKzt = R.drawable.currencyIconKzt;
    public static final int currencyIconMga = R.drawable.currencyIconMga;
    public static final int currencyIconMmMp = R.drawable.currencyIconMmMp;
    public static final int currencyIconRub = R.drawable.currencyIconRub;
    public static final int currencyIconRwf = R.drawable.currencyIconRwf;
    public static final int currencyIconTzs = R.drawable.currencyIconTzs;
    public static final int currencyIconUgx = R.drawable.currencyIconUgx;
    public static final int currencyIconUnknown = R.drawable.currencyIconUnknown;
    public static final int currencyIconUsd = R.drawable.currencyIconUsd;
    public static final int currencyIconXaf = R.drawable.currencyIconXaf;
    public static final int inactiveState = R.drawable.inactiveState;
    public static final int markerAtm = R.drawable.markerAtm;
    public static final int markerBranch = R.drawable.markerBranch;
    public static final int markerCluster = R.drawable.markerCluster;
    /**
     * The failure and success entries come in matching button and icon pairs.
     */
    public static final int drawableFailureButton = R.drawable.drawableFailureButton;
    public static final int drawableFailureIcon = R.drawable.drawableFailureIcon;
    public static final int drawableSuccessButton = R.drawable.drawableSuccessButton;
    public static final int drawableSuccessIcon = R.drawable.drawableSuccessIcon;
    public static final int icDone = R.drawable.icDone;
    public static final int icEdit = R.drawable.icEdit;
    public static final int notificationIcon = R.drawable.notificationIcon;
    public static final int operationNegative = R.drawable.operationNegative;
    public static final int operationPositive = R.drawable.operationPositive;
    /**
     * statusCancelled, statusProcessing and statusRejected each have a separate Icon entry beside
     * them, and the two forms read different R fields.
     */
    public static final int statusCancelled = R.drawable.statusCancelled;
    public static final int statusCancelledIcon = R.drawable.statusCancelledIcon;
    public static final int statusCompletedIcon = R.drawable.statusCompletedIcon;
    public static final int statusProcessing = R.drawable.statusProcessing;
    public static final int statusProcessingIcon = R.drawable.statusProcessingIcon;
    public static final int statusRejected = R.drawable.statusRejected;
    public static final int statusRejectedIcon = R.drawable.statusRejectedIcon;
    /**
     * dotActive and dotInactive are distinct from settingsDotActive and settingsDotInactive, and
     * each reads its own R field.
     */
    public static final int dotActive = R.drawable.dotActive;
    public static final int dotInactive = R.drawable.dotInactive;
    public static final int settingsDotActive = R.drawable.settingsDotActive;
    public static final int settingsDotInactive = R.drawable.settingsDotInactive;
}
