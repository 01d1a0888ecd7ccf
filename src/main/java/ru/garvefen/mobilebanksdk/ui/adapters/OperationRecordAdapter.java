/*
 * Shows a card's or an account's operation history in a RecyclerView, with an optional loading row
 * at the end. The records list doubles as the row model: a null entry is the loading row, and
 * getItemViewType, indexOfRecord and the add, clear and loading methods all rely on that. The
 * static bindOperation fills a record row, choosing date format, fee line, text and status by the
 * current BankFlavor; other screens can call it with their own holder. The Context it needs is
 * captured when holders are created.
 */
package ru.garvefen.mobilebanksdk.ui.adapters;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ru.garvefen.mobilebanksdk.AmountConfig;
import ru.garvefen.mobilebanksdk.BankFlavor;
import ru.garvefen.mobilebanksdk.DrawableIds;
import ru.garvefen.mobilebanksdk.LayoutIds2;
import ru.garvefen.mobilebanksdk.StringIds;
import ru.garvefen.mobilebanksdk.ViewIds;
import ru.garvefen.mobilebanksdk.model.OperationRecord;
import ru.garvefen.mobilebanksdk.support.MoneyFormatter;
import ru.garvefen.mobilebanksdk.ui.adapters.holders.LoadingViewHolder;
import ru.garvefen.mobilebanksdk.utils.listeners.ClickAction;
import ru.garvefen.mobilebanksdk.utils.listeners.ClickListener;

public class OperationRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	public enum RecordSource {CARD, ACCOUNT};

	/**
	 * Fills every view of a record row; ctx is only read for the SGB status strings and l may be
	 * null for rows that are not clickable.
	 */
	public static void bindOperation(RecordViewHolder holder, OperationRecord record, RecordSource recordSource, Context ctx, ClickListener<OperationRecord> l) {
		String timestamp = "";

        // Timestamps arrive as fourteen digits in year, month, day, hour, minute, second order;
        // text that does not parse falls through to the raw string in the catch block.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        try {
            Date date = sdf.parse(record.getTimestamp());
            // SGB shows only the time for today's operations and only the date for older ones; BOA
            // shows date and time for cards but just the date for accounts; every other flavor
            // shows the long date with the short time.
            if (BankFlavor.getCurrent() == BankFlavor.SGB) {
                DateFormat df;
                if (DateUtils.isToday(date.getTime())) {
                    df = new SimpleDateFormat("HH:mm", Locale.getDefault());
                } else {
                    df = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
                }
                timestamp = df.format(date);
            } else if (BankFlavor.getCurrent() == BankFlavor.BOA) {
	            if (recordSource == RecordSource.CARD) {
		            timestamp = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT).format(date);
	            } else {
		            timestamp = DateFormat.getDateInstance(DateFormat.LONG).format(date);
	            }
            } else {
                timestamp = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT).format(date);
            }
        } catch (ParseException e) {
            timestamp = record.getTimestamp();
        }

        // Signed formatting, so debits and credits are told apart by the sign as well as by the
        // icon.
        holder.amountView.setText(MoneyFormatter.formatMoneySigned(holder.amountView.getContext(),
                record.getAmount(),
                record.getCurrency(),
                AmountConfig.primaryStyle,
                AmountConfig.secondaryStyle,
                true));
        // The fee line is used only for these flavors; it is empty when no fee amount is present.
        if (BankFlavor.getCurrent() == BankFlavor.BPC || BankFlavor.getCurrent() == BankFlavor.AVERS
		        || BankFlavor.getCurrent() == BankFlavor.FINANCE) {
            // The fee is prefixed with a minus sign; other flavors leave feeView untouched.
            holder.feeView.setText(record.getFeeAmount() == null ? "" : "- " + MoneyFormatter.formatMoney(
                    holder.amountView.getContext(),
                    record.getFeeAmount(),
                    record.getFeeCurrency(),
                    AmountConfig.primaryStyle,
                    AmountConfig.secondaryStyle));
        }
		// FINANCE labels the row with the operation type, every other flavor with its description.
		if(BankFlavor.getCurrent() == BankFlavor.FINANCE){
            holder.typeView.setText(record.getType());
			Log.wtf("OperationRecordAdapter ++getType ", record.getType());
		} else {
        holder.typeView.setText(record.getDescription());
		Log.wtf("OperationRecordAdapter getDescription ", record.getDescription());
		Log.wtf("OperationRecordAdapter --getType ", record.getType());
		}
        holder.dateView.setText(timestamp);

        // A zero amount counts as positive.
        if (record.getAmount().signum() < 0) {
            holder.icon.setImageResource(DrawableIds.operationNegative);
        } else {
            holder.icon.setImageResource(DrawableIds.operationPositive);
        }

        // Without a listener, any click action set earlier on a recycled view is not cleared.
        if (l != null) {
            holder.itemView.setOnClickListener(new ClickAction<>(l, record));
        }

        // Only the first status in the list is shown; COMPLETED clears the icon and leaves the
        // text empty.
        if (BankFlavor.getCurrent() == BankFlavor.SGB && !record.getOperationStatuses().isEmpty()) {
        	String statusText = "";
        	switch (record.getOperationStatuses().get(0).getType()) {
		        case PROCESSING:
		        	statusText = ctx.getString(StringIds.operationStatusProcessing);
			        holder.statusIcon.setImageResource(DrawableIds.statusProcessing);
			        break;
		        case REJECTED:
		        	statusText = ctx.getString(StringIds.operationStatusRejected);
			        holder.statusIcon.setImageResource(DrawableIds.statusRejected);
			        break;
		        case CANCELLED:
		        	statusText = ctx.getString(StringIds.operationStatusCancelled);
			        holder.statusIcon.setImageResource(DrawableIds.statusCancelled);
			        break;
		        case COMPLETED:
			        holder.statusIcon.setImageResource(0);
			        break;
	        }
        	holder.statusView.setText(statusText);
        } else if (BankFlavor.getCurrent() == BankFlavor.SGB) {
        	holder.statusView.setText("");
        	holder.statusIcon.setImageResource(0);
        }
	}

	/**
	 * Looks up every view once per inflated row; for each flavor bindOperation writes only the
	 * ones it uses.
	 */
	public static class RecordViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
		TextView amountView;
        TextView feeView;
		TextView typeView;
		TextView dateView;
		TextView statusView;
		ImageView statusIcon;

		public RecordViewHolder(View v) {
			super(v);

            icon = (ImageView)v.findViewById(ViewIds.operationIcon);
			amountView = (TextView)v.findViewById(ViewIds.operationAmount);
            feeView = (TextView)v.findViewById(ViewIds.operationFee);
			typeView = (TextView)v.findViewById(ViewIds.operationType);
			dateView = (TextView)v.findViewById(ViewIds.operationDate);
			statusView = (TextView)v.findViewById(ViewIds.operationStatus);
			statusIcon = (ImageView)v.findViewById(ViewIds.operationStatusIcon);
		}
	}

	// A null entry in the list stands for the loading row
	private List<OperationRecord> records = new ArrayList<>();
	/**
	 * View types returned by getItemViewType and matched in onCreateViewHolder.
	 */
	private final int recordViewType = 0;
	private final int loadingViewType = 1;
	/**
	 * True while a null loading row sits at the end of records.
	 */
	private boolean loading;
	private ClickListener<OperationRecord> listener = null;
	private RecordSource recordSource;
	/**
	 * Set in onCreateViewHolder, so it is available before any row is bound.
	 */
	private Context context;

	public OperationRecordAdapter(final RecordSource rs) {
		super();
		this.recordSource = rs;
	}

	/**
	 * Compares by identity, so indexOfRecord(null) finds the loading row.
	 */
	private int indexOfRecord(OperationRecord r) {
		if (records == null || records.isEmpty()) {
			return -1;
		}

		for (int i = 0; i < records.size(); i++) {
			if (records.get(i) == r) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Keeps the loading row last: with loading on, [a, b, null] plus [c] becomes [a, b, c, null].
	 */
	public void addRecords(List<OperationRecord> rs) {
		if (loading)
			records.remove(records.size() - 1);

		records.addAll(rs);

		if (loading)
			records.add(null);

		notifyDataSetChanged();
	}

	/**
	 * Removes every row, then restores the loading row at position 0 when loading is on.
	 */
	public void clearRecords() {
		int count = records.size();
		records.clear();

		notifyItemRangeRemoved(0, count);

		if (loading) {
			records.add(null);
			notifyItemInserted(0);
		}
	}

	public void setListener(ClickListener<OperationRecord> listener) {
		this.listener = listener;
	}

	/**
	 * Repeating the current state does nothing, so at most one loading row exists.
	 */
	public void setLoading(boolean isShowEnabled) {
		if (loading == isShowEnabled) {
			return;
		}

		loading = isShowEnabled;
		if (isShowEnabled) {
			records.add(null);
			notifyItemInserted(records.size() - 1);
		} else {
			int nullIndex = indexOfRecord(null);
			if (nullIndex >= 0) {
				records.remove(nullIndex);
				notifyItemRemoved(nullIndex);
			}
		}
	}

	@Override
	public int getItemCount() {
		return records.size();
	}

	@Override
	public int getItemViewType(int position) {
		OperationRecord r = records.get(position);
		if (r == null) {
			return loadingViewType;
		}
		return recordViewType;

	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Loading rows need no binding.
		if (holder instanceof RecordViewHolder) {
			OperationRecord record = records.get(position);
			bindOperation((RecordViewHolder) holder, record, recordSource, context, this.listener);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Context is taken from the parent here for bindOperation's status strings.
		context = parent.getContext();
		if (viewType == loadingViewType) {
			return new LoadingViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds2.loadingItem, parent, false));
		} else {
			return new RecordViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds2.operationRecordItem, parent, false));
		}
	}
}
