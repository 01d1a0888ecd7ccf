/*
 * Has public fields listing confirmation strategies and form inputs.
 */
package ru.garvefen.mobilebanksdk.dto.response;

import java.util.ArrayList;
import java.util.List;

import ru.garvefen.mobilebanksdk.model.ConfirmRequest;
import ru.garvefen.mobilebanksdk.form.field.FormField;

public class OperationRequestResponse extends MainResponse {

    public List<ConfirmRequest.ConfirmationStrategy> confirmationStrategies;
    /**
     * Starts as an empty ArrayList, so inputs is non-null unless reassigned, while
     * confirmationStrategies stays null until set.
     */
    public List<FormField> inputs = new ArrayList<>();
}
