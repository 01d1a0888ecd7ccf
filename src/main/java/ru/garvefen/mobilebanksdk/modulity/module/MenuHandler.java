/*
 * Adds entries to a popup menu for the current card, then handles a selected item and returns
 * whether it handled it.
 */
package ru.garvefen.mobilebanksdk.modulity.module;

import android.content.Context;
import android.view.MenuItem;
import android.widget.PopupMenu;

import ru.garvefen.mobilebanksdk.model.Card;

public interface MenuHandler {
    void populateMenu(PopupMenu menu, Card currentCard);
    boolean handleMenuItem(Context context, MenuItem item, Card currentCard);
}
