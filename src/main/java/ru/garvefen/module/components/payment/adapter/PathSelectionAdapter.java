/*
 * Shows the options of one or more select fields as a single scrolling list, with each field's
 * label as a header row followed by one row per option. The constructor flattens the fields into
 * the rows list once. Each option's label is parsed as JSON into name, amount, old amount and date
 * texts when its row is built, not when it is bound. Header rows and option rows are told apart by
 * whether title is set, and a click on an option row hands its SelectionRow, with the owning field
 * id, to the registered ClickListener.
 */
package ru.garvefen.module.components.payment.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import module.payment.res.ids.LayoutIds;
import module.payment.res.ids.ViewIds;
import ru.garvefen.mobilebanksdk.model2.JsonMapper;
import ru.garvefen.mobilebanksdk.form.field2.SelectField;
import ru.garvefen.mobilebanksdk.support.DateUtils2;
import ru.garvefen.mobilebanksdk.support.MoneyFormatter;
import ru.garvefen.mobilebanksdk.ui.list.holders.ListItemViewHolder;
import ru.garvefen.mobilebanksdk.utils.listeners.ClickAction;
import ru.garvefen.mobilebanksdk.utils.listeners.ClickListener;

public class PathSelectionAdapter extends RecyclerView.Adapter {

  private final String TAG = "PathSelectionAdapter";

  private final int TYPE_HEADER = 1;
  private final int TYPE_ITEM = 2;

  /**
   * Created in SHORT style with the default locale when the adapter is built. Field initializers
   * run before the constructor body, so it is ready for the SelectionItem objects made there.
   */
  private DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
  private final List<SelectionRow> rows = new ArrayList<>();
  private ClickListener<SelectionRow> clickListener;


  public PathSelectionAdapter(Context context, SelectField... selectFields) {
    // A null array leaves rows empty, so getItemCount returns 0.
    if (selectFields == null) {
      return;
    }
    for (SelectField field : selectFields) {
      // Fields with no options add nothing, not even their header, so a header never appears
      // without at least one option below it.
      if (field.selectionList != null && !field.selectionList.isEmpty()) {
        rows.add(new SelectionRow(field.label));
        for (ru.garvefen.mobilebanksdk.model.SelectionItem item : field.selectionList) {
          // Each option row keeps field.id as selectId, so a click listener can tell which field
          // the chosen value belongs to.
          rows.add(new SelectionRow(field.id, new SelectionItem(context, item)));
        }
      }
    }
  }

  public void setClickListener(ClickListener<SelectionRow> clickListener) {
    this.clickListener = clickListener;
  }

  @Override
  public int getItemCount() {
    return rows.size();
  }

  @Override
  public int getItemViewType(int position) {
    // Only the header constructor sets title; option rows leave it null and map to TYPE_ITEM.
    return rows.get(position).title == null ? TYPE_ITEM : TYPE_HEADER;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    SelectionRow item = rows.get(position);

    if (holder instanceof PathItemViewHolder) {
      PathItemViewHolder pathHolder = (PathItemViewHolder) holder;
      pathHolder.amountView.setText(item.item.amountText);
      // Holders are recycled, so the strike-through flag and the text are set in both branches.
      // Without the else branch, a row with no old price could keep the crossed-out text of a row
      // it showed before.
      if (item.item.oldAmountText != null && !item.item.oldAmountText.isEmpty()) {
        pathHolder.oldAmountView.setPaintFlags(pathHolder.oldAmountView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        pathHolder.oldAmountView.setText(item.item.oldAmountText);
      } else {
        pathHolder.oldAmountView.setPaintFlags(pathHolder.oldAmountView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        pathHolder.oldAmountView.setText(null);
      }
      pathHolder.dateView.setText(item.item.dateText);
      pathHolder.nameView.setText(item.item.name);
      // The listener current at bind time is wrapped here, so a listener set later only reaches
      // rows bound after that.
      pathHolder.itemView.setOnClickListener(new ClickAction<>(clickListener, item));
    } else if (holder instanceof ListItemViewHolder) {
      ((ListItemViewHolder) holder).bindTitle(item.title);
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    if (viewType == TYPE_ITEM) {
      return new PathItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.item_path_selection, parent, false));
    }
    return new ListItemViewHolder(parent);
  }

  private class PathItemViewHolder extends RecyclerView.ViewHolder {
    public TextView amountView;
    public TextView oldAmountView;
    public TextView dateView;
    public TextView nameView;

    public PathItemViewHolder(View itemView) {
      super(itemView);
      amountView = (TextView) itemView.findViewById(ViewIds.amount);
      oldAmountView = (TextView) itemView.findViewById(ViewIds.old_amount);
      dateView = (TextView) itemView.findViewById(ViewIds.date);
      nameView = (TextView) itemView.findViewById(ViewIds.name);
    }
  }

  public class SelectionItem {
    public String value;
    String amountText;
    String oldAmountText;
    String name;
    String dateText;

    public SelectionItem(Context context, ru.garvefen.mobilebanksdk.model.SelectionItem item) {
      // Set before parsing, so value is present even when the label cannot be read as JSON. The
      // text fields then stay null and show as empty.
      value = item.getValue();
      try {
        // the entry label carries the item details as a JSON object
        SelectionJson selection = new JsonMapper().readValue(item.getLabel(), SelectionJson.class);
        name = selection.name;
        // %s prints the float through its string form. An amount of 150 therefore gives "150.0",
        // followed by a space and the display name that MoneyFormatter returns for the currency.
        amountText = String.format("%s %s", selection.amount, MoneyFormatter.getCurrencyDisplayName(context, selection.currency));
        // A missing oldAmount key leaves the primitive at 0, so no old price is shown; negative
        // values are treated the same way.
        if (selection.oldAmount > 0) {
          oldAmountText = String.format("%s %s", selection.oldAmount, MoneyFormatter.getCurrencyDisplayName(context, selection.currency));
        }
        // When DateUtils2 returns null, dateText stays null and the date view is cleared at bind
        // time.
        Date date = DateUtils2.parseDate(selection.date);
        if (date != null) {
          dateText = dateFormat.format(date);
        }
      } catch (IOException e) {
        String message = "Cannot read object from json: " + item.getLabel();
      }
    }
  }

  /**
   * Static so Jackson can create it without an outer adapter instance; each field maps to the JSON
   * key named in its annotation.
   */
  public static class SelectionJson {
    @JsonProperty("amount")
    public float amount;

    @JsonProperty("currency")
    public String currency;

    @JsonProperty("oldAmount")
    public float oldAmount;

    @JsonProperty("date")
    public String date;

    @JsonProperty("name")
    public String name;
  }

  public class SelectionRow {
    String title;

    public String selectId;
    public SelectionItem item;

    public SelectionRow(String selectId, SelectionItem item) {
      this.selectId = selectId;
      this.item = item;
    }

    public SelectionRow(String title) {
      this.title = title;
    }
  }
}
