/*
 * Decides whether a module is visible for an operation template in a given context.
 */
package ru.garvefen.mobilebanksdk.modulity.module;

import android.content.Context;

import ru.garvefen.mobilebanksdk.model.OperationTemplate;

public interface ModuleVisibility {
    boolean isVisible(Context context, OperationTemplate operationTemplate);
}
