package ru.garvefen.mobilebanksdk.ui.mvp;

/**
 * BasePresenter reports false from isEnabled unless a subclass overrides it.
 */
public interface Lifecycle {
    void onResume();
    void onDestroy();
    boolean isEnabled();
}
