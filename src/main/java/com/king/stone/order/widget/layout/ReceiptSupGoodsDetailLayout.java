/*
 * Shows one supplier goods line of a receipt in an inflated form and lets the user edit its
 * received quantity, total amount and remark, then hands the edited SupGoods to a listener.
 * setSupGoods stores the object in curSupGoods and fills the views, and setSupGoodsWeighing shows
 * the net, tare and gross weight passed in and keeps the net weight for the quantity buttons. Any
 * edit to the received-quantity field recomputes the total from the unit price, and the plus,
 * minus and weight-fill buttons all write into that same field. For units named 公斤, KG or 1000g
 * the field holds twice the stored number, and the two getConversionValue overloads convert in
 * each direction. The confirm button checks the fields, writes changed values into curSupGoods in
 * place, and calls supGoodsReceivedAffirm only when every check passes.
 */
package com.king.stone.order.widget.layout;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.bumptech.glide.Glide;
import com.dh.library.serialport.SerialPortUtil;
import com.dh.library.util.EditInputFilter;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.CustomToast;
import com.king.stone.goods.entity.SupGoods;
import com.king.stone.order.R;

import java.math.BigDecimal;

/**
 * Implements OnClickListener so that a single onClick handles all seven views registered in
 * viewInit, telling them apart by view id.
 */
public class ReceiptSupGoodsDetailLayout extends FrameLayout implements View.OnClickListener {

    private LinearLayout llReceiptSupplyGoodsDetail;
    private ImageView ivSupGoodsDetailIcon;

    private TextView tvSupGoodsDetailName;      //供应商品名称
    private TextView tvSupGoodsDetailBaseName;  //供应商品基本名称
    private TextView tvSupGoodsDetailAcronym;   //供应商品简写
    private TextView tvSupGoodsDetailCategory;  //供应商品分类
    private TextView tvSupGoodsDetailSpec;      //供应商品规格
    private TextView tvSupGoodsDetailUnit;      //供应商品单位

    //预订价格
    private TextView tvSupGoodsDetailReservePrice;
    //预订数量
    private TextView tvSupGoodsDetailReserveNumber;
    //实收单价
    private TextView tvSupGoodsDetailReceivedPrice;
    //合计价格
    private EditText etSupGoodsDetailTotalAmount;


    //实收数量减按钮
    private ImageView ivSupGoodsDetailReceivedNumReduce;
    //实收数量输入框
    private EditText etSupGoodsDetailReceivedNumber;
    //实收数量加按钮
    private ImageView ivSupGoodsDetailReceivedNumAdd;



    //供货商品称重毛重
    private TextView tvSupGoodsDetailRoughWeigh;
    //供货商品称重净重
    private TextView tvSupGoodsDetailNetWeigh;
    //供货商品称重皮重
    private TextView tvSupGoodsDetailTare;
    //供货商品称重备注信息
    private TextView etSupGoodsDetailRemark;

    //供货商品称重净重点击
    private TextView tvSupGoodsReceiveNetWeight;
    //供货商品称重清零点击
    private TextView tvSupGoodsReceiveZeroReset;
    //供货商品称重数量输入
    private TextView tvSupGoodsReceiveNumInput;


    //供货商品称重确认
    private TextView tvSupGoodsReceiveAffirm;


    /**
     * The goods shown and edited here. It stays null until setSupGoods gets a non-null object.
     * Confirm mutates this same instance and then passes it to the listener, so the caller sees
     * the edits on its own object.
     */
    private SupGoods curSupGoods;
    /**
     * Last net weight passed to setSupGoodsWeighing. The minus button and the weight-fill button
     * use twice this value.
     */
    private float curWeigh = 0;
    /**
     * Last tare passed to setSupGoodsWeighing. In this class it is read only to compute the gross
     * weight shown.
     */
    private float curTare = 0;


    /**
     * May stay null, in which case the icon and confirm events are dropped without effect.
     */
    private OnSupGoodsDetailEventListener supGoodsDetailEventListener;

    /**
     * supGoodsGetIcon fires on a tap on the goods image. supGoodsReceivedAffirm fires after the
     * confirm checks pass and receives the mutated curSupGoods.
     */
    public interface OnSupGoodsDetailEventListener {
        void supGoodsGetIcon();

        void supGoodsReceivedAffirm(SupGoods supGoods);
    }

    public void setSupGoodsDetailEventListener(OnSupGoodsDetailEventListener supGoodsDetailEventListener) {
        this.supGoodsDetailEventListener = supGoodsDetailEventListener;
    }


    /**
     * All three constructors end in init, so the view is inflated and wired whether it is built in
     * code or from XML.
     */
    public ReceiptSupGoodsDetailLayout(Context context) {
        super(context);
        init(context);
    }

    public ReceiptSupGoodsDetailLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ReceiptSupGoodsDetailLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    /**
     * Inflates the form into this FrameLayout with attach set to true. This must come before
     * viewInit, because findViewById searches only the children added here.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.ks_sup_order_score_receipt_supply_goods_detail, this, true);
        viewInit();
    }


    /**
     * Binds every child view, registers this class as the click listener for the icon, both
     * quantity buttons, the three scale buttons and confirm, sets input filters on both editable
     * fields, and attaches the watcher that keeps the total in step with the received quantity.
     */
    private void viewInit() {

        llReceiptSupplyGoodsDetail = (LinearLayout) findViewById(R.id.llReceiptSupplyGoodsDetail);
        ivSupGoodsDetailIcon = (ImageView) findViewById(R.id.ivSupGoodsDetailIcon);

        tvSupGoodsDetailName = (TextView) findViewById(R.id.tvSupGoodsDetailName);
        tvSupGoodsDetailBaseName = (TextView) findViewById(R.id.tvSupGoodsDetailBaseName);
        tvSupGoodsDetailAcronym = (TextView) findViewById(R.id.tvSupGoodsDetailAcronym);
        tvSupGoodsDetailCategory = (TextView) findViewById(R.id.tvSupGoodsDetailCategory);
        tvSupGoodsDetailSpec = (TextView) findViewById(R.id.tvSupGoodsDetailSpec);
        tvSupGoodsDetailUnit = (TextView) findViewById(R.id.tvSupGoodsDetailUnit);

        //预订价格
        tvSupGoodsDetailReservePrice = (TextView) findViewById(R.id.tvSupGoodsDetailReservePrice);
        //预订数量
        tvSupGoodsDetailReserveNumber = (TextView) findViewById(R.id.tvSupGoodsDetailReserveNumber);

        //实收单价
        tvSupGoodsDetailReceivedPrice = (TextView) findViewById(R.id.tvSupGoodsDetailReceivedPrice);

        //合计价格
        etSupGoodsDetailTotalAmount = (EditText) findViewById(R.id.etSupGoodsDetailTotalAmount);

        //实收数量减按钮
        ivSupGoodsDetailReceivedNumReduce = (ImageView) findViewById(R.id.ivSupGoodsDetailReceivedNumReduce);
        //实收数量输入框
        etSupGoodsDetailReceivedNumber = (EditText) findViewById(R.id.etSupGoodsDetailReceivedNumber);
        //实收数量加按钮
        ivSupGoodsDetailReceivedNumAdd = (ImageView) findViewById(R.id.ivSupGoodsDetailReceivedNumAdd);

        //供货商品称重毛重
        tvSupGoodsDetailRoughWeigh = (TextView) findViewById(R.id.tvSupGoodsDetailRoughWeigh);
        //净重
        tvSupGoodsDetailNetWeigh = (TextView) findViewById(R.id.tvSupGoodsDetailNetWeigh);
        //皮重
        tvSupGoodsDetailTare = (TextView) findViewById(R.id.tvSupGoodsDetailTare);
        //备注信息
        etSupGoodsDetailRemark = (TextView) findViewById(R.id.etSupGoodsDetailRemark);


        //供货商品称重净重点击
        tvSupGoodsReceiveNetWeight = (TextView) findViewById(R.id.tvSupGoodsReceiveNetWeight);
        //供货商品称重清零点击
        tvSupGoodsReceiveZeroReset = (TextView) findViewById(R.id.tvSupGoodsReceiveZeroReset);
        //供货商品称重数量输入
        tvSupGoodsReceiveNumInput = (TextView) findViewById(R.id.tvSupGoodsReceiveNumInput);


        //供货商品称重确认
        tvSupGoodsReceiveAffirm = (TextView) findViewById(R.id.tvSupGoodsReceiveAffirm);

        //set listener
        ivSupGoodsDetailIcon.setOnClickListener(this);
        ivSupGoodsDetailReceivedNumAdd.setOnClickListener(this);
        ivSupGoodsDetailReceivedNumReduce.setOnClickListener(this);
        tvSupGoodsReceiveNetWeight.setOnClickListener(this);
        tvSupGoodsReceiveZeroReset.setOnClickListener(this);
        tvSupGoodsReceiveNumInput.setOnClickListener(this);
        tvSupGoodsReceiveAffirm.setOnClickListener(this);

        if (curSupGoods != null) {
            showSupGoodsDetail();
        }

        InputFilter[] filters = new InputFilter[]{new EditInputFilter(1000000, 2)};
        etSupGoodsDetailTotalAmount.setFilters(filters);

        InputFilter[] reserveFilters = new InputFilter[]{new EditInputFilter(100000, 2)};
        etSupGoodsDetailReceivedNumber.setFilters(reserveFilters);

        // Runs on every change to the quantity field, including the setText calls made by the
        // plus, minus, weight-fill buttons and showSupGoodsDetail. It only writes to the total
        // field, which has no watcher, so the two fields cannot update each other in a loop.
        etSupGoodsDetailReceivedNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A cleared field returns here and leaves the total as it was.
                if (s.toString().trim().isEmpty()) {
                    return;
                }

                String receNumStr = s.toString().trim();

                // The field text is converted back to the stored scale, so the total is the stored
                // quantity times the price. With unit KG, "5.00" becomes 2.50.
                BigDecimal receNum = getConversionValue(receNumStr);


                // With no received price set, the total field is left untouched.
                if (!EmptyUtils.isEmpty(curSupGoods.price)) {
                    BigDecimal totalAmount = receNum.multiply(curSupGoods.price);
                    if (etSupGoodsDetailTotalAmount != null) {
                        // Example: a quantity of 2.50 at a price of 3.20 gives 8.0000, which is
                        // shown as "8.00".
                        String totalAStr = totalAmount.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                        etSupGoodsDetailTotalAmount.setText(totalAStr);
                    }

                }

            }
        });

    }







    /**
     * A null argument is ignored, and the view keeps the goods it already had.
     */
    public void setSupGoods(SupGoods supGoods) {
        if (supGoods != null) {
            curSupGoods = supGoods;
            showSupGoodsDetail();
        }
    }

    /**
     * Stores the net weight and tare and shows net, tare and gross weight, each rounded half-up to
     * three decimals.
     */
    public void setSupGoodsWeighing(float weigh,float tare){

        // A tare of exactly 0.001f is stored and shown as zero.
        if(tare == 0.001f){
            tare = 0F;
        }

        this.curWeigh = weigh;
        this.curTare = tare;
        if(tvSupGoodsDetailTare != null){

            // new BigDecimal(float) takes the exact binary value of the float, so the rounding to
            // three places is what keeps a value like 0.1f from showing a long tail of digits.
            BigDecimal tareWeigh = new BigDecimal(curTare);
            String tareS = tareWeigh.setScale(3,BigDecimal.ROUND_HALF_UP).toString();
            tvSupGoodsDetailTare.setText(tareS);
        }
        if(tvSupGoodsDetailNetWeigh != null){

            BigDecimal netWeigh = new BigDecimal(curWeigh);

            String net = netWeigh.setScale(3,BigDecimal.ROUND_HALF_UP).toString();

            tvSupGoodsDetailNetWeigh.setText(net);

        }

        if(tvSupGoodsDetailRoughWeigh != null){

            // Gross weight is the float sum of net weight and tare. For example, 1.25f and 0.1f
            // are shown as "1.350".
            BigDecimal roughWeigh = new BigDecimal(curWeigh + curTare);

            String rough = roughWeigh.setScale(3,BigDecimal.ROUND_HALF_UP).toString();
            tvSupGoodsDetailRoughWeigh.setText(rough);

        }
    }

    /**
     * Copies curSupGoods into the views. Text fields with no value get the dash placeholder, and
     * prices and quantities are rounded half-up to two decimals.
     */
    private void showSupGoodsDetail() {
        if (curSupGoods != null) {

            if (ivSupGoodsDetailIcon != null) {
                String goodsPic = curSupGoods.pic;
                // With no picture address, a drawable bundled with the app is loaded instead.
                if (goodsPic != null) {
                    Glide.with(getContext()).load(goodsPic).into(ivSupGoodsDetailIcon);
                } else {
                    Glide.with(getContext()).load(R.drawable.login_bg).into(ivSupGoodsDetailIcon);
                }
            }

            final String placeholder = "—";

            if (tvSupGoodsDetailName != null) {
                tvSupGoodsDetailName.setText(curSupGoods.name != null ? curSupGoods.name : placeholder);
            }

            if (tvSupGoodsDetailBaseName != null) {
                tvSupGoodsDetailBaseName.setText(curSupGoods.base_name != null ? curSupGoods.base_name : placeholder);
            }


            if (tvSupGoodsDetailAcronym != null) {
                tvSupGoodsDetailAcronym.setText(curSupGoods.py != null ? curSupGoods.py : placeholder);
            }

            if (tvSupGoodsDetailCategory != null) {
                tvSupGoodsDetailCategory.setText(curSupGoods.sort_name != null ? curSupGoods.sort_name : placeholder);
            }

            if (tvSupGoodsDetailSpec != null) {
                tvSupGoodsDetailSpec.setText(curSupGoods.spec != null ? curSupGoods.spec : placeholder);
            }


            if (tvSupGoodsDetailUnit != null) {
                tvSupGoodsDetailUnit.setText(curSupGoods.unit_name != null ? curSupGoods.unit_name : placeholder);
            }

            if (tvSupGoodsDetailReservePrice != null) {
                tvSupGoodsDetailReservePrice.setText(curSupGoods.yd_price != null ? curSupGoods.yd_price.setScale(2, BigDecimal.ROUND_HALF_UP).toString() : placeholder);
            }

            if (tvSupGoodsDetailReserveNumber != null) {
                tvSupGoodsDetailReserveNumber.setText(curSupGoods.yd_number != null ? curSupGoods.yd_number.setScale(2, BigDecimal.ROUND_HALF_UP).toString() : placeholder);
            }

            if (etSupGoodsDetailTotalAmount != null) {
                // The total is set before the received quantity. Setting the quantity then fires
                // the watcher, so when that text is non-empty and a price is set, the total shown
                // is recomputed from quantity times price and replaces total_money.
                etSupGoodsDetailTotalAmount.setText(curSupGoods.total_money != null ? curSupGoods.total_money.setScale(2, BigDecimal.ROUND_HALF_UP).toString() : placeholder);
            }

            if (tvSupGoodsDetailReceivedPrice != null) {
                tvSupGoodsDetailReceivedPrice.setText(curSupGoods.price != null ? curSupGoods.price.setScale(2, BigDecimal.ROUND_HALF_UP).toString() : placeholder);
            }

            if (etSupGoodsDetailReceivedNumber != null) {
                // The stored number is doubled for the kilogram units before display, which
                // matches the halving that the watcher and confirm apply when they read the field
                // back.
                etSupGoodsDetailReceivedNumber.setText(StringUtil.getValueDefaultAcross(getConversionValue(curSupGoods.number)));
            }

            if (etSupGoodsDetailRemark != null) {
                // The remark gets an empty string rather than the dash placeholder, because
                // confirm copies this text back into curSupGoods.remark.
                etSupGoodsDetailRemark.setText(curSupGoods.remark != null ? curSupGoods.remark : "");
            }


        }
    }




    /**
     * Dispatches on view id. Only the icon and confirm branches reach the listener, and the others
     * change the quantity field or send scale commands.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivSupGoodsDetailIcon) {
            if (supGoodsDetailEventListener != null) {
                supGoodsDetailEventListener.supGoodsGetIcon();
            }

        } else if (id == R.id.tvSupGoodsReceiveAffirm) {

            //变动实收数量
            if(etSupGoodsDetailReceivedNumber != null && tvSupGoodsDetailNetWeigh != null){
                // The net weight is read back from its TextView, so it is the three-decimal text
                // last written by setSupGoodsWeighing.
                String changeNumber = etSupGoodsDetailReceivedNumber.getText().toString();
                String netWeigh = tvSupGoodsDetailNetWeigh.getText().toString();
                if(changeNumber.trim().isEmpty()){
                    CustomToast.showShortToastSafe(getContext(), "实收数量异常", R.layout.custom_view_custom_toast);
                    return;
                }
                // The field text is halved for the kilogram units before it is compared with the
                // stored number.
                BigDecimal changeNum = getConversionValue(changeNumber);

                // The net-weight and sign checks run only when the quantity differs from the
                // stored one. An unchanged quantity passes through without them.
                if(curSupGoods.number.compareTo(changeNum) != 0){

                    BigDecimal nWeigh = new BigDecimal(netWeigh);

                    // The halved quantity is compared with the net weight as displayed. With unit
                    // KG, field "4.00" and net "2.500", 2.00 is less than 2.500, so confirm stops
                    // here.
                    if(changeNum.compareTo(nWeigh) < 0){
                        CustomToast.showShortToastSafe(getContext(), "实收数量小于净重", R.layout.custom_view_custom_toast);
                        return;
                    }

                    if(changeNum.compareTo(BigDecimal.ZERO) < 0){
                        CustomToast.showShortToastSafe(getContext(), "实收数量异常", R.layout.custom_view_custom_toast);
                        return;
                    }
                    //实收数量改动
                    curSupGoods.number = changeNum;

                }

            }


            //变动合计金额
            if(etSupGoodsDetailTotalAmount != null){
                // By this point curSupGoods.number may already hold the new quantity. A failure in
                // the total checks below returns without undoing it, and the listener is not told.
                String changeTotalAmount = etSupGoodsDetailTotalAmount.getText().toString();

                if(changeTotalAmount.trim().isEmpty()){
                    CustomToast.showShortToastSafe(getContext(), "合计价格异常", R.layout.custom_view_custom_toast);
                    return;
                }
                BigDecimal changeAmount;
                try {
                    changeAmount = new BigDecimal(changeTotalAmount);
                } catch (NumberFormatException e) {
                    CustomToast.showShortToastSafe(getContext(), "合计价格异常", R.layout.custom_view_custom_toast);
                    return;
                }
                // A missing total_money counts as changed, so the entered total is always checked
                // and stored in that case.
                if(curSupGoods.total_money == null || curSupGoods.total_money.compareTo(changeAmount)!=0){

                    // A total of zero or less shows a toast and returns, like the checks above,
                    // so the listener below is not told.
                    if(changeAmount.compareTo(BigDecimal.ZERO) <= 0){
                        CustomToast.showShortToastSafe(getContext(), "合计价格异常", R.layout.custom_view_custom_toast);
                        return;
                    }else{
                        curSupGoods.total_money = changeAmount;
                    }


                }

            }



            //商品备注信息修改
            if(etSupGoodsDetailRemark != null){
                // Any difference, including a null remark against an empty field, replaces the
                // stored remark with the field text.
                String changeRemark = etSupGoodsDetailRemark.getText().toString();
                if(curSupGoods.remark == null || !curSupGoods.remark.equals(changeRemark)){
                    //备注信息改变
                    curSupGoods.remark = changeRemark;
                }
            }

            // Reached only when no check above returned. The listener gets the same instance this
            // view keeps editing.
            if (supGoodsDetailEventListener != null) {
                supGoodsDetailEventListener.supGoodsReceivedAffirm(curSupGoods);
            }


        } else if (id == R.id.ivSupGoodsDetailReceivedNumReduce) {

            if(etSupGoodsDetailReceivedNumber != null ) {

                String receNum = etSupGoodsDetailReceivedNumber.getText().toString();
                if (receNum.trim().isEmpty()) {
                    return;
                }
                // An empty field is left as it is; otherwise this throws if the field is not a
                // plain number. The add branch below has the same requirement.
                BigDecimal receivedNum = new BigDecimal(receNum);
                // The limit is twice curWeigh whatever the unit, computed in float. With field
                // "6.00" and curWeigh 2.5, 5.0 is not below 5.0, so the field becomes "5.00". A
                // second tap gives 4.0, and the toast is shown instead.
                if (receivedNum.floatValue() - 1 < curWeigh*2){

                    CustomToast.showShortToastSafe(getContext(), "数量不能小于净重换算值", R.layout.custom_view_custom_toast);
                    return;


                }
                // The decremented float becomes a BigDecimal and is rounded half-up to two
                // decimals. The setText then fires the watcher, which updates the total.
                BigDecimal reduceReceivedNum = new BigDecimal(receivedNum.floatValue() - 1);
                String reduceNum = reduceReceivedNum.setScale(2,BigDecimal.ROUND_HALF_UP).toString();
                etSupGoodsDetailReceivedNumber.setText(reduceNum);
            }

        } else if (id == R.id.ivSupGoodsDetailReceivedNumAdd) {

            if(etSupGoodsDetailReceivedNumber != null ) {

                String receNum = etSupGoodsDetailReceivedNumber.getText().toString();
                if (receNum.trim().isEmpty()) {
                    return;
                }
                // Adds exactly one, then pads to two decimals, so "2.5" becomes "3.50". The
                // watcher then recomputes the total.
                BigDecimal receivedNum = new BigDecimal(receNum);
                receivedNum = receivedNum.add(BigDecimal.ONE);
                String addNum = receivedNum.setScale(2,BigDecimal.ROUND_HALF_UP).toString();
                etSupGoodsDetailReceivedNumber.setText(addNum);
            }

        } else if (id == R.id.tvSupGoodsReceiveNetWeight) {
            // Only sends the command to the scale. The weight views change only when
            // setSupGoodsWeighing is called.
            SerialPortUtil.getInstance(tvSupGoodsReceiveNetWeight.getContext()).sendBufferCommand(SerialPortUtil.NET_WEIGH_DATA);
        } else if (id == R.id.tvSupGoodsReceiveZeroReset) {
            SerialPortUtil.getInstance(tvSupGoodsReceiveZeroReset.getContext()).sendBufferCommand(SerialPortUtil.ZERO_RESET_DATA);
        } else if (id == R.id.tvSupGoodsReceiveNumInput) {

            if(etSupGoodsDetailReceivedNumber != null ) {

                // Fills the quantity field with twice the net weight. With curWeigh 1.25 the field
                // shows "2.50", and for kilogram units the watcher halves it back to 1.25 before
                // multiplying by the price.
                BigDecimal receivedWeigh = new BigDecimal(curWeigh*2);
                String rece = receivedWeigh.setScale(2,BigDecimal.ROUND_HALF_UP).toString();
                etSupGoodsDetailReceivedNumber.setText(rece);
            }

        }

    }

    /**
     * Converts field text to the stored scale. new BigDecimal throws NumberFormatException on text
     * that is not a plain number, so callers check for empty text first.
     */
    private BigDecimal getConversionValue(String changeNumber){
        BigDecimal changeNum = new BigDecimal(changeNumber);
        String supGoodUnit = StringUtil.getValue(curSupGoods.unit_name).trim();
        if(supGoodUnit.equals("公斤") || supGoodUnit.equalsIgnoreCase("KG") || supGoodUnit.equalsIgnoreCase("1000g") ){
            // For units named 公斤, KG or 1000g, the value shown in the field is twice the stored
            // one, so this overload halves it. The division is exact: "5.00" gives 2.50, and
            // "3" gives 1.5.
            changeNum = changeNum.divide(new BigDecimal(2));
        }

        return changeNum;
    }

    /**
     * Inverse of the string overload, used when showing a stored number. For the kilogram units,
     * 2.5 becomes 5.0, and other units pass through unchanged.
     */
    private BigDecimal getConversionValue(BigDecimal changeNum){
        String supGoodUnit = StringUtil.getValue(curSupGoods.unit_name).trim();
        if(supGoodUnit.equals("公斤") || supGoodUnit.equalsIgnoreCase("KG") || supGoodUnit.equalsIgnoreCase("1000g") ){
            changeNum = changeNum.multiply(new BigDecimal(2));
        }

        return changeNum;
    }

    /**
     * A null or blank path is ignored. Otherwise the file is decoded on the calling thread, and if
     * BitmapFactory cannot decode it, the null result clears the image.
     */
    public void setSupGoodsIcon(String mCameraImagePath) {
        if(mCameraImagePath != null && !mCameraImagePath.trim().isEmpty()){

            if(ivSupGoodsDetailIcon != null){

                ivSupGoodsDetailIcon.setImageBitmap(BitmapFactory.decodeFile(mCameraImagePath));
            }
        }


    }

}
