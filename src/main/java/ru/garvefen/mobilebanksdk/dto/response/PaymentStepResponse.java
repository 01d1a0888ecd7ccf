package ru.garvefen.mobilebanksdk.dto.response;

import java.io.Serializable;
import java.util.List;

import ru.garvefen.mobilebanksdk.model.DynamicStep;
import ru.garvefen.mobilebanksdk.model.ValidationError;

/**
 * Объект ответа, содержит следующий шаг
 * динамического платежа и список ошибок валидации.
 */
public class PaymentStepResponse extends MainResponse implements Serializable {
    /**
     * Validation errors for the submitted step; both fields are public and are filled directly,
     * without accessors.
     */
    public List<ValidationError> details;
    public DynamicStep step;
}
