/*
 * Execute request for a payment to a provider. It adds the provider id, transRef and a
 * dynamicParameters map, which is kept apart from the params map inherited from
 * OperationExecuteRequest.
 */
package ru.garvefen.mobilebanksdk.dto.request;

import java.io.Serializable;
import java.util.Map;

public class PaymentExecuteRequest extends OperationExecuteRequest implements Serializable {
    private String pid; // поставщик услуг
    private String transRef;
    /**
     * Null until set; the getter returns the stored map itself.
     */
    private Map<String, String> dynamicParameters;

    public Map<String, String> getDynamicParameters() {
        return dynamicParameters;
    }

    public String getPid() {
        return pid;
    }

    public String getTransRef() {
        return transRef;
    }

    public void setDynamicParameters(Map<String, String> dynamicParameters) {
        this.dynamicParameters = dynamicParameters;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setTransRef(String transRef) {
        this.transRef = transRef;
    }
}
