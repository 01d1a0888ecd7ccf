package ru.garvefen.mobilebanksdk;

/**
 * All fields are compile-time int constants. They are inlined into every class that reads them and
 * can serve as switch case labels, so a changed value reaches callers only when those are
 * recompiled.
 */
public final class ViewIds {
    /**
     * Values have gaps (viewIdE is 2131296429, viewIdF is 2131296435), so no id can be computed
     * from another by adding an offset.
     */
    public static final int viewIdA = 2131296425;
    public static final int viewIdB = 2131296426;
    public static final int viewIdC = 2131296427;
    public static final int viewIdD = 2131296428;
    public static final int viewIdE = 2131296429;
    public static final int viewIdF = 2131296435;
    public static final int viewIdG = 2131296445;
    public static final int viewIdH = 2131296446;
    public static final int viewIdI = 2131296447;
    public static final int viewIdJ = 2131296451;
    public static final int viewIdK = 2131296456;
    public static final int viewIdL = 2131296472;
    public static final int viewIdM = 2131296474;
    public static final int viewIdN = 2131296475;
    public static final int viewIdO = 2131296476;
    public static final int viewIdP = 2131296477;
    public static final int viewIdQ = 2131296478;
    public static final int viewIdR = 2131296479;
    public static final int viewIdS = 2131296482;
    public static final int viewIdT = 2131296483;
    public static final int viewIdU = 2131296484;
    public static final int viewIdV = 2131296485;
    public static final int viewIdW = 2131296501;
    public static final int viewIdX = 2131296506;
    public static final int viewIdY = 2131296515;
    public static final int viewIdZ = 2131296516;

    /**
     * Every lower-case single-letter value is below viewIdA, e.g. viewIdLowerZ 2131296424 against
     * viewIdA 2131296425.
     */
    public static final int viewIdLowerA = 2131296309;
    public static final int viewIdLowerB = 2131296327;
    public static final int viewIdLowerC = 2131296328;
    public static final int viewIdLowerD = 2131296329;
    public static final int viewIdLowerE = 2131296330;
    public static final int viewIdLowerF = 2131296331;
    public static final int viewIdLowerG = 2131296343;
    public static final int viewIdLowerH = 2131296354;
    public static final int viewIdLowerI = 2131296358;
    public static final int viewIdLowerJ = 2131296359;
    public static final int viewIdLowerK = 2131296360;
    public static final int viewIdLowerL = 2131296368;
    public static final int viewIdLowerM = 2131296389;
    public static final int viewIdLowerN = 2131296398;
    public static final int viewIdLowerO = 2131296401;
    public static final int viewIdLowerP = 2131296402;
    public static final int viewIdLowerQ = 2131296407;
    public static final int viewIdLowerR = 2131296415;
    public static final int viewIdLowerS = 2131296416;
    public static final int viewIdLowerT = 2131296417;
    public static final int viewIdLowerU = 2131296418;
    public static final int viewIdLowerV = 2131296419;
    public static final int viewIdLowerW = 2131296420;
    public static final int viewIdLowerX = 2131296421;
    public static final int viewIdLowerY = 2131296422;
    public static final int viewIdLowerZ = 2131296424;

    /**
     * Members sharing a letter are far apart, e.g. viewIdA0 is 2131296645 and viewIdA1 is
     * 2131296891.
     */
    public static final int viewIdA0 = 2131296645;
    public static final int viewIdA1 = 2131296891;
    public static final int viewIdB0 = 2131296646;
    public static final int viewIdB1 = 2131296895;
    public static final int viewIdC0 = 2131296647;
    public static final int viewIdC1 = 2131296896;
    public static final int viewIdD0 = 2131296651;
    public static final int viewIdD1 = 2131296898;
    public static final int viewIdE0 = 2131296661;
    public static final int viewIdE1 = 2131296899;
    public static final int viewIdF0 = 2131296662;
    public static final int viewIdF1 = 2131296900;
    public static final int viewIdG0 = 2131296664;
    public static final int viewIdG1 = 2131296901;
    public static final int viewIdH0 = 2131296681;
    public static final int viewIdH1 = 2131296905;
    public static final int viewIdI0 = 2131296682;
    public static final int viewIdI1 = 2131296906;
    public static final int viewIdJ0 = 2131296684;
    public static final int viewIdJ1 = 2131296907;
    public static final int viewIdK0 = 2131296685;
    public static final int viewIdK1 = 2131296908;
    public static final int viewIdL0 = 2131296686;
    public static final int viewIdL1 = 2131296909;
    public static final int viewIdM0 = 2131296687;
    public static final int viewIdM1 = 2131296910;
    public static final int viewIdN0 = 2131296688;
    public static final int viewIdN1 = 2131296911;
    public static final int viewIdO0 = 2131296689;
    public static final int viewIdO1 = 2131296916;
    public static final int viewIdP0 = 2131296690;
    public static final int viewIdP1 = 2131296917;
    public static final int viewIdQ0 = 2131296691;
    public static final int viewIdQ1 = 2131296919;
    public static final int viewIdR0 = 2131296692;
    public static final int viewIdR1 = 2131296924;
    public static final int viewIdS0 = 2131296693;
    public static final int viewIdS1 = 2131296925;
    public static final int viewIdT0 = 2131296696;
    public static final int viewIdT1 = 2131296927;
    public static final int viewIdU0 = 2131296697;
    public static final int viewIdU1 = 2131296931;
    public static final int viewIdV0 = 2131296699;
    public static final int viewIdV1 = 2131296933;
    public static final int viewIdW0 = 2131296700;
    public static final int viewIdW1 = 2131296939;
    public static final int viewIdX0 = 2131296707;
    public static final int viewIdX1 = 2131296942;
    public static final int viewIdY0 = 2131296708;
    public static final int viewIdY1 = 2131296943;
    public static final int viewIdZ0 = 2131296719;
    public static final int viewIdZ1 = 2131296967;

    /**
     * Letters a to v have three members (0, 1, 2), while w to z have only 0 and 1; there is no
     * viewIdLowerW2.
     */
    public static final int viewIdLowerA0 = 2131296517;
    public static final int viewIdLowerA1 = 2131296720;
    public static final int viewIdLowerA2 = 2131296969;
    public static final int viewIdLowerB0 = 2131296526;
    public static final int viewIdLowerB1 = 2131296726;
    public static final int viewIdLowerB2 = 2131296971;
    public static final int viewIdLowerC0 = 2131296527;
    public static final int viewIdLowerC1 = 2131296727;
    public static final int viewIdLowerC2 = 2131296972;
    public static final int viewIdLowerD0 = 2131296528;
    public static final int viewIdLowerD1 = 2131296728;
    public static final int viewIdLowerD2 = 2131296973;
    public static final int viewIdLowerE0 = 2131296538;
    public static final int viewIdLowerE1 = 2131296740;
    public static final int viewIdLowerE2 = 2131296975;
    public static final int viewIdLowerF0 = 2131296543;
    public static final int viewIdLowerF1 = 2131296741;
    public static final int viewIdLowerF2 = 2131296976;
    public static final int viewIdLowerG0 = 2131296544;
    public static final int viewIdLowerG1 = 2131296760;
    public static final int viewIdLowerG2 = 2131296977;
    public static final int viewIdLowerH0 = 2131296549;
    public static final int viewIdLowerH1 = 2131296762;
    public static final int viewIdLowerH2 = 2131296984;
    public static final int viewIdLowerI0 = 2131296551;
    public static final int viewIdLowerI1 = 2131296775;
    public static final int viewIdLowerI2 = 2131296985;
    public static final int viewIdLowerJ0 = 2131296553;
    public static final int viewIdLowerJ1 = 2131296776;
    public static final int viewIdLowerJ2 = 2131296986;
    public static final int viewIdLowerK0 = 2131296557;
    public static final int viewIdLowerK1 = 2131296777;
    public static final int viewIdLowerK2 = 2131296988;
    public static final int viewIdLowerL0 = 2131296561;
    public static final int viewIdLowerL1 = 2131296778;
    public static final int viewIdLowerL2 = 2131296990;
    public static final int viewIdLowerM0 = 2131296566;
    public static final int viewIdLowerM1 = 2131296788;
    public static final int viewIdLowerM2 = 2131296991;
    public static final int viewIdLowerN0 = 2131296567;
    public static final int viewIdLowerN1 = 2131296806;
    public static final int viewIdLowerN2 = 2131297003;
    public static final int viewIdLowerO0 = 2131296568;
    public static final int viewIdLowerO1 = 2131296832;
    public static final int viewIdLowerO2 = 2131297004;
    public static final int viewIdLowerP0 = 2131296569;
    public static final int viewIdLowerP1 = 2131296843;
    public static final int viewIdLowerP2 = 2131297008;
    public static final int viewIdLowerQ0 = 2131296571;
    public static final int viewIdLowerQ1 = 2131296845;
    public static final int viewIdLowerQ2 = 2131297010;
    public static final int viewIdLowerR0 = 2131296572;
    public static final int viewIdLowerR1 = 2131296846;
    public static final int viewIdLowerR2 = 2131297013;
    public static final int viewIdLowerS0 = 2131296577;
    public static final int viewIdLowerS1 = 2131296847;
    public static final int viewIdLowerS2 = 2131297014;
    public static final int viewIdLowerT0 = 2131296580;
    public static final int viewIdLowerT1 = 2131296848;
    public static final int viewIdLowerT2 = 2131297017;
    public static final int viewIdLowerU0 = 2131296584;
    public static final int viewIdLowerU1 = 2131296852;
    public static final int viewIdLowerU2 = 2131297018;
    public static final int viewIdLowerV0 = 2131296585;
    public static final int viewIdLowerV1 = 2131296860;
    public static final int viewIdLowerV2 = 2131297020;
    public static final int viewIdLowerW0 = 2131296587;
    public static final int viewIdLowerW1 = 2131296876;
    public static final int viewIdLowerX0 = 2131296594;
    public static final int viewIdLowerX1 = 2131296886;
    public static final int viewIdLowerY0 = 2131296632;
    public static final int viewIdLowerY1 = 2131296889;
    public static final int viewIdLowerZ0 = 2131296633;
    public static final int viewIdLowerZ1 = 2131296890;


    public static final int amount_text = R.id.amount_text;
    public static final int check = R.id.check;
    public static final int currency_spinner = R.id.currency_spinner;
    public static final int edit_value = R.id.edit_value;
    public static final int edit_value_repeat = R.id.edit_value_repeat;
    public static final int errorText = R.id.errorText;
    public static final int et_container = R.id.et_container;
    public static final int icon = R.id.icon;
    public static final int spinner = R.id.spinner;
    public static final int text_value = R.id.text_value;
    public static final int titleContainer = R.id.titleContainer;
    public static final int titleText = R.id.titleText;
    public static final int validationErrorText = R.id.validationErrorText;
    public static final int view_value_cap = R.id.view_value_cap;
    public static final int paramLabel = R.id.paramLabel;
    public static final int paramValue = R.id.paramValue;
}
