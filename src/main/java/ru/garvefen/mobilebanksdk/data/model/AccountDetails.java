package ru.garvefen.mobilebanksdk.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

import ru.garvefen.mobilebanksdk.model.Account;
import ru.garvefen.mobilebanksdk.model.OperationDetail;

/**
 * An account with its details (account detail response): the account fields plus the list of
 * output details shown for it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AccountDetails extends Account {

    private List<OperationDetail> details;

    public List<OperationDetail> getDetails() {
        return details;
    }

    public void setDetails(List<OperationDetail> details) {
        this.details = details;
    }
}
