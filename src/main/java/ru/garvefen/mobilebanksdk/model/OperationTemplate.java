/*
 * Abstract base for saved operations that Jackson resolves to a transfer, payment or repayment
 * subclass from the JSON "type" property. It adds a name, an operation subtype, a source id and
 * type, and a uid to what Operation holds. Each subclass chooses the element type T that its
 * parameter list contains.
 */
package ru.garvefen.mobilebanksdk.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import ru.garvefen.mobilebanksdk.support.SourceType;

import java.util.List;

/**
 * For example, "type":"payment" builds a PaymentTemplate and "repayment" builds a
 * RepaymentService; the constants below supply these names, and other unknown properties are
 * ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type")
@JsonSubTypes({ @JsonSubTypes.Type(value = TransferTemplate.class, name = OperationTemplate.TYPE_TRANSFER),
        @JsonSubTypes.Type(value = PaymentTemplate.class, name = OperationTemplate.TYPE_PAYMENT),
        @JsonSubTypes.Type(value = RepaymentService.class, name = OperationTemplate.TYPE_REPAYMENT) })
public abstract class OperationTemplate<T> extends Operation {

    public static final String TYPE_PAYMENT = "payment";
    public static final String TYPE_TRANSFER = "transfer";
    public static final String TYPE_REPAYMENT = "repayment";

    private String name;

    private OperationSubtype operationSubtype;
    private String sourceId;
    private SourceType sourceType;
    private String uid;

    public String getName() {
        return name;
    }

    // Abstract, so each subclass supplies its own parameter list of its chosen element type.
    public abstract List<T> getParams();

    public OperationSubtype getOperationSubtype() {
        return operationSubtype;
    }

    public String getSourceId() {
        return sourceId;
    }

    public SourceType getSourceType() {
        return sourceType;
    }

    public String getUid() {
        return uid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOperationSubtype(OperationSubtype operationSubtype) {
        this.operationSubtype = operationSubtype;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setSourceType(SourceType sourceType) {
        this.sourceType = sourceType;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
