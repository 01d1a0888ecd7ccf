/*
 * Shows a grid of a card's operation restrictions and sends each toggle to the server as it
 * happens. onCreate first installs a placeholder adapter with no operation types and shows the
 * loading view. When the restrictions load, it replaces the placeholder with an adapter built from
 * the response. Both adapters share restrictionListener, which turns a toggled restriction into a
 * change request.
 */
package ru.garvefen.module.cards.activity;

import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

import ru.garvefen.mobilebanksdk.activity.common.NavigationDrawerActivity;
import ru.garvefen.mobilebanksdk.api.BankApi;
import ru.garvefen.mobilebanksdk.dto.request.CardRestrictionChangeRequest;
import ru.garvefen.mobilebanksdk.dto.response.CardRestrictionChangeResponse;
import ru.garvefen.mobilebanksdk.dto.response.CardRestrictionsResponse;
import ru.garvefen.mobilebanksdk.ui.grid.adapters.GridTableFixHeaders;
import ru.garvefen.module.cards.LayoutRes;
import ru.garvefen.module.cards.ViewIds;
import ru.garvefen.module.cards.adapters.RestrictionGridAdapter;

public class CardRestrictionsActivity extends NavigationDrawerActivity {

    private GridTableFixHeaders restrictionsGrid;
    private View loadingView;
    private String cardId;
    /**
     * Each change sends the card id with the restriction's operation type uid, region uid and
     * active flag. A refused response is reported through messageHandler, and a successful one
     * changes nothing else on screen.
     */
    private RestrictionGridAdapter.RestrictionListener restrictionListener = new RestrictionGridAdapter.RestrictionListener() {
        @Override
        public void onRestrictionChanged(CardRestrictionsResponse.Restriction restriction) {
            CardRestrictionChangeRequest request = new CardRestrictionChangeRequest(cardId, restriction.getOpTypeUid(),
                    restriction.getRegionUid(), restriction.getActive());
            BankApi.changeCardRestrictions(request).subscribe(new rx.functions.Action1<CardRestrictionChangeResponse>() {
                @Override
                public void call(CardRestrictionChangeResponse response) {
                    if(!response.isSuccess()) {
                        messageHandler.handleErrorResponse(response);
                    }
                }
            }, BankApi.errorHandler(messageHandler));

        }
    };

    private void bindViews() {
        restrictionsGrid = (GridTableFixHeaders) findViewById(ViewIds.RESTRICTIONS_GRID);
        loadingView = findViewById(ViewIds.LOADING);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.ACTIVITY_CARD_RESTRICTIONS);
        bindViews();

        // The card id comes from the "id" extra and is used by both the load and every change
        // request.
        cardId = getIntent().getStringExtra("id");

        // Empty grid shown while the restrictions are loading
        CardRestrictionsResponse dummy = new CardRestrictionsResponse();
        dummy.setOpTypes(new ArrayList<>());
        RestrictionGridAdapter adapter = new RestrictionGridAdapter(this, dummy, restrictionListener);
        restrictionsGrid.setAdapter(adapter);

        loadingView.setVisibility(View.VISIBLE);

        addSubscription(BankApi.getCardRestrictions(cardId).subscribe(new rx.functions.Action1<CardRestrictionsResponse>() {
            @Override
            public void call(CardRestrictionsResponse response) {
                loadingView.setVisibility(View.GONE);
                // A refused response hides the loading view and leaves the empty placeholder grid
                // in place.
                if(!response.isSuccess()) {
                    messageHandler.handleErrorResponse(response);
                    return;
                }
                RestrictionGridAdapter adapter = new RestrictionGridAdapter(CardRestrictionsActivity.this, response, restrictionListener);
                restrictionsGrid.setAdapter(adapter);
            }
        }, new rx.functions.Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // A thrown error is reported and the loading view hidden, which also leaves the
                // placeholder grid.
                messageHandler.handleThrowable(throwable);
                loadingView.setVisibility(View.GONE);
            }
        }));
    }
}
