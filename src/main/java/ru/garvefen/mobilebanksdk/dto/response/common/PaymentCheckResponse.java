/*
 * Extends the operation check response with the dynamic parameters a payment returns; the list
 * stays null when the reply has none.
 */
package ru.garvefen.mobilebanksdk.dto.response.common;

import java.io.Serializable;
import java.util.List;

import ru.garvefen.mobilebanksdk.model.DynamicParameter;

/**
 * Объект ответа на проверку платежа,
 * дополнительно содержит список динамических параметров.
 */
public class PaymentCheckResponse extends CommonCheckResponse implements Serializable {

    /**
     * Its own version id, separate from the parent's, for Java serialization of this subclass.
     */
    private static final long serialVersionUID = 852035609425848601L;

    private List<DynamicParameter> dynamicParameters;

    public List<DynamicParameter> getDynamicParameters() {
        return dynamicParameters;
    }

    public void setDynamicParameters(List<DynamicParameter> dynamicParameters) {
        this.dynamicParameters = dynamicParameters;
    }
}
