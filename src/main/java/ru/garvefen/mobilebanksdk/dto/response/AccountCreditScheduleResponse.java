/*
 * Carries one page of a credit payment schedule as an untyped list, plus its page number; unknown
 * JSON keys are skipped instead of failing deserialization.
 */
package ru.garvefen.mobilebanksdk.dto.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AccountCreditScheduleResponse extends MainResponse {

    /**
     * Declared as List<?>, so callers must cast each entry themselves.
     */
    private List<?> creditpaymentschedule;
    /**
     * Boxed Integer, so a missing page stays null rather than 0.
     */
    private Integer page;

    public List<?> getCreditpaymentschedule() {
        return creditpaymentschedule;
    }

    public Integer getPage() {
        return page;
    }

    public void setCreditpaymentschedule(List<?> creditpaymentschedule) {
        this.creditpaymentschedule = creditpaymentschedule;
    }

    public void setPage(Integer page) {
        this.page = page;
    }
}
