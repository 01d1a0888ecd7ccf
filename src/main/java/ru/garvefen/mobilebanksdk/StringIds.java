package ru.garvefen.mobilebanksdk;

/**
 * All fields are compile-time int constants, inlined into callers, so a changed value reaches them
 * only when they are recompiled.
 */
public final class StringIds {

    /**
     * Values have gaps (stringIdUpperA is 2131755186, stringIdUpperB is 2131755189), so no id can
     * be derived from another by offset.
     */
    public static final int stringIdUpperA = 2131755186;
    public static final int stringIdUpperB = 2131755189;
    public static final int stringIdUpperC = 2131755190;
    public static final int stringIdUpperD = 2131755191;
    public static final int stringIdUpperE = 2131755192;
    public static final int stringIdUpperF = 2131755193;
    public static final int stringIdUpperG = 2131755194;
    public static final int stringIdUpperH = 2131755195;
    public static final int stringIdUpperI = 2131755261;
    public static final int stringIdUpperJ = 2131755281;
    public static final int stringIdUpperK = 2131755284;
    public static final int stringIdUpperL = 2131755285;
    public static final int stringIdUpperM = 2131755288;
    public static final int stringIdUpperN = 2131755292;
    public static final int stringIdUpperO = 2131755301;
    public static final int stringIdUpperP = 2131755302;
    public static final int stringIdUpperQ = 2131755303;
    public static final int stringIdUpperR = 2131755305;
    public static final int stringIdUpperS = 2131755308;
    public static final int stringIdUpperT = 2131755309;
    public static final int stringIdUpperU = 2131755310;
    public static final int stringIdUpperV = 2131755311;
    public static final int stringIdUpperW = 2131755312;
    public static final int stringIdUpperX = 2131755315;
    public static final int stringIdUpperY = 2131755316;
    public static final int stringIdUpperZ = 2131755317;

    /**
     * Every value here is below stringIdUpperA, e.g. stringIdLowerZ 2131755185 against 2131755186.
     */
    public static final int stringIdLowerA = 2131755016;
    public static final int stringIdLowerB = 2131755072;
    public static final int stringIdLowerC = 2131755081;
    public static final int stringIdLowerD = 2131755085;
    public static final int stringIdLowerE = 2131755086;
    public static final int stringIdLowerF = 2131755093;
    public static final int stringIdLowerG = 2131755095;
    public static final int stringIdLowerH = 2131755096;
    public static final int stringIdLowerI = 2131755098;
    public static final int stringIdLowerJ = 2131755101;
    public static final int stringIdLowerK = 2131755109;
    public static final int stringIdLowerL = 2131755112;
    public static final int stringIdLowerM = 2131755117;
    public static final int stringIdLowerN = 2131755118;
    public static final int stringIdLowerO = 2131755119;
    public static final int stringIdLowerP = 2131755120;
    public static final int stringIdLowerQ = 2131755121;
    public static final int stringIdLowerR = 2131755122;
    public static final int stringIdLowerS = 2131755123;
    public static final int stringIdLowerT = 2131755125;
    public static final int stringIdLowerU = 2131755138;
    public static final int stringIdLowerV = 2131755139;
    public static final int stringIdLowerW = 2131755140;
    public static final int stringIdLowerX = 2131755142;
    public static final int stringIdLowerY = 2131755145;
    public static final int stringIdLowerZ = 2131755185;

    /**
     * Letters A to W have 0 and 1 members. X, Y and Z have only 0.
     */
    public static final int stringIdUpperA0 = 2131755350;
    public static final int stringIdUpperA1 = 2131755580;
    public static final int stringIdUpperB0 = 2131755351;
    public static final int stringIdUpperB1 = 2131755589;
    public static final int stringIdUpperC0 = 2131755352;
    public static final int stringIdUpperC1 = 2131755608;
    public static final int stringIdUpperD0 = 2131755353;
    public static final int stringIdUpperD1 = 2131755617;
    public static final int stringIdUpperE0 = 2131755354;
    public static final int stringIdUpperE1 = 2131755630;
    public static final int stringIdUpperF0 = 2131755355;
    public static final int stringIdUpperF1 = 2131755632;
    public static final int stringIdUpperG0 = 2131755356;
    public static final int stringIdUpperG1 = 2131755642;
    public static final int stringIdUpperH0 = 2131755359;
    public static final int stringIdUpperH1 = 2131755643;
    public static final int stringIdUpperI0 = 2131755360;
    public static final int stringIdUpperI1 = 2131755660;
    public static final int stringIdUpperJ0 = 2131755361;
    public static final int stringIdUpperJ1 = 2131755663;
    public static final int stringIdUpperK0 = 2131755362;
    public static final int stringIdUpperK1 = 2131755669;
    public static final int stringIdUpperL0 = 2131755363;
    public static final int stringIdUpperL1 = 2131755671;
    public static final int stringIdUpperM0 = 2131755364;
    public static final int stringIdUpperM1 = 2131755691;
    public static final int stringIdUpperN0 = 2131755365;
    public static final int stringIdUpperN1 = 2131755725;
    public static final int stringIdUpperO0 = 2131755367;
    public static final int stringIdUpperO1 = 2131755729;
    public static final int stringIdUpperP0 = 2131755368;
    public static final int stringIdUpperP1 = 2131755734;
    public static final int stringIdUpperQ0 = 2131755369;
    public static final int stringIdUpperQ1 = 2131755834;
    public static final int stringIdUpperR0 = 2131755370;
    public static final int stringIdUpperR1 = 2131755835;
    public static final int stringIdUpperS0 = 2131755371;
    public static final int stringIdUpperS1 = 2131755836;
    public static final int stringIdUpperT0 = 2131755373;
    public static final int stringIdUpperT1 = 2131755837;
    public static final int stringIdUpperU0 = 2131755374;
    public static final int stringIdUpperU1 = 2131755845;
    public static final int stringIdUpperV0 = 2131755375;
    public static final int stringIdUpperV1 = 2131755846;
    public static final int stringIdUpperW0 = 2131755376;
    public static final int stringIdUpperW1 = 2131755849;
    public static final int stringIdUpperX0 = 2131755377;
    public static final int stringIdUpperY0 = 2131755378;
    public static final int stringIdUpperZ0 = 2131755379;

    /**
     * Every letter has both members, and they are not adjacent: stringIdLowerA0 is 2131755318 and
     * stringIdLowerA1 is 2131755380.
     */
    public static final int stringIdLowerA0 = 2131755318;
    public static final int stringIdLowerA1 = 2131755380;
    public static final int stringIdLowerB0 = 2131755319;
    public static final int stringIdLowerB1 = 2131755388;
    public static final int stringIdLowerC0 = 2131755320;
    public static final int stringIdLowerC1 = 2131755391;
    public static final int stringIdLowerD0 = 2131755321;
    public static final int stringIdLowerD1 = 2131755394;
    public static final int stringIdLowerE0 = 2131755322;
    public static final int stringIdLowerE1 = 2131755395;
    public static final int stringIdLowerF0 = 2131755323;
    public static final int stringIdLowerF1 = 2131755452;
    public static final int stringIdLowerG0 = 2131755324;
    public static final int stringIdLowerG1 = 2131755453;
    public static final int stringIdLowerH0 = 2131755325;
    public static final int stringIdLowerH1 = 2131755494;
    public static final int stringIdLowerI0 = 2131755328;
    public static final int stringIdLowerI1 = 2131755502;
    public static final int stringIdLowerJ0 = 2131755329;
    public static final int stringIdLowerJ1 = 2131755511;
    public static final int stringIdLowerK0 = 2131755331;
    public static final int stringIdLowerK1 = 2131755515;
    public static final int stringIdLowerL0 = 2131755332;
    public static final int stringIdLowerL1 = 2131755523;
    public static final int stringIdLowerM0 = 2131755333;
    public static final int stringIdLowerM1 = 2131755546;
    public static final int stringIdLowerN0 = 2131755334;
    public static final int stringIdLowerN1 = 2131755548;
    public static final int stringIdLowerO0 = 2131755336;
    public static final int stringIdLowerO1 = 2131755551;
    public static final int stringIdLowerP0 = 2131755337;
    public static final int stringIdLowerP1 = 2131755557;
    public static final int stringIdLowerQ0 = 2131755338;
    public static final int stringIdLowerQ1 = 2131755560;
    public static final int stringIdLowerR0 = 2131755339;
    public static final int stringIdLowerR1 = 2131755565;
    public static final int stringIdLowerS0 = 2131755340;
    public static final int stringIdLowerS1 = 2131755566;
    public static final int stringIdLowerT0 = 2131755341;
    public static final int stringIdLowerT1 = 2131755567;
    public static final int stringIdLowerU0 = 2131755342;
    public static final int stringIdLowerU1 = 2131755568;
    public static final int stringIdLowerV0 = 2131755343;
    public static final int stringIdLowerV1 = 2131755569;
    public static final int stringIdLowerW0 = 2131755344;
    public static final int stringIdLowerW1 = 2131755570;
    public static final int stringIdLowerX0 = 2131755345;
    public static final int stringIdLowerX1 = 2131755572;
    public static final int stringIdLowerY0 = 2131755348;
    public static final int stringIdLowerY1 = 2131755577;
    public static final int stringIdLowerZ0 = 2131755349;
    public static final int stringIdLowerZ1 = 2131755578;

    public static final int boolean_field_error = R.string.boolean_field_error;
    public static final int error_field_length = R.string.error_field_length;
    public static final int exp_date_hint = R.string.exp_date_hint;
    public static final int select = R.string.select;
    public static final int values_do_not_match = R.string.values_do_not_match;

    public static final int errorRequired = R.string.errorRequired;
    public static final int errorLength = R.string.errorLength;
    public static final int errorLengthOneOf = R.string.errorLengthOneOf;
    public static final int errorTaxIdLength = R.string.errorTaxIdLength;
    public static final int errorDigitsOnly = R.string.errorDigitsOnly;
    public static final int errorAllZeros = R.string.errorAllZeros;
    public static final int errorLeadingZeros = R.string.errorLeadingZeros;
    public static final int errorChecksum = R.string.errorChecksum;
    public static final int errorDate = R.string.errorDate;
    public static final int errorAccountFormat = R.string.errorAccountFormat;
    public static final int errorAccountCheck = R.string.errorAccountCheck;
    public static final int errorAccountPrefix = R.string.errorAccountPrefix;
    public static final int err_account_num_length = R.string.err_account_num_length;
    public static final int err_bad_account_format = R.string.err_bad_account_format;
    public static final int err_occupied_account = R.string.err_occupied_account;
    public static final int err_bik_and_k_not_identical = R.string.err_bik_and_k_not_identical;
    public static final int booleanNo = R.string.booleanNo;
    public static final int booleanYes = R.string.booleanYes;
    public static final int cancel = R.string.cancel;
    public static final int cardCategoryExternal = R.string.cardCategoryExternal;
    public static final int cardCategoryVirtual = R.string.cardCategoryVirtual;
    public static final int cardTypeCredit = R.string.cardTypeCredit;
    public static final int cardTypeDebit = R.string.cardTypeDebit;
    public static final int currencyChf = R.string.currencyChf;
    public static final int currencyEur = R.string.currencyEur;
    public static final int currencyMm = R.string.currencyMm;
    public static final int currencyMp = R.string.currencyMp;
    public static final int currencyRub = R.string.currencyRub;
    public static final int currencyUsd = R.string.currencyUsd;
    public static final int currencyXaf = R.string.currencyXaf;
    public static final int defaultResultMessage = R.string.defaultResultMessage;
    public static final int defaultResultTitle = R.string.defaultResultTitle;
    public static final int defaultTitle = R.string.defaultTitle;
    public static final int error_message = R.string.error_message;
    public static final int error_title = R.string.error_title;
    public static final int invalidInputError = R.string.invalidInputError;
    public static final int locationTypeAtm = R.string.locationTypeAtm;
    public static final int locationTypeBranch = R.string.locationTypeBranch;
    public static final int no = R.string.no;
    public static final int notSpecified = R.string.notSpecified;
    public static final int ok = R.string.ok;
    public static final int open_store = R.string.open_store;
    public static final int operationTypePayment = R.string.operationTypePayment;
    public static final int operationTypeTransfer = R.string.operationTypeTransfer;
    public static final int passwordInvalid = R.string.passwordInvalid;
    public static final int passwordNoDigit = R.string.passwordNoDigit;
    public static final int passwordNoLetter = R.string.passwordNoLetter;
    public static final int passwordTooShort = R.string.passwordTooShort;
    public static final int productTypeDefault = R.string.productTypeDefault;
    public static final int productTypeOther = R.string.productTypeOther;
    public static final int progress_message = R.string.progress_message;
    public static final int requestStatus0 = R.string.requestStatus0;
    public static final int requestStatus1 = R.string.requestStatus1;
    public static final int requestStatus10 = R.string.requestStatus10;
    public static final int requestStatus12 = R.string.requestStatus12;
    public static final int requestStatus20 = R.string.requestStatus20;
    public static final int requestStatus21 = R.string.requestStatus21;
    public static final int requestStatus99 = R.string.requestStatus99;
    public static final int requestStatusOther = R.string.requestStatusOther;
    public static final int statusCancelled = R.string.statusCancelled;
    public static final int statusCompleted = R.string.statusCompleted;
    public static final int statusProcessing = R.string.statusProcessing;
    public static final int statusRejected = R.string.statusRejected;
    public static final int statusText1 = R.string.statusText1;
    public static final int statusText2 = R.string.statusText2;
    public static final int store_dialog_title = R.string.store_dialog_title;
    public static final int transfer_failed = R.string.transfer_failed;
    public static final int transfer_success = R.string.transfer_success;
    public static final int yes = R.string.yes;
    public static final int certificateAlertTitle = R.string.certificateAlertTitle;
    public static final int certificateAlertMessage = R.string.certificateAlertMessage;
    public static final int certificateAlertPositive = R.string.certificateAlertPositive;
    public static final int certificateAlertNegative = R.string.certificateAlertNegative;
}
