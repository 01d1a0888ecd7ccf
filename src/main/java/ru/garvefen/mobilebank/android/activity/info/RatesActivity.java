/*
 * Shows the rates screen by putting a new RatesFragment into the drawer activity's single-fragment
 * layout.
 */
package ru.garvefen.mobilebank.android.activity.info;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import ru.garvefen.mobilebank.android.fragment.RatesFragment;
import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.activity.common.NavigationDrawerActivity;

public class RatesActivity extends NavigationDrawerActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_for_fragment);

		// replace keeps content_frame to one fragment, and with no back-stack entry, Back exits
		// the activity.
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.content_frame, new RatesFragment());
		transaction.commit();
	}
}
