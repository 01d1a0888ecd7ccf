/*
 * Renders a table of card restrictions with regions as rows and operation types as columns, plus a
 * header row and a header column addressed by index -1. checkedMatrix holds each cell's state,
 * seeded from the response by matching region and operation-type uids. Each checkbox carries its
 * (row, col) pair as a tag. Toggling it updates the matrix and reports a Restriction with both
 * uids and the new state to the listener. Cell sizes are fixed dp values scaled by the screen
 * density.
 */
package ru.garvefen.module.cards.adapters;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import ru.garvefen.mobilebanksdk.dto.response.CardRestrictionsResponse;
import ru.garvefen.mobilebanksdk.dto.response.CardRestrictionsResponse.OpType;
import ru.garvefen.mobilebanksdk.dto.response.CardRestrictionsResponse.Region;
import ru.garvefen.mobilebanksdk.dto.response.CardRestrictionsResponse.Restriction;
import ru.garvefen.mobilebanksdk.ui.grid.adapters.TableGridAdapter;
import ru.garvefen.module.cards.LayoutRes;
import ru.garvefen.module.cards.ViewIds;

public class RestrictionGridAdapter extends TableGridAdapter {
    private final Context context;
    private final float density;
    private final CardRestrictionsResponse restrictionsResponse;
    RestrictionListener restrictionListener;
    /**
     * Indexed as [region row][op type column]; a checkbox is shown checked only for the value 1.
     */
    private int[][] checkedMatrix;
    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            // The tag is the Pair that createCheckBoxView set at the latest bind, so a recycled
            // checkbox reports the cell it now shows.
            int row = ((Pair<Integer, Integer>) compoundButton.getTag()).first;
            int col = ((Pair<Integer, Integer>) compoundButton.getTag()).second;

            checkedMatrix[row][col] = isChecked ? 1 : 0;
            if (restrictionListener != null) {
                // The event takes the op type uid from the column, the region uid from the row,
                // and the new 1 or 0 state.
                Restriction restr = new Restriction(
                        restrictionsResponse.getOpTypes().get(col).getUid(),
                        restrictionsResponse.getRegions().get(row).getUid(),
                        checkedMatrix[row][col]);

                restrictionListener.onRestrictionChanged(restr);
            }
        }
    };

    public RestrictionGridAdapter(Context context, CardRestrictionsResponse restrictions,
                                  RestrictionListener restrictionCheckedChangeListener) {
        this.context = context;
        this.restrictionListener = restrictionCheckedChangeListener;
        this.density = context.getResources().getDisplayMetrics().density;
        this.restrictionsResponse = restrictions;

        // getRowCount and getColumnCount read restrictionsResponse, so it must be assigned before
        // this line; a null region or op-type list gives zero rows or columns.
        checkedMatrix = new int[getRowCount()][getColumnCount()];
        for (int i = 0; i < getRowCount(); i++) {
            for (int k = 0; k < getColumnCount(); k++) {
                checkedMatrix[i][k] = 0;
            }
        }

        if (restrictionsResponse.getRestrictions() != null) {
            // For each restriction, i and k walk the regions and op types in list order to find
            // its cell. If several restrictions name the same cell the last one wins, and a
            // restriction with an unmatched uid sets nothing.
            for (Restriction restr : restrictionsResponse.getRestrictions()) {
                int i = 0;
                for (Region region : restrictionsResponse.getRegions()) {
                    if (region.getUid().equals(restr.getRegionUid())) {
                        int k = 0;
                        for (OpType opType : restrictionsResponse.getOpTypes()) {
                            if (opType.getUid().equals(restr.getOpTypeUid())) {
                                checkedMatrix[i][k] = restr.getActive();
                            }
                            k++;
                        }
                    }
                    i++;
                }
            }
        }
    }

    @Override
    public int getRowCount() {
        return restrictionsResponse.getRegions() == null ? 0 :
                restrictionsResponse.getRegions().size();
    }

    @Override
    public int getColumnCount() {
        return restrictionsResponse.getOpTypes() == null ? 0 :
                restrictionsResponse.getOpTypes().size();
    }

    @Override
    public int getRowHeight(int row) {
        // Sizes are given in dp and converted to pixels; for example, at density 2.0 a row is 110
        // px.
        return Math.round(55 * density);
    }

    @Override
    public int getColumnWidth(int col) {
        // Column -1 is the region title column, so it is 110 dp wide against 80 dp for checkbox
        // columns.
        if (col == -1) {
            return Math.round(110 * density);
        }

        return Math.round(80 * density);
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public int getViewType(int row, int col) {
        // Index -1 marks headers: 0 is the top-left corner, 1 an op-type title, 2 a region title
        // and 3 a checkbox cell, so getViewTypeCount must stay at 4.
        if (row == -1 && col == -1) {
            return 0;
        } else if (row == -1) {
            return 1;
        } else if (col == -1) {
            return 2;
        } else {
            return 3;
        }
    }

    @Override
    public View getView(int row, int col, View view, ViewGroup viewGroup) {
        switch (getViewType(row, col)) {
            case 0:
                return createEmptyCornerView(row, col, view, viewGroup);
            case 1:
                return createOpTypeHeaderView(row, col, view, viewGroup);
            case 2:
                return createRegionHeaderView(row, col, view, viewGroup);
            case 3:
                return createCheckBoxView(row, col, view, viewGroup);
            default:
                throw new RuntimeException("oups");
        }
    }

    private View createCheckBoxView(int row, int col, View view, ViewGroup viewGroup) {
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(LayoutRes.restrictionCheckboxCell, viewGroup, false);
        }

        boolean checked = checkedMatrix[row][col] == 1;
        CheckBox checkBox = (CheckBox) view.findViewById(ViewIds.restrictionCheckbox);
        // The listener is removed before setChecked, so restoring a recycled view's state does not
        // fire checkedListener with the old tag and report a change the user did not make.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(checked);
        checkBox.setTag(new Pair<>(row, col));
        checkBox.setOnCheckedChangeListener(checkedListener);
        return view;
    }

    private View createEmptyCornerView(int row, int col, View view, ViewGroup viewGroup) {
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(LayoutRes.restrictionCornerCell, viewGroup, false);
        }

        return view;
    }

    /**
     * Op-type headers sit in row -1, so only col picks the title.
     */
    private View createOpTypeHeaderView(int row, int col, View view, ViewGroup viewGroup) {
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(LayoutRes.restrictionOpTypeCell, viewGroup, false);
        }

        ((TextView) view.findViewById(ViewIds.headerTitle))
                .setText(restrictionsResponse.getOpTypes().get(col).getName());
        return view;
    }

    /**
     * Region headers sit in column -1, so only row picks the title.
     */
    private View createRegionHeaderView(int row, int col, View view, ViewGroup viewGroup) {
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(LayoutRes.restrictionRegionCell, viewGroup, false);
        }

        ((TextView) view.findViewById(ViewIds.headerTitle))
                .setText(restrictionsResponse.getRegions().get(row).getName());

        return view;
    }

    public interface RestrictionListener {
        void onRestrictionChanged(Restriction restriction);
    }
}
