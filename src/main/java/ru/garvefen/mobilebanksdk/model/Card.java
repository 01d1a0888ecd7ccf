/*
 * Models a payment card for JSON mapping and Java serialization, with unknown JSON properties
 * skipped and most fields starting from non-null defaults. Nested enums translate card type and
 * category to the integer or lowercase string forms used in JSON. Identity is the id alone, so
 * equals and hashCode ignore every other field. Three comparators order lists of cards: by
 * category rank, by category then type, or by the active value descending. CardComparator reuses
 * CardCategoryComparator for its first key.
 */
package ru.garvefen.mobilebanksdk.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonValue;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ru.garvefen.mobilebanksdk.model2.AccessOwner;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Card implements Serializable, AccessOwner {

    public static final String BRAND_JCB = "JCB";
    public static final String BRAND_MASTERCARD = "MASTERCARD";
    public static final String BRAND_VISA = "VISA";
    public static final String BRAND_MIR = "MIR";
    public static final String BRAND_UNIONPAY = "UNIONPAY";
    public static final String BRAND_UNIONPAYCUP = "CUP";
    public static final String BRAND_MASTERCARD_STANDARD = "MASTERCARD_STANDARD";
    public static final String BRAND_VISA_CLASSIC = "VISA_CLASSIC";
    public static final String BRAND_VISA_GOLD = "VISA_GOLD";
    public static final String BRAND_MASTERCARD_GOLD = "MASTERCARD_GOLD";

    public static final String KEY_CARD_NUMBER = "cardNumber";
    public static final String KEY_EXPIRE_DATE = "expiredDate";
    public static final String KEY_VERIFICATION_CODE = "verificationCode";

    /**
     * These two values equal the integers carried by CardType.DEBIT and CardType.CREDIT, so either
     * form can be compared through toInt().
     */
    public static final int TYPE_DEBIT = 1;
    public static final int TYPE_CREDIT = 2;

    public static final int CARD_NUMBER_MIN_LENGTH = 13;
    public static final int CARD_NUMBER_BOA_MIN_LENGTH = 16;
    public static final int CARD_NUMBER_MAX_LENGTH = 19;
    public static final int FORMATTED_CARD_NUMBER_MAX_LENGTH = 23;
    public static final int FORMATTED_CARD_NUMBER_MIN_LENGTH = 16;

    private List<String> accessAttributes;
    private String id = "";
    private String number = "";
    private String name = "";
    /**
     * Type starts at UNKNOWN, but category stays null; the category comparator ranks that null as
     * REGULAR.
     */
    private CardType type = CardType.UNKNOWN;
    private CardCategory category;
    /**
     * Starts at -1, so a card whose JSON carries no status reports isStateActive() false, unlike
     * Account, where the default is 0.
     */
    private int status = -1;
    private String brand = "";
    private BigDecimal balance;
    private String currency;
    private String expDate = "";
    private String embossedName = "";
    /**
     * Compared only numerically, by ActiveCardComparator, where higher values sort first.
     */
    private int active = 0;
    private boolean pinNotSet = false;
    /**
     * Defaults to the shared immutable empty list, so adding to the list of a fresh card throws
     * UnsupportedOperationException; replace it through setLinkedAccounts first.
     */
    private List<String> linkedAccounts = Collections.emptyList();

    /**
     * Builds a card with an empty id, so isEmpty() returns true for it; a plain new Card() already
     * has that id.
     */
    @JsonIgnore
    public static Card createEmptyCard() {
        Card card = new Card();
        card.setId("");
        return card;
    }

    /**
     * Two cards are equal when their ids match, whatever their numbers, balances or names; a
     * non-Card argument, including null, gives false because instanceof fails.
     */
    @Override
    public boolean equals(Object o) {

        if (!(o instanceof Card))
            return false;

        Card c = (Card) o;

        if (id.equals(c.getId()))
            return true;

        return false;
    }

    /**
     * Hashes the id alone to match equals, so a HashSet keeps at most one card per id.
     */
    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public List<String> getAccessAttributes() {
        return accessAttributes;
    }

    public int getActive() {
        return active;
    }

    public BigDecimal getBalance() {
        return balance;
    }

    public String getBrand() {
        return brand;
    }

    public CardCategory getCategory() {
        return category;
    }

    public String getCurrency() {
        return currency;
    }

    public String getEmbossedName() {
        return embossedName;
    }

    public String getExpDate() {
        return expDate;
    }

    public String getId() {
        return id;
    }

    public List<String> getLinkedAccounts() {
        return linkedAccounts;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public int getStatus() {
        return status;
    }

    public CardType getType() {
        return type;
    }

    /**
     * The ignore annotation stops Jackson from writing this derived check as an "empty" property.
     */
    @JsonIgnore
    public boolean isEmpty() {
        return id.isEmpty();
    }

    public boolean isPinNotSet() {
        return pinNotSet;
    }

    /**
     * Same status rule as Account: only status 0 counts as active, and the annotation keeps it out
     * of the JSON.
     */
    @JsonIgnore
    public boolean isStateActive() {
        return getStatus() == 0;
    }

    public void setAccessAttributes(List<String> accessAttributes) {
        this.accessAttributes = accessAttributes;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public void setBalance(BigDecimal balance) {
        this.balance = balance;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setCategory(CardCategory category) {
        this.category = category;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setEmbossedName(String embossedName) {
        this.embossedName = embossedName;
    }

    public void setExpDate(String expDate) {
        this.expDate = expDate;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLinkedAccounts(List<String> linkedAccounts) {
        this.linkedAccounts = linkedAccounts;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setPinNotSet(boolean pinNotSet) {
        this.pinNotSet = pinNotSet;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(CardType type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "Card{" +
                "id='" + id + '\'' +
                ", number='" + number + '\'' +
                ", name='" + name + '\'' +
                ", type=" + type +
                ", category=" + category +
                ", status=" + status +
                ", brand='" + brand + '\'' +
                ", balance=" + balance +
                ", currency='" + currency + '\'' +
                ", expDate='" + expDate + '\'' +
                ", embossedName='" + embossedName + '\'' +
                ", active=" + active +
                ", pinNotSet=" + pinNotSet +
                ", linkedAccounts=" + linkedAccounts +
                ", accessAttributes=" + accessAttributes +
                '}';
    }

    public enum CardType implements Serializable {
        UNKNOWN(0), DEBIT(1), CREDIT(2);
        private int type;

        private CardType(int type) {
            this.type = type;
        }

        /**
         * Unknown integers, for example 7, map to null instead of failing, so deserialization can
         * replace the UNKNOWN default with null.
         */
        @JsonCreator
        public static CardType fromInt(int x) {
            for (CardType item : values()) {
                if (item.toInt() == x)
                    return item;
            }
            return null;
        }

        @JsonValue
        public int toInt() {
            return type;
        }
    }

    public enum CardCategory implements Serializable{
        REGULAR("regular"), VIRTUAL("virtual"), EXTERNAL("external");
        private String type;
        private CardCategory(String type){
            this.type = type;
        }

        /**
         * The lowercase code serves both as the JSON form and as the text of toString, so REGULAR
         * is written as "regular".
         */
        @Override
        @JsonValue
        public String toString() {
            return type;
        }

        /**
         * Matching is exact and case-sensitive against the lowercase codes: "virtual" gives
         * VIRTUAL, while "VIRTUAL" or null gives null.
         */
        @JsonCreator
        public static CardCategory fromString(String x) {
            for (CardCategory item : values()) {
                if (item.toString().equals(x))
                    return item;
            }
            return null;
        }
    }

    /**
     * Сортировщик по категории, затем по типу карты
     */
    public static class CardComparator implements Comparator<Card> {

        /**
         * A single shared instance, so both comparators rank categories by the same rules.
         */
        CardCategoryComparator categoryComparator = new CardCategoryComparator();

        @Override
        public int compare(Card lhs, Card rhs) {

            // Category rank is the primary key; a non-zero result is returned at once.
            int compareResult = categoryComparator.compare(lhs, rhs);

            // категории карт совпали, проверяем тип
            if (compareResult == 0) {
                // Ties on category fall back to the type integer in ascending order: for two
                // REGULAR cards, DEBIT (1) against CREDIT (2) gives -1, so the debit card comes
                // first.
                compareResult = Integer.valueOf(lhs.getType().toInt()).compareTo(rhs.getType().toInt());
            } else {
                return compareResult;
            }

            return compareResult;
        }
    }

    /**
     * Сортировщик по категории карты
     */
    public static class CardCategoryComparator implements Comparator<Card> {

        /**
         * Ranks REGULAR 1, VIRTUAL 2 and EXTERNAL 3; a null category is ranked as REGULAR, so
         * cards without a category sort together with regular ones.
         */
        private Integer getOrder(CardCategory category) {
            int order;

            // по умолчанию обычная карта
            CardCategory resultCategory = category == null ? CardCategory.REGULAR : category;

            // присваиваем номер сортировки
            switch (resultCategory) {
                case REGULAR: {
                    order = 1;
                    break;
                }
                case VIRTUAL: {
                    order = 2;
                    break;
                }
                case EXTERNAL: {
                    order = 3;
                    break;
                }
                default: {
                    order = 1;
                }
            }
            return order;
        }

        @Override
        public int compare(Card lhs, Card rhs) {
            // заранее объявляем переменные для списка мест в сортировке
            int order1;
            int order2;

            // определяем место в списке сортировки
            order1 = getOrder(lhs.getCategory());
            // Example: a VIRTUAL card against one with no category gives ranks 2 and 1, so compare
            // returns a positive value and the card without a category goes first.
            order2 = getOrder(rhs.getCategory());

            // сравниваем их
            return Integer.valueOf(order1).compareTo(order2);
        }
    }

    /**
     * Сортировщик по активности (по убыванию)
     */
    public static class ActiveCardComparator implements Comparator<Card> {

        @Override
        public int compare(Card lhs, Card rhs) {
            // The operands are swapped to sort in descending order: active 1 against active 0
            // returns -1, which puts the card with the larger value first.
            return Integer.valueOf(rhs.getActive()).compareTo(lhs.getActive());
        }
    }
}
