/*
 * Holds the list of payment providers decoded from a response; unknown JSON fields are skipped
 * instead of failing the parse, and the list stays null when the payload omits it.
 */
package ru.garvefen.mobilebanksdk.dto.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

import ru.garvefen.mobilebanksdk.model.PaymentProvider;

/**
 * Объект ответа, содержит список поставщиков услуг.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PaymentProvidersResponse extends MainResponse {
    private List<PaymentProvider> providers;

    public List<PaymentProvider> getProviders() {
        return providers;
    }

    public void setProviders(List<PaymentProvider> providers) {
        this.providers = providers;
    }
}
