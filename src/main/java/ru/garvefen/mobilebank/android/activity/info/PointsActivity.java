/*
 * Shows bank points either as a tabbed list or, when started with the int extra "action" set to 1
 * and a serializable "point", as the detail view for that one point. On every resume it checks
 * Google Play Services. If the problem can be fixed by the user, it shows the system error dialog
 * with request code 1001. A cancelled result for that code shows a toast and closes the activity.
 */
package ru.garvefen.mobilebank.android.activity.info;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import ru.garvefen.mobilebank.android.fragment.PointInfoFragment;
import ru.garvefen.mobilebank.android.fragment.PointsTabsFragment;
import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.activity.common.NavigationDrawerActivity;
import ru.garvefen.mobilebanksdk.model.Point;

public class PointsActivity extends NavigationDrawerActivity {

	/**
	 * Returns true only on SUCCESS. Errors the user cannot resolve return false with no dialog,
	 * and onResume ignores the returned value.
	 */
	private boolean checkGooglePlayServices() {
		GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
		int status = googleApiAvailability.isGooglePlayServicesAvailable(this);
		if (status != ConnectionResult.SUCCESS) {
			if (googleApiAvailability.isUserResolvableError(status)) {
				Dialog dialog = googleApiAvailability.getErrorDialog(this, status,
						1001);
				dialog.show();
			}
			return false;
		}
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 1001 must match the request code passed to getErrorDialog. That result is handled here
		// and never reaches super, and only RESULT_CANCELED finishes the activity.
		switch (requestCode) {
			case 1001:
				if (resultCode == RESULT_CANCELED) {
					Toast.makeText(this, "Google Play Services must be installed.", Toast.LENGTH_SHORT).show();
					finish();
				}
				return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_for_fragment);

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

		// Defaults to 0, so a launch with no extra, or with any value other than 1, shows the tab
		// list.
		final int action = getIntent().getIntExtra("action", 0);
		if (action == 1) {
			// Extras are present here, since "action" was read from them as 1. A missing point
			// finishes the activity without committing any fragment.
			final Point point = (Point) getIntent().getExtras().getSerializable("point");
			if (point != null) {
				transaction.replace(R.id.content_frame, PointInfoFragment.newInstance(point));
				transaction.commit();
			} else {
				finish();
			}
		} else {

			transaction.replace(R.id.content_frame, new PointsTabsFragment());
			transaction.commit();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		checkGooglePlayServices();
	}
}
