package ru.garvefen.mobilebanksdk.ui.list.holders;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ru.garvefen.mobilebanksdk.LayoutIds2;
import ru.garvefen.mobilebanksdk.ViewIds;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleDisplayInfo;

/**
 * Row of a transfer module in a list: the module's icon and title.
 */
public class TransferViewHolder extends RecyclerView.ViewHolder {

    private ImageView iconView;
    private TextView titleView;

    public TransferViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(LayoutIds2.item_provider, parent, false));
        iconView = (ImageView) itemView.findViewById(ViewIds.icon);
        titleView = (TextView) itemView.findViewById(ViewIds.title);
    }

    /**
     * Shows the module's name (its title id names the group header the lists put above it). A
     * resource id of 0 means the module gives none, and that part of the row is left as it is.
     */
    public void bindTitle(ModuleDisplayInfo displayInfo) {
        if (displayInfo.getNameId() != 0) {
            titleView.setText(displayInfo.getNameId());
        }
        if (displayInfo.getImageId() != 0) {
            iconView.setImageResource(displayInfo.getImageId());
        }
    }
}
