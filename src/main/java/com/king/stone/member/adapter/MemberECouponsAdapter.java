/*
 * Shows e-coupons in a grid where each cell can be toggled on or off. Checked cells get a filled
 * yellow background with white text, and unchecked ones get an outlined background with orange
 * text. Check state lives in a SparseBooleanArray keyed by position, apart from the coupon list.
 * setSelectPos flips one entry, addNewECoupons wipes every entry when the data is replaced, and
 * callers read the checked positions through getOecCheck.
 */
package com.king.stone.member.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.util.StringUtil;
import com.king.stone.member.R;
import com.king.stone.member.entity.ECoupon;

import java.util.ArrayList;
import java.util.List;

/**
 * Class：卡券适配器
 */

public class MemberECouponsAdapter extends BaseAdapter {

    private List<ECoupon> eCoupons = new ArrayList<>();
    private MemberECouponEventListener memberECouponEventListener;
    private int selectedPosition = 0;
    /**
     * Positions absent from the map read as false, so every cell starts unchecked.
     */
    private SparseBooleanArray oecCheck = new SparseBooleanArray();

    public MemberECouponsAdapter() {
    }

    public SparseBooleanArray getOecCheck() {
        return oecCheck;
    }

    public void setMemberECouponEventListener(MemberECouponEventListener memberECouponEventListener) {
        this.memberECouponEventListener = memberECouponEventListener;
    }

    /**
     * Stores the caller's list without copying it and leaves the check map untouched, so earlier
     * flags stay attached to the same positions in the new data.
     */
    public void setECoupons(List<ECoupon> datas) {
        this.eCoupons = datas;
        notifyDataSetChanged();
    }

    public void addECoupons(List<ECoupon> datas) {
        this.eCoupons.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * The map is cleared and then replaced by a new instance, so an array obtained earlier from
     * getOecCheck stays empty and no longer sees later toggles.
     */
    public void addNewECoupons(List<ECoupon> datas){
        this.eCoupons.clear();this.eCoupons.addAll(datas);
        oecCheck.clear();
        oecCheck = new SparseBooleanArray(datas.size());
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return eCoupons == null ? 0 : eCoupons.size();
    }

    @Override
    public ECoupon getItem(int position) {
        return eCoupons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        Context context = parent.getContext();
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.ksc_m_score_grid_item_member_e_coupon_info, parent, false);
            holder.gvItemWXMemberECName = (TextView) convertView.findViewById(R.id.gvItemWXMemberECName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both branches set background and text color, because a recycled cell may still carry the
        // other state's styling.
        if(oecCheck.get(position)){
            holder.gvItemWXMemberECName.setBackground(context.getResources().getDrawable(R.drawable.shape_yellow_ra5_bt_nor));
            holder.gvItemWXMemberECName.setTextColor(context.getResources().getColor(R.color.color_ffffff));
        }else{
            holder.gvItemWXMemberECName.setBackground(context.getResources().getDrawable(R.drawable.shape_yellow_side_ra5_bt));
            holder.gvItemWXMemberECName.setTextColor(context.getResources().getColor(R.color.color_f89e01));
        }
        ECoupon eCoupon = getItem(position);
        // A null or empty title shows as an empty label.
        if (!EmptyUtils.isEmpty(eCoupon.title)) {
            holder.gvItemWXMemberECName.setText(StringUtil.getValueDefaultAcross(eCoupon.title));
        } else {
            holder.gvItemWXMemberECName.setText("");
        }
        return convertView;
    }

    /**
     * Toggles rather than sets: calling with 2 twice leaves position 2 unchecked again. A position
     * beyond the list is still recorded in the map. notifyDataSetInvalidated makes the grid
     * rebuild all of its cells.
     */
    public void setSelectPos(int pos) {
        if (oecCheck != null) {
            oecCheck.put(pos,(!oecCheck.get(pos)));
        }
        notifyDataSetInvalidated();
    }

    public static class ViewHolder {
        TextView gvItemWXMemberECName;

    }

    public interface MemberECouponEventListener {
        void eCouponInfoClick(ECoupon eCoupon);
    }

}
