package ru.garvefen.mobilebanksdk.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Unknown JSON properties are ignored, so extra server fields do not fail parsing of a record.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OperationRecord extends Operation {

    private static final long serialVersionUID = 407190158691371703L;
    
    private TransactionKind businessType;
    
    private String tid;

    /**
     * Kept as a plain string rather than OperationStatus.Status, so any state value is stored
     * without mapping.
     */
    private String transactionState;

    /**
     * @return the businessType
     */
    public TransactionKind getBusinessType() {
        return businessType;
    }

    /**
     * @return the tid
     */
    public String getTid() {
        return tid;
    }

    /**
     * @return the transactionState
     */
    public String getTransactionState() {
        return transactionState;
    }

    /**
     * @param businessType the businessType to set
     */
    public void setBusinessType(TransactionKind businessType) {
        this.businessType = businessType;
    }

    /**
     * @param tid the tid to set
     */
    public void setTid(String tid) {
        this.tid = tid;
    }

    /**
     * @param transactionState the transactionState to set
     */
    public void setTransactionState(String transactionState) {
        this.transactionState = transactionState;
    }
}
