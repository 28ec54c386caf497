/*
 * Backs a list where the user picks which order detail lines to refund and how many of each. Row
 * state is kept by list position: refundCheck holds the checked rows, and maxQuantities and
 * changeQuantities map the position as a string, such as "0", to the largest refundable quantity
 * and to the chosen quantity. A checked row for an item not sold by weight shows an editable
 * quantity with minus and plus buttons; every other row shows the fixed ordered quantity. Each
 * recycled row view keeps one set of listeners, and getView rebinds them to the row's current
 * position. A check click only updates quantities and calls back, so the row flips only when the
 * owner then calls setRefundCheck or setRefundAll.
 */
package com.king.stone.ordering.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.util.StringUtil;
import com.king.stone.ordering.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DetailRefundListAdapter extends BaseAdapter {
    private List<ReDetail> items = new ArrayList<>();
    /**
     * Holds the caller's map itself, keyed by position string; a missing entry is treated as zero,
     * so that row can neither gain quantity nor show a non-zero subtotal.
     */
    private HashMap<String, String> maxQuantities = new HashMap<>();
    /**
     * Holds the last text typed or set for each row, even when it is empty or over the maximum;
     * callers read it through getChangeQuantities.
     */
    private HashMap<String, String> changeQuantities = new HashMap<>();
    private SparseBooleanArray refundCheck = new SparseBooleanArray();
    private OnRefundDetailClickListener refundDetailClickListener;

    /**
     * Position of the row whose quantity box was last touched, or -1; getView uses it to give
     * focus back to that box after notifyDataSetChanged rebinds the rows.
     */
    private int mTouchItemPosition = -1;

    public void setRefundDetailClickListener(OnRefundDetailClickListener refundDetailClickListener) {
        this.refundDetailClickListener = refundDetailClickListener;
    }

    public void addNewItems(List<ReDetail> items) {
        // Only the items are replaced; checks and quantities stay keyed by position until
        // setRefundCheckInit or setMaxQuantities resets them.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public HashMap<String, String> getChangeQuantities(){
        return changeQuantities;
    }

    /**
     * Clears the checks without calling notifyDataSetChanged, so the rows on screen change only on
     * the next refresh.
     */
    public void setRefundCheckInit() {
        if(refundCheck != null){
            refundCheck.clear();
        }
    }

    //设置最大退货数据
    public void setMaxQuantities(HashMap<String, String> maxQuantities) {
        this.maxQuantities = maxQuantities;
        // Every chosen quantity is reset to "0" for each position that has a maximum; keys that
        // are missing from the new map are removed.
        changeQuantities.clear();
        changeQuantitiesInit(maxQuantities);
    }

    //修改退货数据初始化
    private void changeQuantitiesInit(HashMap<String, String> maxQuantities) {
        // Writes over existing entries without clearing first, so when setRefundAll unchecks
        // everything, keys outside maxQuantities keep their old values.
        for(Map.Entry<String, String> en : maxQuantities.entrySet()){
            if( en != null) {
                changeQuantities.put(en.getKey(), "0");
            }
        }
    }

    //全选/取消全选
    public void setRefundAll(boolean isCheck) {
        if (isCheck) {
            // Checks positions 0 to size-1 and copies every maximum in as the chosen quantity; for
            // example, maxima {"0":"2","1":"5"} choose 2 and 5.
            for (int i = 0; i < items.size(); i++) {
                refundCheck.put(i, true);
            }
            changeQuantities.clear();
            changeQuantities.putAll(maxQuantities);
        } else {
            refundCheck.clear();
            changeQuantitiesInit(maxQuantities);
        }
        notifyDataSetChanged();
    }

    public void setRefundCheck(boolean isCheck, int position) {
        if (isCheck) {
            refundCheck.put(position, true);
        } else {
            refundCheck.delete(position);
        }
        notifyDataSetChanged();
    }

    public SparseBooleanArray getRefundCheck() {
        return refundCheck;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public ReDetail getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each row is bound either to an editable quantity or to the fixed quantity, and the
        // subtotal is computed from what is then shown.
        Context context = parent.getContext();

        ViewHolder holder;
        if(convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.ksb_ordering_score_list_item_orde_refund_item_info, parent, false);
            holder.refundReDetailInfo = (LinearLayout) convertView.findViewById(R.id.llReDetailInfo);
            holder.refundReDetailCheck = (CheckBox) convertView.findViewById(R.id.cbReDetailRefund);
            holder.myCheckOnClickListener = new MyCheckOnClickListener();
            holder.refundReDetailCheck.setOnClickListener(holder.myCheckOnClickListener);
            holder.refundReDetailId = (TextView) convertView.findViewById(R.id.tvReDetailId);
            holder.refundReDetailName = (TextView) convertView.findViewById(R.id.tvReDetailName);
            holder.refundReDetailUnit = (TextView) convertView.findViewById(R.id.tvReDetailUnit);
            holder.refundReDetailQUnit = (TextView) convertView.findViewById(R.id.tvReDetailQUnit);
            holder.refundReDetailPrice = (TextView) convertView.findViewById(R.id.tvReDetailPrice);
            holder.refundReDetailQuantityDecimal = (TextView) convertView.findViewById(R.id.tvReDetailQuantity);
            holder.refundReDetailQuantityEdit = (LinearLayout) convertView.findViewById(R.id.llReDetailQuantityEdit);
            holder.refundReDetailQuantityReduce = (ImageView) convertView.findViewById(R.id.ivReDetailQuantityReduce);
            holder.myReduceOnClickListener = new MyReduceOnClickListener();
            holder.refundReDetailQuantityReduce.setOnClickListener(holder.myReduceOnClickListener);
            holder.refundReDetailQuantity = (EditText) convertView.findViewById(R.id.etReDetailQuantity);
            holder.mTextWatcher = new MyTextChangeWatch();
            holder.refundReDetailQuantity.addTextChangedListener(holder.mTextWatcher);
            holder.refundReDetailQuantityAdd = (ImageView) convertView.findViewById(R.id.ivReDetailQuantityAdd);
            holder.myAddOnClickListener = new MyAddOnClickListener();
            holder.refundReDetailQuantityAdd.setOnClickListener(holder.myAddOnClickListener);
            holder.refundReDetailTotalFee = (TextView) convertView.findViewById(R.id.tvReDetailSubtotal);
            // The listeners on a recycled view were made for an earlier row, so they are rebound
            // on both branches to this position and to this view's text fields.
            holder.upDataPosition(position, holder.refundReDetailQuantity,holder.refundReDetailPrice,holder.refundReDetailTotalFee);
            holder.refundReDetailGiftInfo = (TextView) convertView.findViewById(R.id.tvReDetailGiftInfo);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
            holder.upDataPosition(position, holder.refundReDetailQuantity,holder.refundReDetailPrice,holder.refundReDetailTotalFee);
        }

        ReDetail refundDetail = getItem(position);

        holder.refundReDetailCheck.setVisibility(View.VISIBLE);
        boolean refundIsChecked = refundCheck.get(position, false);
        holder.refundReDetailCheck.setChecked(refundIsChecked);

        // The edit controls show only when the row is checked and the item is not weighed; weighed
        // rows always show the fixed quantity.
        boolean isIntQuantity = !StringUtil.getBooleanValue(refundDetail.isWeight);  //是否按件计量(非称重)
        if(refundIsChecked && isIntQuantity){
            holder.refundReDetailQuantityDecimal.setVisibility(View.GONE);
            holder.refundReDetailQUnit.setVisibility(View.GONE);
            holder.refundReDetailQuantityEdit.setVisibility(View.VISIBLE);

            // Entries are looked up by position string, for example "2" for the third row.
            String quantity = changeQuantities.get("" + position);
            // An empty, unparsable or zero stored quantity falls back to the ordered quantity as a
            // whole number, e.g. 3.0 shows as "3".
            if( EmptyUtils.isEmpty(quantity) || !quantity.matches("\\d+(\\.\\d+)?") || StringUtil.getDecimalValue(quantity).doubleValue() == 0){
                quantity = "" + refundDetail.quantity.intValue();
            }
            if(refundDetail.isWeight) {
                quantity = StringUtil.getDecimalStrValue(StringUtil.getDecimalValue(quantity));
            }else{
                quantity = StringUtil.getValue(StringUtil.getDecimalValue(quantity).intValue());
            }
            holder.refundReDetailQuantity.setText(quantity);

            holder.refundReDetailQuantity.setTag(position);
            // Records which row's box was touched and returns false, so the box still gets the
            // touch and can take focus.
            holder.refundReDetailQuantity.setOnTouchListener(new View.OnTouchListener(){
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    mTouchItemPosition = (Integer)v.getTag();
                    return false;
                }
            });

        }else{
            holder.refundReDetailQuantityDecimal.setVisibility(View.VISIBLE);
            holder.refundReDetailQUnit.setVisibility(View.VISIBLE);
            holder.refundReDetailQuantityEdit.setVisibility(View.GONE);

            if(StringUtil.getBooleanValue(refundDetail.isWeight)) {
                holder.refundReDetailQuantityDecimal.setText(StringUtil.getDecimalStrValue(refundDetail.quantity));
            }else {
                holder.refundReDetailQuantityDecimal.setText(StringUtil.getValue(refundDetail.quantity.intValue()));
            }
        }

        holder.refundReDetailId.setText(String.valueOf(position+1));
        holder.refundReDetailName.setText(refundDetail.menuName);
        holder.refundReDetailUnit.setText(refundDetail.unit);
        holder.refundReDetailQUnit.setText(refundDetail.unit);
        holder.refundReDetailPrice.setText(String.format("%s元", StringUtil.getDecimalStrValue(refundDetail.price)));
        if(refundIsChecked && isIntQuantity){
            // The subtotal is computed from the displayed price and quantity text, not from the
            // item fields; for example, "12.5元" and quantity "2" give 12.5 × 2 = 25.
            BigDecimal shownPrice = StringUtil.getDecimalValue(holder.refundReDetailPrice.getText().toString().trim().replace("元", ""));
            BigDecimal shownQ = StringUtil.getDecimalValue(holder.refundReDetailQuantity.getText().toString());
            holder.refundReDetailTotalFee.setText(String.format("%s元", StringUtil.getDecimalStrValue(shownPrice.multiply(shownQ))));
        }else{
            // Unedited rows show the item's stored amount rather than price times quantity.
            holder.refundReDetailTotalFee.setText(String.format("%s元",StringUtil.getDecimalValue(refundDetail.amount)));
        }

        // Without this, a rebuilt row would lose the cursor while the user is typing a quantity.
        if(mTouchItemPosition == position){
            holder.refundReDetailQuantity.requestFocus();
            holder.refundReDetailQuantity.setSelection(holder.refundReDetailQuantity.getText().length());
        }else{
            holder.refundReDetailQuantity.clearFocus();
        }

        return convertView;
    }

    //单选事件
    class MyCheckOnClickListener implements View.OnClickListener {
        /**
         * The position and views of the row this listener currently serves;
         * ViewHolder.upDataPosition sets them on every bind.
         */
        private int position;
        private EditText editText;
        private TextView priceText;
        private TextView amountText;

        void upDataPosition(int position, EditText editText, TextView price, TextView amountTxt) {
            this.position = position;
            this.editText= editText;
            this.priceText = price;
            this.amountText = amountTxt;
        }

        @Override
        public void onClick(View v) {
            // This is the state before the click; the click itself does not change refundCheck.
            boolean refundIsChecked = refundCheck.get(position, false);

            String maxQuantity = maxQuantities.get("" + position);
            if( EmptyUtils.isEmpty(maxQuantity) ){
                maxQuantity = "0";
            }
            BigDecimal maxQ = StringUtil.getDecimalValue(maxQuantity);

            if( priceText != null && amountText != null){
                String priceStr = priceText.getText().toString().trim().replace("元","");
                BigDecimal price = StringUtil.getDecimalValue(priceStr);
                // The subtotal is set to price × maximum whether the row is being checked or
                // unchecked; for example, price 8 and maximum 3 give 24.
                amountText.setText(String.format("%s元", StringUtil.getDecimalStrValue(price.multiply(maxQ))));
            }

            if(getItem(position) != null && StringUtil.getBooleanValue(getItem(position).isWeight)) {
                maxQuantity = StringUtil.getDecimalStrValue(maxQ);
            }else{
                maxQuantity = StringUtil.getValue(maxQ.intValue());
            }

            // Setting the text also runs this row's MyTextChangeWatch, which stores the text in
            // changeQuantities and calls onChangedTextListener with it.
            editText.setText(maxQuantity);
            editText.setTag(position);
            editText.setOnTouchListener(new View.OnTouchListener(){
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    mTouchItemPosition = (Integer)v.getTag();

                    return false;
                }
            });
            if(refundIsChecked) {
                if (refundDetailClickListener != null) {
                    // This runs after the setText above, so when the row is unchecked, "0"
                    // replaces the maximum that the text watcher has just stored.
                    changeQuantities.put("" + position, "0");
                    refundDetailClickListener.onItemRefundCheck(false, position);
                }
            }else{
                // With no listener registered, changeQuantities keeps only what the text watcher
                // wrote.
                if (refundDetailClickListener != null) {
                    changeQuantities.put("" + position, maxQuantity);
                    refundDetailClickListener.onItemRefundCheck(true, position);
                }
            }
        }
    }

    //减按钮事件
    class MyReduceOnClickListener implements View.OnClickListener {
        private int position;
        private EditText editText;
        private TextView priceText;
        private TextView amountText;

        void upDataPosition(int position, EditText editText, TextView price, TextView amountTxt) {
            this.position = position;
            this.editText= editText;
            this.priceText = price;
            this.amountText = amountTxt;
        }

        @Override
        public void onClick(View v) {
            String quantity = editText.getText().toString();
            BigDecimal reduceQ;
            try {
                // The typed text is parsed, and one is subtracted from it.
                reduceQ = StringUtil.getDecimalValue(quantity).subtract(BigDecimal.ONE);
            } catch (NumberFormatException e) {
                return;
            }
            // The quantity stops at zero: "1" goes to 0, and "0" would give -1, so nothing
            // changes.
            if(reduceQ.doubleValue() >= 0) {
                // intValue drops any fraction, so "2.5" goes to "1" unless the item is weighed.
                String reduceQuantity = StringUtil.getValue(reduceQ.intValue());

                if( priceText != null && amountText != null){
                    String priceStr = priceText.getText().toString().trim().replace("元","");
                    BigDecimal price = StringUtil.getDecimalValue(priceStr);
                    amountText.setText(String.format("%s元", StringUtil.getDecimalStrValue(price.multiply(reduceQ))));
                }

                if(getItem(position) != null && StringUtil.getBooleanValue(getItem(position).isWeight)) {
                    reduceQuantity = StringUtil.getDecimalStrValue(reduceQ);
                }

                // The new text goes through MyTextChangeWatch, which records it and tells the
                // listener.
                editText.setText(reduceQuantity);
                editText.setTag(position);
                editText.setOnTouchListener(new View.OnTouchListener(){
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        mTouchItemPosition = (Integer)v.getTag();
                        return false;
                    }
                });
            }
        }
    }

    //加按钮事件
    class MyAddOnClickListener implements View.OnClickListener {
        private int position;
        private EditText editText;
        private TextView priceText;
        private TextView amountText;

        void upDataPosition(int position, EditText editText, TextView price, TextView amountTxt) {
            this.position = position;
            this.editText = editText;
            this.priceText = price;
            this.amountText = amountTxt;
        }

        @Override
        public void onClick(View v) {
            String quantity = editText.getText().toString();
            BigDecimal addQ;
            try {
                addQ = StringUtil.getDecimalValue(quantity).add(BigDecimal.ONE);
            } catch (NumberFormatException e) {
                return;
            }

            // A missing maximum counts as "0", and then no increase is possible.
            String maxQuantity = maxQuantities.get("" + position);
            if( EmptyUtils.isEmpty(maxQuantity) ){
                maxQuantity = "0";
            }
            BigDecimal maxQ = StringUtil.getDecimalValue(maxQuantity);

            // Increases stop at the maximum: with a maximum of 3, "2" becomes "3", but "3" would
            // become 4 and is ignored.
            if(addQ.doubleValue() <= maxQ.doubleValue()) {
                String addQuantity = StringUtil.getValue(addQ.intValue());
                if (priceText != null && amountText != null) {
                    String priceStr = priceText.getText().toString().trim().replace("元", "");
                    BigDecimal price = StringUtil.getDecimalValue(priceStr);
                    amountText.setText(String.format("%s元", StringUtil.getDecimalStrValue(price.multiply(addQ))));
                }

                if (getItem(position) != null && StringUtil.getBooleanValue(getItem(position).isWeight)) {
                    addQuantity = StringUtil.getDecimalStrValue(addQ);
                }

                // As with the minus button, the text watcher records the new value and notifies
                // the listener.
                editText.setText(addQuantity);
                editText.setTag(position);
                editText.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        mTouchItemPosition = (Integer) v.getTag();
                        return false;
                    }
                });
            }
        }
    }

    /**
     * Runs after every change to a row's quantity box, whether typed or set by the buttons or by a
     * check click.
     */
    class MyTextChangeWatch implements TextWatcher {
        private int position;
        private TextView priceText;
        private TextView amountText;

        void upDataPosition(int position, TextView price, TextView amountTxt) {
            this.position = position;
            this.priceText = price;
            this.amountText = amountTxt;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The raw text is stored even when it is empty, unparsable or above the max. Empty or
            // unparsable text counts as zero for the subtotal.
            changeQuantities.put("" + position, s.toString());
            BigDecimal changeQ = BigDecimal.ZERO;
            // Empty text, and text that throws NumberFormatException, count as zero.
            if( !s.toString().isEmpty()){
                try {
                    changeQ = StringUtil.getDecimalValue(s.toString());
                } catch (NumberFormatException e) {
                    changeQ = BigDecimal.ZERO;
                }
            }

            String maxQuantity = maxQuantities.get("" + position);
            if( EmptyUtils.isEmpty(maxQuantity) ){
                maxQuantity = "0";
            }
            BigDecimal maxQ = StringUtil.getDecimalValue(maxQuantity);

            // A value above the maximum leaves the subtotal as it was, although the text is still
            // stored and reported below.
            if(changeQ.doubleValue() <= maxQ.doubleValue()) {
                if (priceText != null && amountText != null) {
                    String priceStr = priceText.getText().toString().trim().replace("元", "");
                    BigDecimal price = StringUtil.getDecimalValue(priceStr);
                    amountText.setText(String.format("%s元", StringUtil.getDecimalStrValue(price.multiply(changeQ))));
                }
            }

            if(refundDetailClickListener != null){
                refundDetailClickListener.onChangedTextListener(position, s.toString());
            }
        }

    }

    /**
     * Implemented by the owner: onItemRefundCheck is expected to call setRefundCheck so the row
     * flips, and onChangedTextListener receives each raw quantity text.
     */
    public interface OnRefundDetailClickListener{
        void onChangedTextListener(int position, String quantity);
        void onItemRefundCheck(boolean isCheck, int position);
    }

    /**
     * Holds one row view's widgets and its four listeners, which are created once per inflated
     * view and then reused.
     */
    public  class ViewHolder {
        CheckBox refundReDetailCheck;
        TextView refundReDetailId;
        TextView refundReDetailName;
        TextView refundReDetailUnit;
        TextView refundReDetailQUnit;
        TextView refundReDetailPrice;
        LinearLayout refundReDetailInfo;
        TextView refundReDetailQuantityDecimal;
        LinearLayout refundReDetailQuantityEdit;
        ImageView refundReDetailQuantityReduce;
        EditText refundReDetailQuantity;
        ImageView refundReDetailQuantityAdd;
        TextView refundReDetailTotalFee;
        TextView refundReDetailGiftInfo;

        MyTextChangeWatch mTextWatcher;
        MyReduceOnClickListener myReduceOnClickListener;
        MyAddOnClickListener myAddOnClickListener;
        MyCheckOnClickListener myCheckOnClickListener;

        /**
         * Keeps all four listeners pointing at the same position and text fields; if one were left
         * out, it would act on whichever row the view showed before.
         */
        void upDataPosition(int position, EditText editText, TextView priceTxt, TextView amountTxt) {
            mTextWatcher.upDataPosition(position, priceTxt, amountTxt);
            myReduceOnClickListener.upDataPosition(position, editText, priceTxt, amountTxt);
            myAddOnClickListener.upDataPosition(position, editText, priceTxt, amountTxt);
            myCheckOnClickListener.upDataPosition(position, editText, priceTxt, amountTxt);
        }
    }
}
