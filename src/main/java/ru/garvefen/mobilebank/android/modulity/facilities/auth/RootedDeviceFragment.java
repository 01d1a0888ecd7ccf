/*
 * Shows a fixed layout for a rooted device, inflating it without attaching to the container, and
 * adds no other behavior to the base fragment.
 */
package ru.garvefen.mobilebank.android.modulity.facilities.auth;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ru.garvefen.mobilebank.halkbank3.R;

/**
 * Рутированное устройство.
 */
public class RootedDeviceFragment extends BaseFacilityFragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_rooted_device, container, false);
	}
}
