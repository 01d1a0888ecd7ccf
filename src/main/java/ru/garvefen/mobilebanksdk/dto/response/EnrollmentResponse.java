/*
 * Enrollment step reply carrying validation errors, a login value and the next Step; unknown JSON
 * keys are skipped.
 */
package ru.garvefen.mobilebanksdk.dto.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ru.garvefen.mobilebanksdk.model.Step;
import ru.garvefen.mobilebanksdk.model.ValidationError;

@JsonIgnoreProperties(ignoreUnknown = true)
public class EnrollmentResponse extends MainResponse implements Serializable {

    /**
     * Starts as an empty mutable ArrayList, so callers see an empty list rather than null when the
     * server sends no errors.
     */
    private List<ValidationError> details = new ArrayList<>();
    /**
     * Defaults to "", so the getter returns an empty string, not null, when no login is sent.
     */
    private String loginToStore = "";
    /**
     * Null until set.
     */
    private Step step;

    public List<ValidationError> getDetails() {
        return details;
    }

    public String getLoginToStore() {
        return loginToStore;
    }

    public Step getStep() {
        return step;
    }

    public void setDetails(List<ValidationError> details) {
        this.details = details;
    }

    public void setLoginToStore(String loginToStore) {
        this.loginToStore = loginToStore;
    }

    public void setStep(Step step) {
        this.step = step;
    }
}
