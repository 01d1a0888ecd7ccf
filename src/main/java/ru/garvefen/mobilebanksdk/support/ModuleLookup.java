/*
 * Looks up modules registered in ModuleRegistry: start-point providers by module id, confirmation
 * modules by strategy type, and screen modules by priority. Each lookup scans
 * ModuleRegistry.getAll for the wanted interface and returns the first match, or null when none
 * matches; the list lookup calls the type lookup per entry.
 */
package ru.garvefen.mobilebanksdk.support;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.garvefen.mobilebanksdk.model.ConfirmRequest;
import ru.garvefen.mobilebanksdk.modulity.module.OperationConfirmation;
import ru.garvefen.mobilebanksdk.modulity.module.ScreenModule;
import ru.garvefen.mobilebanksdk.modulity.module.StartPointProvider;
import ru.garvefen.mobilebanksdk.registry.ModuleRegistry;

public class ModuleLookup {

    /**
     * The first match in registry order wins, so for duplicate ids the provider the registry lists
     * first is returned.
     */
    public static StartPointProvider findModuleById(Long moduleId) {
        for (StartPointProvider provider : ModuleRegistry.getAll(StartPointProvider.class)) {
            Long providerModuleId = provider.getModuleId();
            // moduleId is matched against getModuleId(). A null id matches a provider whose
            // value is also null.
            if ((moduleId == null && providerModuleId == null)
                    || (moduleId != null && moduleId.equals(providerModuleId))) {
                return provider;
            }
        }
        return null;
    }

    public static OperationConfirmation findModuleByType(ConfirmRequest.ConfirmationStrategy type) {
        for (OperationConfirmation operationConfirmation
                : ModuleRegistry.getAll(OperationConfirmation.class)) {
            // Types are compared by identity, and the first module in registry order with that
            // type is returned.
            if (operationConfirmation.getType() == type) {
                return operationConfirmation;
            }
        }
        return null;
    }

    /**
     * Results follow the order of types. Types with no module are skipped, and repeated types give
     * repeated entries.
     */
    public static List<OperationConfirmation> findModulesByTypes(List<ConfirmRequest.ConfirmationStrategy> types) {
        List<OperationConfirmation> res = new ArrayList<>();
        OperationConfirmation module;
        // A null or empty list gives an empty, modifiable list, not null.
        if (types == null || types.isEmpty()) {
            return res;
        }
        for (ConfirmRequest.ConfirmationStrategy type : types) {
            module = ModuleLookup.findModuleByType(type);
            if (module != null) {
                res.add(module);
            }
        }
        return res;
    }

    /**
     * Returns the module with the highest priority.
     *
     * @return Module instance or null if no modules are defined or none of them is active
     */
    public static ScreenModule findDefaultModule() {
        final List<ScreenModule> screenModules = ModuleRegistry.getAll(ScreenModule.class);
        if (screenModules.isEmpty()) {
            return null;
        }
        // Only the module sorted to index 0 is checked, so if it is NOT_ACTIVE the method returns
        // null without looking at the rest.
        Collections.sort(screenModules, new ScreenModule.PriorityComparator());
        final ScreenModule result = screenModules.get(0);
        if (result.getPriority() == ScreenModule.Priority.NOT_ACTIVE) {
            String message = "There is no any active "
                    + ScreenModule.class.getName()
                    + ". As minimum, you should define one with default priority.";
            return null;
        }
        return result;
    }

    public static ScreenModule findModuleByPriority(ScreenModule.Priority priority) {
        final List<ScreenModule> screenModules = ModuleRegistry.getAll(ScreenModule.class);
        if (screenModules.isEmpty()) {
            return null;
        }
        // The sort order decides which of several modules with the same priority is returned.
        Collections.sort(screenModules, new ScreenModule.PriorityComparator());
        for (ScreenModule module : screenModules) {
            if (module.getPriority() == priority) {
                return module;
            }
        }
        return null;
    }
}
