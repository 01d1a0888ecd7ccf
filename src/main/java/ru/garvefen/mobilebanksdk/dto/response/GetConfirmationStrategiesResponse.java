/*
 * Exposes a public list of ConfirmationStrategy entries, which is null until set.
 */
package ru.garvefen.mobilebanksdk.dto.response;

import java.util.List;

import ru.garvefen.mobilebanksdk.model.ConfirmRequest;

public class GetConfirmationStrategiesResponse extends MainResponse {

    public List<ConfirmRequest.ConfirmationStrategy> confirmationStrategies;
}
