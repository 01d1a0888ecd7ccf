/*
 * Shows a switch for balance visibility that is stored per login. The switch starts from the
 * stored value for the current login, and every toggle writes the new value back at once.
 */
package ru.garvefen.mobilebank.android.fragment.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.fragment.BaseContainerActivity;
import ru.garvefen.mobilebanksdk.support.LocaleStore;
import ru.garvefen.mobilebanksdk.ui.views.CustomSwitch;

public class SecurityFragment extends BaseContainerActivity {

	private CustomSwitch balanceSwitch;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_security, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		balanceSwitch = (CustomSwitch) view.findViewById(R.id.switch_balance_visibility);
		// The initial state is set before the listener is attached, so loading it does not write
		// it back.
		balanceSwitch.setChecked(LocaleStore.isBalanceVisible(settings.getLogin()));
		balanceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Saved under the current login, so each user keeps their own setting.
				LocaleStore.setBalanceVisible(settings.getLogin(), isChecked);
			}
		});
	}
}
