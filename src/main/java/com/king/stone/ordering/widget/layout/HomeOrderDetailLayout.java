/*
 * Shows and edits one order detail line (a ReDetail) in a panel: name, price, quantity, computed
 * amount, annotation tags and cook-mode tags. setReDetail loads a detail and its list position,
 * fills the views and builds both tag lists from database queries. After that, text watchers, tag
 * selection listeners and button clicks recompute the shown amount and report each change to an
 * OnOrderDetailEditEventListener along with that position. Annotation and cook-mode edits are
 * written into the held ReDetail itself before the listener is told. Manual tag text is debounced
 * by 500 ms through one shared Handler, and sentinel fields keep the text seeded by setReDetail
 * from being reported back as a user edit.
 */
package com.king.stone.ordering.widget.layout;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.RegexUtils;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.util.InputKeyboardUtil;
import com.dh.library.util.StringUtil;
import com.king.stone.food.addition.presenter.DlMenuDBQueryUtil;
import com.king.stone.food.kind.presenter.DlCategoryDBQueryUtil;
import com.king.stone.ordering.R;
import com.king.stone.ordering.entity.DetailStatus;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * A FrameLayout that inflates its own content in every constructor and acts as the click listener
 * for the delete, quantity reduce/add and change buttons.
 */
public class HomeOrderDetailLayout extends FrameLayout implements View.OnClickListener {
    /**
     * Accepts one or more digits with an optional dot and one or two decimals: "12", "12.5" and
     * "12.50" match, while "", "12.", ".5", "12.345" and "-1" do not. Price and quantity text are
     * checked against it, and any text that fails makes the amount show 0.
     */
    private String regex = "^[0-9]+(\\.[0-9]{1,2})?$";
    private OnOrderDetailEditEventListener orderDetailEditEventListener;
    private LinearLayout llOrderDetailEdit;
    private TextView tvOrderDetailEditName;
    private LinearLayout llOrderDetailEditDelete;
    private Button btOrderDetailTCMlstChange;
    private EditText etOrderDetailEditPrice;
    private TextView tvOrderDetailEditPrice;
    private TextView tvOrderDetailEditUnit;
    private EditText etOrderDetailEditQuantity;
    private ImageView ivOrderDetailEditQuantityReduce;
    private ImageView ivOrderDetailEditQuantityAdd;
    private TextView tvOrderDetailEditAmount;
    private EditText etOrderDetailOrderRemark;
    private TagFlowLayout tflOrderDetailOrderRemark;
    private LinearLayout llOrderDetailEditTags;
    private EditText etOrderDetailCategoryAnnotate;
    private TagFlowLayout tflOrderDetailCategoryAnnotate;
    private EditText etOrderDetailCookMode;
    private TagFlowLayout tflOrderDetailCookMode;
    /**
     * The detail currently shown. It is null until setReDetail receives a non-null detail, and the
     * price and quantity watchers do nothing while it is null. Its memo and cookMode are
     * overwritten in place by the tag updates.
     */
    private ReDetail editReDetail;
    /**
     * Position passed to setReDetail, forwarded unchanged in every listener callback; -1 until the
     * first valid load.
     */
    private int selectPos = -1;
    /**
     * Annotation tag texts for the current detail's category. Selected positions from the flow
     * layout index into this list, so it has to be replaced together with the adapter.
     */
    private ArrayList<String> annotates = new ArrayList<>();
    private TagAdapter<String> annotateAdapter = null;
    private ArrayList<String> cookModes = new ArrayList<>();
    private TagAdapter<String> cookModeAdapter = null;
    /**
     * Sentinel holding the manual annotation text that setReDetail put into the field. The
     * debounced watcher skips one run whose text equals it and then sets it to null, so later
     * edits are reported.
     */
    private String oldManualAnnotate = "";
    /**
     * Sentinel for the cook-mode field, used the same way as oldManualAnnotate.
     */
    private String oldManualCookMode = "";
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the view; both debounce runnables run there.
     */
    private Handler handler = new Handler();
    private Runnable annoRunnable = null;
    private Runnable cookRunnable = null;
    private boolean isCanModifyAmount;

    public HomeOrderDetailLayout(Context context) {
        super(context);
        init(context);
    }

    public HomeOrderDetailLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomeOrderDetailLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public OnOrderDetailEditEventListener getOrderDetailEditEventListener() {
        return orderDetailEditEventListener;
    }

    public void setOrderDetailEditEventListener(OnOrderDetailEditEventListener orderDetailEditEventListener) {
        this.orderDetailEditEventListener = orderDetailEditEventListener;
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.ksb_ordering_score_order_detail_layout, this, true);
        viewInit();
    }

    private void viewInit() {
        llOrderDetailEdit = findViewById(R.id.llOrderDetailEdit);
        tvOrderDetailEditName = findViewById(R.id.tvOrderDetailEditName);
        llOrderDetailEditDelete = findViewById(R.id.llOrderDetailEditDelete);
        btOrderDetailTCMlstChange = findViewById(R.id.btOrderDetailTCMlstChange);
        etOrderDetailEditPrice = findViewById(R.id.etOrderDetailEditPrice);
        tvOrderDetailEditPrice = findViewById(R.id.tvOrderDetailEditPrice);
        tvOrderDetailEditUnit = findViewById(R.id.tvOrderDetailEditUnit);
        etOrderDetailEditQuantity = findViewById(R.id.etOrderDetailEditQuantity);
        ivOrderDetailEditQuantityReduce = findViewById(R.id.ivOrderDetailEditQuantityReduce);
        ivOrderDetailEditQuantityAdd = findViewById(R.id.ivOrderDetailEditQuantityAdd);
        tvOrderDetailEditAmount = findViewById(R.id.tvOrderDetailEditAmount);
        etOrderDetailOrderRemark = findViewById(R.id.etOrderDetailOrderRemark);
        tflOrderDetailOrderRemark = findViewById(R.id.tflOrderDetailOrderRemark);
        llOrderDetailEditTags = findViewById(R.id.llOrderDetailEditTags);
        etOrderDetailCategoryAnnotate = findViewById(R.id.etOrderDetailCategoryAnnotate);
        tflOrderDetailCategoryAnnotate = findViewById(R.id.tflOrderDetailCategoryAnnotate);
        etOrderDetailCookMode = findViewById(R.id.etOrderDetailCookMode);
        tflOrderDetailCookMode = findViewById(R.id.tflOrderDetailCookMode);

        // Recomputes amount = price × quantity whenever the editable price changes, e.g. price
        // "12.5" and quantity "3" give 37.5, then reports the raw price text.
        etOrderDetailEditPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (null == editReDetail) {
                    return;
                }
                String changePrice = s.toString().trim();
                boolean isDecimalPrice = RegexUtils.isMatch(regex, changePrice);
                // Returning when the unfocused field's text equals the stored price means the setText
                // in setReDetail does not overwrite the amount taken from the ReDetail.
                if (isDecimalPrice && StringUtil.getDecimalValue(changePrice).compareTo(editReDetail.price) == 0
                        && !etOrderDetailEditPrice.hasFocus()) {
                    return;
                }
                // An incomplete entry such as "12." shows an amount of 0 and is not reported.
                if (!isDecimalPrice) {
                    if (null != tvOrderDetailEditAmount) {
                        tvOrderDetailEditAmount.setText("0");
                    }
                    return;
                }
                if (null == etOrderDetailEditQuantity) {
                    return;
                }
                String changeQuantity = etOrderDetailEditQuantity.getText().toString();
                boolean isQuantity = RegexUtils.isMatch(regex, changeQuantity);
                if (!isQuantity) {
                    tvOrderDetailEditAmount.setText("0");
                    return;
                }
                // The product is computed in double and only then wrapped in a BigDecimal, so the
                // exact binary value of the double is what gets formatted.
                double amount = Double.parseDouble(changePrice) * Double.parseDouble(changeQuantity);
                tvOrderDetailEditAmount.setText(StringUtil.getDecimalAmountStrValue(new BigDecimal(amount)));
                // Only a valid price with a valid quantity is reported; the listener gets the text
                // as typed, not the formatted amount.
                if (null != orderDetailEditEventListener) {
                    orderDetailEditEventListener.onEditDetailPriceChange(selectPos, changePrice);
                }
            }
        });
        // Long press is turned off on the quantity field, so a long press cannot open its text
        // selection menu.
        etOrderDetailEditQuantity.setLongClickable(false);
        etOrderDetailEditQuantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (null == editReDetail) {
                    return;
                }
                String changeQuantity = s.toString().trim();
                boolean isQuantity = RegexUtils.isMatch(regex, changeQuantity);
                // Unlike the price watcher, this return does not depend on focus. It ignores the
                // setText in setReDetail, and also a user edit that brings the quantity back to
                // the stored value; the amount and the listener are then left as they were.
                if (isQuantity && StringUtil.getDecimalValue(changeQuantity).compareTo(editReDetail.quantity) == 0) {
                    return;
                }
                if (!isQuantity) {
                    if (null != tvOrderDetailEditAmount) {
                        tvOrderDetailEditAmount.setText("0");
                    }
                    return;
                }
                // The price comes from whichever price view setReDetail made visible: the editable
                // field for menus whose amount can be modified, otherwise the read-only text. If
                // neither is visible, nothing is recomputed or reported.
                if (null != etOrderDetailEditPrice && etOrderDetailEditPrice.getVisibility() == VISIBLE) {
                    String changePrice = etOrderDetailEditPrice.getText().toString();
                    boolean isDecimalPrice = RegexUtils.isMatch(regex, changePrice);
                    if (!isDecimalPrice) {
                        tvOrderDetailEditAmount.setText("0");
                        return;
                    }
                    double amount = Double.parseDouble(changeQuantity) * Double.parseDouble(changePrice);
                    tvOrderDetailEditAmount.setText(StringUtil.getDecimalAmountStrValue(new BigDecimal(amount)));
                    if (null != orderDetailEditEventListener) {
                        orderDetailEditEventListener.onEditDetailQuantityChange(selectPos, changeQuantity);
                    }
                    return;
                }
                if (null != tvOrderDetailEditPrice && tvOrderDetailEditPrice.getVisibility() == VISIBLE) {
                    // The read-only price was written with getDecimalAmountStrValue; if that text
                    // fails the pattern, the amount shows 0 and the change is not reported.
                    String currentPrice = tvOrderDetailEditPrice.getText().toString();
                    boolean isDecimalPrice = RegexUtils.isMatch(regex, currentPrice);
                    if (!isDecimalPrice) {
                        tvOrderDetailEditAmount.setText("0");
                        return;
                    }
                    double amount = Double.parseDouble(changeQuantity) * Double.parseDouble(currentPrice);
                    tvOrderDetailEditAmount.setText(StringUtil.getDecimalAmountStrValue(new BigDecimal(amount)));
                    if (null != orderDetailEditEventListener) {
                        orderDetailEditEventListener.onEditDetailQuantityChange(selectPos, changeQuantity);
                    }
                    return;
                }
            }
        });
        // Debounces manual annotation text: each change cancels the pending runnable and posts a
        // new one 500 ms later, so quickly typing "abc" leads to one update with "abc".
        etOrderDetailCategoryAnnotate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (null != annoRunnable) {
                    handler.removeCallbacks(annoRunnable);
                }
                annoRunnable = () -> {
                    if (null == editable) {
                        return;
                    }
                    String manualAnnotate = editable.toString().trim();
                    // Skips the first run that matches the text seeded by getAnnotateSelectPos,
                    // ignoring case, so loading a detail does not report its memo back as an edit.
                    if (null != oldManualAnnotate && oldManualAnnotate.equalsIgnoreCase(manualAnnotate)) {
                        oldManualAnnotate = null;
                        return;
                    }
                    // The manual text is combined with the currently selected tags, so the memo
                    // keeps both.
                    Set<Integer> selectPosSet = tflOrderDetailCategoryAnnotate.getSelectedList();
                    updateReDetailAnnotate(selectPosSet, manualAnnotate);
                };
                handler.postDelayed(annoRunnable, 500L);
            }
        });
        etOrderDetailCookMode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Manual cook-mode text and tag selection exclude each other: empty text shows the
                // tags with at most one selectable, and any text hides them. This runs at once,
                // not debounced, and also when setReDetail seeds the field.
                if (s.toString().trim().isEmpty()) {
                    if (null != tflOrderDetailCookMode) {
                        tflOrderDetailCookMode.setVisibility(VISIBLE);
                        tflOrderDetailCookMode.setMaxSelectCount(1);
                    }
                } else {
                    if (null != tflOrderDetailCookMode) {
                        tflOrderDetailCookMode.setVisibility(GONE);
                    }
                }
                // Same 500 ms debounce as the annotation field.
                if (null != cookRunnable) {
                    handler.removeCallbacks(cookRunnable);
                }
                cookRunnable = () -> {
                    String manualCookMode = s.toString().trim();
                    if (null != oldManualCookMode && oldManualCookMode.equalsIgnoreCase(manualCookMode)) {
                        oldManualCookMode = null;
                        return;
                    }
                    // Tags are still read while hidden, but updateReDetailCookMode drops them
                    // whenever the manual text is non-empty.
                    Set<Integer> selectPosSet = tflOrderDetailCookMode.getSelectedList();
                    updateReDetailCookMode(selectPosSet, manualCookMode);
                };
                handler.postDelayed(cookRunnable, 500L);
            }
        });
        // All four clickable views go to onClick, which branches on the view id.
        llOrderDetailEditDelete.setOnClickListener(this);
        ivOrderDetailEditQuantityReduce.setOnClickListener(this);
        ivOrderDetailEditQuantityAdd.setOnClickListener(this);
        btOrderDetailTCMlstChange.setOnClickListener(this);
    }

    /**
     * Loads a detail into the panel. A null detail or negative pos hides the panel instead
     * (INVISIBLE, so it keeps its space), and the previously held detail stays held. Each call
     * rebuilds both tag adapters and reseeds the manual fields.
     */
    public void setReDetail(ReDetail reDetail, int pos) {
        if (null == llOrderDetailEdit) {
            return;
        }
        if (null == reDetail || pos < 0) {
            llOrderDetailEdit.setVisibility(INVISIBLE);
            return;
        }
        llOrderDetailEdit.setVisibility(VISIBLE);
        // Stored before any setText below, because the watchers fired by those setText calls
        // compare against this detail and report this position.
        editReDetail = reDetail;
        selectPos = pos;
        // Ordering status and mnty decide the locks below: ordering or mnty 3 lock the quantity
        // and hide the tags and the delete button, while mnty 4 only hides the tags.
        boolean isDetailOrdering = reDetail.status == DetailStatus.DETAIL_ORDERING.getValue();
        if (null != tvOrderDetailEditName) {
            tvOrderDetailEditName.setText(editReDetail.menuName);
        }
        if (null != tvOrderDetailEditPrice && null != etOrderDetailEditPrice) {
            // Whether the price may be edited is looked up by menu id. It decides which of the two
            // price views is visible, and so where the quantity watcher reads the price from.
            isCanModifyAmount = DlMenuDBQueryUtil.getDlMenuCanModifyAmountByID(tvOrderDetailEditPrice.getContext(),
                    reDetail.menuId);
            if (isCanModifyAmount) {
                tvOrderDetailEditPrice.setVisibility(GONE);
                etOrderDetailEditPrice.setVisibility(VISIBLE);
                etOrderDetailEditPrice.setText(StringUtil.getDecimalStrValue(reDetail.price));
            } else {
                tvOrderDetailEditPrice.setVisibility(VISIBLE);
                etOrderDetailEditPrice.setVisibility(GONE);
                tvOrderDetailEditPrice.setText(StringUtil.getDecimalAmountStrValue(reDetail.price));
            }
        }
        if (null != tvOrderDetailEditUnit) {
            tvOrderDetailEditUnit.setText(reDetail.unit);
        }
        if (null != etOrderDetailEditQuantity) {
            // Locked quantity: the keyboard is not shown on focus and the +/- buttons are hidden;
            // the input type is left as it was.
            if (isDetailOrdering || reDetail.mnty.intValue() == 3) {
                // Weighed items show the decimal quantity; counted items show its int value, e.g.
                // 2.00 becomes "2".
                etOrderDetailEditQuantity.setText(StringUtil.getBooleanValue(reDetail.isWeight)
                        ? StringUtil.getDecimalStrValue(reDetail.quantity) : String.valueOf(reDetail.quantity.intValue()));
                InputKeyboardUtil.setEditTextShowInputOnFocus(etOrderDetailEditQuantity, false);
                if (null != ivOrderDetailEditQuantityAdd) {
                    ivOrderDetailEditQuantityAdd.setVisibility(GONE);
                }
                if (null != ivOrderDetailEditQuantityReduce) {
                    ivOrderDetailEditQuantityReduce.setVisibility(GONE);
                }
            } else {
                InputKeyboardUtil.setEditTextShowInputOnFocus(etOrderDetailEditQuantity, true);
                if (null != ivOrderDetailEditQuantityAdd) {
                    ivOrderDetailEditQuantityAdd.setVisibility(VISIBLE);
                }
                if (null != ivOrderDetailEditQuantityReduce) {
                    ivOrderDetailEditQuantityReduce.setVisibility(VISIBLE);
                }
                etOrderDetailEditQuantity.setText(StringUtil.getBooleanValue(reDetail.isWeight)
                        ? StringUtil.getDecimalStrValue(reDetail.quantity) : String.valueOf(reDetail.quantity.intValue()));
                if (StringUtil.getBooleanValue(reDetail.isWeight)) {
                    // InputType values: 2 is TYPE_CLASS_NUMBER, allowing digits only, for counted
                    // items. 8194 adds TYPE_NUMBER_FLAG_DECIMAL (8192) to it, used for weighed items.
                    etOrderDetailEditQuantity.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                } else {
                    etOrderDetailEditQuantity.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
            }
        }
        // Set after the quantity text, so the stored amount, not one recomputed by a watcher, is
        // what the panel shows after loading.
        if (null != tvOrderDetailEditAmount) {
            tvOrderDetailEditAmount.setText(StringUtil.getDecimalAmountStrValue(reDetail.amount));
        }
        if (null != llOrderDetailEditTags) {
            if (isDetailOrdering || reDetail.mnty.intValue() == 3 || reDetail.mnty.intValue() == 4) {
                llOrderDetailEditTags.setVisibility(GONE);
            } else {
                llOrderDetailEditTags.setVisibility(VISIBLE);
                // Annotation tags come from the detail's category. The list is replaced before
                // getAnnotateSelectPos runs, because that method and the select listener index
                // into it.
                if (null != tflOrderDetailCategoryAnnotate) {
                    Context context = tflOrderDetailCategoryAnnotate.getContext();
                    annotates = DlCategoryDBQueryUtil.getDlCategoryAnnotate(context, reDetail.categoryId);
                    annotateAdapter = new TagAdapter<String>(annotates) {
                        @Override
                        public View getView(FlowLayout parent, int position, String s) {
                            TextView tv = (TextView) LayoutInflater.from(tflOrderDetailCategoryAnnotate.getContext())
                                    .inflate(R.layout.ksb_ordering_score_list_item_order_item_edit_info,
                                            tflOrderDetailCategoryAnnotate,false);
                            tv.setText(s);
                            return tv;
                        }
                    };
                    tflOrderDetailCategoryAnnotate.setAdapter(annotateAdapter);
                    // Also fills the manual field with the part of the memo that no tag matched.
                    Set<Integer> sPos = getAnnotateSelectPos(context, reDetail);
                    if (!sPos.isEmpty()) {
                        annotateAdapter.setSelectedList(sPos);
                    }
                    // Tag taps update the memo at once, without the debounce, combined with the
                    // current manual text.
                    tflOrderDetailCategoryAnnotate.setOnSelectListener(selectPosSet -> {
                        String manualAnnotate = "";
                        if (null != etOrderDetailCategoryAnnotate) {
                            manualAnnotate = etOrderDetailCategoryAnnotate.getText().toString().trim();
                        }
                        updateReDetailAnnotate(selectPosSet, manualAnnotate);
                    });
                }
                if (null != tflOrderDetailCookMode) {
                    Context context = tflOrderDetailCookMode.getContext();
                    // Cook modes come from the menu, and at most one tag can be selected.
                    cookModes = DlMenuDBQueryUtil.getDlMenuCookModes(context, reDetail.menuId);
                    tflOrderDetailCookMode.setMaxSelectCount(1);
                    cookModeAdapter = new TagAdapter<String>(cookModes) {
                        @Override
                        public View getView(FlowLayout parent, int position, String s) {
                            TextView tv = (TextView) LayoutInflater.from(tflOrderDetailCookMode.getContext())
                                    .inflate(R.layout.ksb_ordering_score_list_item_order_item_edit_info,
                                            tflOrderDetailCookMode,false);
                            tv.setText(s);
                            return tv;
                        }
                    };
                    tflOrderDetailCookMode.setAdapter(cookModeAdapter);
                    Set<Integer> sPos = getCookModeSelectPos(context, reDetail);
                    if (!sPos.isEmpty()) {
                        cookModeAdapter.setSelectedList(sPos);
                    }
                    tflOrderDetailCookMode.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
                        @Override
                        public void onSelected(Set<Integer> selectPosSet) {
                            String manualCookMode = "";
                            // Manual text is only used while its field is visible.
                            if (null != etOrderDetailCookMode && etOrderDetailCookMode.getVisibility() == VISIBLE) {
                                manualCookMode = etOrderDetailCookMode.getText().toString().trim();
                            }
                            updateReDetailCookMode(selectPosSet, manualCookMode);
                        }
                    });
                }
            }
        }
        // Same condition as the delete branch in onClick, which checks it again.
        if (isDetailOrdering || editReDetail.mnty.intValue() == 3) {
            llOrderDetailEditDelete.setVisibility(INVISIBLE);
        } else {
            llOrderDetailEditDelete.setVisibility(VISIBLE);
        }
    }

    /**
     * Builds the memo from each selected tag followed by a comma, in the set's iteration order,
     * then the manual text. Tags ["Less salt","No ice"] with selection {1} and manual "extra" give
     * "No ice,extra"; both selected with no manual text give "Less salt,No ice,". The result is
     * written into the held detail before the listener is called, and nothing is written or
     * reported when no detail is held.
     */
    private void updateReDetailAnnotate(Set<Integer> selectPosSet, String manualAnnotate) {
        StringBuilder stringBuilder = new StringBuilder();
        if (null != selectPosSet && !selectPosSet.isEmpty()) {
            for (Integer pos : selectPosSet) {
                stringBuilder.append(annotates.get(pos));
                stringBuilder.append(",");
            }
        }
        if (null != manualAnnotate && !manualAnnotate.trim().isEmpty()) {
            stringBuilder.append(manualAnnotate);
        }
        if (null != editReDetail) {
            editReDetail.memo = stringBuilder.toString();
            if (null != orderDetailEditEventListener) {
                orderDetailEditEventListener.onEditDetailAnnotateChange(selectPos, editReDetail.memo);
            }
        }
    }

    /**
     * Unlike annotations, non-empty manual text replaces the tag part entirely. Selection {0} of
     * ["Fried","Steamed"] gives "Fried,", while manual text "grilled" gives "grilled" whatever is
     * selected. No selection and empty text give an empty string.
     */
    private void updateReDetailCookMode(Set<Integer> selectPosSet, String manualCookMode) {
        StringBuilder stringBuilder = new StringBuilder();
        if (null != selectPosSet && !selectPosSet.isEmpty()) {
            for (Integer pos : selectPosSet) {
                stringBuilder.append(cookModes.get(pos));
                stringBuilder.append(",");
            }
        }
        if (null != manualCookMode && !manualCookMode.trim().isEmpty()) {
            stringBuilder = new StringBuilder();
            stringBuilder.append(manualCookMode);
        }
        if (null != editReDetail) {
            editReDetail.cookMode = stringBuilder.toString();
            if (null != orderDetailEditEventListener) {
                orderDetailEditEventListener.onEditDetailCookModeChange(selectPos, editReDetail.cookMode);
            }
        }
    }

    /**
     * Splits the stored memo on commas and marks every tag equal to one of the pieces, ignoring
     * case. Then it strips the matched tags from the memo so that only the manual remainder goes
     * into the text field: tags ["Less salt","No ice"] and memo "no ice,extra" give positions {1}
     * and field text "extra". This relies on updateReDetailAnnotate writing a comma after every
     * tag.
     */
    private Set<Integer> getAnnotateSelectPos(Context context, ReDetail reDetail) {
        Set<Integer> sPos = new HashSet<>();
        String annotate = "";
        if (null != reDetail && null != reDetail.memo) {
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
        ArrayList<String> selectAnnotates = new ArrayList<>();
        for (Integer sAnPos : sPos) {
            String sPosAnnotate = annotates.get(sAnPos);
            selectAnnotates.add(sPosAnnotate);
        }
        ArrayList<String> sortLengthAnnotates = StringUtil.sortLength(selectAnnotates);
        // Removes each selected tag together with its trailing comma, ignoring case, in the order
        // returned by sortLength.
        for (int i = 0; i < sortLengthAnnotates.size(); i++) {
            // Pattern.quote makes tag text with characters such as "." or "(" match literally.
            annotate = annotate.replaceAll("(?iu)" + Pattern.quote(sortLengthAnnotates.get(i) + ","), "");
        }
        // The sentinel is set before setText, so the debounced watcher skips reporting this seeded
        // text.
        if (null != etOrderDetailCategoryAnnotate) {
            oldManualAnnotate = annotate;
            etOrderDetailCategoryAnnotate.setText(annotate);
        }
        return sPos;
    }

    /**
     * Matches the stored cook mode against the menu's tags the same way. When no tag matches, the
     * whole stored text goes to the manual field, which hides the tag list through that field's
     * watcher. When one does, the field is cleared and the sentinel set to "", so the resulting
     * empty-text run is skipped.
     */
    private Set<Integer> getCookModeSelectPos(Context context, ReDetail reDetail) {
        Set<Integer> sPos = new HashSet<>();
        String cookMode = "";
        if (null != reDetail && null != reDetail.cookMode) {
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
            if (null != etOrderDetailCookMode) {
                etOrderDetailCookMode.setText(cookMode);
            }
        } else if (null != etOrderDetailCookMode) {
            oldManualCookMode = "";
            etOrderDetailCookMode.setText("");
        }
        return sPos;
    }

    @Override
    public void onClick(View view) {
        // The quantity buttons only change the text; the quantity watcher then recomputes the
        // amount and notifies the listener.
        int viewId = view.getId();
        if (viewId == R.id.ivOrderDetailEditQuantityReduce) {
            if (null == etOrderDetailEditQuantity) {
                return;
            }
            String quanText = etOrderDetailEditQuantity.getText().toString();
            // Text that fails the pattern counts as zero, so the buttons do nothing on it.
            BigDecimal quan = RegexUtils.isMatch(regex, quanText) ? StringUtil.getDecimalValue(quanText) : BigDecimal.ZERO;
            if (quan.doubleValue() <= 0) {
                return;
            }
            // Reducing from exactly 1 asks the listener to delete the line instead of showing 0.
            if (quan.doubleValue() == 1) {
                if (null != orderDetailEditEventListener) {
                    orderDetailEditEventListener.onEditDetailDeleteClick(selectPos);
                }
                return;
            }
            // A weighed quantity below 1, e.g. 0.5, would go to -0.5, so nothing happens; 2.5
            // becomes 1.5.
            BigDecimal changeQuan = StringUtil.getDecimalValue(quan.subtract(BigDecimal.ONE));
            if (changeQuan.doubleValue() <= 0) {
                return;
            }
            if (null != editReDetail && StringUtil.getBooleanValue(editReDetail.isWeight)) {
                etOrderDetailEditQuantity.setText(StringUtil.getDecimalStrValue(changeQuan));
            } else {
                // Counted items drop any fraction, e.g. 3 becomes "2".
                etOrderDetailEditQuantity.setText(StringUtil.getValue(changeQuan.intValue()));
            }
        } else if (viewId == R.id.ivOrderDetailEditQuantityAdd) {
            if (null == etOrderDetailEditQuantity) {
                return;
            }
            String quanText = etOrderDetailEditQuantity.getText().toString();
            BigDecimal quan = RegexUtils.isMatch(regex, quanText) ? StringUtil.getDecimalValue(quanText) : BigDecimal.ZERO;
            // Add does nothing on zero or invalid text, so it never starts a line from 0.
            if (quan.doubleValue() <= 0) {
                return;
            }
            BigDecimal changeQuan = StringUtil.getDecimalValue(quan.add(BigDecimal.ONE));
            if (null != editReDetail && StringUtil.getBooleanValue(editReDetail.isWeight)) {
                etOrderDetailEditQuantity.setText(StringUtil.getDecimalStrValue(changeQuan));
            } else {
                etOrderDetailEditQuantity.setText(StringUtil.getValue(changeQuan.intValue()));
            }
        } else if (viewId == R.id.llOrderDetailEditDelete) {
            // Repeats the rule setReDetail uses for the delete button's visibility.
            if (editReDetail.status != DetailStatus.DETAIL_ORDERING.getValue() && editReDetail.mnty.intValue() != 3) {
                if (null != orderDetailEditEventListener) {
                    orderDetailEditEventListener.onEditDetailDeleteClick(selectPos);
                }
            }
        } else if (viewId == R.id.btOrderDetailTCMlstChange) {
            // The change request is sent only for a detail with mnty 2 that is not in ordering
            // status; this class never changes the button's visibility.
            if (editReDetail.status != DetailStatus.DETAIL_ORDERING.getValue() && editReDetail.mnty.intValue() == 2) {
                if (null != orderDetailEditEventListener) {
                    orderDetailEditEventListener.onEditDetailMlstChangeClick(selectPos);
                }
            }
        }
    }

    /**
     * Callbacks get the position last passed to setReDetail. Quantity and price arrive as the text
     * typed, while annotate and cook mode arrive as the strings just written into the detail.
     */
    public interface OnOrderDetailEditEventListener {
        void onEditDetailDeleteClick(int selectPos);
        void onEditDetailMlstChangeClick(int selectPos);
        void onEditDetailQuantityChange(int selectPos, String quantity);
        void onEditDetailPriceChange(int selectPos, String price);
        void onEditDetailAnnotateChange(int selectPos, String annotate);
        void onEditDetailCookModeChange(int selectPos, String cookMode);
    }
}
