/*
 * Holds one bank account as read from and written to JSON by Jackson, with unknown JSON properties
 * skipped. Getters and setters cover each field. The two nested enums convert between their
 * constants and the integers used in JSON. The class also implements AccessOwner by exposing its
 * access attribute list. Two separate notions of "active" live here: the ActiveFlag field, and
 * isStateActive, which looks only at the integer status.
 */
package ru.garvefen.mobilebanksdk.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonValue;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import ru.garvefen.mobilebanksdk.model2.AccessOwner;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Account implements Serializable, AccessOwner {

    private List<String> accessAttributes;
    private BigDecimal balance;
    private String currency;
    private String id;
    private String name;
    private String number;
    private int status;
    private AccountType type;
    private ActiveFlag active;

    /**
     * A new account starts with active set to NO, while status keeps the int default of 0, so a
     * fresh instance reports isStateActive() true and getActive() NO at the same time.
     */
    public Account() {
        super();
        active = ActiveFlag.NO;
    }

    @Override
    public List<String> getAccessAttributes() {
        return accessAttributes;
    }

    public ActiveFlag getActive() {
        return active;
    }

    public BigDecimal getBalance() {
        return balance;
    }

    public String getCurrency() {
        return currency;
    }

    public String getId() {
        return id;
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

    public AccountType getType() {
        return type;
    }

    /**
     * True only for status 0; any other code, such as 1 or -1, counts as not active.
     */
    public boolean isStateActive() {
        return getStatus() == 0;
    }

    public void setAccessAttributes(List<String> accessAttributes) {
        this.accessAttributes = accessAttributes;
    }

    public void setActive(ActiveFlag active) {
        this.active = active;
    }

    public void setBalance(BigDecimal balance) {
        this.balance = balance;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(AccountType type) {
        this.type = type;
    }

    public enum ActiveFlag implements Serializable {
        YES(1),
        NO(0);

        private int value;

        private ActiveFlag(int value) {
            this.value = value;
        }

        /**
         * Jackson calls this with the JSON integer; a value matching no constant, such as 5,
         * yields null rather than an error, so getActive can return null after deserialization.
         */
        @JsonCreator
        public static ActiveFlag fromInt(int x) {
            for (ActiveFlag item : values()) {
                if (item.toInt() == x)
                    return item;
            }
            return null;
        }

        @JsonValue
        public int toInt() {
            return value;
        }

    }

    public enum AccountType implements Serializable {
        UNKNOWN(0),
        CHECKING(1),
        DEPOSIT(2),
        CREDIT(3),
        LOYALTY(4);
        private int type;

        private AccountType(int type) {
            this.type = type;
        }

        /**
         * Linear search over the five constants: 2 maps to DEPOSIT, while an unlisted code such as
         * 9 returns null and leaves getType null.
         */
        @JsonCreator
        public static AccountType fromInt(int x) {
            for (AccountType item : values()) {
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

}
