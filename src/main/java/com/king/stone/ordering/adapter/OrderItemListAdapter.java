/*
 * Binds a list of order lines (ReDetail) to ListView rows, each showing its index, name, quantity,
 * unit, subtotal and remark, with a minus/plus stepper and an editable quantity for lines whose
 * status is not yet ordered or settled. Row views are recycled through a ViewHolder whose three
 * listeners each hold the row's current position, quantity field and subtotal view, and getView
 * re-points them on every bind, so a click or text change acts on the item the row shows now.
 * Stepper clicks and typing change only the shown text and subtotal, while a typed quantity that
 * differs from the stored one is passed to OnOrderItemClickListener.onItemQuantityChange. The
 * shared fields mTouchItemPosition and selectPosition decide focus and highlight on the next bind.
 */
package com.king.stone.ordering.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.utils.RegexUtils;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.util.StringUtil;
import com.king.stone.ordering.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 订单商品列表适配器
 */
public class OrderItemListAdapter extends BaseAdapter {
    /**
     * setItems stores the caller's list itself, so later calls to addItems, addItem, removeItem
     * and addNewItems change that same list.
     */
    private List<ReDetail> items = new ArrayList<>();
    private boolean isSettle = false;
    private boolean isOrdering = false;
    private boolean isMember = false;

    /**
     * Position whose quantity field gets focus, with the cursor at the end, when getView binds it;
     * -1 means no row. It is set by the touch listener a stepper click installs and by
     * afterTextChanged.
     */
    private int mTouchItemPosition = -1;
    /**
     * Row drawn with the highlight colour; -1 means none.
     */
    private int selectPosition = -1;
    private OnOrderItemClickListener orderItemClickListener;

    public void setOrderItemClickListener(OnOrderItemClickListener orderItemClickListener) {
        this.orderItemClickListener = orderItemClickListener;
    }

    public void setItems(List<ReDetail> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void addItems(List<ReDetail> items){
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * contains and remove rely on ReDetail's equals, and nothing is redrawn when the item is
     * absent.
     */
    public void removeItem(ReDetail item) {
        if (this.items.contains(item)) {
            this.items.remove(item);
            notifyDataSetChanged();
        }
    }

    public void addItem(ReDetail item) {
        this.items.add(item);
        notifyDataSetChanged();
    }

    /**
     * The new items are copied first, so passing in the list already held keeps its items.
     */
    public void addNewItems(List<ReDetail> items){
        List<ReDetail> copy = new ArrayList<>(items);
        this.items.clear();
        this.items.addAll(copy);
        notifyDataSetChanged();
    }

    public void setSettle(boolean settle) {
        this.isSettle = settle;
    }

    public void setOrdering(boolean ordering) {
        this.isOrdering = ordering;
    }

    @Override
    public int getCount() {
        // A null list from setItems shows as an empty list.
        return items == null ? 0 : items.size();
    }

    @Override
    public ReDetail getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so ids are not stable across changes to the list.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        Context context = viewGroup.getContext();
        final ViewHolder holder;
        // Views and listeners are created once per row view; after that they are reused from the
        // tag.
        if (view == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);

            view = inflater.inflate(R.layout.ksb_ordering_score_list_item_order_item_info, viewGroup, false);
            holder.basOrderItemInfo = (LinearLayout) view.findViewById(R.id.llOrderItemInfo);
            holder.basOrderItemRefund = (CheckBox) view.findViewById(R.id.cbOrderItemRefund);
            holder.basOrderItemId = (TextView) view.findViewById(R.id.tvOrderItemId);
            holder.basOrderGoodName = (TextView) view.findViewById(R.id.tvOrderItemName);
            holder.basOrderGoodQuantity = (TextView) view.findViewById(R.id.tvOrderItemQuantity);
            holder.basOrderGoodQuantityEdit = (LinearLayout) view.findViewById(R.id.llOrderItemQuantityEdit);
            holder.basOrderGoodQuantityReduce = (ImageView) view.findViewById(R.id.ivOrderGoodQuantityReduce);
            // All three listeners must exist before upDataPosition runs, since it forwards to each
            // of them.
            holder.myReduceOnClickListener = new MyReduceOnClickListener();
            holder.basOrderGoodQuantityReduce.setOnClickListener(holder.myReduceOnClickListener);
            holder.basOrderGoodETQuantity = (EditText) view.findViewById(R.id.etOrderGoodQuantity);
            holder.mTextWatcher = new MyTextChangeWatch();
            holder.basOrderGoodETQuantity.addTextChangedListener(holder.mTextWatcher);
            holder.basOrderGoodQuantityAdd = (ImageView) view.findViewById(R.id.ivOrderGoodQuantityAdd);
            holder.basOrderGoodUnit = (TextView) view.findViewById(R.id.tvOrderGoodUnit);
            holder.myAddOnClickListener = new MyAddOnClickListener();
            holder.basOrderGoodQuantityAdd.setOnClickListener(holder.myAddOnClickListener);
            holder.basOrderItemTotalFee = (TextView) view.findViewById(R.id.tvOrderGoodSubtotal);
            holder.upDataPosition(i,holder.basOrderGoodETQuantity,holder.basOrderItemTotalFee);
            holder.basOrderItemGiftInfo = (TextView) view.findViewById(R.id.tvOrderGiftInfo);
            holder.basOrderItemDelete = (ImageView) view.findViewById(R.id.imgOrderItemDelete);

            holder.basOrderItemRemark = (LinearLayout) view.findViewById(R.id.llOrderItemRemark);
            holder.basOrderItemMemo = (TextView) view.findViewById(R.id.tvOrderItemMemo);
            holder.basOrderItemCookMode = (TextView) view.findViewById(R.id.tvOrderItemCookMode);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
            // A recycled view still carries the previous row's position in its listeners, so they
            // are re-pointed to i before any data is bound.
            holder.upDataPosition(i,holder.basOrderGoodETQuantity,holder.basOrderItemTotalFee);
        }

        ReDetail item = getItem(i);
        // Status 1 or 2 counts as ordered and 3 or 4 as settled; both lock the row with a grey
        // background and no stepper. Any other status leaves the row editable.
        boolean isDetailOrdering = item.status == 1 || item.status == 2 ? true : false;
        boolean isDetailSettle = item.status == 3 || item.status == 4 ? true : false;
        if (isDetailOrdering || isDetailSettle) {
            holder.basOrderItemInfo.setBackgroundColor(context.getResources().getColor(R.color.color_eeeeee));
            holder.basOrderGoodQuantityEdit.setVisibility(View.GONE);
            // Weighed items show a decimal quantity; others show only the integer part, so 2.7
            // with unit "份" shows as "2份".
            if (StringUtil.getBooleanValue(item.isWeight)) {
                holder.basOrderGoodQuantity.setText(String.format("%s%s", StringUtil.getDecimalStrValue(item.quantity), item.unit));
            } else {
                holder.basOrderGoodQuantity.setText(String.format("%s%s", String.valueOf(item.quantity.intValue()), item.unit));
            }
            holder.basOrderGoodQuantity.setVisibility(View.VISIBLE);
        } else {
            holder.basOrderItemInfo.setBackgroundColor(context.getResources().getColor(R.color.color_ffffff));
            holder.basOrderGoodQuantityEdit.setVisibility(View.VISIBLE);
            // setText fires afterTextChanged with position i already set. The watcher formats the
            // stored quantity the same way for comparison, so this rebind is not reported as a
            // change when the two match.
            holder.basOrderGoodETQuantity.setText(StringUtil.getBooleanValue(item.isWeight)
                    ? StringUtil.getDecimalStrValue(item.quantity) : String.valueOf(item.quantity.intValue()));
            holder.basOrderGoodQuantity.setVisibility(View.VISIBLE);
            if (StringUtil.getBooleanValue(item.isWeight)) {
                holder.basOrderGoodQuantity.setText(String.format("%s%s", StringUtil.getDecimalStrValue(item.quantity), item.unit));
            } else {
                holder.basOrderGoodQuantity.setText(String.format("%s%s", String.valueOf(item.quantity.intValue()), item.unit));
            }
        }

        // The selection colour is applied last, so it overrides the background chosen for the
        // status.
        if (selectPosition == i) {
            holder.basOrderItemInfo.setBackgroundColor(context.getResources().getColor(R.color.color_50_f89e01));
        }
        // The shown number is 1-based: position 0 shows "1".
        holder.basOrderItemId.setText(String.valueOf(i + 1));
        holder.basOrderGoodName.setText(item.menuName);
        holder.basOrderGoodUnit.setText(item.unit);

        // When settling, a negative amount is shown as 0, so -3.50 shows as "0元".
        if (!isSettle) {
            holder.basOrderItemTotalFee.setText(String.format("%s元", StringUtil.getDecimalAmountStrValue(item.amount)));
        } else {
            double payment = item.amount.doubleValue();
            payment = payment > 0 ? payment : 0;
            holder.basOrderItemTotalFee.setText(String.format("%s元", StringUtil.getDecimalAmountStrValue(new BigDecimal(payment))));
        }

        // The remark block is hidden only when both memo and cookMode are empty or only
        // whitespace.
        if (StringUtil.getValue(item.memo).trim().isEmpty() && StringUtil.getValue(item.cookMode).trim().isEmpty()) {
            holder.basOrderItemRemark.setVisibility(View.GONE);
        } else {
            holder.basOrderItemRemark.setVisibility(View.VISIBLE);
            holder.basOrderItemMemo.setText(StringUtil.getValue(item.memo));
            holder.basOrderItemCookMode.setText(StringUtil.getValue(item.cookMode));
        }

        // notifyDataSetChanged rebinds every row, which would drop focus from the field being
        // typed in. Restoring it on the touched row lets typing continue, and clearing it
        // elsewhere stops a recycled view keeping focus for another item.
        if (mTouchItemPosition == i) {
            holder.basOrderGoodETQuantity.requestFocus();
            holder.basOrderGoodETQuantity.setSelection(holder.basOrderGoodETQuantity.getText().length());
        } else {
            holder.basOrderGoodETQuantity.clearFocus();
        }

        return view;
    }

    public class ViewHolder {
        LinearLayout basOrderItemInfo;
        CheckBox basOrderItemRefund;
        ImageView basOrderItemDelete;
        TextView basOrderItemId;
        TextView basOrderGoodName;
        TextView basOrderGoodQuantity;
        LinearLayout basOrderGoodQuantityEdit;
        ImageView basOrderGoodQuantityReduce;
        EditText basOrderGoodETQuantity;
        ImageView basOrderGoodQuantityAdd;
        TextView basOrderGoodUnit;
        TextView basOrderItemTotalFee;
        TextView basOrderItemGiftInfo;

        LinearLayout basOrderItemRemark;
        TextView basOrderItemMemo;
        TextView basOrderItemCookMode;

        MyTextChangeWatch mTextWatcher;
        MyReduceOnClickListener myReduceOnClickListener;
        MyAddOnClickListener myAddOnClickListener;

        /**
         * Must run on every bind before any listener can fire; the same field and subtotal view
         * are handed to all three listeners.
         */
        public void upDataPosition(int position,EditText editText,TextView amountTxt){
            mTextWatcher.upDataPosition(position,editText,amountTxt);
            myReduceOnClickListener.upDataPosition(position, editText, amountTxt);
            myAddOnClickListener.upDataPosition(position, editText, amountTxt);
        }
    }


    /*商品数量减一*/
    class MyReduceOnClickListener implements View.OnClickListener{
        private int position;
        private EditText editText;
        private TextView amountText;

        public void upDataPosition(int position,EditText editText,TextView amountText){
            this.position = position;
            this.editText = editText;
            this.amountText = amountText;
        }

        @Override
        public void onClick(View v) {
            // The step starts from the field's current text, not item.quantity, so repeated clicks
            // keep counting from what is shown.
            ReDetail item = getItem(position);
            String quantity = editText.getText().toString();
            BigDecimal quan;
            try {
                quan = StringUtil.getDecimalValue(quantity);
            } catch (NumberFormatException e) {
                // Text that cannot be parsed makes the click do nothing.
                return;
            }
            BigDecimal reduceQ = quan.subtract(BigDecimal.ONE);
            // The step applies only when the result stays above zero: 1 becomes 0 and is ignored,
            // while 1.5 becomes 0.5 and is kept. The subtotal is price times the new quantity, for
            // example 12 × 2 = 24.
            if( reduceQ.doubleValue() > 0){
                if(item.price != null && amountText != null){
                    BigDecimal price = item.price;
                    amountText.setText(String.format("%s元",StringUtil.getDecimalStrValue(price.multiply(reduceQ))));
                }

                // Text with a fractional part stays decimal; otherwise the integer part is
                // written. Either setText fires afterTextChanged, which may report the new value.
                if(RegexUtils.isMatch("^[0-9]+(.[0-9]{1,2})$",quantity)){
                    editText.setText(StringUtil.getDecimalStrValue(reduceQ));
                }else{
                    editText.setText(String.valueOf(reduceQ.intValue()));
                }

                // The tag and touch listener record which row the user touches, so the next rebind
                // gives that row's field the focus. Returning false lets the EditText still handle
                // the touch itself.
                editText.setTag(position);
                editText.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        mTouchItemPosition= (int) v.getTag();
                        return false;
                    }
                });
            }
        }
    }

    /*商品数量加一*/
    class MyAddOnClickListener implements View.OnClickListener{

        private int position;
        private EditText editText;
        private TextView amountText;

        public void upDataPosition(int position,EditText editText,TextView amountText){
            this.position = position;
            this.editText = editText;
            this.amountText = amountText;
        }

        @Override
        public void onClick(View v) {
            ReDetail item = getItem(position);
            String quantity = editText.getText().toString();
            BigDecimal quan;
            try {
                quan = StringUtil.getDecimalValue(quantity);
            } catch (NumberFormatException e) {
                return;
            }
            // There is no upper limit on the quantity here.
            BigDecimal addQ = quan.add(BigDecimal.ONE);
            // The subtotal and field are updated only when the item has a price and the row has a
            // subtotal view.
            if(item.price != null && amountText != null){
                BigDecimal price = item.price;
                amountText.setText(String.format("%s元",StringUtil.getDecimalStrValue(price.multiply(addQ))));
                if(RegexUtils.isMatch("^[0-9]+(.[0-9]{1,2})$",quantity)){
                    editText.setText(StringUtil.getDecimalStrValue(addQ));
                }else{
                    editText.setText(String.valueOf(addQ.intValue()));
                }

                editText.setTag(position);
                editText.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        mTouchItemPosition= (int) v.getTag();
                        return false;
                    }
                });
            }
        }
    }

    /*商品数量编辑监听，更新小计*/
    class MyTextChangeWatch implements TextWatcher{

        private int position;
        private EditText editText;
        private TextView amountText;

        public void upDataPosition(int position,EditText editText,TextView amountText){
            this.position = position;
            this.editText = editText;
            this.amountText = amountText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs for user typing and also for every setText from getView and from both steppers.
            ReDetail item = getItem(position);
            // Empty text is ignored, so clearing the field reports nothing and leaves the subtotal
            // as it was.
            if(s.toString().isEmpty()){

            }else{
                // The stored quantity is formatted like the field text: decimal for weighed items,
                // integer part otherwise.
                String quanStr = StringUtil.getDecimalStrValue(item.quantity);
                if(!StringUtil.getBooleanValue(item.isWeight)){
                    quanStr = String.valueOf(StringUtil.getDecimalValue(item.quantity).intValue());
                }

                // Text equal to the stored quantity, such as "3" for a stored 3, is not treated as
                // a change.
                if(s.toString().equalsIgnoreCase(quanStr)){

                }else{
                    double changeQ;
                    try {
                        // Text that cannot be parsed as a double is ignored without touching the
                        // subtotal.
                        changeQ =Double.valueOf(s.toString());
                    } catch (NumberFormatException e) {
                        return;
                    }
                    if(item.price != null && amountText != null){
                        // The subtotal is computed in double and rounded to two places, for
                        // example 8.5 × 1.5 = 12.75.
                        double price =item.price.doubleValue();
                        amountText.setText(String.format("%s元",StringUtil.doubleFormat(price * changeQ,2)));
                    }
                    // Only a plain number such as "3" or "1.5" is reported for storing. The row keeps
                    // the focus through the rebind that storing causes, so typing can go on.
                    if (orderItemClickListener != null && RegexUtils.isMatch("^[0-9]+(\\.[0-9]{1,2})?$", s.toString())) {
                        mTouchItemPosition = position;
                        orderItemClickListener.onItemQuantityChange(position, s.toString());
                    }
                }
            }
        }
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    /**
     * Setting the highlight redraws the rows at once. The scroll is posted so it runs after the
     * list has handled the change, and a negative position clears the highlight without scrolling.
     */
    public void setSelectPosition(final ListView listView, final int selectPosition) {
        this.selectPosition = selectPosition;
        notifyDataSetChanged();
        if (listView != null && selectPosition >= 0) {
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.setSelection(selectPosition);
                }
            });
        }

    }

    /**
     * Of these callbacks, only onItemQuantityChange is called in this class.
     */
    public interface OnOrderItemClickListener{
        void onItemNameClick(int position);
        void onItemPriceClick(int position);
        void onItemQuantityChange(int position,String quantity);
        void onItemDeleteClick(int position);
    }

    public void setIsMember(boolean isMember) {
        this.isMember = isMember;
    }
}
