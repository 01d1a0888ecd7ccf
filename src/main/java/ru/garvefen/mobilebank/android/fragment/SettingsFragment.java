/*
 * Displays settings as a vertical list whose items come from the adapter factory, and opens each
 * chosen screen in place of this one. The adapter gets this fragment as its OpenFragmentListener.
 * openFragment sets the activity title and then swaps fragments with back-stack support. onStart
 * sets the settings title again each time this screen starts.
 */
package ru.garvefen.mobilebank.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ru.garvefen.mobilebank.android.factory.SettingsFacilityFactory;
import ru.garvefen.mobilebank.android.modulity.facilities.settings.SettingsAdapterFactory;
import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.utils.listeners.OpenFragmentListener;

/**
 * Settings screen. Its list comes from the adapter built by SettingsFacilityFactory, and this
 * fragment serves as that adapter's navigator.
 */
public class SettingsFragment extends Fragment implements OpenFragmentListener {
    /**
     * The factory is obtained when the fragment is constructed, and each view creation builds a
     * fresh adapter from it.
     */
    private SettingsAdapterFactory adapterFactory = SettingsFacilityFactory.createFacility();
    private RecyclerView recyclerView;

    private void setupRecycler() {
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapterFactory.createAdapter(this));
    }

    @Override
    public void openFragment(Fragment fragment, int titleId) {
        // The title text is resolved from the given resource id before the fragment is swapped.
        getActivity().setTitle(getContext().getString(titleId));
        replaceFragment(fragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.settings_main_layout, null);
    }

    @Override
    public void onStart() {
        super.onStart();
        getActivity().setTitle(R.string.settings);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        setupRecycler();
    }

    @Override
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // The new fragment replaces whatever fills the container holding this fragment's view, so
        // this needs a created view. addToBackStack lets the back button return to the settings
        // list.
        transaction.replace(((ViewGroup) getView().getParent()).getId(), fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
