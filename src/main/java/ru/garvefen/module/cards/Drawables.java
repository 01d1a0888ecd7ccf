/*
 * Gives names to the cards module's drawables (card backgrounds, card type and indicator icons,
 * active and validity states), each field holding the R.drawable id of the same name.
 */
package ru.garvefen.module.cards;

import ru.garvefen.mobilebank.halkbank3.R;

/** Drawables of the cards module: card backgrounds, card types and state icons. */
public final class Drawables {
    public static final int cardBackground = R.drawable.cardBackground;
    public static final int cardTypeDefault = R.drawable.cardTypeDefault;
    public static final int cards = R.drawable.cards;
    public static final int changeableIndicator = R.drawable.changeableIndicator;
    public static final int externalCardBackground = R.drawable.externalCardBackground;
    public static final int fixedIndicator = R.drawable.fixedIndicator;
    public static final int iapa = R.drawable.iapa;
    public static final int priorityPass = R.drawable.priorityPass;
    /**
     * stateActive/stateInactive and statusValid/statusInvalid are two separate pairs of R entries,
     * not aliases of one another.
     */
    public static final int stateActive = R.drawable.stateActive;
    public static final int stateInactive = R.drawable.stateInactive;
    public static final int statusInvalid = R.drawable.statusInvalid;
    public static final int statusValid = R.drawable.statusValid;

    /**
     * Private constructor: the class only holds constants and is not instantiated from outside.
     */
    private Drawables() {
    }
}
