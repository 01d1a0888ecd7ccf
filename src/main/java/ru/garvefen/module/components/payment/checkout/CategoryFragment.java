/*
 * Shows payment categories in a list and opens the providers screen for the one the user taps.
 * onViewCreated finds the list and calls setupList, which adds a header, wires row clicks and
 * starts loadCategories. The response reaches onCategoriesLoaded, which passes a successful result
 * to showCategories and a failed one to activityHelper. categoryAdapter is set only while real
 * categories are shown, and onDestroyView uses it to save checked states.
 */
package ru.garvefen.module.components.payment.checkout;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.List;

import ru.garvefen.mobilebanksdk.api.BankApi;
import ru.garvefen.mobilebanksdk.model.PaymentCategory;
import ru.garvefen.mobilebanksdk.dto.response.PaymentCategoriesResponse;
import ru.garvefen.mobilebanksdk.fragment.BaseContainerActivity;
import ru.garvefen.mobilebanksdk.ui.adapter.EmptyStateAdapter;
import ru.garvefen.module.components.payment.R;
import ru.garvefen.module.components.payment.adapter.CheckableRecordAdapter;

public class CategoryFragment extends BaseContainerActivity {

    private ListView categoryList;
    private CheckableRecordAdapter categoryAdapter;

    private void setupList() {
        final View headerView = LayoutInflater.from(getContext()).inflate(R.layout.item_provider_search, null);
        categoryList.addHeaderView(headerView);

        categoryList.setOnItemClickListener((parent, view, position, id) -> onCategoryClicked(parent, view, position,     id));

        loadCategories();
    }

    @SuppressWarnings("UnusedParameters")
    private void onCategoryClicked(AdapterView<?> parent, View view, int position, long id) {
        // parent.getItemAtPosition accounts for the header row at position 0. The header and the
        // empty-state row hold no PaymentCategory, so the instanceof check makes clicks on them do
        // nothing.
        final Object item = parent.getItemAtPosition(position);
        if (item instanceof PaymentCategory) {
            final PaymentCategory category = (PaymentCategory) item;
            final Fragment fragment = ProviderFragment.newInstance(category);
            addFragment(fragment, true);
        }
    }

    private void onCategoriesLoaded(PaymentCategoriesResponse response) {
        if (response.isSuccess()) {
            showCategories(response.getCategories());
        } else {
            activityHelper.handleErrorResponse(response);
        }
    }

    private void loadCategories() {
        // Network errors go to BankApi.errorHandler, while responses that arrive but are
        // unsuccessful are handled in onCategoriesLoaded.
        addSubscription(BankApi.getPaymentCategories().subscribe(
                this::onCategoriesLoaded,
                BankApi.errorHandler(activityHelper)
        ));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(false);
        return inflater.inflate(R.layout.fragment_category, container, false);
    }

    @Override
    public void onDestroyView() {
        // Null before anything loads and while the empty state is shown, so there are no checked
        // states to save then.
        if (categoryAdapter != null) {
            categoryAdapter.saveCheckedStates();
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        categoryList = (ListView) view.findViewById(R.id.list);

        setupList();
    }

    protected void showCategories(final List<PaymentCategory> categories) {
        final Context context = getContext();
        // The response can arrive after the fragment is detached, when getContext returns null;
        // the list is then left untouched.
        if (context == null) {
            return;
        }

        // Loaded nothing
        if (categories == null || categories.isEmpty()) {
            // Cleared so onDestroyView does not save states from an adapter no longer attached to
            // the list.
            categoryAdapter = null;
            categoryList.setAdapter(new EmptyStateAdapter(getString(R.string.no_payment_categories)));
            categoryList.setDividerHeight(0);
            return;
        }

        categoryAdapter = new CheckableRecordAdapter(context, categories);
        categoryList.setAdapter(categoryAdapter);
    }
}
