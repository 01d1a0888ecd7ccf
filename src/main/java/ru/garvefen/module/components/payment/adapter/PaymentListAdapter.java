/*
 * Builds the payments screen list: an optional header row, a titled block of payment categories, a
 * titled block of transfer modules and, when built through the message constructor, a trailing
 * message row. All rows are created once in the constructor as ListItem entries whose view type
 * picks the holder in onCreateViewHolder. onBindViewHolder then dispatches on the holder's class
 * to the matching bind method. Click handlers are stored through setters and attached while
 * binding, so the item listeners should be set before the list is shown.
 */
package ru.garvefen.module.components.payment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import module.payment.res.ids.LayoutIds;
import module.payment.res.ids.StringIds;
import module.payment.res.ids.ViewIds;
import ru.garvefen.mobilebanksdk.helpers.ImageLoader;
import ru.garvefen.mobilebanksdk.helpers.ImageLoaderFactory;
import ru.garvefen.mobilebanksdk.capabilities.Capabilities;
import ru.garvefen.mobilebanksdk.model.PaymentCategory;
import ru.garvefen.mobilebanksdk.modulity.module.PaymentModule2;
import ru.garvefen.mobilebanksdk.ui.adapters.ListItem;
import ru.garvefen.mobilebanksdk.ui.list.holders.ListItemViewHolder;
import ru.garvefen.mobilebanksdk.ui.list.holders.LoadingViewHolder;
import ru.garvefen.mobilebanksdk.ui.list.holders.TransferViewHolder;
import ru.garvefen.mobilebanksdk.utils.callbacks.ActionCallback;
import ru.garvefen.mobilebanksdk.utils.listeners.ClickAction;
import ru.garvefen.mobilebanksdk.utils.listeners.ClickListener;

public class PaymentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * View types handled in onCreateViewHolder alongside TYPE_PAYMENT and TYPE_TRANSFER; all of
   * these values must stay distinct.
   */
  private static final int SECTION = 1;
  private static final int EMPTY = 3;
  private static final int MESSAGE = 4;

  private final int TYPE_PAYMENT = 100;
  private final int TYPE_TRANSFER = 200;
  /**
   * Text for the message row. Every message row binds this single field, so they all show the same
   * text.
   */
  private String messageText;
  private ActionCallback walletClickCallback;
  private ImageLoader imageLoader = ImageLoaderFactory.create();
  private final List<ListItem<Object>> items;
  private ClickListener<PaymentCategory> paymentClickListener;
  private ClickListener<PaymentModule2> transferClickListener;

  public PaymentListAdapter(Context context, List<PaymentCategory> payments, List<PaymentModule2> transfers) {
    // Null lists are treated as empty, so the message constructor can pass null for both and still
    // get a list holding at most the header row.
    if (payments == null) {
      payments = Collections.emptyList();
    }
    if (transfers == null) {
      transfers = Collections.emptyList();
    }
    // Only an initial capacity; the list still grows if the header, section titles and message
    // make it larger.
    items = new ArrayList<>(payments.size() + 1 + transfers.size());
    // the header row is shown only when there is at least one source
    if (Capabilities.getInstance().getSelectableRegions().size() > 0) {
      items.add(new ListItem<>(EMPTY));
    }
    // A section title is added only for a non-empty block, so an empty payments or transfers list
    // leaves no title without rows.
    if (!payments.isEmpty()) {
      items.add(new ListItem<>(context.getString(StringIds.payments)));
      for (PaymentCategory item : payments) {
        items.add(new ListItem<>(item, TYPE_PAYMENT));
      }
    }
    if (!transfers.isEmpty()) {
      items.add(new ListItem<>(context.getString(StringIds.transfers)));
      for (PaymentModule2 operation : transfers) {
        items.add(new ListItem<>(operation, TYPE_TRANSFER));
      }
    }
  }

  public PaymentListAdapter(Context context, String message) {
    // Delegates with null lists, so the rows are at most the header followed by the message row;
    // that is two rows when selectable regions exist.
    this(context, null, null);
    addMessage(message);
  }

  private void addMessage(String message) {
    this.messageText = message;
    items.add(new ListItem<>(MESSAGE));
  }

  private void bindPayment(PaymentViewHolder holder, PaymentCategory item) {
    holder.titleView.setText(item.getName());
    imageLoader.loadImageSimple(holder.imageView, item.getImage(), true);
    // ClickAction receives the listener held at bind time; a later setPaymentClickListener call
    // affects only rows bound afterwards.
    holder.itemView.setOnClickListener(new ClickAction<PaymentCategory>(paymentClickListener, item));
  }

  private void bindMessage(LoadingViewHolder holder, String message) {
    holder.messageView.setText(message);
  }

  private void bindHeader(RecyclerView.ViewHolder holder) {
    // The lambda reads walletClickCallback at click time, so a callback set after binding still
    // fires. The ClickAction listeners on payment and transfer rows behave differently.
    holder.itemView.setOnClickListener(v -> onHeaderClick(v));
  }

  private void onHeaderClick(View v) {
    if (walletClickCallback != null) {
      walletClickCallback.run();
    }
  }

  private void bindSection(ListItemViewHolder holder, ListItem item) {
    holder.bindItem(item);
  }

  private void bindTransfer(TransferViewHolder holder, PaymentModule2 item) {
    holder.bindTitle(item.getDisplayInfo());
    holder.itemView.setOnClickListener(new ClickAction<PaymentModule2>(transferClickListener, item));
  }

  public void setPaymentClickListener(ClickListener<PaymentCategory> paymentClickListener) {
    this.paymentClickListener = paymentClickListener;
  }

  public void setHeaderClickCallback( ActionCallback callback ) {
    this.walletClickCallback = callback;
  }

  public void setTransferClickListener(ClickListener<PaymentModule2> transferClickListener) {
    this.transferClickListener = transferClickListener;
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  @Override
  public int getItemViewType(int position) {
    return items.get(position).getViewType();
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    ListItem<Object> item = items.get(position);
    // Dispatch follows the holder class made in onCreateViewHolder. Message rows use
    // SectionViewHolder, which is a LoadingViewHolder, and so reach bindMessage.
    if (holder instanceof EmptyViewHolder) {
      bindHeader(holder);
    } else if (holder instanceof ListItemViewHolder) {
      bindSection((ListItemViewHolder) holder, item);
    } else if (holder instanceof PaymentViewHolder) {
      // The cast holds because TYPE_PAYMENT rows are only created around PaymentCategory objects,
      // and TYPE_TRANSFER rows only around PaymentModule2 objects.
      bindPayment((PaymentViewHolder) holder, (PaymentCategory) item.getItem());
    } else if (holder instanceof TransferViewHolder) {
      bindTransfer((TransferViewHolder) holder, (PaymentModule2) item.getItem());
    } else if (holder instanceof LoadingViewHolder) {
      bindMessage((LoadingViewHolder) holder, messageText);
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    switch (viewType) {
      case SECTION:
        return new ListItemViewHolder(parent);
      case TYPE_PAYMENT:
        return new PaymentViewHolder(parent);
      case TYPE_TRANSFER:
        return new TransferViewHolder(parent);
      case EMPTY:
        return new EmptyViewHolder(parent);
      case MESSAGE:
        // Message rows are drawn with the section layout.
        return new SectionViewHolder(parent);
      default:
        return null;
    }
  }

  private class PaymentViewHolder extends RecyclerView.ViewHolder {

    public ImageView imageView;
    public TextView titleView;

    public PaymentViewHolder(ViewGroup parent) {
      super(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.item_provider, parent, false));
      imageView = (ImageView) itemView.findViewById(ViewIds.icon);
      titleView = (TextView) itemView.findViewById(ViewIds.title);
    }
  }

  private class SectionViewHolder extends LoadingViewHolder {

    public TextView sectionTitle;

    public SectionViewHolder(ViewGroup parent) {
      super(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.item_section, parent, false));
      sectionTitle = (TextView) itemView.findViewById(ViewIds.section_title);
      // Points the inherited messageView at the section title, so bindMessage can set the message
      // text without knowing about this layout.
      messageView = sectionTitle;
    }
  }

  /**
   * Holds the header layout with no bound data; its only behaviour is the click handler attached
   * in bindHeader.
   */
  private class EmptyViewHolder extends RecyclerView.ViewHolder {

    public EmptyViewHolder(ViewGroup parent) {
      super(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.item_header, parent, false));
    }
  }
}
