/*
 * Lists the payment providers of one category and starts the payment flow for the chosen provider.
 * newInstance stores the category in the arguments, and onViewCreated reads its id back, builds
 * the header and an empty ProviderAdapter, then calls loadProviders. The response either fills
 * that adapter or swaps in an empty-state adapter. A click goes through onProviderClicked to
 * openProvider, which branches on the provider's scenario type. The options menu's search item
 * opens ProviderSearchFragment. onDestroyView cancels the running request held in
 * providersSubscription.
 */
package ru.garvefen.module.components.payment.checkout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import rx.Subscription;
import rx.functions.Action1;

import java.util.List;

import ru.garvefen.mobilebanksdk.api.BankApi;
import ru.garvefen.mobilebanksdk.model.PaymentCategory;
import ru.garvefen.mobilebanksdk.model.PaymentProvider;
import ru.garvefen.mobilebanksdk.dto.response.PaymentProvidersResponse;
import ru.garvefen.mobilebanksdk.fragment.BaseContainerActivity;
import ru.garvefen.mobilebanksdk.support.DialogUtils;
import ru.garvefen.mobilebanksdk.ui.adapter.EmptyStateAdapter;
import ru.garvefen.module.components.payment.R;
import ru.garvefen.module.components.payment.ScenarioLauncher;
import ru.garvefen.module.components.payment.activity.DynamicPaymentActivity;
import ru.garvefen.module.components.payment.adapter.ProviderAdapter;

public class ProviderFragment extends BaseContainerActivity {

    private ListView providerList;
    private ProviderAdapter providerAdapter;
    private String categoryId;
    private Subscription providersSubscription;

    private View createHeaderView() {
        final LayoutInflater inflater = LayoutInflater.from(getContext());

        final View headerView = inflater.inflate(R.layout.item_category_providers, null);
        final TextView header = (TextView) headerView.findViewById(R.id.header);
        header.setText(R.string.providers);
        return headerView;
    }

    @SuppressWarnings("UnusedParameters")
    private void onProviderClicked(AdapterView<?> parent, View view, int position, long id) {
        // The header row holds no PaymentProvider, so the instanceof check ignores clicks on it.
        final Object item = parent.getItemAtPosition(position);
        if (item instanceof PaymentProvider) {
            final PaymentProvider provider = (PaymentProvider) item;
            openProvider(provider);
        }
    }

    public static ProviderFragment newInstance(PaymentCategory category) {
        final ProviderFragment fragment = new ProviderFragment();

        final Bundle arguments = new Bundle();
        // The "category" key must match the key onViewCreated reads back.
        arguments.putSerializable("category", category);
        fragment.setArguments(arguments);

        return fragment;
    }

    @SuppressWarnings("ConstantConditions")
    private void loadProviders() {
        // The subscription is kept so onDestroyView can cancel it. A failed response is reported
        // through activityHelper and then continues with providers still null, so the empty-state
        // message is shown as well.
        providersSubscription = BankApi.getPaymentProviders(categoryId).subscribe(new Action1<PaymentProvidersResponse>() {
			@Override
			public void call(PaymentProvidersResponse response) {
				List<PaymentProvider> providers = null;
				if (response.isSuccess()) {
					providers = response.getProviders();
				} else {
					activityHelper.handleErrorResponse(response);
				}

				// Loaded nothing
				if (providers == null || providers.isEmpty()) {
					providerList.setAdapter(new EmptyStateAdapter(getString(R.string.no_providers)));
					providerList.setDividerHeight(0);
					return;
				}

				// Fills the adapter attached to the list in onViewCreated.
				providerAdapter.setProviders(providers);
			}
		}, BankApi.errorHandler(activityHelper));
    }

    private void openProvider(PaymentProvider provider) {
        // STATIC opens PaymentFragment in this container, DYNAMIC starts DynamicPaymentActivity
        // with the provider id, and CUSTOM asks ScenarioLauncher, showing a "feature unavailable"
        // dialog when it reports false. Any other scenario value does nothing.
        if (provider.getScenario() == PaymentProvider.ScenarioType.STATIC) {
            final Fragment fragment = PaymentFragment.newForProvider(provider);
            addFragment(fragment, true);
        } else if (provider.getScenario() == PaymentProvider.ScenarioType.DYNAMIC) {
            DynamicPaymentActivity.start(getContext(), provider.getPid());
        } else if (provider.getScenario() == PaymentProvider.ScenarioType.CUSTOM) {
            final boolean isStarted = ScenarioLauncher.startCustomScenario(getContext(), provider.getCustomScenario(), provider.getPid());
            if (!isStarted) {
                DialogUtils.showOkDialog(getContext(), -1, R.string.feature_unavailable, null);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.payment, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Enables the options menu so onCreateOptionsMenu inflates the payment menu, which
        // supplies the search item handled below.
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.fragment_provider, container, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.item_search) {
            final Fragment fragment = new ProviderSearchFragment();
            addFragment(fragment, true);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final Bundle arguments = getArguments();
        providerList = (ListView) view.findViewById(R.id.list);

        if (arguments != null) {
            final PaymentCategory category = (PaymentCategory) arguments.getSerializable("category");
            // If the argument is missing, categoryId stays null and loadProviders still runs with
            // it.
            if (category != null) {
                categoryId = category.getCid();
            }
        }

        final View headerView = createHeaderView();
        providerList.addHeaderView(headerView);
        providerList.setOnItemClickListener((parent, view1, position, id) -> onProviderClicked(parent, view1, position, id));

        // The empty adapter is attached before loading, so the list shows the header while the
        // request runs.
        providerAdapter = new ProviderAdapter(getContext());
        providerList.setAdapter(providerAdapter);
        loadProviders();
    }

    @Override
    public void onDestroyView() {
        // Cancelling stops the callback from touching providerList after the view is gone. Nulling
        // the field means a repeated call does nothing.
        if (providersSubscription != null) {
            providersSubscription.unsubscribe();
            providersSubscription = null;
        }
        super.onDestroyView();
    }

}
