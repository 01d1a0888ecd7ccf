/*
 * Decides whether a module is available for an operation template in a given context.
 */
package ru.garvefen.mobilebanksdk.modulity.module;

import android.content.Context;

import ru.garvefen.mobilebanksdk.model.OperationTemplate;

public interface ModuleAvailability {
    boolean isAvailable(Context context, OperationTemplate operationTemplate);
}
