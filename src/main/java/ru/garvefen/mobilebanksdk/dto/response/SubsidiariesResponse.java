/*
 * Holds the subsidiaries list, which starts as an immutable empty list, so callers can iterate
 * without a null check unless the setter is given null.
 */
package ru.garvefen.mobilebanksdk.dto.response;

import java.util.Collections;
import java.util.List;

import ru.garvefen.mobilebanksdk.model.Subsidiary;

/**
 * Объект ответа, содержит список дочерних организаций.
 */
public class SubsidiariesResponse extends MainResponse {
    private List<Subsidiary> subsidiaries = Collections.emptyList();

    public List<Subsidiary> getSubsidiaries() {
        return subsidiaries;
    }

    public void setSubsidiaries(List<Subsidiary> subsidiaries) {
        this.subsidiaries = subsidiaries;
    }
}
