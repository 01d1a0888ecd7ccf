/*
 * Holds a user's profile data: access attribute strings, client settings, institute currency
 * settings, regions and an integer flag that blocks financial operations. The flag is kept as the
 * raw integer and is also read as a boolean.
 */
package ru.garvefen.mobilebanksdk.dto.response;

import java.util.List;

import ru.garvefen.mobilebanksdk.model.ClientSettings;
import ru.garvefen.mobilebanksdk.model.CurrencySettings;

/**
 * Объект ответа, содержит атрибуты доступа,
 * настройки клиента, данные о банке, регионы
 * и признак запрета финансовых операций.
 */
public class ProfileResponse extends MainResponse {
    private List<String> accessAttributes;
    private ClientSettings clientSettings;
    /**
     * Zero means operations are allowed; any other value, such as 1 or -1, makes
     * isFinancialOperationsDisabled return true.
     */
    private int financialOperationsDisabled;
    private CurrencySettings institute;
    private List<String> regions;

    public List<String> getAccessAttributes() {
        return accessAttributes;
    }

    public ClientSettings getClientSettings() {
        // A missing settings object yields a fresh default instance on each call. It is not
        // stored, so changes made to it are lost and two calls return different objects.
        if (clientSettings == null) {
            return new ClientSettings();
        }
        return clientSettings;
    }

    public int getFinancialOperationsDisabled() {
        return financialOperationsDisabled;
    }

    public CurrencySettings getInstitute() {
        return institute;
    }

    public List<String> getRegions() {
        return regions;
    }

    public boolean isFinancialOperationsDisabled() {
        return financialOperationsDisabled != 0;
    }

    public void setAccessAttributes(List<String> accessAttributes) {
        this.accessAttributes = accessAttributes;
    }

    public void setClientSettings(ClientSettings clientSettings) {
        this.clientSettings = clientSettings;
    }

    public void setFinancialOperationsDisabled(int financialOperationsDisabled) {
        this.financialOperationsDisabled = financialOperationsDisabled;
    }

    public void setInstitute(CurrencySettings institute) {
        this.institute = institute;
    }

    public void setRegions(List<String> regions) {
        this.regions = regions;
    }
}
