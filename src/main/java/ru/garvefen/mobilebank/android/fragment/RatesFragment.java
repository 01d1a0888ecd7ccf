/*
 * Shows currency rates as two matching tables, official base rates and commercial buy and sell
 * rates, with pull-to-refresh and an optional last-update line. onCreateView binds the views;
 * onViewCreated shows a full-screen loading indicator and starts the first loadRates, and later
 * loads come from the swipe gesture through onRefresh. A successful response is sorted by order
 * and rebuilt into both tables row by row with alternating backgrounds. A failure goes to
 * activityHelper and shows the empty text instead of the form.
 */
package ru.garvefen.mobilebank.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import rx.functions.Action1;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.api.BankApi;
import ru.garvefen.mobilebanksdk.model.Rate;
import ru.garvefen.mobilebanksdk.dto.response.RatesResponse;
import ru.garvefen.mobilebanksdk.fragment.BaseContainerActivity;
import ru.garvefen.mobilebanksdk.config.ModuleProperties;
import ru.garvefen.mobilebanksdk.support.MoneyFormatter;
import ru.garvefen.mobilebanksdk.ui.views.CustomTextView;

public class RatesFragment extends BaseContainerActivity implements SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.text_empty)
    CustomTextView textEmpty;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.commercial_rates_group)
    ViewGroup commercialRates;
    @BindView(R.id.official_rates_group)
    ViewGroup officialRates;
    @BindView(R.id.load_indicator)
    View loadIndicator;
    @BindView(R.id.text_update_date)
    CustomTextView textUpdateDate;
    @BindView(R.id.view_form)
    View viewForm;

    /**
     * Set in onViewCreated from ModuleProperties; when true updateDate does nothing.
     */
    private boolean hideUpdateDate;

    private void loadRates() {
        BankApi.getRates().subscribe(new Action1<RatesResponse>() {
            @Override
            public void call(RatesResponse response) {
                // Both callbacks return early once the fragment has no activity, leaving its views
                // untouched.
                if (getActivity() == null) {
                    return;
                }
                showLoading(false);

                if (response.isSuccess()) {
                    sortRates(response.getRates());
                    officialRates.removeAllViews();
                    commercialRates.removeAllViews();

                    // isGrey flips before each row, so the first row gets bluegrey_500, the second
                    // bluegrey_600 and so on; both tables share the flag, so matching rows get the
                    // same colour.
                    boolean isGrey = true;
                    for (Rate rate : response.getRates()) {
                        isGrey = !isGrey;
                        officialRates.addView(createOfficialRow(rate, isGrey));
                        commercialRates.addView(createCommercialRow(rate, isGrey));
                    }
                    // The shown time is the device clock when the response arrived, not a value
                    // from the response.
                    updateDate();
                    showEmptyState(false);
                } else {
                    activityHelper.handleErrorResponse(response);
                    showEmptyState(true);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if (getActivity() == null) {
                    return;
                }
                activityHelper.handleThrowable(throwable);
                showLoading(false);

                showEmptyState(true);
            }
        });
    }

    private View createCommercialRow(Rate rate, boolean isGrey) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.rates_item, null);
        v.setBackgroundResource(rowBackground(isGrey));

        ((TextView) v.findViewById(R.id.currency_name)).setText(rate.getName());
        ((TextView) v.findViewById(R.id.buy_rate)).setText(MoneyFormatter.toStringOrZero(rate.getBuy()));
        ((TextView) v.findViewById(R.id.sell_rate)).setText(MoneyFormatter.toStringOrZero(rate.getSell()));

        return v;
    }

    private View createOfficialRow(Rate rate, boolean isGrey) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.rates_item, null);
        v.setBackgroundResource(rowBackground(isGrey));

        ((TextView) v.findViewById(R.id.currency_name)).setText(rate.getName());
        ((TextView) v.findViewById(R.id.sell_rate)).setText(MoneyFormatter.toStringOrZero(rate.getBase()));

        return v;
    }

    private int rowBackground(boolean isGrey) {
        return isGrey ? R.color.bluegrey_600 : R.color.bluegrey_500;
    }

    private void updateDate() {
        if (hideUpdateDate) {
            return;
        }

        // kk counts hours 1 to 24, so 00:15 prints as 24:15.
        SimpleDateFormat format = new SimpleDateFormat("dd MMMM yyyy, kk:mm", Locale.getDefault());
        textUpdateDate.setText(String.format(getString(R.string.last_update_date), format.format(new Date())));
    }

    private void showEmptyState(boolean empty) {
        textEmpty.setVisibility(empty ? View.VISIBLE : View.GONE);
        viewForm.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    /**
     * true hides the refresh layout behind the full-screen indicator; false also stops the swipe
     * spinner, so the first load and a refresh end the same way.
     */
    private void showLoading(boolean isLoading) {
        if (isLoading) {
            refreshLayout.setVisibility(View.GONE);
            loadIndicator.setVisibility(View.VISIBLE);
        } else {
            refreshLayout.setRefreshing(false);
            refreshLayout.setVisibility(View.VISIBLE);
            loadIndicator.setVisibility(View.GONE);
        }
    }

    private void sortRates(List<Rate> rates) {
        // Sorts the response list in place, ascending by getOrder; e.g. orders 2 and 5 compare as
        // -1, so 2 comes first. Collections.sort is stable, so equal orders keep their response
        // order.
        Collections.sort(rates, new Comparator<Rate>() {
            @Override
            public int compare(Rate lhs, Rate rhs) {
                return lhs.getOrder() < rhs.getOrder() ? -1 : (lhs.getOrder() == rhs.getOrder() ? 0 : 1);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rates_layout, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onRefresh() {
        loadRates();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getActivity().setTitle(R.string.rates);

        // The update line is hidden here once, and updateDate then skips every later load.
        hideUpdateDate = ModuleProperties.isCurrencyRatesUpdateDateDisabled();
        if (hideUpdateDate) {
            textUpdateDate.setVisibility(View.GONE);
        }

        // The full-screen indicator stays until the first response or error arrives.
        showLoading(true);
        refreshLayout.setColorSchemeResources(R.color.swipe_refresh_color_scheme1, R.color.swipe_refresh_color_scheme2,
                R.color.swipe_refresh_color_scheme3, R.color.swipe_refresh_color_scheme4);
        refreshLayout.setOnRefreshListener(this);

        loadRates();
    }
}
