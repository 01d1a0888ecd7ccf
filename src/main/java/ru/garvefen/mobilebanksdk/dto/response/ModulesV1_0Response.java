/*
 * Result code plus an ErrorDescription, which MainResponse's constructor turns into a description.
 */
package ru.garvefen.mobilebanksdk.dto.response;

import ru.garvefen.mobilebanksdk.model.ErrorDescription;

/**
 * response for modules 1.0 methods
 */
public class ModulesV1_0Response extends CommonResponse {
    public ErrorDescription errorDesc = new ErrorDescription();
}
