/*
 * Holds an untyped list of providers.
 */
package ru.garvefen.mobilebanksdk.dto.response;

import java.util.List;

public class ApplicationProvidersResponse extends MainResponse {


    /**
     * Declared as List<?> with no default, so it is null until set and each entry must be cast.
     */
    private List<?> providers;

    public List<?> getProviders() {
        return providers;
    }

    public void setProviders(List<?> providers) {
        this.providers = providers;
    }
}
