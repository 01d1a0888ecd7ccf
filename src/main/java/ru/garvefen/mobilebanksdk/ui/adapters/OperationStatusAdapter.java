/*
 * Shows a list of operation statuses, each row with an icon, a localized label and a formatted
 * time. The list given to the constructor is stored and changed in place: addStatus puts new
 * entries at the top and clear empties it. Each of these is followed by the matching notify call,
 * so RecyclerView animates the change. Binding maps the status type to a string and a drawable,
 * and turns the raw timestamp into a locale date-time string, falling back to the raw text.
 */
package ru.garvefen.mobilebanksdk.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ru.garvefen.mobilebanksdk.DrawableIds;
import ru.garvefen.mobilebanksdk.LayoutIds2;
import ru.garvefen.mobilebanksdk.StringIds;
import ru.garvefen.mobilebanksdk.ViewIds;
import ru.garvefen.mobilebanksdk.model.OperationStatus;

public class OperationStatusAdapter extends RecyclerView.Adapter<OperationStatusAdapter.StatusViewHolder> {

    private Context context;
    private List<OperationStatus> statuses;


    public OperationStatusAdapter(Context context, List<OperationStatus> statuses) {
        this.context = context;
        this.statuses = statuses;
    }

    /**
     * With 3 statuses shown, the new one takes index 0 and the old ones shift to 1..3;
     * notifyItemInserted(0) announces exactly that shift.
     */
    public void addStatus(OperationStatus status) {
        statuses.add(0, status);
        notifyItemInserted(0);
    }

    public void clear() {
        // The size must be read before clearing; read afterwards it would be 0, and
        // notifyItemRangeRemoved would remove nothing.
        int count = statuses.size();
        statuses.clear();
        notifyItemRangeRemoved(0, count);
    }

    public OperationStatus getStatus(int position) {
        return statuses.get(position);
    }

    @Override
    public void onBindViewHolder(StatusViewHolder holder, int position) {
        // The switch has no default, so a type outside the four cases leaves the label empty and
        // keeps whatever icon the recycled holder last showed.
        String status = "";
        switch (statuses.get(position).getType()) {
            case PROCESSING:
                status = context.getString(StringIds.statusProcessing);
                holder.statusIcon.setImageResource(DrawableIds.statusProcessingIcon);
                break;
            case COMPLETED:
                status = context.getString(StringIds.statusCompleted);
                holder.statusIcon.setImageResource(DrawableIds.statusCompletedIcon);
                break;
            case REJECTED:
                status = context.getString(StringIds.statusRejected);
                holder.statusIcon.setImageResource(DrawableIds.statusRejectedIcon);
                break;
            case CANCELLED:
                status = context.getString(StringIds.statusCancelled);
                holder.statusIcon.setImageResource(DrawableIds.statusCancelledIcon);
                break;
        }
        String currentDateTimeString = "";
        try {
            // The timestamp is expected as 14 digits, year through seconds. Once parsed, it is
            // shown with a long date style and a short time style in the device locale.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
            Date date = sdf.parse(statuses.get(position).getTimestamp());
            currentDateTimeString = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT).format(date);

        } catch ( ParseException e ) {
            // If the text does not parse, it is shown unchanged instead of leaving the date blank.
            currentDateTimeString = statuses.get(position).getTimestamp();
        }
        holder.titleText.setText(status);
        holder.dateText.setText(currentDateTimeString);
    }

    @Override
    public StatusViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row the parent's layout params while
        // leaving attachment to RecyclerView.
        View v = LayoutInflater.from(context).inflate(LayoutIds2.operationStatusItem, parent, false);
        return new StatusViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return statuses.size();
    }

    /**
     * Caches the three child views so each bind avoids repeating findViewById.
     */
    public static final class StatusViewHolder extends RecyclerView.ViewHolder {
        ImageView statusIcon;
        TextView titleText;
        TextView dateText;

        public StatusViewHolder(View itemView) {
            super(itemView);

            statusIcon = itemView.findViewById(ViewIds.statusIcon);
            titleText = itemView.findViewById(ViewIds.statusTitle);
            dateText = itemView.findViewById(ViewIds.statusDate);
        }
    }
}
