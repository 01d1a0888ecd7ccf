/*
 * Backs a RecyclerView of operation templates that can be reordered by dragging and switched into
 * an edit mode. The adapter works directly on the list passed in, so removals and drag swaps
 * change the caller's list, and getTemplates returns that same list. Each bind wires card, remove
 * and edit taps to the current listeners and attaches the drag touch listener from DragAdapter to
 * the order handle.
 */
package ru.garvefen.mobilebank.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.model.OperationTemplate;
import ru.garvefen.mobilebanksdk.support.ResourceMapper;
import ru.garvefen.mobilebanksdk.ui.adapters.DragAdapter;
import ru.garvefen.mobilebanksdk.utils.listeners.ClickAction;
import ru.garvefen.mobilebanksdk.utils.listeners.ClickListener;

public class TemplateAdapter extends DragAdapter<TemplateAdapter.TemplateViewHolder> {

    private List<OperationTemplate> templates;
	private Context context;
	private boolean editMode;
	private ClickListener<OperationTemplate> cardListener;
	private ClickListener<OperationTemplate> removeListener;
	private ClickListener<OperationTemplate> editListener;

    public TemplateAdapter(Context context, List<OperationTemplate> templates) {
        this.templates = templates;
		this.context = context;
    }

	/**
	 * Finds the first entry equal to the template; if none matches nothing changes, otherwise the
	 * row is removed and the RecyclerView is told which position left.
	 */
	public void removeTemplate(OperationTemplate template) {
		int position = this.templates.indexOf(template);
		if ( position >= 0 ) {
			this.templates.remove(position);
			notifyItemRemoved(position);
		}
	}

	public List<OperationTemplate> getTemplates() {
		return templates;
	}

	public boolean isEditMode() {
		return editMode;
	}

	public static final class TemplateViewHolder extends RecyclerView.ViewHolder {
        View cardView;
        TextView nameView;
        TextView typeView;
        ImageView typeIconView;
        View orderHandlerView;
		View editGroupView;
		View removeView;
		View editView;
		View viewModeIcon;

        TemplateViewHolder(View itemView) {
            super(itemView);

            cardView = itemView.findViewById(R.id.cv);
			nameView = (TextView) itemView.findViewById(R.id.template_name);
			typeView = (TextView) itemView.findViewById(R.id.template_type);
			typeIconView = (ImageView) itemView.findViewById(R.id.template_type_iv);
            orderHandlerView = itemView.findViewById(R.id.view_order_handler);
			editGroupView = itemView.findViewById(R.id.edit_group);
			removeView = itemView.findViewById(R.id.remove);
			editView = itemView.findViewById(R.id.edit);
			viewModeIcon = itemView.findViewById(R.id.image1);
        }
    }

    @Override
    public int getItemCount() {
        return templates.size();
    }

    @Override
    public long getItemId(int position) {
        // Row ids come from each template's hashCode.
        return templates.get(position).hashCode();
    }

    @Override
    public void onBindViewHolder(final TemplateViewHolder holder, final int position) {
		OperationTemplate template = templates.get(position);

		holder.nameView.setText(template.getName());
		// The label is the lowercased text of the type's string resource.
		holder.typeView.setText(context.getResources().getString(ResourceMapper.getOperationTypeText(template.getType())).toLowerCase());
		// Payment templates get the payments icon; every other type gets the transfers icon.
		holder.typeIconView.setImageResource(template.getType().equals(OperationTemplate.TYPE_PAYMENT) ? R.drawable.ic_payments : R.drawable.ic_transfers);

		// Edit controls and the view-mode icon are shown alternately, so exactly one of them is
		// visible per row.
		holder.editGroupView.setVisibility(editMode ? View.VISIBLE : View.GONE);
		holder.viewModeIcon.setVisibility(editMode ? View.GONE : View.VISIBLE);

		// Each ClickAction receives the listener held at bind time, so a listener set later only
		// reaches rows bound after that; a null listener is passed as is.
		holder.cardView.setOnClickListener(new ClickAction<>(cardListener, template));
		holder.removeView.setOnClickListener(new ClickAction<>(removeListener, template));
		holder.editView.setOnClickListener(new ClickAction<>(editListener, template));

        holder.orderHandlerView.setOnTouchListener(createTouchListener(holder));
    }

    @Override
    public TemplateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.template_item, parent, false);
        return new TemplateViewHolder(v);
    }

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
		// Rebinds every row so each one switches between edit controls and the view-mode icon.
		notifyDataSetChanged();
	}

	public void setCardListener(ClickListener<OperationTemplate> cardListener) {
		this.cardListener = cardListener;
	}

	public void setRemoveListener(ClickListener<OperationTemplate> removeListener) {
		this.removeListener = removeListener;
	}

	public void setEditListener(ClickListener<OperationTemplate> editListener) {
		this.editListener = editListener;
	}

	@Override
	public void onItemMove(int fromPosition, int toPosition) {
		// Exchanges only the two positions: with entries A, B, C a move from 0 to 2 gives C, B, A,
		// not B, C, A.
		Collections.swap(this.templates, fromPosition, toPosition);
		notifyItemMoved(fromPosition, toPosition);
	}
}
