/*
 * Lets the user tick regions in a list and saves the choice when back is pressed. onViewCreated
 * loads the profile, and applyRegions keeps only the profile's regions that the capabilities list
 * knows, then builds a checkable adapter. While the fragment is resumed it is the activity's
 * back-press listener, so each back press calls submitRegions. That method sends the changed set,
 * evicts region-dependent caches, hides the list and pops the screen when the server answers.
 */
package ru.garvefen.mobilebanksdk.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import rx.functions.Action1;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ru.garvefen.mobilebanksdk.LayoutIds2;
import ru.garvefen.mobilebanksdk.activity.common.CommonActivity;
import ru.garvefen.mobilebanksdk.api.BankApi;
import ru.garvefen.mobilebanksdk.data.model.Region;
import ru.garvefen.mobilebanksdk.dto.response.MainResponse;
import ru.garvefen.mobilebanksdk.dto.response.ProfileResponse;
import ru.garvefen.mobilebanksdk.dto.response.ApplicationCategoriesResponse;
import ru.garvefen.mobilebanksdk.dto.response.ApplicationProvidersResponse;
import ru.garvefen.mobilebanksdk.dto.response.PaymentCategoriesResponse;
import ru.garvefen.mobilebanksdk.dto.response.PaymentProvidersResponse;
import ru.garvefen.mobilebanksdk.helpers.ErrorHandler;
import ru.garvefen.mobilebanksdk.capabilities.Capabilities;
import ru.garvefen.mobilebanksdk.ui.adapters.CheckableListAdapter;

public class RegionsFragment extends ListFragment implements CommonActivity.BackPressListener {
    private Capabilities capabilities = Capabilities.getInstance();

    /**
     * Once true, further back presses are swallowed until the screen closes, so only one update is
     * in flight.
     */
    private boolean requestSent = false;
    private ErrorHandler errorHandler;
    /**
     * The selection as loaded, compared against the adapter's ticks to see if anything changed;
     * null until the profile arrives.
     */
    private Set<String> selectedRegionIds;

    private void closeScreen() {
        // If popping fails with IllegalStateException, the list is shown again and requestSent
        // cleared, so a later back press can resubmit.
        try {
            getFragmentManager().popBackStack();
        } catch (IllegalStateException e) {
            requestSent = false;
            setListShown(true);
        }
    }

    /**
     * Returns true when the back press is consumed here, false to let the activity handle it
     * normally.
     */
    private boolean submitRegions() {
        if (requestSent) {
            return true;
        }

        // No adapter means the profile or region list never arrived; since the adapter is only set
        // after selectedRegionIds is assigned, a non-null adapter also guarantees a non-null
        // selectedRegionIds below.
        if (getListAdapter() == null) {
            return false;
        }

        Set<String> newRegionIds = ((CheckableListAdapter) getListAdapter()).getSelectedIds();
        // Order is ignored: with {"a","b"} loaded and {"b","a"} ticked the sizes match and all are
        // contained, so nothing is sent and back acts as usual.
        if (newRegionIds.size() == selectedRegionIds.size() && newRegionIds.containsAll(selectedRegionIds)) {
            return false;
        }

        List<String> regionIds = new ArrayList<>();
        regionIds.addAll(newRegionIds);

        BankApi.updateRegions(regionIds).subscribe(new Action1<MainResponse>() {
            @Override
            public void call(MainResponse response) {
                if (!isAdded()) {
                    return;
                }

                // An error response is reported but the screen still closes.
                if (!response.isSuccess()) {
                    errorHandler.handleErrorResponse(response);
                }

                closeScreen();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if (!isAdded()) {
                    return;
                }

                errorHandler.handleThrowable(throwable);
                closeScreen();
            }
        });

        // Hides the list behind the progress indicator until closeScreen runs.
        setListShown(false);
        requestSent = true;

        // region-dependent data has to be reloaded
        BankApi.evictCache(PaymentCategoriesResponse.class);
        // Eviction runs as soon as the request is sent, whatever its outcome.
        BankApi.evictCache(PaymentProvidersResponse.class);
        BankApi.evictCache(ProfileResponse.class);
        BankApi.evictCache(ApplicationCategoriesResponse.class);
        BankApi.evictCache(ApplicationProvidersResponse.class);

        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The listener is set here and cleared in onPause, so back presses reach this fragment
        // only while it is resumed.
        CommonActivity activity = (CommonActivity) getActivity();
        if (activity != null) {
            activity.setBackPressListener(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        CommonActivity activity = (CommonActivity) getActivity();
        if (activity != null) {
            activity.setBackPressListener(null);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        errorHandler = new ErrorHandler(getContext());

        //noinspection ConstantConditions
        getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        BankApi.getProfile().subscribe(new Action1<ProfileResponse>() {
            @Override
            public void call(ProfileResponse response) {
                if (!isAdded()) {
                    return;
                }

                if (!response.isSuccess()) {
                    errorHandler.handleErrorResponse(response);
                    return;
                }

                // The set is copied into a HashSet, which applyRegions then trims in place.
                applyRegions(new HashSet<>(response.getRegions()));
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if (!isAdded()) {
                    return;
                }

                errorHandler.handleThrowable(throwable);
            }
        });
    }

    private void applyRegions(Set<String> regionsIDs) {
        selectedRegionIds = regionsIDs;

        if (regionsIDs == null) {
            return;
        }

        List<Region> regions = capabilities.getRegions();

        if (regions != null) {
            Set<String> availableIds = new HashSet<>();
            for (Region region : regions) {
                availableIds.add(region.getRid());
            }

            // Drops ids the app does not offer: profile {"1","5"} with available {"1","2","3"}
            // leaves {"1"}.
            selectedRegionIds.retainAll(availableIds);

            // The adapter gets its own copy, so ticking rows does not alter selectedRegionIds and
            // the later comparison still sees the original set.
            setListAdapter(new CheckableListAdapter(getActivity(), LayoutIds2.itemRegion, regions, new HashSet<>(selectedRegionIds)));
        }
    }

    @Override
    public boolean consumeBackPress() {
        return submitRegions();
    }
}
