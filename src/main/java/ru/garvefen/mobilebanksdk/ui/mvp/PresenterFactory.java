/*
 * Serializable factory that builds a presenter bound to a given screen view.
 */
package ru.garvefen.mobilebanksdk.ui.mvp;

import java.io.Serializable;

public interface PresenterFactory<Presenter extends Lifecycle, View extends ScreenView> extends Serializable {
    Presenter createPresenter(View view);
}
