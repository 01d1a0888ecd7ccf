/*
 * Holds the transfer-specific fields of an execute request, on top of what OperationExecuteRequest
 * already holds. Callers fill it through the setters and read it back through the getters. Because
 * it implements Serializable, every value stored must itself be serializable for an instance to
 * serialize, including the map implementation held in secureParams.
 */
package ru.garvefen.mobilebanksdk.dto.request;

import java.io.Serializable;
import java.util.Map;

import ru.garvefen.mobilebanksdk.model.OperationSubtype;
import ru.garvefen.mobilebanksdk.support.SourceType;

public class TransferExecuteRequest extends OperationExecuteRequest implements Serializable {

    /**
     * Plain int with no bit meanings defined here; it stays 0 until set.
     */
    private int flags;
    private String fullName;
    private String memo;
    /**
     * Defaults to NO_SUB_TYPE, so the getter returns a subtype even when none was set; passing
     * null to the setter still replaces it with null.
     */
    private OperationSubtype operationSubtype = OperationSubtype.NO_SUB_TYPE;
    /**
     * The setter keeps the caller's map reference rather than a copy, so later changes to that map
     * show through the getter.
     */
    private Map<String, String> secureParams;
    private String targetId;
    private SourceType targetType;
    private String transRef;

    public int getFlags() {
        return flags;
    }

    public String getFullName() {
        return fullName;
    }

    public String getMemo() {
        return memo;
    }

    public OperationSubtype getOperationSubtype() {
        return operationSubtype;
    }

    public Map<String, String> getSecureParams() {
        return secureParams;
    }

    public String getTargetId() {
        return targetId;
    }

    public SourceType getTargetType() {
        return targetType;
    }

    public String getTransRef() {
        return transRef;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setOperationSubtype(OperationSubtype operationSubtype) {
        this.operationSubtype = operationSubtype;
    }

    public void setSecureParams(Map<String, String> secureParams) {
        this.secureParams = secureParams;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setTargetType(SourceType targetType) {
        this.targetType = targetType;
    }

    public void setTransRef(String transRef) {
        this.transRef = transRef;
    }
}
