/*
 * Shows a centered popup for editing one order line (a ReDetail): its price, quantity, category
 * annotations and cook mode, with a live amount preview. The constructor inflates the layout,
 * wires views and listeners in handleLogic, and shows the popup at once. setReDetail then fills
 * the views, loads tag choices through the database query helpers, and preselects tags parsed from
 * the line's memo and cookMode. Three text watchers keep the amount and the cook-mode tag row in
 * step while the user types. Save checks the input, dismisses, and hands the results to
 * OnOrderDetailEditClick.
 */
package com.king.stone.ordering.widget.pop;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.utils.RegexUtils;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.CustomPopWindow;
import com.dh.library.widget.CustomToast;
import com.king.stone.food.addition.presenter.DlMenuDBQueryUtil;
import com.king.stone.food.kind.presenter.DlCategoryDBQueryUtil;
import com.king.stone.ordering.R;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Editing popup whose fields stay empty until setReDetail is called; the watchers and the save
 * handler both read editReDetail, so setReDetail has to run before the user can save.
 */
public class ReDetailEditPopWindow extends CustomPopWindow {
    private ImageView imgOrderDetailEditClose;
    private TextView tvOrderDetailEditSave, tvOrderDetailEditCancel;
    private TextView tvOrderDetailEditName, tvOrderDetailEditPrice, tvOrderDetailEditAmount;
    private EditText etOrderDetailEditPrice, etOrderDetailEditQuantity;
    private EditText etOrderDetailOrderRemark, etOrderDetailCategoryAnnotate;
    private TagFlowLayout tflOrderDetailOrderRemark, tflOrderDetailCategoryAnnotate;
    private EditText etOrderDetailCookMode;
    private TagFlowLayout tflOrderDetailCookMode;

    /**
     * The line being edited. Its price and quantity are the baseline that entered values are
     * compared against, both for the amount preview and for deciding what counts as changed on
     * save.
     */
    private ReDetail editReDetail;

    /**
     * Category annotation choices for the current line. The list is cleared and refilled in place
     * on each setReDetail so that the adapter built around it keeps showing the current data.
     */
    private ArrayList<String> annotates = new ArrayList<>();
    private TagAdapter<String> annotateAdapter = null;
    /**
     * Cook mode choices for the current line, refilled in place like annotates; at most one can be
     * selected.
     */
    private ArrayList<String> cookModes = new ArrayList<>();
    private TagAdapter<String> cookModeAdapter = null;

    private OnOrderDetailEditClick onOrderDetailEditClick;
    private CustomPopWindow popWindow;
    private String oldTableDiner = "";
    /**
     * Set by setReDetail from the menu record. When true, the editable price field is shown and
     * validated on save; when false, the price is only displayed and never reported as changed.
     */
    private boolean isCanModifyAmount;
    /**
     * Shared by both watchers to decide whether price and quantity can be multiplied: digits,
     * optionally followed by a dot and one or two digits. There is no sign, so a negative entry
     * always shows an amount of "0".
     */
    private String regex = "^[0-9]+(\\.[0-9]{1,2})?$";

    /**
     * Receives the save result. cateAnnotate and cookMode hold the full current text, which can be
     * empty. newPrice and newQuantity are empty strings when the value equals the original, so
     * callers can tell "unchanged" apart from a new value.
     */
    public interface OnOrderDetailEditClick {
        void orderDetailEditSaveClick(String cateAnnotate, String cookMode, String newPrice, String newQuantity);
    }

    public void setOnOrderDetailEditClick(OnOrderDetailEditClick onOrderDetailEditClick) {
        this.onOrderDetailEditClick = onOrderDetailEditClick;
    }

    /**
     * The context is cast to AppCompatActivity to find the decor view, so it must be one. The
     * popup is shown immediately, before any data is set.
     */
    public ReDetailEditPopWindow(Context context) {
        super(context);

        View contentView = LayoutInflater.from(context).inflate(R.layout.ksb_ordering_score_pop_counter_order_detail_edit, null);
        handleLogic(contentView);
        // Keeps what the builder chain returns, so that show and dismiss can act on that inner
        // popup window.
        popWindow =
                new PopupWindowBuilder(context).setView(contentView)
                        .size(context.getResources().getDimensionPixelOffset(R.dimen
                                .dp_1000), context.getResources().getDimensionPixelOffset(R.dimen
                                .dp_720)).create()
                        .showAtLocation(((AppCompatActivity) context).getWindow()
                                        .getDecorView(), Gravity.CENTER,
                                0, 0);
    }

    /**
     * Binds every view by id, attaches the three text watchers and the click listener. Fields
     * referenced later are null-checked there, but the watchers are attached without checks, so
     * the layout must contain these edit fields.
     */
    private void handleLogic(View contentView) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int view_id = v.getId();
                if (view_id == R.id.imgOrderDetailEditClose) {
                    dismiss();
                } else if (view_id == R.id.tvOrderDetailEditCancel) {
                    dismiss();
                } else if (view_id == R.id.tvOrderDetailEditSave) {
                    String cateAnnotate = "", cookMode = "", newPrice = "", newQuantity = "";

                    // Selected tags come out with a trailing comma each, and typed text is
                    // appended after them. For example, tags "spicy" and "no ice" plus typed
                    // "warm" give "spicy,no ice,warm". When the category has no annotations this
                    // block is skipped, so typed text is not sent at all.
                    if (tflOrderDetailCategoryAnnotate != null && !annotates.isEmpty()) {
                        cateAnnotate = getAnnotateString(tflOrderDetailCategoryAnnotate, annotates);
                        if (etOrderDetailCategoryAnnotate != null) {
                            String customCateAnnotate = etOrderDetailCategoryAnnotate.getText().toString().trim();
                            if (!customCateAnnotate.isEmpty()) {
                                cateAnnotate = cateAnnotate + customCateAnnotate;
                            }
                        }
                    }
                    // Typed cook mode replaces the tag selection entirely instead of being
                    // appended. This matches the watcher that hides the tag row once text is
                    // entered.
                    if (tflOrderDetailCookMode != null && !cookModes.isEmpty()) {
                        cookMode = getAnnotateString(tflOrderDetailCookMode, cookModes);
                        if (etOrderDetailCookMode != null) {
                            String customCookMode = etOrderDetailCookMode.getText().toString().trim();
                            if (!customCookMode.isEmpty()) {
                                cookMode = customCookMode;
                            }
                        }
                    }
                    // The price is only checked when it can be edited and its field is shown.
                    // Empty, zero or unparsable text blocks the save. A value equal to the
                    // original, compared by BigDecimal value so "12" equals "12.00", leaves
                    // newPrice empty.
                    if (isCanModifyAmount && etOrderDetailEditPrice != null && etOrderDetailEditPrice.getVisibility() == View.VISIBLE) {
                        String changePrice = etOrderDetailEditPrice.getText().toString().trim();
                        if (changePrice.isEmpty() || parseDoubleOrZero(changePrice) == 0) {
                            CustomToast.showShortToastSafe(etOrderDetailEditPrice.getContext(), R.string.ksb_ordering_score_order_detail_edit_price_empty, R.layout.custom_view_custom_toast);
                            return;
                        } else if (StringUtil.getDecimalValue(changePrice).compareTo(editReDetail.price) != 0) {
                            newPrice = changePrice;
                        }
                    }
                    // Quantity is checked the same way but whenever the field exists. "0", "0.00"
                    // and non-numeric text all parse to zero and block the save.
                    if (etOrderDetailEditQuantity != null) {
                        String changeQuantity = etOrderDetailEditQuantity.getText().toString().trim();
                        if (changeQuantity.isEmpty() || parseDoubleOrZero(changeQuantity) == 0) {
                            CustomToast.showShortToastSafe(etOrderDetailEditQuantity.getContext(), R.string.ksb_ordering_score_order_detail_edit_quantity_empty, R.layout.custom_view_custom_toast);
                            return;
                        } else if (StringUtil.getDecimalValue(changeQuantity).compareTo(editReDetail.quantity) != 0) {
                            newQuantity = changeQuantity;
                        }
                    }

                    // The popup is dismissed before the callback runs, so the listener sees it
                    // already closed.
                    dismiss();

                    if (onOrderDetailEditClick != null) {
                        onOrderDetailEditClick.orderDetailEditSaveClick(cateAnnotate, cookMode, newPrice, newQuantity);
                    }
                }
            }
        };
        imgOrderDetailEditClose = (ImageView) contentView.findViewById(R.id.imgOrderDetailEditClose);

        tvOrderDetailEditName = (TextView) contentView.findViewById(R.id.tvOrderDetailEditName);
        etOrderDetailEditPrice = (EditText) contentView.findViewById(R.id.etOrderDetailEditPrice);
        tvOrderDetailEditPrice = (TextView) contentView.findViewById(R.id.tvOrderDetailEditPrice);
        etOrderDetailEditQuantity = (EditText) contentView.findViewById(R.id.etOrderDetailEditQuantity);
        tvOrderDetailEditAmount = (TextView) contentView.findViewById(R.id.tvOrderDetailEditAmount);

        etOrderDetailOrderRemark = (EditText) contentView.findViewById(R.id.etOrderDetailOrderRemark);
        tflOrderDetailOrderRemark = (TagFlowLayout) contentView.findViewById(R.id.tflOrderDetailOrderRemark);

        etOrderDetailCategoryAnnotate = (EditText) contentView.findViewById(R.id.etOrderDetailCategoryAnnotate);
        tflOrderDetailCategoryAnnotate = (TagFlowLayout) contentView.findViewById(R.id.tflOrderDetailCategoryAnnotate);

        etOrderDetailCookMode = (EditText) contentView.findViewById(R.id.etOrderDetailCookMode);
        tflOrderDetailCookMode = (TagFlowLayout) contentView.findViewById(R.id.tflOrderDetailCookMode);

        tvOrderDetailEditSave = (TextView) contentView.findViewById(R.id.tvOrderDetailEditSave);
        tvOrderDetailEditCancel = (TextView) contentView.findViewById(R.id.tvOrderDetailEditCancel);

        // Recomputes the amount as price times quantity on every price edit. A well-formed price
        // equal to the original leaves the amount text as it is. Example: price "12.5" and
        // quantity "3" give 37.5, formatted to two decimals by StringUtil.doubleFormat. A
        // malformed price or quantity shows "0".
        etOrderDetailEditPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (editReDetail != null) {
                    String changePrice = s.toString().trim();
                    if (!RegexUtils.isMatch(regex, changePrice) || StringUtil.getDecimalValue(changePrice).compareTo(editReDetail.price) != 0) {
                        if (RegexUtils.isMatch(regex,changePrice)) {
                            if (etOrderDetailEditQuantity != null) {
                                // Quantity is read without trimming here, so surrounding spaces
                                // make it fail the regex and the amount becomes "0".
                                String changeQuantity = etOrderDetailEditQuantity.getText().toString();
                                boolean isQuantity = RegexUtils.isMatch(regex,changeQuantity);
                                if (isQuantity) {
                                    double amount = Double.valueOf(changePrice) * Double.valueOf
                                            (changeQuantity);
                                    tvOrderDetailEditAmount.setText(StringUtil.doubleFormat(amount, 2));
                                } else {
                                    tvOrderDetailEditAmount.setText("0");
                                }
                            }
                        } else {
                            if (tvOrderDetailEditAmount != null) {
                                tvOrderDetailEditAmount.setText("0");
                            }
                        }
                    }
                }
            }
        });

        // Mirrors the price watcher. Price comes from the edit field when it is shown, otherwise
        // from the read-only price text. setReDetail shows exactly one of the two, so only one
        // branch writes the amount.
        etOrderDetailEditQuantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (editReDetail != null) {
                    String changeQuantity = s.toString().trim();
                    if (!RegexUtils.isMatch(regex, changeQuantity) || StringUtil.getDecimalValue(changeQuantity).compareTo(editReDetail.quantity) != 0) {
                        if (RegexUtils.isMatch(regex,changeQuantity)) {
                            if (etOrderDetailEditPrice != null && etOrderDetailEditPrice.getVisibility() == View.VISIBLE) {
                                String changePrice = etOrderDetailEditPrice.getText().toString();
                                boolean isDecimalPrice = RegexUtils.isMatch(regex,changePrice);
                                if (isDecimalPrice) {
                                    double amount = Double.valueOf(changeQuantity)*Double.valueOf
                                            (changePrice);
                                    tvOrderDetailEditAmount.setText(StringUtil.doubleFormat(amount, 2));
                                } else {
                                    tvOrderDetailEditAmount.setText("0");
                                }
                            }

                            if (tvOrderDetailEditPrice != null && tvOrderDetailEditPrice.getVisibility() == View.VISIBLE) {
                                String currentPrice = tvOrderDetailEditPrice.getText().toString();
                                boolean isDecimalPrice = RegexUtils.isMatch(regex,currentPrice);
                                if (isDecimalPrice) {
                                    double amount = Double.valueOf(changeQuantity)*Double.valueOf
                                            (currentPrice);
                                    tvOrderDetailEditAmount.setText(StringUtil.doubleFormat(amount, 2));
                                } else {
                                    tvOrderDetailEditAmount.setText("0");
                                }
                            }
                        } else {
                            if (tvOrderDetailEditAmount != null) {
                                tvOrderDetailEditAmount.setText("0");
                            }
                        }
                    }
                }
            }
        });

        // Empty typed cook mode shows the tag row again with single selection; any text hides the
        // row, because save then ignores the tags.
        etOrderDetailCookMode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().trim().isEmpty()) {
                    if (tflOrderDetailCookMode != null) {
                        tflOrderDetailCookMode.setVisibility(View.VISIBLE);
                        tflOrderDetailCookMode.setMaxSelectCount(1);
                    }
                } else {
                    if (tflOrderDetailCookMode != null) {
                        tflOrderDetailCookMode.setVisibility(View.GONE);
                    }
                }
            }
        });

        imgOrderDetailEditClose.setOnClickListener(listener);
        tvOrderDetailEditSave.setOnClickListener(listener);
        tvOrderDetailEditCancel.setOnClickListener(listener);

    }

    /**
     * Lets the save checks treat text that BigDecimal rejects the same as zero, so one comparison
     * covers both empty-like and invalid input.
     */
    private double parseDoubleOrZero(String value) {
        try {
            return new BigDecimal(value).doubleValue();
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Joins the labels at the selected positions, each followed by a comma, in the iteration order
     * of the returned set. Positions index into the given list, so it must be the list the adapter
     * was built from.
     */
    private String getAnnotateString(TagFlowLayout tagFlowLayout, ArrayList<String> annotates) {
        Set<Integer> selectCAPos = tagFlowLayout.getSelectedList();

        StringBuilder stringBuilder = new StringBuilder();
        if (selectCAPos != null && !selectCAPos.isEmpty()) {
            for (Integer pos : selectCAPos) {
                stringBuilder.append(annotates.get(pos)).append(",");
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Splits the memo on commas and marks every annotation that matches a piece, ignoring case. It
     * then removes each matched label followed by a comma from the memo and puts the rest into the
     * custom field. Example: memo "Spicy,No ice,warm" with choices ["spicy", "no ice"] gives
     * positions {0, 1} and custom text "warm". A matched label at the end of the memo, with no
     * comma after it, stays in the custom text.
     */
    private Set<Integer> getAnnotateSelectPos(Context context, ReDetail reDetail) {
        Set<Integer> sPos = new HashSet<>();
        String annotate = "";
        if (reDetail != null && reDetail.memo != null) {
            annotate = reDetail.memo;
            String[] tempAnnotates = annotate.split(",");
            for (int i = 0; i < annotates.size(); i++) {
                for (String cAnnotate : tempAnnotates) {
                    if (annotates.get(i).equalsIgnoreCase(cAnnotate)) {
                        sPos.add(i);
                    }
                }
            }
        }
        for (Integer sAnPos : sPos) {
            String sPosAnnotate = annotates.get(sAnPos);
            // Pattern.quote makes the label's characters match literally. (?iu) makes the removal
            // case-insensitive in Unicode, the same as the equalsIgnoreCase match above.
            annotate = annotate.replaceAll("(?iu)" + Pattern.quote(sPosAnnotate + ","), "");
        }
        if (etOrderDetailCategoryAnnotate != null) {
            etOrderDetailCategoryAnnotate.setText(annotate);
        }
        return sPos;
    }

    /**
     * Matches the stored cook mode against the choices, ignoring case. If nothing matches, the
     * whole stored text goes into the custom field, and its watcher then hides the tag row. If
     * something matches, the custom field is left untouched.
     */
    private Set<Integer> getCookModeSelectPos(Context context, ReDetail reDetail) {
        Set<Integer> sPos = new HashSet<>();
        String cookMode = "";
        if (reDetail != null && reDetail.cookMode != null) {
            cookMode = reDetail.cookMode;
            String[] tempCookModes = cookMode.split(",");
            for (int i = 0; i < cookModes.size(); i++) {
                for (String cCookMode : tempCookModes) {
                    if (cookModes.get(i).equalsIgnoreCase(cCookMode)) {
                        sPos.add(i);
                    }
                }
            }
        }
        if (sPos.isEmpty()) {
            if (etOrderDetailCookMode != null) {
                etOrderDetailCookMode.setText(cookMode);
            }
        }
        return sPos;
    }

    /**
     * Assigns editReDetail first, because the setText calls below fire the watchers, which do
     * nothing while it is null. The amount is set from reDetail.amount after price and quantity,
     * so the stored amount overrides anything the watchers computed.
     */
    public void setReDetail(ReDetail reDetail) {
        if (reDetail != null) {
            this.editReDetail = reDetail;

            if (tvOrderDetailEditName != null) {
                tvOrderDetailEditName.setText(reDetail.menuName);
            }
            if (tvOrderDetailEditPrice != null && etOrderDetailEditPrice != null) {
                // Reads per menu whether the price may be edited, and shows either the edit field
                // or the read-only text.
                isCanModifyAmount = DlMenuDBQueryUtil.getDlMenuCanModifyAmountByID(tvOrderDetailEditPrice.getContext(), reDetail.menuId);
                if (isCanModifyAmount) {
                    tvOrderDetailEditPrice.setVisibility(View.GONE);
                    etOrderDetailEditPrice.setVisibility(View.VISIBLE);
                    etOrderDetailEditPrice.setText(StringUtil.getDecimalStrValue(reDetail.price));
                } else {
                    tvOrderDetailEditPrice.setVisibility(View.VISIBLE);
                    etOrderDetailEditPrice.setVisibility(View.GONE);
                    tvOrderDetailEditPrice.setText(StringUtil.getDecimalStrValue(reDetail.price));
                }
            }
            // Quantity is prefilled only when mnty equals 1. Weighed items show the decimal value
            // and accept decimal input. Other items show the integer part, so a stored 2.00
            // appears as "2" and only whole numbers can be typed.
            if (etOrderDetailEditQuantity != null && reDetail.mnty == 1) {
                etOrderDetailEditQuantity.setText(StringUtil.getBooleanValue(reDetail.isWeight) ? StringUtil.getDecimalStrValue(reDetail.quantity) : String.valueOf(reDetail.quantity.intValue()));
                if (StringUtil.getBooleanValue(reDetail.isWeight)) {
                    etOrderDetailEditQuantity.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                } else {
                    etOrderDetailEditQuantity.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
            }
            if (tvOrderDetailEditAmount != null) {
                tvOrderDetailEditAmount.setText(StringUtil.getDecimalStrValue(reDetail.amount));
            }
            if (tflOrderDetailCategoryAnnotate != null) {
                Context context = tflOrderDetailCategoryAnnotate.getContext();
                annotates.clear();
                annotates.addAll(DlCategoryDBQueryUtil.getDlCategoryAnnotate(context, reDetail.categoryId));
                // The adapter is built once, on the first call, around the annotates list whose
                // contents are refreshed above. Later calls reuse it.
                if (annotateAdapter == null) {
                    annotateAdapter = new TagAdapter<String>(annotates) {
                        @Override
                        public View getView(FlowLayout parent, int position, String s) {
                            TextView tv = (TextView) LayoutInflater.from(tflOrderDetailCategoryAnnotate.getContext()).inflate(R.layout
                                            .ksb_ordering_score_list_item_order_item_edit_info,
                                    tflOrderDetailCategoryAnnotate, false);

                            tv.setText(s);
                            return tv;
                        }
                    };
                }
                // The adapter is set again on every call, so the reused adapter picks up the
                // refreshed list before the selection is applied.
                tflOrderDetailCategoryAnnotate.setAdapter(annotateAdapter);
                Set<Integer> sPos = getAnnotateSelectPos(context, reDetail);
                if (sPos != null) {
                    annotateAdapter.setSelectedList(sPos);
                }
            }

            if (tflOrderDetailCookMode != null) {
                Context context = tflOrderDetailCookMode.getContext();
                cookModes.clear();
                cookModes.addAll(DlMenuDBQueryUtil.getDlMenuCookModes(context, reDetail.menuId));
                // Cook mode allows a single tag; the cook-mode watcher restores this limit
                // whenever it shows the row again.
                tflOrderDetailCookMode.setMaxSelectCount(1);
                if (cookModeAdapter == null) {
                    cookModeAdapter = new TagAdapter<String>(cookModes) {
                        @Override
                        public View getView(FlowLayout parent, int position, String s) {
                            TextView tv = (TextView) LayoutInflater.from(tflOrderDetailCookMode.getContext()).inflate(R.layout
                                            .ksb_ordering_score_list_item_order_item_edit_info,
                                    tflOrderDetailCookMode, false);

                            tv.setText(s);
                            return tv;
                        }
                    };
                }
                tflOrderDetailCookMode.setAdapter(cookModeAdapter);
                Set<Integer> sPos = getCookModeSelectPos(context, reDetail);
                if (sPos != null) {
                    cookModeAdapter.setSelectedList(sPos);
                }
            }
        }
    }

    /**
     * Shows the popup again only while popWindow is set. After dismiss it is null, so a dismissed
     * instance cannot be shown again and a new one has to be created.
     */
    public void show(Context context) {
        if (popWindow != null) {
            popWindow.showAtLocation(((AppCompatActivity) context).getWindow()
                            .getDecorView(), Gravity.CENTER,
                    0, 0);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (popWindow != null) {
            popWindow.dismiss();
            popWindow = null;
        }
    }
}
