package ru.garvefen.mobilebanksdk.ui.mvp;

/**
 * BasePresenter reports false from isEnabled unless a subclass overrides it.
 */
public interface Lifecycle {
    void onResume();
    void onDestroy();
    boolean isEnabled();
    /**
     * Called after the screen's own back handling; presenters that ignore back need not override it.
     */
    default void onBackPressed() {
    }
}
