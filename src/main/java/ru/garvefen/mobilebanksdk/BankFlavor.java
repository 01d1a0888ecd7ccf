/*
 * Enumerates the supported bank builds, each paired with a lowercase name that toString returns,
 * so that a build-time string can be matched to a constant. resolve looks that name up through
 * findByName and stores the first result in a static cache. getCurrent does not use that cache: it
 * asks the running application's AppConfig. isCurrentIn and isCurrentNotIn compare that answer
 * against a list of flavors.
 */
package ru.garvefen.mobilebanksdk;

public enum BankFlavor {

    BPC("bpc"),
    GPB("gpb"),
    SGB("sgb"),
    AVERS("avers"),
    FINANCE("finance"),
    SENAGAT("senagat"),
    TURKMEN("turkmen"),
    TURKMENBASHY("turkmenbashy"),
    TURKMEN_TURK("turkmenturk"),
    DAYHAN("dayhan"),
    RYSGAL("rysgal"),
    FIBS("fibs"),
    NAGRA("nagra"),
    BANK_MED("bankmed"),
    HALK("halk"),
    BOA("boa"),
    CARD_PAY("cardpay"),
    KASSA("kassa"),
    ;

    private static BankFlavor cachedFlavor;
    private final String flavorName;

    BankFlavor(String flavorName) {
        this.flavorName = flavorName;
    }

    public static BankFlavor getCurrent() {
        return BaseBankApplication.getInstance().getAppConfig().getCurrentFlavor();
    }

    private static BankFlavor findByName(String flavorName) {
        BankFlavor[] flavors = values();
        if (flavorName != null) {
            for (BankFlavor flavor : flavors) {
                if (flavorName.equals(flavor.toString())) {
                    return flavor;
                }
            }
        }
        // Reached for a null name or a name with no match; the match is case-sensitive, so "Halk"
        // fails while "halk" finds HALK.
        throw new IllegalArgumentException("Didn't find bank by the name. Compare your "
                + BankFlavor.class.getSimpleName() + " values and product flavors name in gradle script.");
    }

    /**
     * Resolve current bank flavor
     * @return flavor
     */
    public static BankFlavor resolve(String flavorBank) {
        // Only the first call does a lookup; a later call with a different argument still returns
        // the first flavor found.
        if (cachedFlavor == null) {
            cachedFlavor = findByName(flavorBank);
        }
        return cachedFlavor;
    }

    public static boolean isCurrentIn(BankFlavor... flavors) {
        return !isCurrentNotIn(flavors);
    }

    public static boolean isCurrentNotIn(BankFlavor... flavors) {
        // A null array counts as "not in", so isCurrentIn(null) is false.
        if (flavors == null) {
            return true;
        }
        BankFlavor currentFlavor = getCurrent();
        for (BankFlavor bankFlavor : flavors) {
            if(currentFlavor == bankFlavor) {
                return false;
            }
        }

        return true;
    }

    @Override
    public String toString() {
        return flavorName;
    }
}
