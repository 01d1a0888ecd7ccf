/*
 * Base for the dialog presenters: keeps the screen view given at construction, lends it to
 * subclasses through getScreenView, and closes it through dismiss.
 */
package ru.garvefen.mobilebanksdk.dialog.presenter;

import ru.garvefen.mobilebanksdk.dialog.view.ActionView;
import ru.garvefen.mobilebanksdk.ui.mvp.ScreenView;

public abstract class BasePresenter extends ru.garvefen.mobilebanksdk.ui.mvp.BasePresenter
                                    implements ActionView {

    private final ScreenView view;

    public BasePresenter(ScreenView view) {
        this.view = view;
    }

    protected ScreenView getScreenView() {
        return view;
    }

    public void dismiss() {
        view.close();
    }

}
