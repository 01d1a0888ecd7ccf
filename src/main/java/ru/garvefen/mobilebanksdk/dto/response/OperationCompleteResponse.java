/*
 * Reply when an operation completes: extra parameters as a string map, plus the authid, recentOpId
 * and transRef strings.
 */
package ru.garvefen.mobilebanksdk.dto.response;

import java.util.Map;

public class OperationCompleteResponse extends MainResponse {

    /**
     * The setter keeps the caller's map reference, so later changes to that map show through the
     * getter.
     */
    private Map<String, String> additionalParameters;
    private String authid;
    private String recentOpId;
    /**
     * Protected rather than private, so subclasses can read and write it directly without going
     * through the accessors.
     */
    protected String transRef;

    public Map<String, String> getAdditionalParameters() {
        return additionalParameters;
    }

    public String getAuthid() {
        return authid;
    }

    public String getRecentOpId() {
        return recentOpId;
    }

    public String getTransRef() {
        return transRef;
    }

    public void setAdditionalParameters(Map<String, String> additionalParameters) {
        this.additionalParameters = additionalParameters;
    }

    public void setAuthid(String authid) {
        this.authid = authid;
    }

    public void setRecentOpId(String recentOpId) {
        this.recentOpId = recentOpId;
    }

    public void setTransRef(String transRef) {
        this.transRef = transRef;
    }
}
