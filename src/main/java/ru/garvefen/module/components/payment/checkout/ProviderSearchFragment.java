/*
 * Searches payment providers by name as the user types and opens the chosen one. setupViews makes
 * both the keyboard search action and each text input call search. search cancels any pending
 * request, shows the progress bar and subscribes to BankApi.getPaymentProvidersByName. The
 * response is turned into ResultItem objects, each carrying its provider and a precomputed list of
 * region names, and these are shown through a fresh ResultAdapter; a MessageAdapter is shown
 * instead when nothing is found. Tapping a row calls openProvider, which hides the keyboard and
 * branches on scenario type the same way ProviderFragment does. pendingSearch is the state shared
 * between search and onDestroyView.
 */
package ru.garvefen.module.components.payment.checkout;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.SearchEvent;

import rx.Subscription;
import rx.functions.Action1;

import java.util.ArrayList;
import java.util.List;

import ru.garvefen.mobilebanksdk.api.BankApi;
import ru.garvefen.mobilebanksdk.model.PaymentProvider;
import ru.garvefen.mobilebanksdk.data.model.Region;
import ru.garvefen.mobilebanksdk.dto.response.PaymentProvidersResponse;
import ru.garvefen.mobilebanksdk.fragment.BaseContainerActivity;
import ru.garvefen.mobilebanksdk.helpers.ImageLoader;
import ru.garvefen.mobilebanksdk.helpers.ImageLoaderFactory;
import ru.garvefen.mobilebanksdk.capabilities.Capabilities;
import ru.garvefen.mobilebanksdk.support.DialogUtils;
import ru.garvefen.mobilebanksdk.ui.adapters.MessageAdapter;
import ru.garvefen.mobilebanksdk.ui.views.SuggestionEditText;
import ru.garvefen.mobilebanksdk.utils.listeners.ClickAction;
import ru.garvefen.mobilebanksdk.utils.listeners.ClickListener;
import ru.garvefen.module.components.payment.R;
import ru.garvefen.module.components.payment.ScenarioLauncher;
import ru.garvefen.module.components.payment.activity.DynamicPaymentActivity;

@SuppressWarnings("ConstantConditions")
public class ProviderSearchFragment extends BaseContainerActivity {

    private SuggestionEditText searchField;
    private RecyclerView resultList;
    private ProgressBar progressBar;

    private ImageLoader imageLoader;
    private Subscription pendingSearch;
    private Capabilities regionRepository;

    /**
     * Both helpers are set at construction, so they exist before any ResultItem or binding uses
     * them.
     */
    public ProviderSearchFragment() {
        imageLoader = ImageLoaderFactory.create();
        regionRepository = Capabilities.getInstance();
    }

    private void setupViews() {
        resultList.setHasFixedSize(true);
        resultList.setLayoutManager(new LinearLayoutManager(getContext()));

        // The IME search key runs search on the current text. Other actions return false and keep
        // their default handling.
        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(searchField.getText().toString());
                    return true;
                }
                return false;
            }
        });

        // Every text input starts a search. Because each search cancels the previous one, only the
        // latest query's results reach the list.
        searchField.setTextInputListener(new SuggestionEditText.TextInputListener() {

            @Override
            public void onTextInput(Editable editable) {
                search(editable.toString());
            }
        });

        // The field is focused first, so showSoftInput in toggleKeyboard targets a focused view.
        searchField.requestFocus();
        toggleKeyboard(true);
    }

    private void search(final String query) {
        // The method can be reached while the fragment is detached; it then returns without
        // starting a request.
        if (getActivity() == null) {
            return;
        }

        // Cancel the previous search still in progress
        if (pendingSearch != null) {
            // Unsubscribing also drops the old request's callbacks, so an older query cannot
            // overwrite the results of a newer one.
            pendingSearch.unsubscribe();
        }

        // The spinner is hidden again in the response callback or the error callback below.
        progressBar.setVisibility(View.VISIBLE);
        // The shared handler is fetched once here and wrapped in the error callback below, so the
        // spinner is hidden before the error is passed on.
        final Action1<Throwable> errorHandler = BankApi.errorHandler(activityHelper);
        pendingSearch = BankApi.getPaymentProvidersByName(query).subscribe(new Action1<PaymentProvidersResponse>() {
            @Override
            public void call(PaymentProvidersResponse response) {
                // If the fragment was detached before the response arrived, it returns without
                // touching any views.
                if (getActivity() == null) {
                    return;
                }

                List<PaymentProvider> providers = null;
                if (response.isSuccess()) {
                    providers = response.getProviders();
                    // Only successful responses log a search event with the query.
                    Answers.getInstance().logSearch(new SearchEvent().putQuery(query));
                } else {
                    activityHelper.handleErrorResponse(response);
                }

                // A failed response leaves providers null, so the "no providers" message is shown
                // alongside the error handling.
                if (providers != null && !providers.isEmpty()) {
                    ArrayList<ResultItem> items = new ArrayList<>(providers.size());

                    for (PaymentProvider provider : providers) {
                        items.add(new ResultItem(provider));
                    }
                    resultList.setAdapter(new ResultAdapter(items));
                } else {
                    resultList.setAdapter(new MessageAdapter(getString(R.string.no_providers)));
                }
                progressBar.setVisibility(View.GONE);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                progressBar.setVisibility(View.GONE);
                errorHandler.call(throwable);
            }
        });
    }

    /**
     * Showing targets searchField. Hiding uses the root view's window token, so it relies on
     * getView being non-null, as it is in onPause.
     */
    private void toggleKeyboard(boolean isShow) {
        final Activity activity = getActivity();

        if (activity == null) {
            return;
        }

        final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (isShow) {
            imm.showSoftInput(searchField, 0);
        } else {
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_provider_search, null);
    }

    @Override
    public void onDestroyView() {
        // Cancels the request so its callbacks do not touch the destroyed views.
        if (pendingSearch != null) {
            pendingSearch.unsubscribe();
            pendingSearch = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard whenever the fragment leaves the foreground.
        toggleKeyboard(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        searchField = (SuggestionEditText) view.findViewById(R.id.searchView);
        resultList = (RecyclerView) view.findViewById(R.id.results);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);

        setupViews();
    }

    private void openProvider(PaymentProvider provider) {
        hideSoftKeyboard();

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

    /**
     * Computes the region text once when built, so binding a row only sets text.
     */
    private class ResultItem {
        public PaymentProvider provider;
        public String regionNames;

        public ResultItem(PaymentProvider provider) {
            this.provider = provider;

            // Comma-separated names of the regions the provider serves
            if (provider.getRids() != null && regionRepository.getRegions() != null) {
                final StringBuilder builder = new StringBuilder();

                for (String rid : provider.getRids()) {
                    for (Region region : regionRepository.getRegions()) {
                        if (rid != null && rid.equals(region.getRid())) {
                            if (builder.length() > 0) {
                                builder.append(", ");
                            }
                            builder.append(region.getName());
                        }
                    }
                }

                regionNames = builder.toString();
            }
        }
    }

    /**
     * Looks up the row's child views once, so onBindViewHolder does not search the layout on every
     * bind.
     */
    private class ResultViewHolder extends RecyclerView.ViewHolder {

        public View itemView;
        public View divider;
        public ImageView icon;
        public TextView categoryText;
        public TextView nameText;
        public TextView ridsText;

        public ResultViewHolder(View itemView) {
            super(itemView);

            this.itemView = itemView;
            divider = itemView.findViewById(R.id.divider);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            categoryText = (TextView) itemView.findViewById(R.id.category);
            nameText = (TextView) itemView.findViewById(R.id.name);
            ridsText = (TextView) itemView.findViewById(R.id.rids);
        }
    }

    /**
     * A new adapter is built per search over that search's fixed item list. onItemClick is its
     * ClickListener callback and opens the item's provider.
     */
    private class ResultAdapter extends RecyclerView.Adapter implements ClickListener<ResultItem> {

        private ArrayList<ResultItem> items;

        public ResultAdapter(ArrayList<ResultItem> items) {
            this.items = items;
        }

        @Override
        public void onItemClick(View view, ResultItem item) {
            openProvider(item.provider);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            final ResultItem item = items.get(position);
            final ResultViewHolder resultHolder = (ResultViewHolder) holder;

            resultHolder.categoryText.setText(item.provider.getCategoryName());
            resultHolder.nameText.setText(item.provider.getName());
            resultHolder.ridsText.setText(item.regionNames);
            // The click is wired to this adapter together with this row's item, so onItemClick
            // receives the item shown in the row.
            resultHolder.itemView.setOnClickListener(new ClickAction<ResultItem>(this, item));
            // Only the first row shows the divider
            resultHolder.divider.setVisibility(position == 0 ? View.VISIBLE : View.GONE);

            imageLoader.loadImageSimple(resultHolder.icon, item.provider.getImage(), true);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            final View view = inflater.inflate(R.layout.item_provider, parent, false);
            return new ResultViewHolder(view);
        }
    }
}
