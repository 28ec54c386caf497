/*
 * Feeds card plans into an Android list, one row per plan showing its name. The plan list can be
 * swapped for a caller's list, appended to, or cleared and refilled, and each change calls
 * notifyDataSetChanged so the attached view redraws. getView reuses recycled rows through a
 * ViewHolder stored in the row's tag.
 */
package com.king.stone.member.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.util.StringUtil;
import com.king.stone.member.R;
import com.king.stone.member.entity.CardPlan;

import java.util.ArrayList;
import java.util.List;

/**
 * Class：会员卡方案适配器
 */

public class MemberCardPlansAdapter extends BaseAdapter {

    private List<CardPlan> cardPlans = new ArrayList<>();


    public MemberCardPlansAdapter() {
    }


    /**
     * Keeps the caller's list object rather than a copy, so later addCardPlans or addNewCardPlans
     * calls modify that same list; passing null makes getCount report 0.
     */
    public void setCardPlans(List<CardPlan> datas) {
        this.cardPlans = datas;
        notifyDataSetChanged();
    }

    public void addCardPlans(List<CardPlan> datas) {
        this.cardPlans.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Clears and refills the held list in place, so the adapter keeps the same list object instead
     * of adopting the argument.
     */
    public void addNewCardPlans(List<CardPlan> datas){
        this.cardPlans.clear();this.cardPlans.addAll(datas);notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cardPlans == null ? 0 : cardPlans.size();
    }

    @Override
    public CardPlan getItem(int position) {
        return cardPlans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        Context context = parent.getContext();
        // A new row is inflated and its views are looked up once; recycled rows carry the holder
        // in their tag, which skips findViewById on reuse.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.ksc_m_score_list_item_member_card_plan_info, parent, false);
            holder.llMemberCardPlanItem = (LinearLayout) convertView.findViewById(R.id.llMemberCardPlanItem);
            holder.tvCardPlanName = (TextView) convertView.findViewById(R.id.tvCardPlanName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CardPlan cardPlan = getItem(position);
        // Null or empty names show a dash, so a row is never left blank.
        if (!EmptyUtils.isEmpty(cardPlan.name)) {
            holder.tvCardPlanName.setText(StringUtil.getValue(cardPlan.name));
        } else {
            holder.tvCardPlanName.setText("-");
        }

        return convertView;
    }

    public static class ViewHolder {
        LinearLayout llMemberCardPlanItem;
        TextView tvCardPlanName;

    }

}
