/*
 * Operations the presenter calls on the result screen: showing success or failure, toggling and
 * disabling the template, email and close buttons, opening dialogs and the main screen.
 */
package ru.garvefen.mobilebanksdk.activity;

import ru.garvefen.mobilebanksdk.ui.mvp.ScreenView;

public interface ResultView extends ScreenView {
    void setTemplateButtonVisible(boolean isVisible);

    void showTemplateNameDialog();

    void disableTemplateButton();

    void showEmailDialog();

    void disableEmailButton();

    void disableCloseButton();

    void setCloseButtonVisible(boolean isVisible);

    void openMain();

    void setEmailButtonVisible(boolean isVisible);

    void showResultState(boolean isSuccessState);
}
