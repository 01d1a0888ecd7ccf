/*
 * Execute variant of CustomScenarioResponse that keeps its own confirmReq and transRef fields and
 * overrides all four matching accessors to use them; unknown JSON keys are skipped.
 */
package ru.garvefen.mobilebanksdk.dto.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import ru.garvefen.mobilebanksdk.model.ConfirmRequest;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CustomScenarioExecuteResponse extends CustomScenarioResponse {

    /**
     * These shadow the parent's private fields of the same names; because every accessor is
     * overridden, the parent's copies stay null and calls made through either type reach these
     * fields.
     */
    private ConfirmRequest confirmReq;
    private String transRef;

    @Override
    public ConfirmRequest getConfirmRequestDescriptor() {
        return confirmReq;
    }

    @Override
    public String getTransRef() {
        return transRef;
    }

    @Override
    public void setConfirmReq(ConfirmRequest confirmReq) {
        this.confirmReq = confirmReq;
    }

    @Override
    public void setTransRef(String transRef) {
        this.transRef = transRef;
    }
}
