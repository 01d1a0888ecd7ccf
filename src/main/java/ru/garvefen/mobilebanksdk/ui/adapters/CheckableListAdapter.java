/*
 * Shows a list of Region rows, each with a name and a switch, and keeps a set of selected region
 * ids in step with the switches. The set given to the constructor is stored as is and changed in
 * place as switches toggle, so the caller's set and getSelectedIds() always hold the same current
 * selection. Each getView call builds a new row, sets the switch from the set, and then attaches a
 * listener that adds or removes that row's rid.
 */
package ru.garvefen.mobilebanksdk.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Set;

import ru.garvefen.mobilebanksdk.LayoutIds2;
import ru.garvefen.mobilebanksdk.ViewIds;
import ru.garvefen.mobilebanksdk.data.model.Region;
import ru.garvefen.mobilebanksdk.ui.views.CustomSwitch;

public class CheckableListAdapter extends ArrayAdapter<Region> {


    /**
     * Rids of the checked rows; this is the caller's own set, shared rather than copied.
     */
    private final Set<String> selectedIds;

    public CheckableListAdapter(Context context, int resource, List<Region> objects,
                                Set<String> selectedIds) {
        super(context, resource, objects);
        this.selectedIds = selectedIds;
    }

    public Set<String> getSelectedIds() {
        return selectedIds;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // convertView is ignored, so every call inflates a fresh row whose switch listener is tied
        // only to the Region at this position.
        View row = inflater.inflate(LayoutIds2.checkableItem, null);

        TextView nameTextView = (TextView) row.findViewById(ViewIds.checkableName);
        CustomSwitch switchButton = (CustomSwitch) row.findViewById(ViewIds.checkableSwitch);
        ImageView imgNew = (ImageView) row.findViewById(ViewIds.checkableNewIcon);

        final Region selectableItem = getItem(position);

        nameTextView.setText(selectableItem.getName());
        imgNew.setVisibility(View.GONE);
        // The initial state comes from the set before the listener is attached below, so setting
        // it here cannot reach the add/remove code.
        switchButton.setCheckedProgrammatically(selectedIds.contains(selectableItem.getRid()));
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Set semantics make this idempotent: adding an id already present or removing one
                // that is absent leaves the set unchanged.
                if (isChecked) {
                    CheckableListAdapter.this.selectedIds.add(selectableItem.getRid());
                } else {
                    CheckableListAdapter.this.selectedIds.remove(selectableItem.getRid());

                }
            }
        });

        return row;
    }
}
