/*
 * Chooses the first screen inside an empty frame. On a device the module reports as rooted it adds
 * only a RootedDeviceFragment. Otherwise it adds the fragment of the default screen module.
 */
package ru.garvefen.mobilebank.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ru.garvefen.mobilebank.android.factory.ModuleFactory;
import ru.garvefen.mobilebank.android.modulity.facilities.auth.RootedDeviceFragment;
import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.fragment.BaseContainerActivity;
import ru.garvefen.mobilebanksdk.modulity.module.ScreenModule;
import ru.garvefen.mobilebanksdk.support.ModuleLookup;

public class EmptyFrameFragment extends BaseContainerActivity {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.empty_frame, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The rooted check comes first, so on such a device the default module is never looked up.
        if (ModuleFactory.createModule().isDeviceRooted()) {
            addFragment(new RootedDeviceFragment(), false);
        } else {
            ScreenModule defaultModule = ModuleLookup.findDefaultModule();
            // With no default module the frame stays empty.
            if (defaultModule != null) {
                addFragment(defaultModule.createFragment(), false);
            }
        }
    }
}
