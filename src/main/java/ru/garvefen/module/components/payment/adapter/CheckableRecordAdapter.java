/*
 * Lists payment categories, each row showing an icon, a name and a switch whose on/off state is
 * kept in a map keyed by the category cid. The map is loaded from LocaleStore when the adapter is
 * built and changed by a listener on each row's switch. It is written back only when
 * saveCheckedStates is called, so a caller must invoke that method to keep the user's changes.
 */
package ru.garvefen.module.components.payment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import module.payment.res.ids.LayoutIds;
import module.payment.res.ids.ViewIds;
import ru.garvefen.mobilebanksdk.model.PaymentCategory;
import ru.garvefen.mobilebanksdk.support.LocaleStore;
import ru.garvefen.mobilebanksdk.helpers.ImageLoader;
import ru.garvefen.mobilebanksdk.helpers.ImageLoaderFactory;
import ru.garvefen.mobilebanksdk.ui.views.CustomSwitch;

public class CheckableRecordAdapter extends ArrayAdapter<PaymentCategory> {

  private ImageLoader imageLoader = ImageLoaderFactory.create();
  private Map<String, Boolean> checkedStates = new HashMap<>();

  public CheckableRecordAdapter(Context context, List<PaymentCategory> records) {
    // Rows come from getView below, which inflates its own layout instead of using this resource
    // argument.
    super(context, -1, records);
    // Replaces the empty map from the field initializer, so every later read and write goes to the
    // loaded map.
    checkedStates = LocaleStore.loadCheckedStates();
  }

  public void saveCheckedStates() {
    LocaleStore.storeCheckedStates(checkedStates);
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    PaymentCategory item = getItem(position);
    SwitchViewHolder viewHolder;
    if (convertView == null) {
      convertView = LayoutInflater.from(getContext()).inflate(LayoutIds.item_checkable_record, null);
      viewHolder = new SwitchViewHolder();
      viewHolder.imageView = (ImageView) convertView.findViewById(ViewIds.icon);
      viewHolder.nameView = (TextView) convertView.findViewById(ViewIds.title);
      viewHolder.switchView = (CustomSwitch) convertView.findViewById(ViewIds.toggle);
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (SwitchViewHolder) convertView.getTag();
    }
    String cid = item.getCid();
    // The listener is rebound to the current cid before the switch state is set. A recycled view
    // therefore records any change under this row's cid, not under the row it showed before.
    viewHolder.switchView.setOnCheckedChangeListener(new CheckedChangeListener(cid));
    // records without a stored state are shown as checked
    boolean checked = true;
    if (checkedStates.containsKey(cid))
      checked = checkedStates.get(cid);
    viewHolder.switchView.setCheckedProgrammatically(checked);
    viewHolder.nameView.setText(item.getName());
    imageLoader.loadImageSimple(viewHolder.imageView, item.getImage(), true);
    return convertView;
  }

  private class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    private String cid;

    private CheckedChangeListener(String cid) {
      this.cid = cid;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      // Only records the new state in memory; nothing is stored until saveCheckedStates runs.
      checkedStates.put(cid, isChecked);
    }
  }

  static class RecordViewHolder {

    ImageView imageView;
    TextView nameView;
  }

  /**
   * Adds the switch to the icon and name fields. One instance is kept as the tag of each inflated
   * row and reused when that row view is recycled.
   */
  private static class SwitchViewHolder extends RecordViewHolder {

    CustomSwitch switchView;
  }
}
