/*
 * Shows a pull-to-refresh list of bank offers fetched from BankApi, newest first, and opens an
 * offer's URL when its row is tapped. onCreateView inflates the layout and binds the views.
 * onViewCreated wires the refresh listener, click handler, adapter and empty text, then starts the
 * first load; swipe refreshes go through the same loadOffers. Only one request subscription is
 * kept at a time in offersSubscription. It is cancelled before each new load and when the view is
 * destroyed, so callbacks don't reach views that are gone.
 */
package ru.garvefen.mobilebank.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import rx.Subscription;
import rx.functions.Action1;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.api.BankApi;
import ru.garvefen.mobilebanksdk.model.NewsItem2;
import ru.garvefen.mobilebanksdk.dto.response.OffersResponse;
import ru.garvefen.mobilebanksdk.fragment.BaseContainerActivity;
import ru.garvefen.mobilebanksdk.helpers.ImageLoader;
import ru.garvefen.mobilebanksdk.helpers.ImageLoaderFactory;
import ru.garvefen.mobilebanksdk.support.FormatUtils;
import ru.garvefen.mobilebanksdk.support.IntentLauncher;

public class OffersListFragment extends BaseContainerActivity implements SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.listview)
    ListView listView;
    @BindView(R.id.empty_text)
    TextView emptyView;
    @BindView(R.id.load_indicator)
    View loadIndicator;

    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;

    /**
     * One loader instance is shared by every row the adapter draws.
     */
    private ImageLoader imageLoader = ImageLoaderFactory.create();
    private OffersAdapter adapter;
    /**
     * Holds the in-flight offers request; it is null once the view has been destroyed.
     */
    private Subscription offersSubscription;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list_layout, container, false);
        // Binding has to happen here because onViewCreated reads the bound fields straight away.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onRefresh() {
        loadOffers();
    }

    @Override
    public void onDestroyView() {
        // Unsubscribing stops a late response from touching listView, refreshLayout or
        // loadIndicator after they are detached. Nulling the field records that nothing is
        // pending.
        if (offersSubscription != null) {
            offersSubscription.unsubscribe();
            offersSubscription = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.refreshLayout.setColorSchemeResources(
                R.color.swipe_refresh_color_scheme1,
                R.color.swipe_refresh_color_scheme2,
                R.color.swipe_refresh_color_scheme3,
                R.color.swipe_refresh_color_scheme4
        );
        this.refreshLayout.setOnRefreshListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter holds NewsItem2 items, so the row object is cast back to that type
                // to read its URL.
                NewsItem2 item = (NewsItem2) parent.getItemAtPosition(position);
                IntentLauncher.openUrl(getContext(), item.getUrl());
            }
        });
        adapter = new OffersAdapter(getContext());
        emptyView.setText(R.string.no_offers);
        listView.setAdapter(adapter);
        // When the adapter has no rows, the list shows emptyView with the no-offers text instead.
        listView.setEmptyView(emptyView);
        loadOffers();
    }


    /**
     * Shows the load indicator and cancels any earlier request so two responses can't both fill
     * the adapter, then subscribes to BankApi.getOffers(). Both the success and error callbacks
     * first stop the swipe spinner and hide the indicator, so the screen leaves its loading state
     * whatever the outcome.
     */
    private void loadOffers() {
        loadIndicator.setVisibility(View.VISIBLE);
        if (offersSubscription != null) {
            offersSubscription.unsubscribe();
        }
        offersSubscription = BankApi.getOffers().subscribe(new Action1<OffersResponse>() {
            @Override
            public void call(final OffersResponse response) {
                refreshLayout.setRefreshing(false);
                loadIndicator.setVisibility(View.GONE);
                if (response.isSuccess()) {
                    List<NewsItem2> offers = response.getOffers();
                    // A successful reply with no list leaves the adapter's current rows as they
                    // are.
                    if (offers == null) {
                        return;
                    }
                    // newest offers first
                    Collections.sort(offers, new Comparator<NewsItem2>() {
                        @Override
                        public int compare(NewsItem2 lhs, NewsItem2 rhs) {
                            // Comparing rhs to lhs reverses the natural order: timestamps 5 and 9
                            // sort as 9, then 5. The list returned by the response is sorted in
                            // place, and each offer needs a non-null timestamp for compareTo.
                            return rhs.getTimestamp().compareTo(lhs.getTimestamp());
                        }
                    });
                    // Replaces all rows with the sorted list.
                    adapter.setOffers(offers);
                } else {
                    // Unsuccessful responses are handed to the inherited activityHelper; the list
                    // keeps its previous rows.
                    activityHelper.handleErrorResponse(response);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(final Throwable throwable) {
                refreshLayout.setRefreshing(false);
                loadIndicator.setVisibility(View.GONE);
                activityHelper.handleThrowable(throwable);
            }
        });
    }

    /**
     * Array-backed adapter of NewsItem2 rows. Each row shows the caption, description and image
     * and, when the item layout has a date view, the formatted timestamp.
     */
    private class OffersAdapter extends ArrayAdapter<NewsItem2> {

        public OffersAdapter(Context context) {
            super(context, R.layout.offers_list_item);
        }
        public void setOffers(final List<NewsItem2> offers) {
            // Clearing before addAll replaces the rows instead of appending, so repeated refreshes
            // don't duplicate offers.
            this.clear();
            this.addAll(offers);
            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            NewsItem2 offer = getItem(position);
            // Rows are recycled: a view is inflated only when the list offers none to reuse.
            // Title, text, image and date are then set again for this offer.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.offers_list_item, null);
            }

            ((TextView) convertView.findViewById(R.id.title)).setText(offer.getCaption());
            ((TextView) convertView.findViewById(R.id.text)).setText(offer.getDescription());
            ImageView imageView = (ImageView) convertView.findViewById(R.id.image);
            // The shared imageLoader puts the offer's image into this row's ImageView.
            imageLoader.loadImageSimple(imageView, offer.getImage(), false);
            // the date view is optional in the item layout
            if(convertView.findViewById(R.id.date) != null) {
                ((TextView) convertView.findViewById(R.id.date)).setText(FormatUtils.formatTimestamp(offer.getTimestamp()));
            }
            return convertView;
        }
    }
}
