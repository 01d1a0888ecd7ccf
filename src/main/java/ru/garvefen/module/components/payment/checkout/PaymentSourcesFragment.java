/*
 * Extends the category list to show payments and transfers together, optionally narrowed to a
 * source and target passed in the arguments. loadItems reads both items, builds one stream for
 * categories and one for transfer modules, joins their results with combineLatest into a
 * SourcesPair and hands it to showSources. Each stream yields null when the session lacks the
 * matching attribute, and the empty message appears only when both are null. Category taps open
 * ProviderFragment, while transfer taps start the module with this fragment's arguments.
 */
package ru.garvefen.module.components.payment.checkout;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import java.util.List;

import res.payment.module.ids.StringIds;

import rx.Observable;
import rx.Subscription;

import ru.garvefen.mobilebanksdk.api.BankApi;
import ru.garvefen.mobilebanksdk.model.PaymentCategory;
import ru.garvefen.mobilebanksdk.fragment.RegionsFragment;
import ru.garvefen.mobilebanksdk.modulity.facilities.PaymentSourceItem;
import ru.garvefen.mobilebanksdk.modulity.module.PaymentModule2;
import ru.garvefen.mobilebanksdk.support.AccessChecker;
import ru.garvefen.mobilebanksdk.support.PaymentRouter;
import ru.garvefen.module.components.payment.adapter.PaymentListAdapter;

public class PaymentSourcesFragment extends PaymentListFragment  {

    /**
     * Kept so that a repeated loadItems cancels the previous combined request before starting a
     * new one.
     */
    private Subscription sourcesSubscription;

    public static PaymentSourcesFragment newInstance(Bundle bundle) {
        PaymentSourcesFragment fragment = new PaymentSourcesFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private class SourcesPair {

        public List<PaymentCategory> payments;
        public List<PaymentModule2> transfers;

        SourcesPair(List<PaymentCategory> payments, List<PaymentModule2> transfers) {
            this.payments = payments;
            this.transfers = transfers;
        }
    }

    @Override
    protected void loadItems() {
        PaymentSourceItem sourceItem = null;
        PaymentSourceItem destinationItem = null;

        Bundle args = getArguments();
        if (args != null) {
            sourceItem = (PaymentSourceItem) args.getSerializable("source");
            destinationItem = (PaymentSourceItem) args.getSerializable("target");
        }

        final PaymentSourceItem source = sourceItem;
        final PaymentSourceItem dest = destinationItem;
        if (sourcesSubscription != null) {
            sourcesSubscription.unsubscribe();
        }
        // combineLatest emits only after each stream has produced a value, so the list is shown
        // once both parts are known.
        sourcesSubscription = Observable.combineLatest(loadPayments(source, dest), loadTransfers(source, dest),
                (payments, transfers) -> combineSources(payments, transfers))
                .subscribe(sources -> showSources(sources), BankApi.errorHandler(activityHelper));
        addSubscription(sourcesSubscription);
    }

    private Observable<List<PaymentCategory>> loadPayments(PaymentSourceItem source, PaymentSourceItem dest) {
        // Categories are offered only for an unrestricted list: with a source or target set, or
        // without the payments attribute, payments stay null.
        if (source == null && dest == null && AccessChecker.sessionHasAnyAttribute("payments")) {
            return loadCategories();
        }

        return Observable.just(null);
    }

    private Observable<List<PaymentModule2>> loadTransfers(PaymentSourceItem source, PaymentSourceItem dest) {
        if (AccessChecker.sessionHasAnyAttribute("transfers")) {
            // Modules are looked up between the given source and target, either of which may be
            // null.
            return Observable.just(PaymentRouter.findModulesBetween(source, dest));
        }

        return Observable.just(null);
    }

    private SourcesPair combineSources(List<PaymentCategory> payments, List<PaymentModule2> transfers) {
        return new SourcesPair(payments, transfers);
    }

    private void showSources(SourcesPair sources) {
        // One list may still be null while the other is not; the adapter then receives that null.
        if(sources.payments == null && sources.transfers == null) {
            showMessage(StringIds.emptySourcesMessage);
            return;
        }
        Context context = getContext();
        if (context == null) {
            return;
        }
        PaymentListAdapter adapter = new PaymentListAdapter(context, sources.payments, sources.transfers);
        adapter.setHeaderClickCallback(() -> onAddClicked());
        adapter.setPaymentClickListener((view, paymentCategory) -> onPaymentClicked(view, paymentCategory));
        adapter.setTransferClickListener((view, paymentModule) -> onTransferClicked(view, paymentModule));
        recyclerView.setAdapter(adapter);
    }

    private void onAddClicked() {
        addFragment(new RegionsFragment(), true);
    }

    private void onPaymentClicked(View view, PaymentCategory category) {
        addFragment(ProviderFragment.newInstance(category), true);
    }

    private void onTransferClicked(View view, PaymentModule2 module) {
        // The module gets the same arguments, including any source and target, that restricted
        // this list.
        module.onStart(view.getContext(), getArguments());
    }
}
