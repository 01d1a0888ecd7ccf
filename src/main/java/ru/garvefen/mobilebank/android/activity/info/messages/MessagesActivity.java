/*
 * Lists the signed-in user's inbox messages, kept locally through SugarRecord. The list reloads on
 * every resume and on swipe-to-refresh. loadMessages sends the API the timestamp saved in the
 * record for this login with type 1, stores the reply, moves that timestamp to the newest message
 * received, and then rebuilds the adapter from every stored record for the login. The floating
 * button toggles the adapter's edit mode, which shows the delete item and a select-all checkbox
 * and disables refresh. selectedCount, changed only by onToggled, keeps that checkbox in step with
 * the selection. Tapping a message marks it read and adds a MessageFragment on the back stack.
 */
package ru.garvefen.mobilebank.android.activity.info.messages;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.orm.SugarRecord;

import rx.Subscription;
import rx.functions.Action1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ru.garvefen.mobilebank.android.adapter.MessageAdapter;
import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.activity.common.NavigationDrawerActivity;
import ru.garvefen.mobilebanksdk.api.BankApi;
import ru.garvefen.mobilebanksdk.dto.dbmodel.MessageRecord;
import ru.garvefen.mobilebanksdk.dto.dbmodel.TimestampRecord;
import ru.garvefen.mobilebanksdk.dto.response.MessagesResponse;
import ru.garvefen.mobilebanksdk.model.InboxMessage;
import ru.garvefen.mobilebanksdk.support.DialogUtils;
import ru.garvefen.mobilebanksdk.ui.callbacks.ToggleCallback;
import ru.garvefen.mobilebanksdk.ui.views.CustomRecyclerView;

public class MessagesActivity extends NavigationDrawerActivity implements SwipeRefreshLayout.OnRefreshListener, ToggleCallback {

	/**
	 * Null until a load finds stored messages. It is replaced by a new instance on each such load,
	 * so its click listener is reattached every time.
	 */
	private MessageAdapter adapter;
	@BindView(R.id.fab)
	public FloatingActionButton fab;

	private View checkAllGroup;
	private CheckBox deleteCheckBox;

	private MessageFragment detailFragment;
	private ProgressDialog progressDialog;
	/**
	 * False until the first response arrives. Only that first load shows the blocking progress
	 * dialog; later loads rely on the views.
	 */
	private boolean loaded = false;
	/**
	 * The request in flight. It is cancelled before a new one starts and in onDestroy, so an old
	 * response cannot touch views later.
	 */
	private Subscription subscription;
	/**
	 * Set in onCreateOptionsMenu. exitSelectionMode and the button's click handler read it without
	 * a null check.
	 */
	private Menu menu;
	private int selectedCount = 0;

	@BindView(R.id.load_indicator)
	View loadingView;

	@BindView(R.id.no_messages)
	View noMessagesView;

	@BindView(R.id.recyclerView)
	CustomRecyclerView recyclerView;

	@BindView(R.id.refresh_layout)
	SwipeRefreshLayout refreshLayout;

	/**
	 * Restores the normal list UI after edit mode; it is called from the button's click handler
	 * and from onStop.
	 */
	private void exitSelectionMode() {
		fab.setImageResource(R.drawable.ic_edit_24dp);
		menu.findItem(R.id.action_delete).setVisible(false);
		checkAllGroup.setVisibility(View.GONE);
		refreshLayout.setEnabled(true);
		if (adapter != null) {
			adapter.unselectAll();
		}
		// toggle fires the checkbox listener. With the box now unchecked, that listener clears the
		// selection again only when selectedCount equals the item count.
		if (deleteCheckBox.isChecked()) {
			deleteCheckBox.toggle();
		}
	}

	/**
	 * The delete item starts hidden; only entering edit mode shows it.
	 */
	private void inflateDeleteMenu() {
		getMenuInflater().inflate(R.menu.delete_menu, menu);
		menu.findItem(R.id.action_delete).setVisible(false);
	}

	/**
	 * Clicks do nothing until a load has created the adapter. Edit mode disables refresh, which
	 * keeps a reload from replacing the adapter while items are selected.
	 */
	private void setupFab() {
		fab.hide();
		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (adapter != null) {
					adapter.setEditMode(!adapter.isEditMode());
					if (adapter.isEditMode()) {
						fab.setImageResource(R.drawable.ic_close_24dp);
						menu.findItem(R.id.action_delete).setVisible(true);
						checkAllGroup.setVisibility(View.VISIBLE);
						refreshLayout.setEnabled(false);
					} else {
						exitSelectionMode();
					}
				}
			}
		});
		fab.setImageResource(R.drawable.ic_edit_24dp);
	}

	/**
	 * setEmptyState(false) hides the no-messages view and shows the button, but onCreate then
	 * calls setupFab, which hides the button again.
	 */
	private void setupRecyclerView() {
		setEmptyState(false);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
	}

	private void setupRefreshLayout() {
		refreshLayout.setColorSchemeResources(R.color.swipe_refresh_color_scheme1,
				R.color.swipe_refresh_color_scheme2,
				R.color.swipe_refresh_color_scheme3,
				R.color.swipe_refresh_color_scheme4);
		refreshLayout.setOnRefreshListener(this);
	}

	/**
	 * Checking the box selects all items. Unchecking clears the selection only when every item is
	 * selected. Example: 5 items are all selected and one is deselected. selectedCount becomes 4,
	 * so onToggled unchecks the box. The listener sees 4 ≠ 5, so the other 4 items stay selected.
	 */
	private void setupCheckBox() {
		checkAllGroup = findViewById(R.id.check_all_group);
		deleteCheckBox = (CheckBox) findViewById(R.id.message_delete_checkbox);
		deleteCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					adapter.selectAll();
				} else {
					if (selectedCount == adapter.getItemCount()) {
						adapter.unselectAll();
					}
				}
			}
		});
	}

	/**
	 * OK deletes the selected items and unchecks select-all. If no items are left, it shows the
	 * empty state and turns off the adapter's edit mode.
	 */
	private void showDeleteConfirmDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.delete_message_confirm)
				.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								adapter.deleteSelected();
								if (deleteCheckBox.isChecked()) {
									deleteCheckBox.toggle();
								}
								if (adapter.getItemCount() == 0) {
									setEmptyState(true);
									adapter.setEditMode(false);
								}
							}
						})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	private void loadMessages() {

		// The old dialog is dismissed first, so repeated loads never leave an earlier one on
		// screen.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		progressDialog = DialogUtils.createCancelableProgress(this, DialogUtils.finishOnCancel(this));


		if (!loaded) {
			progressDialog.show();
		}
		final String lastTimeStamp;
		// Without a login, the request is sent with a null timestamp and the list is not rebuilt
		// afterwards.
		if (session.getLogin() != null) {
			showLoading(false);
			// Only the first record matching this login and type 1 is read; when there is none,
			// the request is sent with null.
			List<TimestampRecord> timestampRecords = SugarRecord.find(TimestampRecord.class,
					"owner = ? and type = 1", session.getLogin());
			if (timestampRecords.size() > 0) {
				TimestampRecord timestampRecord = timestampRecords.get(0);
				lastTimeStamp = timestampRecord.getTimestamp();
			} else {
				lastTimeStamp = null;
			}
		} else {
			lastTimeStamp = null;
		}
		if (subscription != null) {
			subscription.unsubscribe();
		}
		subscription = BankApi.getMessages(lastTimeStamp).subscribe(new Action1<MessagesResponse>() {
			@Override
			public void call(MessagesResponse messagesResponse) {
				// loaded is set even when the response reports failure, so any later load skips
				// the progress dialog.
				if (!loaded) {
					progressDialog.dismiss();
				}
				loaded = true;
				if (messagesResponse.isSuccess()) {
					// The messages are sorted ascending by timestamp, so the records are built and
					// saved in that order, all in one transaction.
					Collections.sort(messagesResponse.getMessages(), new Comparator<InboxMessage>() {
						@Override
						public int compare(final InboxMessage lhs, final InboxMessage rhs) {
							return lhs.getTimestamp().compareTo(rhs.getTimestamp());
						}
					});
					List<MessageRecord> records = new ArrayList<>(messagesResponse.getMessages().size());
					for (InboxMessage message : messagesResponse.getMessages()) {
						records.add(new MessageRecord(message, session.getLogin()));
					}
					SugarRecord.saveInTx(records);

					InboxMessage lastMessage = null;
					if (!messagesResponse.getMessages().isEmpty()) {
						// The greatest timestamp in this reply becomes the value sent on the next
						// request.
						lastMessage = Collections.max(messagesResponse.getMessages(), new Comparator<InboxMessage>() {
							@Override
							public int compare(InboxMessage lhs, InboxMessage rhs) {
								return lhs.getTimestamp().compareTo(rhs.getTimestamp());
							}
						});
					}

					// save timestamp
					if (lastMessage != null) {
						// Reuses the first stored record for this login and type 1, or creates one
						// when there is none, and then saves the new timestamp into it.
						List<TimestampRecord> timestampRecords = SugarRecord.find(TimestampRecord.class,
								"owner = ? and type = 1", session.getLogin());
						TimestampRecord timestampRecord;
						if (timestampRecords.size() > 0) {
							timestampRecord = timestampRecords.get(0);
						} else {
							timestampRecord = null;
						}
						if (timestampRecord == null) {
							timestampRecord = new TimestampRecord(null, 1, session.getLogin());
						}
						timestampRecord.setTimestamp(lastMessage.getTimestamp());
						timestampRecord.save();
					}

				} else {
					messageHandler.handleErrorResponse(messagesResponse);
				}

				// The list is rebuilt from storage even after an error response, so messages saved
				// earlier still show. The query order is reversed before display.
				if (session.getLogin() != null) {
					List<MessageRecord> messageRecords = SugarRecord.find(MessageRecord.class,
							"owner = ?", session.getLogin());
					if (!messageRecords.isEmpty()) {
						Collections.reverse(messageRecords);
						// A new adapter and layout manager replace the old ones, and the click
						// listener is attached again.
						adapter = new MessageAdapter(MessagesActivity.this, messageRecords);
						setupAdapterListener();
						recyclerView.setLayoutManager(new LinearLayoutManager(MessagesActivity.this));
						recyclerView.setAdapter(adapter);
						setEmptyState(false);
						fab.setImageResource(R.drawable.ic_edit_24dp);
						showLoading(false);
					} else {
						setEmptyState(true);
					}
				}
			}
		}, BankApi.errorHandler(messageHandler));
	}

	/**
	 * A click marks the message read, saves it, and gives the adapter a copy of the list so it can
	 * redraw. It then hides and disables the button and disables refresh while the detail is open.
	 */
	private void setupAdapterListener() {
		if (adapter != null) {
			adapter.setOnMessageClickListener(new MessageAdapter.MessageClickListener() {
				@Override
				public void onMessageClick(int position, List<MessageRecord> messages) {
					MessageRecord messageRecord = messages.get(position);
					messageRecord.setIsRead(true);
					messageRecord.save();

					List<MessageRecord> messageRecords = new ArrayList<>(messages);
					adapter.replaceMessages(messageRecords);

					fab.setEnabled(false);
					fab.hide();
					refreshLayout.setEnabled(false);

					FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
					ft.addToBackStack(null);
					setDetailFragment(MessageFragment.newInstance(messageRecord));
					// add, not replace, keeps the list under the detail in R.id.frame. The
					// back-stack entry lets Back remove the detail.
					ft.add(R.id.frame, getDetailFragment());
					ft.commit();
				}
			});
		}
	}

	/**
	 * The loading view and the refresh layout are never visible together; hiding the loader also
	 * stops the swipe spinner.
	 */
	private void showLoading(boolean show) {
		loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
		refreshLayout.setVisibility(!show ? View.VISIBLE : View.GONE);
		if (!show) refreshLayout.setRefreshing(false);
	}

	@Override
	public void onRefresh() {
		loadMessages();
	}

	public MessageFragment getDetailFragment() {
		return detailFragment;
	}

	/**
	 * The delete item is only shown by the button's click handler after it checks the adapter, so
	 * the adapter is set whenever this runs from the menu.
	 */
	public void onDeleteClicked() {
		if (adapter.getSelectedPositions().size() > 0) {
			showDeleteConfirmDialog();
		} else {
			Toast.makeText(this, R.string.no_selected_messages, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * super pops the back stack first. The restore then runs whenever a detail fragment has ever
	 * been opened.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (detailFragment != null) {
			fab.show();
			fab.setEnabled(true);
			refreshLayout.setEnabled(true);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.messages_layout);

		showLoading(false);
		setupCheckBox();
		setupRecyclerView();
		setupFab();
		setupRefreshLayout();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.menu = menu;
		inflateDeleteMenu();
		menu.findItem(R.id.action_delete).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				onDeleteClicked();
				return false;
			}
		});

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Cancelling the request stops a late response from updating views of a destroyed activity.
	 */
	@Override
	protected void onDestroy() {
		if (subscription != null) {
			subscription.unsubscribe();
		}
		super.onDestroy();
	}

	/**
	 * Shows the loader, then reloads; loadMessages hides the loader again once a login is present.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		showLoading(true);
		loadMessages();
	}

	/**
	 * Leaving the screen drops the select-all group, the delete item and the selection, and turns
	 * refresh back on.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		exitSelectionMode();
	}

	public void setDetailFragment(MessageFragment fragment) {
		detailFragment = fragment;
	}

	/**
	 * The menu can still be null here before onCreateOptionsMenu runs. The empty branch turns
	 * refresh back on so the user can pull to load again; the other branch changes only the
	 * no-messages view and the button.
	 */
	public void setEmptyState(boolean isEmpty) {
		if (isEmpty) {
			noMessagesView.setVisibility(View.VISIBLE);
			fab.hide();
			checkAllGroup.setVisibility(View.GONE);
			if (menu != null) {
				menu.findItem(R.id.action_delete).setVisible(false);
			}
			refreshLayout.setEnabled(true);
		} else {
			noMessagesView.setVisibility(View.GONE);
			fab.show();
		}
	}

	/**
	 * Keeps selectedCount and the checkbox in step. setChecked fires the checkbox listener: for
	 * example, with 3 items, the third selection makes selectedCount 3, the box is checked, and
	 * the listener calls selectAll.
	 */
	@Override
	public void onToggled(boolean checked) {
		if (checked) {
			selectedCount++;
			if (selectedCount == adapter.getItemCount() && !deleteCheckBox.isChecked()) {
				deleteCheckBox.setChecked(true);
			}
		} else {
			selectedCount--;
			if (selectedCount < adapter.getItemCount() &&  deleteCheckBox.isChecked()) {
				deleteCheckBox.setChecked(false);
			}
		}
	}
}
