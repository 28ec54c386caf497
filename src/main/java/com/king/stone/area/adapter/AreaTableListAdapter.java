/*
 * Backs a grid of dining tables: getView picks a status colour, icon, label, diner count and
 * elapsed time for each DlTable, then lays a yellow selection highlight over the cell at
 * selectedPosition. Data arrives through setDlTables, addTables or addNewTables, and the highlight
 * moves through setSelectedPosition; every one of these calls notifyDataSetChanged, so the grid
 * rebinds its visible cells. The elapsed time is computed at bind time, so the shown value changes
 * only when cells are rebound.
 */
package com.king.stone.area.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.ConstUtils;
import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.king.stone.area.R;
import com.king.stone.area.entity.DlTable;

import java.util.ArrayList;
import java.util.List;

public class AreaTableListAdapter extends BaseAdapter {

    private List<DlTable> dlTables = new ArrayList<>();
    /**
     * -1 means no cell is selected, so at first every cell gets the plain grey frame;
     * getSelectedPosition returns this value unchanged.
     */
    private int selectedPosition = -1;

    public void setDlTables(List<DlTable> dlTables) {
        // Stores the caller's list itself; addTables and addNewTables then change that same
        // object.
        this.dlTables = dlTables;
        notifyDataSetChanged();
    }

    public void addTables(List<DlTable> dlTables){
        this.dlTables.addAll(dlTables);
        notifyDataSetChanged();
    }

    public void addNewTables(List<DlTable> dlTables){
        // Clears and refills in place rather than swapping the reference, so the stored list
        // object stays the same.
        this.dlTables.clear();
        this.dlTables.addAll(dlTables);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dlTables == null ? 0 : dlTables.size();
    }

    @Override
    public DlTable getItem(int position) {
        return dlTables.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow a table when the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        ViewHolder viewHolder = null;

        // View lookups happen once per inflated cell; recycled cells reuse the ViewHolder stored
        // as the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.kss_area_score_table_grid_item, parent, false);
            viewHolder.areaTableItem = (LinearLayout) convertView.findViewById(R.id.llAreaTableItem);

            viewHolder.areaTableStatus = (LinearLayout) convertView.findViewById(R.id.llAreaTableStatus);
            viewHolder.ivAreaTableStatus = (ImageView) convertView.findViewById(R.id.ivAreaTableStatus);
            viewHolder.tvAreaTableStatus = (TextView) convertView.findViewById(R.id.tvAreaTableStatus);

            viewHolder.areaTableDiner = (LinearLayout) convertView.findViewById(R.id.llAreaTableDiner);
            viewHolder.tvAreaTableDinerCount = (TextView) convertView.findViewById(R.id.tvAreaTableDinerCount);

            viewHolder.areaTableDiningTime = (LinearLayout) convertView.findViewById(R.id.llAreaTableDiningTime);
            viewHolder.tvAreaTableDiningTime = (TextView) convertView.findViewById(R.id.tvAreaTableDiningTime);

            viewHolder.tvAreaTableName = (TextView) convertView.findViewById(R.id.tvAreaTableName);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        DlTable dlTable = getItem(position);

        // A non-empty IsUse that parses to a non-zero number takes precedence over status and
        // shows the cell as in use. A non-numeric value makes Integer.parseInt throw
        // NumberFormatException. A null, empty or "0" value falls through to the status checks.
        if (dlTable.IsUse != null
                && !dlTable.IsUse.isEmpty()
                && Integer.parseInt(dlTable.IsUse) != 0) {
            viewHolder.areaTableStatus.setBackgroundResource(R.drawable.kss_area_score_shape_blue_green_bg_top_ra5);
            viewHolder.ivAreaTableStatus.setImageResource(R.drawable.table_using);
            viewHolder.tvAreaTableStatus.setText(context.getResources().getString(R.string.kss_area_score_table_using));

            viewHolder.areaTableDiner.setVisibility(View.VISIBLE);
            viewHolder.tvAreaTableDinerCount.setText(dlTable.popNum);

            // A missing start time is replaced on the entity itself with the current time, so the
            // first bind shows 0:00 and later binds count from that moment instead of resetting.
            if (EmptyUtils.isEmpty(dlTable.StrDateTime)) {
                dlTable.StrDateTime = TimeUtils.getCurTimeString();
            }

            // Seconds between the start time and now are split into minutes and a zero-padded
            // second: 125 seconds gives 2 and 5, shown as 2:05, and 3725 seconds gives 62:05
            // because minutes are never folded into hours.
            long timeSpanSecond = TimeUtils.getIntervalTime(dlTable.StrDateTime, TimeUtils.getCurTimeString(), ConstUtils.TimeUnit.SEC);
            int minute = (int) (timeSpanSecond / 60);
            int second = (int) (timeSpanSecond % 60);
            viewHolder.areaTableDiningTime.setVisibility(View.VISIBLE);
            if (second < 10) {
                viewHolder.tvAreaTableDiningTime.setText(minute + ":0" + second);
            } else {
                viewHolder.tvAreaTableDiningTime.setText(minute + ":" + second);
            }

            viewHolder.tvAreaTableName.setBackgroundResource(R.drawable.kss_area_score_shape_little_green_bg_bottom_ra5);
            // The label is name followed directly by DRemark with no separator; a null field
            // prints as the text null.
            viewHolder.tvAreaTableName.setText(String.format("%s%s", dlTable.name, dlTable.DRemark));
        } else {
            // Comparison is case-insensitive, so "a" and "A" render the same; a status that
            // matches none of the branches sets none of this cell's views here.
            String status = dlTable.status;
            if (status.equalsIgnoreCase("A")) {                                                     // 空台
                viewHolder.areaTableStatus.setBackgroundResource(R.drawable.kss_area_score_shape_grey_bg_top_ra5);
                viewHolder.ivAreaTableStatus.setImageResource(R.drawable.table_empty);
                viewHolder.tvAreaTableStatus.setText(context.getResources().getString(R.string.kss_area_score_table_empty));

                // INVISIBLE rather than GONE keeps these areas taking their space in the cell's
                // layout.
                viewHolder.areaTableDiner.setVisibility(View.INVISIBLE);

                viewHolder.areaTableDiningTime.setVisibility(View.INVISIBLE);
                viewHolder.tvAreaTableName.setBackgroundResource(R.drawable.kss_area_score_shape_grey_bg_bottom_ra5);
                viewHolder.tvAreaTableName.setText(String.format("%s%s", dlTable.name, dlTable.DRemark));
            } else if (status.equalsIgnoreCase("G")) {                                              // 挂单
                viewHolder.areaTableStatus.setBackgroundResource(R.drawable.kss_area_score_shape_blue_green_bg_top_ra5);
                viewHolder.ivAreaTableStatus.setImageResource(R.drawable.table_using);
                viewHolder.tvAreaTableStatus.setText(context.getResources().getString(R.string.kss_area_score_table_hang));

                viewHolder.areaTableDiner.setVisibility(View.VISIBLE);
                viewHolder.tvAreaTableDinerCount.setText(dlTable.popNum);

                // Same minute:second calculation as the IsUse branch, measured from StrDateTime to
                // the current time.
                long timeSpanSecond = TimeUtils.getIntervalTime(dlTable.StrDateTime, TimeUtils.getCurTimeString(), ConstUtils.TimeUnit.SEC);
                int minute = (int) (timeSpanSecond / 60);
                int second = (int) (timeSpanSecond % 60);
                viewHolder.areaTableDiningTime.setVisibility(View.VISIBLE);
                if (second < 10) {
                    viewHolder.tvAreaTableDiningTime.setText(minute + ":0" + second);
                } else {
                    viewHolder.tvAreaTableDiningTime.setText(minute + ":" + second);
                }
                viewHolder.tvAreaTableName.setBackgroundResource(R.drawable.kss_area_score_shape_little_green_bg_bottom_ra5);
                viewHolder.tvAreaTableName.setText(dlTable.name + dlTable.DRemark);
            } else if (status.equalsIgnoreCase("C")) {                                              // 使用中
                viewHolder.areaTableStatus.setBackgroundResource(R.drawable.kss_area_score_shape_blue_green_bg_top_ra5);
                viewHolder.ivAreaTableStatus.setImageResource(R.drawable.table_using);
                viewHolder.tvAreaTableStatus.setText(context.getResources().getString(R.string.kss_area_score_table_using));

                viewHolder.areaTableDiner.setVisibility(View.VISIBLE);
                viewHolder.tvAreaTableDinerCount.setText(dlTable.popNum);

                long timeSpanSecond = TimeUtils.getIntervalTime(dlTable.StrDateTime, TimeUtils.getCurTimeString(), ConstUtils.TimeUnit.SEC);
                int minute = (int) (timeSpanSecond / 60);
                int second = (int) (timeSpanSecond % 60);
                viewHolder.areaTableDiningTime.setVisibility(View.VISIBLE);
                if (second < 10) {
                    viewHolder.tvAreaTableDiningTime.setText(minute + ":0" + second);
                } else {
                    viewHolder.tvAreaTableDiningTime.setText(minute + ":" + second);
                }
                viewHolder.tvAreaTableName.setBackgroundResource(R.drawable.kss_area_score_shape_little_green_bg_bottom_ra5);
                viewHolder.tvAreaTableName.setText(dlTable.name + dlTable.DRemark);
            } else if (status.equalsIgnoreCase("P") || status.equalsIgnoreCase("M")) {              // 待清
                viewHolder.areaTableStatus.setBackgroundResource(R.drawable.kss_area_score_shape_orange_bg_top_ra5);
                viewHolder.ivAreaTableStatus.setImageResource(R.drawable.table_using);
                viewHolder.tvAreaTableStatus.setText(context.getResources().getString(R.string.kss_area_score_table_clear));

                viewHolder.areaTableDiner.setVisibility(View.VISIBLE);
                viewHolder.tvAreaTableDinerCount.setText(dlTable.popNum);

                // Here the span ends at EndDateTime rather than now, so the shown time stays fixed
                // across redraws; a 2730-second span shows 45:30.
                long timeSpanSecond = TimeUtils.getIntervalTime(dlTable.StrDateTime, dlTable.EndDateTime, ConstUtils.TimeUnit.SEC);
                int minute = (int) (timeSpanSecond / 60);
                int second = (int) (timeSpanSecond % 60);
                viewHolder.areaTableDiningTime.setVisibility(View.VISIBLE);
                if (second < 10) {
                    viewHolder.tvAreaTableDiningTime.setText(minute + ":0" + second);
                } else {
                    viewHolder.tvAreaTableDiningTime.setText(minute + ":" + second);
                }
                // A red name strip here sets these cells apart from the green used by the occupied
                // states.
                viewHolder.tvAreaTableName.setBackgroundResource(R.drawable.kss_area_score_shape_little_red_bg_bottom_ra5);
                viewHolder.tvAreaTableName.setText(dlTable.name + dlTable.DRemark);
            }
        }

        // Runs after the status styling, so for the selected cell the yellow backgrounds replace
        // the status and name backgrounds chosen above.
        if (selectedPosition == position) {
            viewHolder.areaTableItem.setBackgroundResource(R.drawable.kss_area_score_shape_yellow_no_bg_ra5);
            viewHolder.areaTableStatus.setBackgroundResource(R.drawable.kss_area_score_shape_little_yellow_bg_top_ra5);
            viewHolder.tvAreaTableName.setBackgroundResource(R.drawable.kss_area_score_shape_little_yellow_bg_bottom_ra5);
        } else {
            // For unselected cells only the outer frame is reset; their status and name
            // backgrounds come from whichever status branch ran above, and that is what removes a
            // yellow highlight left on a recycled view.
            viewHolder.areaTableItem.setBackgroundResource(R.drawable.kss_area_score_shape_gray_ra5_et);
        }

        return convertView;
    }

    /**
     * There is no range check: a value outside the list, such as -1, leaves every cell unselected.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Caches the child views found in getView, so rebinding a recycled cell needs no findViewById
     * calls.
     */
    public class ViewHolder {
        LinearLayout areaTableItem;

        LinearLayout areaTableStatus;
        ImageView ivAreaTableStatus;
        TextView tvAreaTableStatus;

        LinearLayout areaTableDiner;
        TextView tvAreaTableDinerCount;

        LinearLayout areaTableDiningTime;
        TextView tvAreaTableDiningTime;

        TextView tvAreaTableName;
    }
}
