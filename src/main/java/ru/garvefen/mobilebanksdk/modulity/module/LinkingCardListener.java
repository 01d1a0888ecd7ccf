package ru.garvefen.mobilebanksdk.modulity.module;

import android.view.View;

/**
 * Fills the "link card" footer row of the cards list (its view is inflated by the list and handed
 * over for binding: texts, click handling).
 */
public interface LinkingCardListener {
    void bindLinkCardView(View linkCardView);
}
