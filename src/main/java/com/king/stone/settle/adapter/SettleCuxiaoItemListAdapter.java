/*
 * Shows a list of Cuxiao promotions with a checkbox each and records which rows are checked in a
 * SparseBooleanArray keyed by list position. addNewItems replaces the list and pre-checks the
 * promotions marked isTakeEffect. A tap on a row or its checkbox goes to that row's
 * MyCheckOnClickListener, which toggles the position; when checking, it also unchecks promotions
 * that conflict through the allCx id lists or because both are bill-level types. getView turns
 * each promotion's fields into display text and resolves the allCx and payways ids to names
 * through SettleDBQueryUtil. Callers read the resulting selection through getCxCheck.
 */
package com.king.stone.settle.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.entity.settle.DlPayWay;
import com.dh.library.util.StringUtil;
import com.king.stone.kss.entity.Cuxiao;
import com.king.stone.settle.R;
import com.king.stone.settle.presenter.SettleDBQueryUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class SettleCuxiaoItemListAdapter extends BaseAdapter {

    private List<Cuxiao> cxs = new ArrayList<>();
    /**
     * Keyed by index into cxs, not by cxId, so it only holds while cxs keeps its order, and
     * addNewItems rebuilds it. Unchecking writes false instead of deleting the key, so readers
     * must test each value, not just whether a key is present.
     */
    private SparseBooleanArray cxCheck = new SparseBooleanArray();
    private int mTouchItemPosition = -1;

    public void addNewItems(List<Cuxiao> newItems) {
        this.cxs.clear();
        this.cxs.addAll(newItems);

        //初始化选择
        this.cxCheck.clear();
        // Only effective promotions are stored, as true. The others stay absent, which get(i,
        // false) reads as unchecked.
        for (int i = 0; i < newItems.size(); i++) {
            if (newItems.get(i).isTakeEffect) {
                this.cxCheck.put(i, newItems.get(i).isTakeEffect);
            }
        }

        notifyDataSetChanged();
    }

    public void setRefundCheckInit() {
        // Clears the selection without notifyDataSetChanged, so visible checkboxes keep their old
        // state until the next redraw.
        if (cxCheck != null) {
            cxCheck.clear();
        }
    }

    public void setSelectAll(boolean flag) {
        // true checks every current position, and false removes all keys.
        if (flag) {
            for (int i = 0; i < cxs.size(); i++) {
                cxCheck.put(i, true);
            }
        } else {
            cxCheck.clear();
        }
        notifyDataSetChanged();
    }

    public SparseBooleanArray getCxCheck() {
        // Returns the live array rather than a copy, so the caller sees later taps, and any change
        // the caller makes shows on the next redraw.
        return cxCheck;
    }


    @Override
    public int getCount() {
        return cxs == null ? 0 : cxs.size();
    }

    @Override
    public Cuxiao getItem(int position) {
        return cxs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final Context context = parent.getContext();
        ViewHolder holder;

        if (convertView == null) {

            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.ksb_settle_score_order_settle_cuxiao_item_info, parent, false);
            holder.llSettleCuxiaoItem = convertView.findViewById(R.id.llSettleCuxiaoItem);
            holder.ckSettleCuxiaoItemCheck = convertView.findViewById(R.id.ckSettleCuxiaoItemCheck);
            // Each inflated row gets one listener, shared by the row layout and the checkbox, so
            // tapping either one toggles the same position.
            holder.myCheckOnClickListener = new MyCheckOnClickListener();
            holder.llSettleCuxiaoItem.setOnClickListener(holder.myCheckOnClickListener);
            holder.ckSettleCuxiaoItemCheck.setOnClickListener(holder.myCheckOnClickListener);

            holder.tvSettleCuxiaoItemCxName = convertView.findViewById(R.id.tvSettleCuxiaoItemCxName);
            holder.tvSettleCuxiaoItemValidDate = convertView.findViewById(R.id.tvSettleCuxiaoItemValidDate);
            holder.tvSettleCuxiaoItemOrderAm = convertView.findViewById(R.id.tvSettleCuxiaoItemOrderAm);
            holder.tvSettleCuxiaoItemDisCount = convertView.findViewById(R.id.tvSettleCuxiaoItemDisCount);
            holder.tvSettleCuxiaoItemDisAmount = convertView.findViewById(R.id.tvSettleCuxiaoItemDisAmount);
            holder.tvSettleCuxiaoItemCxType = convertView.findViewById(R.id.tvSettleCuxiaoItemCxType);
            holder.tvSettleCuxiaoItemEffectState = convertView.findViewById(R.id.tvSettleCuxiaoItemEffectState);
            holder.tvSettleCuxiaoItemAllCX = convertView.findViewById(R.id.tvSettleCuxiaoItemAllCX);
            holder.tvSettleCuxiaoItemKhLevel = convertView.findViewById(R.id.tvSettleCuxiaoItemKhLevel);
            holder.tvSettleCuxiaoItemPayWays = convertView.findViewById(R.id.tvSettleCuxiaoItemPayWays);

            holder.upDataPosition(position, holder.llSettleCuxiaoItem);
            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();
            // A recycled row must be told its new position; otherwise its listener would toggle
            // the row it showed before.
            holder.upDataPosition(position, holder.llSettleCuxiaoItem);
        }

        final Cuxiao cx;
        cx = getItem(position);
        holder.ckSettleCuxiaoItemCheck.setVisibility(View.VISIBLE);
        // The checkbox state and the yellow or grey outline both come from cxCheck, not from the
        // CheckBox itself. A tap therefore shows only through the listener's notifyDataSetChanged.
        boolean cxIsChecked = cxCheck.get(position, false);
        holder.ckSettleCuxiaoItemCheck.setChecked(cxIsChecked);
        if (cxIsChecked) {
            holder.llSettleCuxiaoItem.setBackground(context.getResources().getDrawable(R.drawable.shape_yellow_side_ra5_bt));
        } else {
            holder.llSettleCuxiaoItem.setBackground(context.getResources().getDrawable(R.drawable.shape_gray_side_ra5_bt));
        }

        holder.tvSettleCuxiaoItemCxName.setText(StringUtil.getValueDefaultAcross(cx.cxName));
        holder.tvSettleCuxiaoItemValidDate.setText(String.format("%s~%s", StringUtil.getValueDefaultAcross(cx.stDate), StringUtil.getValueDefaultAcross(cx.edDate)));
        holder.tvSettleCuxiaoItemOrderAm.setText(getCxOrderAm(cx.orderAm));                    //起点额度
        holder.tvSettleCuxiaoItemDisCount.setText(getCxDiscount(cx.disCount));                //打几折
        holder.tvSettleCuxiaoItemDisAmount.setText(getCxDisAm(cx.disAmount));                //打折额度
        holder.tvSettleCuxiaoItemCxType.setText(getCxType(cx.cxType));
        // The effect text follows isTakeEffect, regardless of whether the row is currently
        // checked.
        holder.tvSettleCuxiaoItemEffectState.setText(cx.isTakeEffect ? "生效" : "未生效");
        holder.tvSettleCuxiaoItemAllCX.setText(getAllCx(context, cx.allCx));
        holder.tvSettleCuxiaoItemKhLevel.setText(getKHLevel(cx.khLevel));
        holder.tvSettleCuxiaoItemPayWays.setText(getRestrictPayWays(context, cx.payways));

        return convertView;
    }

    private String getCxDisAm(BigDecimal disAmount) {
        // A null, zero or negative amount shows "-", and positive amounts are formatted by
        // StringUtil. getCxOrderAm follows the same rule.
        if (EmptyUtils.isEmpty(disAmount) || disAmount.compareTo(BigDecimal.ZERO) <= 0)
            return "-";
        else {
            return StringUtil.getDecimalAmountStrValueDefaultAcross(disAmount);
        }
    }

    private String getCxOrderAm(BigDecimal orderAm) {
        if (EmptyUtils.isEmpty(orderAm) || orderAm.compareTo(BigDecimal.ZERO) <= 0)
            return "-";
        else {
            return StringUtil.getDecimalAmountStrValueDefaultAcross(orderAm);
        }
    }

    private String getCxDiscount(Integer disCount) {
        // Null, 0 and 100 show "-". Any other value gets a percent sign, so 85 becomes "85%"; %%
        // is the escaped percent.
        if (EmptyUtils.isEmpty(disCount) || disCount == 0 || disCount == 100) {
            return "-";
        } else {
            return String.format("%s%%", StringUtil.getValueDefaultAcross(disCount));
        }
    }

    private String getAllCx(Context context, String allCx) {
        // Full-width commas become ASCII commas before splitting, so "12，15" and "12,15" both give
        // ids 12 and 15. Each non-blank id is looked up through SettleDBQueryUtil on every bind,
        // and a missing promotion or one with no name shows the raw id; for example, "<name of
        // 12>,15" when only 12 is found. Ids are trimmed only for the blank test. The trailing
        // comma is cut off, and a list made only of blanks yields an empty string.
        if (EmptyUtils.isEmpty(allCx) || StringUtil.getValue(allCx).trim().isEmpty()) {
            return "-";
        } else {
            String[] allCxs = allCx.replace("，", ",").split(",");
            if (EmptyUtils.isEmpty(allCxs)) {
                return "-";
            } else {
                StringBuilder stringBuilder = new StringBuilder();
                for (String cxId : allCxs) {
                    if (!cxId.trim().isEmpty()) {
                        Cuxiao cx = SettleDBQueryUtil.getCuxiaoByCxId(context, cxId);
                        if (EmptyUtils.isEmpty(cx) || EmptyUtils.isEmpty(cx.cxName)) {
                            stringBuilder.append(StringUtil.getValue(cxId));
                            stringBuilder.append(",");
                        } else {
                            stringBuilder.append(StringUtil.getValue(cx.cxName));
                            stringBuilder.append(",");
                        }
                    }
                }
                if (stringBuilder.toString().endsWith(",")) {
                    return stringBuilder.toString().substring(0, stringBuilder.toString().length() - 1);
                } else {
                    return stringBuilder.toString();
                }
            }
        }
    }

    private String getRestrictPayWays(Context context, String payWays) {
        // Uses the same splitting, lookup and fallback as getAllCx, but no token is skipped: every
        // piece, even a blank one, is passed to getDlPayWayById and printed as is when unmatched.
        if (EmptyUtils.isEmpty(payWays) || StringUtil.getValue(payWays).trim().isEmpty()) {
            return "-";
        } else {
            String[] payWayIds = payWays.replace("，", ",").split(",");
            if (EmptyUtils.isEmpty(payWayIds)) {
                return "-";
            } else {
                StringBuilder stringBuilder = new StringBuilder();
                for (String pwId : payWayIds) {
                    DlPayWay pw = SettleDBQueryUtil.getDlPayWayById(context, pwId);
                    if (EmptyUtils.isEmpty(pw) || EmptyUtils.isEmpty(pw.name)) {
                        stringBuilder.append(StringUtil.getValue(pwId));
                        stringBuilder.append(",");
                    } else {
                        stringBuilder.append(StringUtil.getValue(pw.name));
                        stringBuilder.append(",");
                    }
                }
                if (stringBuilder.toString().endsWith(",")) {
                    return stringBuilder.toString().substring(0, stringBuilder.toString().length() - 1);
                } else {
                    return stringBuilder.toString();
                }
            }
        }
    }

    private String getKHLevel(String khLevel) {
        return StringUtil.getValueDefaultAcross(khLevel);
    }

    private String getCxType(Integer cxType) {
        // Null shows "-". Codes 1 to 8 map to fixed labels, and any other code shows a generic
        // label followed by the number. Codes 1 and 2, the two bill discount labels, are what the
        // click listener treats as mutually exclusive.
        if (EmptyUtils.isEmpty(cxType)) return "-";

        switch (cxType) {
            case 1:
                return "账单普通折扣";
            case 2:
                return "账单全单折扣";
            case 3:
                return "单品折扣";
            case 4:
                return "满减优惠";
            case 5:
                return "会员价优惠";
            case 6:
                return "类别折扣";
            case 7:
                return "第二份优惠";
            case 8:
                return "特价菜";
            default:
                return "促销类型" + cxType;
        }
    }

    public class ViewHolder {
        LinearLayout llSettleCuxiaoItem;
        CheckBox ckSettleCuxiaoItemCheck;
        TextView tvSettleCuxiaoItemCxName, tvSettleCuxiaoItemValidDate,
                tvSettleCuxiaoItemOrderAm, tvSettleCuxiaoItemDisCount, tvSettleCuxiaoItemDisAmount,
                tvSettleCuxiaoItemCxType, tvSettleCuxiaoItemEffectState, tvSettleCuxiaoItemAllCX,
                tvSettleCuxiaoItemKhLevel, tvSettleCuxiaoItemPayWays;
        MyCheckOnClickListener myCheckOnClickListener;

        /**
         * Forwards the position to the row's listener; getView calls this on every bind.
         */
        void upDataPosition(int position, LinearLayout ll) {
            myCheckOnClickListener.upDataPosition(position, ll);
        }
    }

    /**
     * There is one instance per inflated row. Its position is overwritten on each bind, so onClick
     * always acts on the promotion currently shown in that row.
     */
    class MyCheckOnClickListener implements View.OnClickListener {

        private LinearLayout linearLayout;
        private int position;

        void upDataPosition(int position, LinearLayout linearLayout) {
            this.position = position;
            this.linearLayout = linearLayout;
        }

        @Override
        public void onClick(View v) {
            // The state before the tap decides the direction. A checked row is simply unchecked at
            // the end, while an unchecked row first clears the selections that conflict with it.
            boolean cxIsChecked = cxCheck.get(position, false);
            Cuxiao curCx = cxs.get(position);

            //新选中一个促销，需要将其他与其不兼容的促销，取消选中
            if (!cxIsChecked) {
                if (!EmptyUtils.isEmpty(curCx) && !EmptyUtils.isEmpty(curCx.allCx) && !StringUtil.getValue(curCx.allCx).trim().isEmpty()) {
                    //与当前新选中的促销，不兼容
                    String[] allCxs = curCx.allCx.replace("，", ",").split(",");
                    if (!EmptyUtils.isEmpty(allCxs)) {
                        for (String allCxId : allCxs) {
                            for (int i = 0; i < cxs.size(); i++) {
                                if (i != position) {
                                    Cuxiao tCx = cxs.get(i);
                                    if (!EmptyUtils.isEmpty(tCx)
                                            && !EmptyUtils.isEmpty(tCx.cxId)
                                            && !EmptyUtils.isEmpty(allCxId)
                                            && StringUtil.getValue(tCx.cxId).equals(allCxId)) {
                                        if (cxCheck.get(i)) {
                                            cxCheck.put(i, false);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Types 1 and 2 are the bill-level discount types labelled by getCxType.
            boolean isCurCxOrderDis = false;
            if (!EmptyUtils.isEmpty(curCx) && !EmptyUtils.isEmpty(curCx.cxType) && (curCx.cxType == 1 || curCx.cxType == 2)) {
                isCurCxOrderDis = true;
            }

            //去除所有与当前促销不兼容的已选促销，当前是账单折扣时再去除其他账单折扣
            for (int i = 0; !cxIsChecked && i < cxs.size(); i++) {
                Cuxiao cx = cxs.get(i);
                if (!EmptyUtils.isEmpty(cx) && !EmptyUtils.isEmpty(cx.allCx) && !StringUtil.getValue(cx.allCx).trim().isEmpty()) {
                    String[] cAllCxs = StringUtil.getValue(cx.allCx).trim().replace("，", ",").split(",");
                    if (!EmptyUtils.isEmpty(cAllCxs)) {
                        for (String cAllCxId : cAllCxs) {
                            if (!StringUtil.getValue(cAllCxId).trim().isEmpty() && StringUtil.getValue(cAllCxId).trim().equals(StringUtil.getValue(curCx.cxId))) {
                                if (cxCheck.get(i)) {
                                    cxCheck.put(i, false);
                                }
                            }
                        }
                    }
                }

                //如果当前选中的是账单折扣
                if (!EmptyUtils.isEmpty(cx)
                        && !EmptyUtils.isEmpty(cx.cxType)
                        && (cx.cxType == 1 || cx.cxType == 2)
                        && isCurCxOrderDis) {
                    if (cxCheck.get(i)) {
                        cxCheck.put(i, false);
                    }
                }
            }


            // The tapped row is toggled last so none of the clearing above can undo it.
            // notifyDataSetChanged then redraws the checkboxes and outlines from cxCheck.
            cxCheck.put(position, !cxIsChecked);

            notifyDataSetChanged();
        }
    }

}
