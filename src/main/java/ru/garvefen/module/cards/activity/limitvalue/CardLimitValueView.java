/*
 * Contract through which the presenter drives the screen. The getters report user input, the
 * setters change field visibility, the duration text and the button state, and the show methods
 * open dialogs or result screens. bindViews must run before setPresenter, which wires the widgets
 * to the presenter's handlers.
 */
package ru.garvefen.module.cards.activity.limitvalue;

import org.joda.time.Period;

import ru.garvefen.mobilebanksdk.dto.response.MainResponse;
import ru.garvefen.mobilebanksdk.support.Money;
import ru.garvefen.mobilebanksdk.ui.mvp.ScreenView;
import ru.garvefen.mobilebanksdk.utils.callbacks.ValueCallback;

public interface CardLimitValueView extends ScreenView {
    Money getMoney();

    void showError(MainResponse response);

    void showSuccess(MainResponse data);

    boolean isAmountValid();

    void setDurationVisible(boolean visible);

    void setPresenter(CardLimitValuePresenter presenter);

    void setAmountVisible(boolean visible);

    int getOperationCount();

    void showAlertDialog(int alertId);

    void setOperationCountVisible(boolean visible);

    void setDuration(Period duration);

    void showDurationPicker(ValueCallback<Period> completeAction);

    void setDatePickerVisible(boolean visible);

    void bindViews();

    void setButtonState(int state);
}
