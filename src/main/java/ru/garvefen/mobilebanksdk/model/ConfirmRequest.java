package ru.garvefen.mobilebanksdk.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonValue;

import java.io.Serializable;

/**
 * How the server asks to confirm an operation ("confirmReq" of check and execute responses): the
 * confirmation strategy, the agreement text for AGREEMENT and the scratch card number and code
 * index for SCRATCH_CODE.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ConfirmRequest implements Serializable {

    private ConfirmationStrategy type;
    private String agreementInfo;
    private String scardNum;
    private String scodeId;

    public ConfirmationStrategy getType() {
        return type;
    }

    public String getAgreementInfo() {
        return agreementInfo;
    }

    public String getScardNum() {
        return scardNum;
    }

    public String getScodeId() {
        return scodeId;
    }

    public void setType(ConfirmationStrategy type) {
        this.type = type;
    }

    public void setAgreementInfo(String agreementInfo) {
        this.agreementInfo = agreementInfo;
    }

    public void setScardNum(String scardNum) {
        this.scardNum = scardNum;
    }

    public void setScodeId(String scodeId) {
        this.scodeId = scodeId;
    }

    /**
     * Confirmation strategies. The wire strings are the suffixes of the matching confirmation
     * modules' names ("operationConfirmation_otp" ...); toString gives the wire string, which is
     * also what the check requests send as "confirmationStrategy".
     */
    public enum ConfirmationStrategy implements Serializable {
        OTP("otp"),
        OTP_BY_MAIL("otp_by_email"),
        PASSWORD("password"),
        SCRATCH_CODE("scratch"),
        AGREEMENT("agreement");

        private final String value;

        ConfirmationStrategy(String value) {
            this.value = value;
        }

        /**
         * Unknown text or null gives null.
         */
        @JsonCreator
        public static ConfirmationStrategy fromString(String value) {
            for (ConfirmationStrategy strategy : values()) {
                if (strategy.value.equals(value)) {
                    return strategy;
                }
            }
            return null;
        }

        @JsonValue
        @Override
        public String toString() {
            return value;
        }
    }
}
