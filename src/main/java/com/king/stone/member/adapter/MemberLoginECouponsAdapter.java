/*
 * Shows a member's e-coupons in a grid of toggleable cells, labelling each cell with the coupon's
 * template name. Each position's on/off flag is kept in a SparseBooleanArray, separate from the
 * coupon list. getView reads that flag to choose between filled yellow with white text and
 * outlined with orange text. setSelectPos flips a flag, addNewECoupons resets all flags along with
 * the data, and getOecCheck exposes the flags to callers.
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
import com.dh.library.entity.member.MemberECoupon;
import com.dh.library.util.StringUtil;
import com.king.stone.member.R;
import com.king.stone.member.entity.ECoupon;

import java.util.ArrayList;
import java.util.List;

/**
 * Class：会员卡券适配器
 */

public class MemberLoginECouponsAdapter extends BaseAdapter {

    private List<MemberECoupon> memberECoupons = new ArrayList<>();
    private MemberECouponEventListener memberECouponEventListener;
    private int selectedPosition = 0;
    /**
     * Keys are list positions; a missing key reads as false, so cells start unchecked.
     */
    private SparseBooleanArray oecCheck = new SparseBooleanArray();

    public MemberLoginECouponsAdapter() {
    }

    public SparseBooleanArray getOecCheck() {
        return oecCheck;
    }

    public void setMemberECouponEventListener(MemberECouponEventListener memberECouponEventListener) {
        this.memberECouponEventListener = memberECouponEventListener;
    }

    /**
     * Adopts the caller's list object directly and keeps the existing flags, so checked positions
     * carry over to whatever coupons now sit at those indexes.
     */
    public void setECoupons(List<MemberECoupon> datas) {
        this.memberECoupons = datas;
        notifyDataSetChanged();
    }

    public void addECoupons(List<MemberECoupon> datas) {
        this.memberECoupons.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * After clearing, a fresh map replaces the old one, so any reference a caller took from
     * getOecCheck before this call no longer reflects toggles.
     */
    public void addNewECoupons(List<MemberECoupon> datas){
        this.memberECoupons.clear();this.memberECoupons.addAll(datas);
        oecCheck.clear();
        oecCheck = new SparseBooleanArray(datas.size());
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return memberECoupons == null ? 0 : memberECoupons.size();
    }

    @Override
    public MemberECoupon getItem(int position) {
        return memberECoupons.get(position);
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

        // Styling is applied on both paths because convertView may be a recycled cell drawn in the
        // opposite state.
        if(oecCheck.get(position)){
            holder.gvItemWXMemberECName.setBackground(context.getResources().getDrawable(R.drawable.shape_yellow_ra5_bt_nor));
            holder.gvItemWXMemberECName.setTextColor(context.getResources().getColor(R.color.color_ffffff));
        }else{
            holder.gvItemWXMemberECName.setBackground(context.getResources().getDrawable(R.drawable.shape_yellow_side_ra5_bt));
            holder.gvItemWXMemberECName.setTextColor(context.getResources().getColor(R.color.color_f89e01));
        }
        MemberECoupon memberECoupon = getItem(position);
        // A missing or empty template name leaves the label empty instead of showing stale text
        // from a recycled cell.
        if (!EmptyUtils.isEmpty(memberECoupon.templateName)) {
            holder.gvItemWXMemberECName.setText(StringUtil.getValueDefaultAcross(memberECoupon.templateName));
        } else {
            holder.gvItemWXMemberECName.setText("");
        }
        return convertView;
    }

    /**
     * Each call inverts the stored flag: a first call with 0 checks cell 0, and a second call
     * unchecks it. Positions are not range-checked. notifyDataSetInvalidated forces every cell to
     * be rebuilt.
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
