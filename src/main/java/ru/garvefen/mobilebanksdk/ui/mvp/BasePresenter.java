package ru.garvefen.mobilebanksdk.ui.mvp;

import g.k;

/**
 * Subscriptions added through addSubscription are kept together and handled as one group in
 * onDestroy.
 */
public abstract class BasePresenter implements Lifecycle {
    private g.t.b_2 subscriptions = new g.t.b_2();

    @Override public void onDestroy() {
        subscriptions.i();
    }

    @Override public void onResume() {
    }

    public void addSubscription(k subscription) {
        subscriptions.a(subscription);
    }

    @Override public boolean isEnabled() {
        return false;
    }
}
