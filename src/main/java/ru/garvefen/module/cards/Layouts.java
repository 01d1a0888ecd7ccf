package ru.garvefen.module.cards;

import ru.garvefen.mobilebank.halkbank3.R;

/** Layouts of the cards module's payment-source items. */
public final class Layouts {
    public static final int paymentSourceItem = R.layout.paymentSourceItem;
    public static final int paymentSourceItemComplex = R.layout.paymentSourceItemComplex;

    private Layouts() {
    }
}
