package ru.garvefen.mobilebanksdk.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.math.BigDecimal;
import java.util.List;

import ru.garvefen.mobilebanksdk.form.field2.AmountValue;
import ru.garvefen.mobilebanksdk.form.field2.BooleanOutput;
import ru.garvefen.mobilebanksdk.form.field2.FieldValueHolder;

/**
 * A card with its details (card detail response): the card fields plus the list of output
 * details. The amounts shown apart from the list (hold, credit, used credit) and the 3-D Secure
 * flag are read from the details by their stereotype.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Card2 extends Card {

    public static final String STEREOTYPE_SECURITY_FLAGS = "card.securityFlags";
    public static final String STEREOTYPE_HOLD = "card.hold";
    public static final String STEREOTYPE_CREDIT = "card.credit";
    public static final String STEREOTYPE_USED_CREDIT = "card.usedCredit";

    private List<OperationDetail> details;

    public List<OperationDetail> getDetails() {
        return details;
    }

    public void setDetails(List<OperationDetail> details) {
        this.details = details;
    }

    /**
     * The value of the "card.securityFlags" boolean detail; false when there is none.
     */
    @JsonIgnore
    public boolean is3dsFlag() {
        OperationDetail detail = findDetail(STEREOTYPE_SECURITY_FLAGS);
        return detail instanceof BooleanOutput && ((BooleanOutput) detail).isValue();
    }

    @JsonIgnore
    public AmountValue getHold() {
        return findAmount(STEREOTYPE_HOLD);
    }

    @JsonIgnore
    public AmountValue getCredit() {
        return findAmount(STEREOTYPE_CREDIT);
    }

    @JsonIgnore
    public AmountValue getUsedCredit() {
        return findAmount(STEREOTYPE_USED_CREDIT);
    }

    private OperationDetail findDetail(String stereotype) {
        if (details == null) {
            return null;
        }
        for (OperationDetail detail : details) {
            if (detail != null && stereotype.equals(detail.getStereotype())) {
                return detail;
            }
        }
        return null;
    }

    /**
     * The amount of the money detail with this stereotype. Never null and never without an
     * amount: a missing detail or amount reads as zero in the card's currency.
     */
    private AmountValue findAmount(String stereotype) {
        OperationDetail detail = findDetail(stereotype);
        AmountValue value = detail instanceof FieldValueHolder ? ((FieldValueHolder) detail).getValue() : null;
        if (value != null && value.getAmount() != null) {
            return value;
        }
        AmountValue zero = new AmountValue();
        zero.setAmount(BigDecimal.ZERO);
        zero.setCurrency(value != null && value.getCurrency() != null ? value.getCurrency() : getCurrency());
        return zero;
    }
}
