/*
 * Lists message records in a RecyclerView with an edit mode for multi-select deletion. Selection
 * is kept twice, as each record's selected flag and as positions in selectedPositions, and every
 * toggle is reported to the registered ToggleCallback observers. deleteSelected removes the
 * checked records from the highest position down, then clears the selection and refreshes the
 * list. The constructing Context must implement ToggleCallback, since it is cast and added as the
 * first observer.
 */
package ru.garvefen.mobilebank.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.dto.dbmodel.MessageRecord;
import ru.garvefen.mobilebanksdk.ui.callbacks.ToggleCallback;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageViewHolder> {

    /**
     * A non-null list passed to the constructor is used directly, so deletions and replaceMessages
     * change the caller's list too.
     */
    private List<MessageRecord> messages = new ArrayList<>();
    /**
     * Sorted set so deleteSelected can walk positions in descending order.
     */
    private TreeSet<Integer> selectedPositions = new TreeSet<>();
    private MessageClickListener listener;
    private ArrayList<ToggleCallback> observers;
    private Context context;
    private boolean editMode;

    public MessageAdapter(Context context, List<MessageRecord> messageRecords) {
        if (messageRecords != null)
            this.messages = messageRecords;
        this.observers = new ArrayList<>();
        this.context = context;
        // Throws ClassCastException if the context does not implement ToggleCallback.
        addObserver((ToggleCallback) context);
        editMode = false;
    }

    public static final class MessageViewHolder extends RecyclerView.ViewHolder {
        View messageHolder;
        TextView titleView;
        TextView textView;
        ImageView readIcon;
        View cardView;
        View editGroup;
        CheckBox deleteCheckBox;
        View bottomLine;


        MessageViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.message_cv);
            readIcon = (ImageView) itemView.findViewById(R.id.message_is_read);
            messageHolder = itemView.findViewById(R.id.message_holder);
            titleView = (TextView) messageHolder.findViewById(R.id.message_title);
            textView = (TextView) messageHolder.findViewById(R.id.message_text);
            editGroup = itemView.findViewById(R.id.edit_group);
            deleteCheckBox = (CheckBox) itemView.findViewById(R.id.message_delete_checkbox);
            bottomLine = itemView.findViewById(R.id.message_bottom_line);
        }
    }

    public interface MessageClickListener {
        void onMessageClick(int position, List<MessageRecord> messages);
    }

    /**
     * Calls delete on the record, drops it from the list, and reports an unchecked toggle to
     * observers, once per deleted message.
     */
    private void deleteMessage(int position) {
        if (messages.get(position) != null) {
            final MessageRecord messageRecord = messages.get(position);
            messageRecord.delete();
            messages.remove(messageRecord);
            notifyToggled(false);
        }
    }

    private void setMessageChecked(boolean isChecked, int position, MessageRecord messageRecord) {
        messageRecord.setSelected(isChecked);
        if (isChecked) {
            selectedPositions.add(position);
        } else {
            // The cast-free remove(Object) is used here because position is boxed, so it removes
            // the value, not an index.
            selectedPositions.remove(position);
        }
        notifyToggled(isChecked);
    }

    public void deleteSelected() {
        // Descending order keeps the remaining positions valid while removing
        for (Integer position : selectedPositions.descendingSet()) {
            deleteMessage(position);
        }

        // Positions are stale after deletions, so the selection is cleared rather than shifted.
        selectedPositions.clear();
        // A copy is passed because replaceMessages clears messages before adding, which would
        // empty the list if it were passed itself.
        replaceMessages(new ArrayList<MessageRecord>(messages));
    }

    /**
     * Only records whose flag differs are toggled, so observers get one call per actual change;
     * selectAll works the same way.
     */
    public void unselectAll() {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).isSelected()) {
                setMessageChecked(false, i, messages.get(i));
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live set, not a copy.
     */
    public TreeSet<Integer> getSelectedPositions() {
        return selectedPositions;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void notifyToggled(boolean checked) {
        for (int i = 0; i < observers.size(); i++) {
            ToggleCallback messageItemCallback = observers.get(i);
            messageItemCallback.onToggled(checked);
        }
    }


    @Override
    public void onBindViewHolder(final MessageViewHolder holder, int position) {
        // Uses the holder's adapter position, which matches the position argument during binding.
        final MessageRecord message = messages.get(holder.getAdapterPosition());
        holder.titleView.setText(message.getTitle());
        holder.textView.setText(message.getDateString());
        holder.readIcon.setVisibility(message.getIsRead() ? View.INVISIBLE : View.VISIBLE);
        holder.editGroup.setVisibility(editMode ? View.VISIBLE : View.GONE);
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps open a message only outside edit mode; in edit mode only the checkbox acts.
                if (!editMode) {
                    if (listener != null) {
                        listener.onMessageClick(holder.getAdapterPosition(), messages);
                    }
                }
            }
        });
        // The listener is detached before setChecked so restoring a recycled row's state does not
        // fire setMessageChecked for the wrong record.
        holder.deleteCheckBox.setOnCheckedChangeListener(null);
        holder.deleteCheckBox.setChecked(message.isSelected());
        holder.deleteCheckBox.setOnCheckedChangeListener(
                new CheckBox.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // The position is read at tap time so it reflects any shifts since
                        // binding.
                        setMessageChecked(isChecked, holder.getAdapterPosition(), message);
                    }
                }
        );
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View messageViewItem = LayoutInflater.from(context).inflate(R.layout.message_item, parent, false);
        return new MessageViewHolder(messageViewItem);
    }

    public void addObserver( ToggleCallback observer) {
        observers.add(observer);
    }

    public void selectAll() {
        for (int i = 0; i < messages.size(); i++) {
            if (!messages.get(i).isSelected()) {
                setMessageChecked(true, i, messages.get(i));
            }
        }
        notifyDataSetChanged();
    }

    public void setEditMode(boolean isEditMode) {
        editMode = isEditMode;
        notifyDataSetChanged();
    }

    public void setOnMessageClickListener(MessageClickListener listener) {
        this.listener = listener;
    }

    public void replaceMessages(List<MessageRecord> datas) {
        messages.clear();
        messages.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }


}
