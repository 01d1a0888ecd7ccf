package ru.garvefen.mobilebanksdk.dialog.view;

import ru.garvefen.mobilebanksdk.model.OperationStatus;
import ru.garvefen.mobilebanksdk.model.OperationTemplate;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleAvailability;
import ru.garvefen.mobilebanksdk.ui.mvp.ScreenView;
import ru.garvefen.mobilebanksdk.utils.LocalizedText;

/**
 * Screen that shows one operation of type T and its status.
 */
public interface OperationView<T> extends ScreenView {

    void clearOperationStatus();

    void showOperationStatus(OperationStatus status);

    /**
     * The presenters compare a response's status type with getStatusType(0) and skip showing that
     * status when they match.
     */
    OperationStatus.Status getStatusType(int index);

    void setCancelEnabled(boolean enabled);

    void setButtonsEnabled(boolean isEnabled);

    void showRecentOperations(ModuleAvailability user,
                              OperationTemplate operationTemplate);

    void setCancelVisible(boolean isVisible);

    void setActionVisible(boolean isVisible);

    void setCancellable(boolean isCancellable);

    /**
     * amountSigned shows the amount with its sign and colour; false shows it unsigned in the
     * neutral colour. The name may be null.
     */
    void showOperation(T operation, boolean amountSigned, LocalizedText name);
}
