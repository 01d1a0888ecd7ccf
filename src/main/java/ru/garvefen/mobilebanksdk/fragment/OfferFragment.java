/*
 * Shows one offer as a caption, a description and an image, and opens the offer's link when the
 * view is tapped. newInstance stores the offer in the arguments under "offer"; onViewCreated binds
 * the views, reads it back and fills them through showOffer. That call also keeps the offer's URL
 * in a field, which the click handler later reads.
 */
package ru.garvefen.mobilebanksdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ru.garvefen.mobilebanksdk.LayoutIds2;
import ru.garvefen.mobilebanksdk.ViewIds;
import ru.garvefen.mobilebanksdk.model.NewsItem2;
import ru.garvefen.mobilebanksdk.helpers.ImageLoader;
import ru.garvefen.mobilebanksdk.helpers.ImageLoaderFactory;
import ru.garvefen.mobilebanksdk.support.IntentLauncher;

public class OfferFragment extends Fragment {

    private ImageLoader imageLoader = ImageLoaderFactory.create();

    private ImageView imageView;
    private TextView captionView;
    private TextView descriptionView;

    /**
     * Set only by showOffer, so it stays null when the fragment has no arguments or no offer.
     */
    String url;

    private void bindViews(View view) {
        descriptionView = view.findViewById(ViewIds.offerDescription);
        captionView = view.findViewById(ViewIds.offerCaption);
        imageView = view.findViewById(ViewIds.offerImage);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds2.fragmentOffer, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews(view);

        // Views must be bound first, because showOffer writes straight into them.
        Bundle arguments = getArguments();
        if (arguments != null) {
            showOffer((NewsItem2) arguments.getSerializable("offer"));
        }

        // The whole root view is the tap target, not any one child.
        view.setOnClickListener(v -> onOfferClick(v));
    }

    private void onOfferClick(View view) {
        // Passes whatever url holds at tap time, including null when no offer was shown.
        IntentLauncher.openUrl(getContext(), url);
    }

    /**
     * The "offer" key must match the one read in onViewCreated.
     */
    public static OfferFragment newInstance(NewsItem2 offer) {
        OfferFragment fragment = new OfferFragment();
        Bundle args = new Bundle();
        args.putSerializable("offer", offer);
        fragment.setArguments(args);

        return fragment;
    }

    private void showOffer(NewsItem2 offer) {
        // A missing offer leaves the views as inflated and url unset.
        if (offer == null) {
            return;
        }

        url = offer.getUrl();

        captionView.setText(offer.getCaption());
        descriptionView.setText(offer.getDescription());

        imageLoader.loadImageSimple(imageView, offer.getImage(), false);
    }
}
