/*
 * Base for the transfer functions: it keeps the function record that subclasses read for their
 * flags and builds the display info once from the group title, icon, title and description
 * resources.
 */
package ru.garvefen.mobilebank.android.modulity.facilities.transfer;

import ru.garvefen.mobilebanksdk.data.model.FunctionRecord;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleDisplayInfo;
import ru.garvefen.mobilebanksdk.modulity.module.PaymentModule2;

public abstract class TransferFunction implements PaymentModule2 {

    /**
     * Read by subclasses in isRequired and when they build their money storage filters.
     */
    protected final FunctionRecord functionRecord;
    private final ModuleDisplayInfo config;

    public TransferFunction(FunctionRecord functionRecord, int groupTitleId, int iconResId, int titleResId, int descriptionResId) {
        this.functionRecord = functionRecord;
        config = new ModuleDisplayInfo(groupTitleId, iconResId, titleResId, descriptionResId);
    }

    @Override
    public ModuleDisplayInfo getDisplayInfo() {
        return config;
    }
}
