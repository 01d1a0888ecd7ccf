/*
 * Shows the devices attached to the account and lets the user detach several at once.
 * onViewCreated builds the list with a text header and footer, then loadDevices fetches the list
 * through BankApi and fills DeviceAdapter. A long press starts a multi-choice action mode handled
 * by DeviceActionModeCallback, whose delete action sends one detach request per checked device and
 * removes those devices from the adapter. updateTitles switches the header and footer text
 * whenever the device count is set or changes.
 */
package ru.garvefen.mobilebank.android.fragment.settings;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import rx.functions.Action1;

import java.util.ArrayList;
import java.util.List;

import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.api.BankApi;
import ru.garvefen.mobilebanksdk.dto.response.DevicesListResponse;
import ru.garvefen.mobilebanksdk.dto.response.MainResponse;
import ru.garvefen.mobilebanksdk.fragment.BaseContainerActivity;
import ru.garvefen.mobilebanksdk.helpers.KeyManager;
import ru.garvefen.mobilebanksdk.helpers.KeyManagerFactory;
import ru.garvefen.mobilebanksdk.model.Device;
import ru.garvefen.mobilebanksdk.support.FormatUtils;

public class DeviceListFragment extends BaseContainerActivity {

	/**
	 * Shown while a devices request is in flight and hidden on both success and error.
	 */
	private View loadIndicator;
	private DeviceAdapter adapter;
	/**
	 * Its public key string identifies the current device in getView.
	 */
	private KeyManager keyManager = KeyManagerFactory.create();
	private ListView deviceList;
	private View headerView;
	private View footerView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.device_list_layout, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		loadIndicator = view.findViewById(R.id.load_indicator);
		deviceList = (ListView) view.findViewById(R.id.listView);
		headerView = getActivity().getLayoutInflater().inflate(R.layout.list_text_header, null);
		footerView = getActivity().getLayoutInflater().inflate(R.layout.list_text_footer, null);

		// Header and footer are added before setAdapter, because on older Android releases adding
		// a header after the adapter is set throws.
		deviceList.addHeaderView(headerView);
		deviceList.addFooterView(footerView);

		adapter = new DeviceAdapter(getContext());
		deviceList.setAdapter(adapter);
		// Modal multi-choice starts the action mode on long press and keeps checked positions
		// until that mode ends.
		deviceList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
		deviceList.setMultiChoiceModeListener(new DeviceActionModeCallback());



		loadDevices();
		getActivity().setTitle(R.string.menu_devices);
	}

	/**
	 * Sends a single detach request; only failures are reported, and removal from the adapter does
	 * not wait for this response.
	 */
	private void removeDevice(String mainId) {
		BankApi.detachDevice(mainId).subscribe(new Action1<MainResponse>() {
			@Override
			public void call(MainResponse response) {
				if (!response.isSuccess()) {
					activityHelper.handleErrorResponse(response);
				}
			}
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable throwable) {
				activityHelper.handleThrowable(throwable);
			}
		});
	}

	private void loadDevices() {
		loadIndicator.setVisibility(View.VISIBLE);
		BankApi.getDevicesList().subscribe(new Action1<DevicesListResponse>() {
			@Override
			public void call(DevicesListResponse response) {
				loadIndicator.setVisibility(View.GONE);
				if (!response.isSuccess()) {
					activityHelper.handleErrorResponse(response);
				} else {
					List<Device> devices = response.getDevices();
					// A successful response with a null list leaves the current rows and titles as
					// they are.
					if(devices == null){
						return;
					}
					updateTitles(devices.size());
					adapter.setDevices(devices);
				}
			}
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable throwable) {
				activityHelper.handleThrowable(throwable);
				loadIndicator.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * A count above zero shows one header text and a footer; zero (for example after every device
	 * is removed) shows another header and clears the footer.
	 */
	private void updateTitles(int countOfDevice) {

		if (countOfDevice > 0) {
			((TextView) headerView.findViewById(R.id.header_title)).setText(R.string.device_list1);
			((TextView) footerView.findViewById(R.id.footer_title)).setText(R.string.device_list3);
		} else {
			((TextView) headerView.findViewById(R.id.header_title)).setText(R.string.device_list2);
			((TextView) footerView.findViewById(R.id.footer_title)).setText(null);
		}
	}

	private class DeviceActionModeCallback implements ListView.MultiChoiceModeListener{

		@Override
		public void onItemCheckedStateChanged(ActionMode actionMode, int i, long l, boolean b) {

		}

		@Override
		public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
			actionMode.getMenuInflater().inflate(R.menu.delete_menu, menu);
			actionMode.setTitle(R.string.menu_devices);
			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
			// Returning false tells the framework the menu was not changed.
			return false;
		}

		@Override
		public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
			if (menuItem.getItemId() == R.id.action_delete) {
				// Deletion runs before finish, because ending the action mode clears the list's
				// checked positions that deleteSelected reads.
				deleteSelected();
				actionMode.finish();
				return true;
			}
			return false;
		}

		@Override
		public void onDestroyActionMode(ActionMode actionMode) {

		}

		private void deleteSelected() {
			List<Device> devicesRemove = new ArrayList<Device>();
			// Checked positions count the header row, so items are read through the list's own
			// adapter, which accounts for the header; a header or footer position yields a null
			// item and is skipped.
			SparseBooleanArray items = deviceList.getCheckedItemPositions();
			for (int i = 0; i < items.size(); i++) {
				if (items.valueAt(i)) {
					Device item = (Device) deviceList.getAdapter().getItem(items.keyAt(i));
					if (item != null) {
						devicesRemove.add(item);
						removeDevice(item.getDevid());
					}
				}
			}
			// Turning off auto-notify avoids a refresh per remove; the final notifyDataSetChanged
			// redraws once and turns auto-notify back on.
			adapter.setNotifyOnChange(false);
			for (Device device : devicesRemove) {
				adapter.remove(device);
			}
			updateTitles(adapter.getCount());
			adapter.notifyDataSetChanged();
		}
	}

	private class DeviceAdapter extends ArrayAdapter<Device> {

		public DeviceAdapter(Context context) {
			super(context, R.layout.device_list_item);
		}

		/**
		 * Replaces all rows with the given devices and redraws.
		 */
		public void setDevices(List<Device> devices) {
			clear();
			addAll(devices);
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Device device = getItem(position);
			View itemView = convertView;

			if (itemView == null) {
				// New rows are inflated only when no recycled row is offered.
				itemView = LayoutInflater.from(getActivity()).inflate(R.layout.device_list_item, null);
			}

			TextView titleView = (TextView) itemView.findViewById(R.id.title);
			titleView.setText(device.getDevname());

			String text = getString(R.string.device_list4);
			text += FormatUtils.formatCompactDate(device.getConfirmDate());

			TextView textView = (TextView) itemView.findViewById(R.id.text);
			textView.setText(text);

			// The marker is shown only for the entry whose device id equals this device's public
			// key string; a null id never matches.
			boolean isMainDevice = device.getDevid() != null && device.getDevid().equals(keyManager.getPublicKeyString());
			itemView.findViewById(R.id.is_read).setVisibility(isMainDevice ? View.VISIBLE : View.INVISIBLE);
			return itemView;
		}
	}
}
