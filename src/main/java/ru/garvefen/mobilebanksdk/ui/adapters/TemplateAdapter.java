/*
 * Shows saved operation templates in a RecyclerView, with an "add" row at position 0 followed by
 * one row per template, drawn as either a payment row or a transfer row. The constructor wraps
 * each template in a ListItem that records its view type, and getItemViewType, onCreateViewHolder
 * and onBindViewHolder dispatch on that type. setEditMode swaps the status indicators for delete
 * controls, hides status labels and turns row taps into no-ops. A delete goes through a
 * confirmation dialog and only reports the uid to the delete listener; the list itself changes
 * only through removeItem. Tapping the add row runs the refresh callback.
 */
package ru.garvefen.mobilebanksdk.ui.adapters;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ru.garvefen.mobilebanksdk.BankFlavor;
import ru.garvefen.mobilebanksdk.BaseBankApplication;
import ru.garvefen.mobilebanksdk.LayoutIds2;
import ru.garvefen.mobilebanksdk.StringIds;
import ru.garvefen.mobilebanksdk.ViewIds;
import ru.garvefen.mobilebanksdk.model.OperationStatus;
import ru.garvefen.mobilebanksdk.model.OperationTemplate;
import ru.garvefen.mobilebanksdk.model.PaymentTemplate;
import ru.garvefen.mobilebanksdk.model.TransferTemplate;
import ru.garvefen.mobilebanksdk.helpers.ImageLoader;
import ru.garvefen.mobilebanksdk.helpers.ImageLoaderFactory;
import ru.garvefen.mobilebanksdk.modulity.module.PaymentModule2;
import ru.garvefen.mobilebanksdk.support.FormatUtils;
import ru.garvefen.mobilebanksdk.support.PaymentRouter;
import ru.garvefen.mobilebanksdk.support.ResourceMapper;
import ru.garvefen.mobilebanksdk.support.SourceType;
import ru.garvefen.mobilebanksdk.utils.callbacks.ActionCallback;

public class TemplateAdapter extends RecyclerView.Adapter {
    /**
     * View type codes stored in ListItem; onCreateViewHolder treats any value other than transfer
     * or payment as the add row.
     */
    private final int addViewType = 1;
    private final int transferViewType = 2;
    private final int paymentViewType = 3;

    /**
     * Receives the uid of a template the user confirmed for deletion.
     */
    public interface OnDeleteActionListener {
        void onDelete(String uid);
    }

    public interface OnPaymentTouchListener {
        void onPaymentTouch(PaymentTemplate item);
    }

    public interface OnTransferTouchListener {
        void onTransferTouch(PaymentModule2 module, TransferTemplate item);
    }
    private List<ListItem> items = new ArrayList<>();
    private Context context;
    private boolean editMode;
    private OnDeleteActionListener deleteListener;
    private ActionCallback refreshCallback;
    private OnPaymentTouchListener paymentListener;
    private OnTransferTouchListener transferListener;

    /**
     * Loads payment template logos into their ImageView during bind.
     */
    private ImageLoader imageLoader = ImageLoaderFactory.create();

    /**
     * The templates are copied into ListItems, so later changes to the caller's list do not reach
     * the adapter.
     */
    public TemplateAdapter(Context context, List<OperationTemplate> items) {
        this.context = context;
        this.editMode = false;

        // the first row is always the "add" item
        this.items.add(new ListItem());
        for (OperationTemplate item : items) {
            this.items.add(new ListItem(item));
        }
    }

    /**
     * Does a linear search by uid; id must be non-null, since equals is called on it.
     */
    public void removeItem(String id) {
        int pos = 0;

        for (int i = 0; i < items.size(); ++i) {
            OperationTemplate item = items.get(i).template;
            if (item != null && id.equals(item.getUid())) {
                pos = i;
                break;
            }
        }

        // Index 0 is always the add row, whose template is null, so pos stays 0 only when nothing
        // matched. For items [add, A, B], removing B's uid gives pos 2, which is removed and
        // notified; an unknown uid changes nothing.
        if (pos > 0) {
            items.remove(pos);
            notifyItemRemoved(pos);
        }
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Every visible row is rebound so delete buttons, indicators and status labels follow the
        // new mode.
        notifyDataSetChanged();
    }

    public void setOnDeleteActionListener(OnDeleteActionListener listener) {
        this.deleteListener = listener;
    }

    public void setRefreshListener(ActionCallback listener) {
        this.refreshCallback = listener;
    }

    public void setOnPaymentTouchListener(OnPaymentTouchListener listener) {
        this.paymentListener = listener;
    }

    public void setOnTransferTouchListener(OnTransferTouchListener listener) {
        this.transferListener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // PaymentViewHolder extends OperationViewHolder, so it must be checked first. Otherwise
        // payment rows would reach bindTransfer, which returns early for non-transfer templates.
        if (holder instanceof PaymentViewHolder) {
            bindPayment((PaymentViewHolder) holder, position);
        } else if (holder instanceof OperationViewHolder) {
            bindTransfer((OperationViewHolder) holder, position);
        } else if (holder instanceof ActionViewHolder) {
            View v = ((ActionViewHolder) holder).addButton;
            v.setOnClickListener(this::onAddClicked);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        // Both template kinds share one layout and differ only in the holder class that reads it.
        if (viewType == transferViewType) {
            v = LayoutInflater.from(context).inflate(LayoutIds2.templateItem, parent, false);
            return new OperationViewHolder(v);
        } else if (viewType == paymentViewType) {
            v = LayoutInflater.from(context).inflate(LayoutIds2.templateItem, parent, false);
            return new PaymentViewHolder(v);
        } else {
            v = LayoutInflater.from(context).inflate(LayoutIds2.templateAddItem, parent, false);
            return new ActionViewHolder(v);
        }
    }

    @SuppressLint("ResourceType")
    private void bindTransfer(OperationViewHolder holder, int position) {
        OperationTemplate item = items.get(position).template;
        // A type mismatch leaves the holder untouched.
        if (!(item instanceof TransferTemplate)) return;
        final TransferTemplate template = (TransferTemplate) item;

        PaymentModule2 module = PaymentRouter.findModuleFor(template);
        // If no module handles this template, the whole row content is hidden.
        if (module == null) {
            holder.container.setVisibility(View.GONE);
            return;
        }
        // Visibility is reset on every bind because a recycled holder may have been hidden for
        // another template.
        holder.container.setVisibility(View.VISIBLE);

        holder.iconImage.setImageResource(module.getDisplayInfo().getImageId());
        holder.titleText.setText(module.getDisplayInfo().getTitleId());
        // A negative description id means no subtitle, so the view is hidden rather than left
        // showing old text.
        if (module.getDisplayInfo().getDescriptionId() >= 0) {
            holder.subtitleText.setText(module.getDisplayInfo().getDescriptionId());
            holder.subtitleText.setVisibility(View.VISIBLE);
        } else {
            holder.subtitleText.setVisibility(View.GONE);
        }
        holder.container.setOnClickListener(v -> onTransferClicked(module, template, v));

        // Only the BOA flavor passes true, and only when the source is an account or linked
        // account; every other case passes false.
        if (BankFlavor.getCurrent() == BankFlavor.BOA) {
            holder.dateText.setText(FormatUtils.formatTimestampOrDate(
                    template.getTimestamp(),
                    template.getSourceType() == SourceType.ACCOUNT ||
                            template.getSourceType() == SourceType.LINKED_ACCOUNT)
            );
        } else {
            holder.dateText.setText(FormatUtils.formatTimestampOrDate(
                    template.getTimestamp(),
                    false));
        }

        bindStatuses(holder, template.getOperationStatuses());

        // Edit mode shows the delete control in place of the badge.
        holder.menuButton.setVisibility(editMode ? View.VISIBLE : View.GONE);
        holder.badgeImage.setVisibility(editMode ? View.GONE : View.VISIBLE);

        holder.menuButton.setOnClickListener(v -> confirmTransferDelete(template, v));
    }

    private void onTransferClicked(PaymentModule2 m, TransferTemplate item, View v) {
        // Taps do nothing in edit mode or when no listener is set.
        if (!editMode && transferListener != null) {
            transferListener.onTransferTouch(m, item);
        }
    }

    /**
     * Only reports the uid; the row stays until the owner calls removeItem.
     */
    private void deleteTransfer(TransferTemplate template, DialogInterface dialog, int which) {
        this.deleteListener.onDelete(template.getUid());
    }

    private void confirmTransferDelete(TransferTemplate template, View v) {
        // With no delete listener, the tap opens no dialog and does nothing.
        if (this.deleteListener != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder
                    .setMessage(StringIds.templateDeleteConfirm)
                    .setPositiveButton(StringIds.delete,
                            (dialog, which) -> deleteTransfer(template, dialog, which))
                    .setNegativeButton(StringIds.cancel,
                            (dialog, which) -> dialog.dismiss());

            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    private void bindPayment(PaymentViewHolder holder, int position) {
        OperationTemplate item = items.get(position).template;
        if (!(item instanceof PaymentTemplate)) return;
        final PaymentTemplate template = (PaymentTemplate) item;

        // A null provider name falls back to a string resource read through the application
        // context.
        final String providerName = template.getProviderName() != null ? template.getProviderName() :
                BaseBankApplication.getAppContext().getString(StringIds.providerNameFallback);
        holder.providerName.setText(providerName);
        holder.categoryName.setText(template.getCategoryName());
        imageLoader.loadImageSimple(holder.logoImage, template.getImage(), true);
        if (BankFlavor.getCurrent() == BankFlavor.BOA) {
            boolean isAccountStatement = template.getSourceType() == SourceType.ACCOUNT || template.getSourceType() == SourceType.LINKED_ACCOUNT;
            holder.timestampText.setText(FormatUtils.formatTimestampOrDate(template.getTimestamp(), isAccountStatement));
        } else {
            holder.timestampText.setText(FormatUtils.formatTimestampOrDate(template.getTimestamp(), false));
        }

        bindStatuses(holder, template.getOperationStatuses());

        // Edit mode shows the remove button in place of the status icon, as for transfers.
        holder.removeButton.setVisibility(editMode ? View.VISIBLE : View.GONE);
        holder.statusIcon.setVisibility(editMode ? View.GONE : View.VISIBLE);

        holder.removeButton.setOnClickListener(v -> confirmPaymentDelete(template, v));

        holder.payButton.setOnClickListener(v -> onPaymentClicked(template, v));
    }

    private void onPaymentClicked(PaymentTemplate item, View v) {
        // Same guard as for transfers: no callback in edit mode or without a listener.
        if (!editMode && paymentListener != null) {
            paymentListener.onPaymentTouch(item);
        }
    }
    private void confirmPaymentDelete(PaymentTemplate template, View v) {
        if (this.deleteListener != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder
                    .setMessage(StringIds.templateDeleteConfirm)
                    .setPositiveButton(StringIds.delete,
                            (dialog, which) -> deletePayment(template, dialog, which))
                    .setNegativeButton(StringIds.cancel,
                            (dialog, which) -> dialog.dismiss());

            AlertDialog alert = builder.create();
            alert.show();
        }
    }
    private void deletePayment(PaymentTemplate template, DialogInterface dialog, int which) {
        this.deleteListener.onDelete(template.getUid());
    }

    /**
     * The add row's tap runs the refresh callback if one is set.
     */
    private void onAddClicked(View view) {
        if (this.refreshCallback != null) {
            this.refreshCallback.run();
        }
    }

    /**
     * Takes the base holder type so payment rows, which inherit statusText, can use it too. It
     * shows the label of the first status in the list, and hides it in edit mode or when the list
     * is null or empty.
     */
    private void bindStatuses(OperationViewHolder holder, List<OperationStatus> statuses) {
        if (editMode || statuses == null || statuses.isEmpty()) {
            holder.statusText.setVisibility(View.GONE);
        } else {
            holder.statusText.setText(ResourceMapper.getStatusLabel(statuses.get(0).getType()));
            holder.statusText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pairs a row's view type with its template; the no-argument form is the add row, with a null
     * template.
     */
    private class ListItem {
        OperationTemplate template;
        int viewType;

        private ListItem() {
            this.viewType = addViewType;
        }

        private ListItem(OperationTemplate item) {
            // Only templates whose type equals TYPE_PAYMENT become payment rows; every other type
            // is treated as a transfer.
            if (item.getType().equals(OperationTemplate.TYPE_PAYMENT)) {
                this.viewType = paymentViewType;
            } else {
                this.viewType = transferViewType;
            }

            template = item;
        }
    }

    /**
     * Holds the views of the shared template layout as used for transfer rows.
     */
    private static class OperationViewHolder extends RecyclerView.ViewHolder {
        View container;
        ImageView iconImage, badgeImage;
        TextView titleText, subtitleText, dateText;
        View menuButton;
        TextView statusText;

        OperationViewHolder(View itemView) {
            super(itemView);

            container = itemView.findViewById(ViewIds.templateContainer);
            iconImage = itemView.findViewById(ViewIds.templateIcon);
            badgeImage = itemView.findViewById(ViewIds.templateIndicator);
            titleText = itemView.findViewById(ViewIds.templateTitle);
            subtitleText = itemView.findViewById(ViewIds.templateSubtitle);
            dateText = itemView.findViewById(ViewIds.templateDate);
            menuButton = itemView.findViewById(ViewIds.templateDelete);
            statusText = itemView.findViewById(ViewIds.templateStatus);

        }
    }

    /**
     * Looks up the same view ids as its superclass under payment names, so pairs such as payButton
     * and container, or removeButton and menuButton, reach the same views.
     */
    private static final class PaymentViewHolder extends OperationViewHolder {

        View payButton, removeButton;
        ImageView logoImage;
        ImageView statusIcon;
        TextView providerName, categoryName, timestampText;

        PaymentViewHolder(View itemView) {
            super(itemView);

            payButton = itemView.findViewById(ViewIds.templateContainer);
            logoImage = itemView.findViewById(ViewIds.templateIcon);
            statusIcon = itemView.findViewById(ViewIds.templateIndicator);
            providerName = itemView.findViewById(ViewIds.templateTitle);
            categoryName = itemView.findViewById(ViewIds.templateSubtitle);
            timestampText = itemView.findViewById(ViewIds.templateDate);
            removeButton = itemView.findViewById(ViewIds.templateDelete);
        }
    }

    /**
     * Holder for the add row; only its button is bound.
     */
    private static final class ActionViewHolder extends RecyclerView.ViewHolder {
        View addButton;
        ActionViewHolder(View itemView) {
            super(itemView);

            addButton = itemView.findViewById(ViewIds.templateAdd);
        }
    }
}
