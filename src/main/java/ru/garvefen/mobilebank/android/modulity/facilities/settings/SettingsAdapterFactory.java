/*
 * Contract for building the settings list adapter; SettingsListFactory implements it and passes
 * the listener on to each row's click.
 */
package ru.garvefen.mobilebank.android.modulity.facilities.settings;

import androidx.recyclerview.widget.RecyclerView;

import ru.garvefen.mobilebanksdk.utils.listeners.OpenFragmentListener;

public interface SettingsAdapterFactory {

    RecyclerView.Adapter createAdapter(OpenFragmentListener listener);
}
