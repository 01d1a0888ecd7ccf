package ru.garvefen.mobilebanksdk.modulity.facilities;

import java.util.List;

import ru.garvefen.mobilebanksdk.modulity.module.PaymentModule2;

public abstract class CachedModuleListProvider implements ModuleListProvider {
    private List<PaymentModule2> modules;

    // Loads the module list on first access and reuses it afterwards.
    @Override
    public List<PaymentModule2> getModules() {
        // A null result from loadModules is not kept, so loading runs again on the next call.
        if (modules == null) {
            modules = loadModules();
        }
        return modules;
    }

    protected abstract List<PaymentModule2> loadModules();
}
