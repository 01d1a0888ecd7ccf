/*
 * Selects payment modules from the list that the registry's ModuleListProvider supplies: either
 * one module able to handle a given transfer template, or all required modules linking a source to
 * a target. When no provider is registered, lookups find nothing rather than failing.
 */
package ru.garvefen.mobilebanksdk.support;

import java.util.LinkedList;
import java.util.List;

import ru.garvefen.mobilebanksdk.model.TransferTemplate;
import ru.garvefen.mobilebanksdk.modulity.facilities.ModuleListProvider;
import ru.garvefen.mobilebanksdk.modulity.facilities.PaymentSourceItem;
import ru.garvefen.mobilebanksdk.modulity.module.PaymentModule2;
import ru.garvefen.mobilebanksdk.registry.ModuleRegistry;

public class PaymentRouter {
    public static PaymentModule2 findModuleFor(TransferTemplate operationTemplate) {
        if (operationTemplate == null) return null;

        ModuleListProvider modulesProvider = ModuleRegistry.get(ModuleListProvider.class);
        if (modulesProvider != null){

            List<PaymentModule2> modules = modulesProvider.getModules();

            // Provider order decides the winner: the first module whose isSupported accepts the
            // template is returned, even if later ones would accept it too.
            for (PaymentModule2 module : modules) {
                if (module.isSupported(operationTemplate))
                    return module;
            }
        }
        return null;
    }

    public static List<PaymentModule2> findModulesBetween(PaymentSourceItem source, PaymentSourceItem target) {
        List<PaymentModule2> linked = new LinkedList<>();

        ModuleListProvider modulesProvider = ModuleRegistry.get(ModuleListProvider.class);
        if (modulesProvider != null){

            List<PaymentModule2> modules = modulesProvider.getModules();

            for (PaymentModule2 module : modules) {
                // A null source or target removes that side's constraint, so passing both null
                // returns every required module; the result is a fresh list, empty when nothing
                // matches.
                if (    module.isRequired() &&
                        ((source == null) || (module.acceptsSource(source))) &&
                        ((target == null) || (module.isAvailableFor(target)))) linked.add(module);
            }
        }
        return linked;
    }

    public static boolean hasModuleFor(TransferTemplate operationTemplate) {
        if (operationTemplate == null) return false;
        else return findModuleFor(operationTemplate) != null;
    }
}
