package ru.garvefen.mobilebanksdk.dto.request;

import java.util.Map;

/**
 * Запрос следующего шага динамического платежа: поставщик услуг и параметры, принятые
 * предыдущим шагом. Both fields are public and filled directly; parameters stays null on the first
 * request.
 */
public class DynamicPaymentStepRequest extends CommonRequest {
    public String pid;
    public Map<String, Object> parameters;
}
