/*
 * A TransferTemplate whose only difference is that getType reports TYPE_REPAYMENT.
 */
package ru.garvefen.mobilebanksdk.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties (ignoreUnknown = true)
public class RepaymentService extends TransferTemplate {

    @Override
    public String getType() {
        return TYPE_REPAYMENT;
    }
}
