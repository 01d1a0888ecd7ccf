/*
 * Loads payment categories from the server, drops those switched off in LocaleStore and shows the
 * rest in a RecyclerView through PaymentListAdapter. onViewCreated sets up the list and calls
 * loadItems, which subclasses may replace while reusing loadCategories and showMessage. An empty,
 * failed or null result shows a message instead. The message's header action, the list header and
 * the search menu item each push another fragment onto the back stack, and a category tap opens
 * ProviderFragment for that category.
 */
package ru.garvefen.module.components.payment.checkout;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import res.payment.module.ids.LayoutIds;
import res.payment.module.ids.MenuIds;
import res.payment.module.ids.StringIds;
import res.payment.module.ids.ViewIds;

import rx.Observable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import ru.garvefen.mobilebanksdk.api.BankApi;
import ru.garvefen.mobilebanksdk.model.PaymentCategory;
import ru.garvefen.mobilebanksdk.dto.response.PaymentCategoriesResponse;
import ru.garvefen.mobilebanksdk.fragment.BaseContainerActivity;
import ru.garvefen.mobilebanksdk.fragment.RegionsFragment;
import ru.garvefen.mobilebanksdk.support.LocaleStore;
import ru.garvefen.module.components.payment.adapter.PaymentListAdapter;

public class PaymentListFragment extends BaseContainerActivity {

    /**
     * Protected so that subclasses can set their own adapters once onViewCreated has assigned it.
     */
    protected RecyclerView recyclerView;

    private void onItemsLoaded(List<PaymentCategory> items) {
        if (items == null || items.isEmpty()) {
            showMessage(StringIds.emptyCategoriesMessage);
        } else {
            showList(items);
        }
    }

    private void onAddClicked() {
        addFragment(new RegionsFragment(), true);
    }

    private void onItemClicked(View view, PaymentCategory category) {
        addFragment(ProviderFragment.newInstance(category), true);
    }

    private void onEmptyActionClicked() {
        addFragment(new RegionsFragment(), true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(MenuIds.paymentListMenu, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must be set for onCreateOptionsMenu to be called and the search menu to be inflated.
        setHasOptionsMenu(true);
        return inflater.inflate(LayoutIds.paymentListFragment, container, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ViewIds.searchItem) {
            addFragment(new ProviderSearchFragment(), true);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        recyclerView = (RecyclerView) v.findViewById(ViewIds.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        loadItems();
    }

    // drops categories that are explicitly disabled
    protected List<PaymentCategory> filterCategories(PaymentCategoriesResponse response) {
        if (response.isSuccess()) {
            Map<String, Boolean> categoryStates = LocaleStore.getCategoryStates();
            // Works on a copy, so removal does not alter the response's own list. Only ids mapped
            // to false are removed, and ids absent from the map stay. Example: states {a=false,
            // b=true} and categories a, b, c leave b and c.
            List<PaymentCategory> list = new ArrayList<>(response.getCategories());
            Iterator<PaymentCategory> iterator = list.iterator();
            while (iterator.hasNext()) {
                String categoryId = iterator.next().getCid();
                if (categoryStates.containsKey(categoryId) && !categoryStates.get(categoryId)) {
                    iterator.remove();
                }
            }
            return list;
        }
        // On failure the error is shown and null is returned, which onItemsLoaded turns into the
        // empty message.
        activityHelper.handleErrorResponse(response);
        return null;
    }

    protected final Observable<List<PaymentCategory>> loadCategories() {
        // Filtering runs inside the stream, so subscribers receive either the filtered list or
        // null.
        return BankApi.getPaymentCategories().map(payments -> filterCategories(payments));
    }

    protected void loadItems() {
        // Request errors go to BankApi's shared handler instead of onItemsLoaded.
        addSubscription(loadCategories().subscribe(categories -> onItemsLoaded(categories), BankApi.errorHandler(activityHelper)));
    }

    protected void showMessage(int message) {
        Context context = getContext();
        // A result that arrives after the fragment is detached has no context and is dropped.
        if (context == null) {
            return;
        }
        PaymentListAdapter adapter = new PaymentListAdapter(context, getString(message));
        adapter.setHeaderClickCallback(() -> onEmptyActionClicked());
        recyclerView.setAdapter(adapter);
    }

    private void showList(List<PaymentCategory> records) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        PaymentListAdapter adapter = new PaymentListAdapter(context, records, null);
        adapter.setHeaderClickCallback(() -> onAddClicked());
        adapter.setPaymentClickListener((view, category) -> onItemClicked(view, category));
        recyclerView.setAdapter(adapter);
    }
}
