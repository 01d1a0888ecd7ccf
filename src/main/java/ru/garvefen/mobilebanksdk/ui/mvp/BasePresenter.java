/*
 * Base presenter that collects Rx subscriptions so they can all be unsubscribed when the presenter
 * is destroyed.
 */
package ru.garvefen.mobilebanksdk.ui.mvp;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public abstract class BasePresenter implements Lifecycle {
    private CompositeSubscription subscriptions = new CompositeSubscription();

    @Override public void onDestroy() {
        // After this, the composite is unsubscribed, and Rx unsubscribes anything added to it
        // later immediately.
        subscriptions.unsubscribe();
    }

    @Override public void onResume() {
    }

    public void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    @Override public boolean isEnabled() {
        return false;
    }
}
