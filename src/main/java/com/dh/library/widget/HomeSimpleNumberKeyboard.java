/*
 * A numeric keypad view that inflates its key layout into itself, finds each key by id and routes
 * every click through one onClick dispatcher to a single listener. Digit keys report their label
 * as a string, while point, delete, clear and the special key each get their own callback. The
 * static helpers hold no state and rewrite an EditText's text and cursor for a key press. A
 * listener can call them to apply a key to an amount field. Every constructor inflates and wires
 * the keys before the view can be used, so setSpecialKeyText can rely on the special key already
 * being looked up.
 */
package com.dh.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dh.library.R;
import com.orhanobut.logger.Logger;

// 首页小键盘相关view
public class HomeSimpleNumberKeyboard extends LinearLayout implements View.OnClickListener {

    /**
     * Filled by viewInit during construction; the layout must contain every one of these ids,
     * since setKeyOnClickListener calls a method on each without a null check.
     */
    private TextView customKeyboardNum1, customKeyboardNum2, customKeyboardNum3,
            customKeyboardNum4,
            customKeyboardNum5, customKeyboardNum6, customKeyboardNum7,
            customKeyboardNum8,
            customKeyboardNum9, customKeyboardNum0, customKeyboardNum00, customKeyboardPoint, customKeyboardClear;

    /**
     * The delete and special keys are containers, so their whole area takes the click;
     * tvCustomKeyboardSpecial is the label that setSpecialKeyText rewrites.
     */
    private RelativeLayout rlCustomKeyboardDelete, rlCustomKeyboardSpecial;
    private TextView tvCustomKeyboardSpecial;

    /**
     * Stays null until setOnKeyBoardClickListener is called; each onClick branch checks it, so
     * until then clicks are silently dropped.
     */
    private OnKeyBoardClickListener onKeyBoardClickListener;

    /**
     * Each of the three constructors ends in init, so the keys exist whether the view is built in
     * code or from XML.
     */
    public HomeSimpleNumberKeyboard(Context context) {
        super(context);

        init(context);
    }

    public HomeSimpleNumberKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public HomeSimpleNumberKeyboard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    // 点击键盘对editText添加内容
    public static void setEditTextAddNum(EditText editText, String clickNum, int constraint) {
        if (editText == null) return;

        // The oldText is read as a plain string, and the choice below compares it whole, so only
        // the exact text "0" counts as a lone zero.
        String oldText = editText.getText().toString();

        // 当金额为0且在点击0或00的时候保持0
        // 当金额为空且点击00的时候输出0
        // 其他时候可以随意输入，但数据为0且接着输入非00的时候替换掉原来的0
        String result = oldText.equals("0")
                && (clickNum.equals("0") || clickNum.equals("00")) ? "0"
                : oldText.isEmpty() && clickNum.equals("00") ? "0"
                : (oldText.equals("0") ? "" : oldText) + clickNum;

        // Worked cases: "0" plus "00" stays "0"; "" plus "00" gives "0"; "0" plus "5" gives "5";
        // "12" plus "0" gives "120"; "0." plus "5" gives "0.5", because "0." is not exactly "0".
        editText.setText(result);
        editText.requestFocus();
        // The constraint only gates the cursor move; the text is set whatever its length. If a
        // filter on the field keeps fewer characters than result, setSelection past the held text
        // would throw, so the index is used only when it fits.
        if (result.length() <= constraint) {
            editText.setSelection(result.length());
        }
    }

    // 点击键盘对editText添加内容（0可叠加，不做0处理）
    public static void setEditTextAddNumWithZeroSuperposition(EditText editText, String clickNum, int constraint) {
        if (editText == null) return;

        String oldText = editText.getText().toString();

        // 正常拼接点击的按钮值
        String result = oldText + clickNum;

        // No zero handling here, so "0" plus "0" gives "00" and "" plus "00" gives "00".
        editText.setText(result);
        editText.requestFocus();
        if (result.length() <= constraint) {
            editText.setSelection(result.length());
        }
    }

    // 点击键盘对editText删除内容
    public static void setEditTextDelete(EditText editText) {
        if (editText == null) return;

        String oldText = editText.getText().toString();

        // An empty field and a one-character field both end up empty, so substring never runs on
        // an empty string.
        if (oldText.length() <= 1) {
            oldText = "";
            editText.setText(oldText);
        } else {
            // Drops only the last character, for example "12.5" becomes "12." and then "12".
            String subResult = oldText.substring(0, oldText.length() - 1);
            editText.setText(subResult);
        }

        editText.requestFocus();
        // Reads the length back from the field rather than from the string just set, so the cursor
        // lands at the end of what the field actually holds.
        editText.setSelection(editText.getText().length());
    }

    // 点击键盘对editText清空内容
    public static void setEditTextClear(EditText editText) {
        if (editText == null) return;

        editText.setText("");

        editText.requestFocus();
        // After clearing, index 0 is the only valid cursor position.
        editText.setSelection(0);
    }

    // 点击键盘对editText添加小数点
    public static void setEditTextAddPoint(EditText editText) {
        if (editText == null) return;

        String oldText = editText.getText().toString();

        // 没有小数点时才添加，内容为空时先补0
        if (!oldText.contains(".")) {
            // An empty field becomes "0." rather than ".", and "12" becomes "12."; "12.5" is left
            // untouched, though focus and cursor are still reset below.
            oldText = oldText.isEmpty() ? "0" : oldText;

            String pointResult = oldText + ".";
            editText.setText(pointResult);
        }

        editText.requestFocus();
        editText.setSelection(editText.getText().length());
    }

    // 设置是否可以获取焦点
    public static void setEditTextFocus(EditText editText, boolean isFocusable) {
        if (editText == null) return;

        editText.setFocusable(isFocusable);
        if (isFocusable) {
            // Touch-mode focusability is turned on separately so the field can take focus on
            // touch, then it takes focus with the cursor at the end of its text.
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            editText.findFocus();
            editText.setSelection(editText.getText().length());
        }
    }

    private void init(Context context) {
        // Passing this with attach set to true makes the inflated keys children of this
        // LinearLayout, which viewInit's findViewById calls depend on.
        LayoutInflater.from(context).inflate(R.layout.custom_view_simple_number_keyborad, this, true);
        viewInit();
    }

    private void viewInit() {
        customKeyboardNum1 = (TextView) findViewById(R.id.customKeyboardNum1);
        customKeyboardNum2 = (TextView) findViewById(R.id.customKeyboardNum2);
        customKeyboardNum3 = (TextView) findViewById(R.id.customKeyboardNum3);
        customKeyboardNum4 = (TextView) findViewById(R.id.customKeyboardNum4);
        customKeyboardNum5 = (TextView) findViewById(R.id.customKeyboardNum5);
        customKeyboardNum6 = (TextView) findViewById(R.id.customKeyboardNum6);
        customKeyboardNum7 = (TextView) findViewById(R.id.customKeyboardNum7);
        customKeyboardNum8 = (TextView) findViewById(R.id.customKeyboardNum8);
        customKeyboardNum9 = (TextView) findViewById(R.id.customKeyboardNum9);
        customKeyboardNum0 = (TextView) findViewById(R.id.customKeyboardNum0);
        customKeyboardNum00 = (TextView) findViewById(R.id.customKeyboardNum00);
        customKeyboardPoint = (TextView) findViewById(R.id.customKeyboardPoint);
        rlCustomKeyboardDelete = (RelativeLayout) findViewById(R.id.rlCustomKeyboardDelete);
        customKeyboardClear = (TextView) findViewById(R.id.customKeyboardClear);
        rlCustomKeyboardSpecial = (RelativeLayout) findViewById(R.id.rlCustomKeyboardSpecial);
        tvCustomKeyboardSpecial = (TextView) findViewById(R.id.tvCustomKeyboardSpecial);

        // Listeners are attached only after every key has been looked up.
        setKeyOnClickListener();
    }

    // 进行基础点击事件的设置
    private void setKeyOnClickListener() {
        customKeyboardNum1.setOnClickListener(this);
        customKeyboardNum2.setOnClickListener(this);
        customKeyboardNum3.setOnClickListener(this);
        customKeyboardNum4.setOnClickListener(this);
        customKeyboardNum5.setOnClickListener(this);
        customKeyboardNum6.setOnClickListener(this);
        customKeyboardNum7.setOnClickListener(this);
        customKeyboardNum8.setOnClickListener(this);
        customKeyboardNum9.setOnClickListener(this);
        customKeyboardNum0.setOnClickListener(this);
        customKeyboardNum00.setOnClickListener(this);
        customKeyboardPoint.setOnClickListener(this);
        rlCustomKeyboardDelete.setOnClickListener(this);
        customKeyboardClear.setOnClickListener(this);
        rlCustomKeyboardSpecial.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // An if-else chain compares ids because R ids in an Android library module are not
        // compile-time constants, so a switch on them is not allowed; ids not listed fall through
        // and do nothing.
        int view_id = v.getId();

        if (view_id == R.id.customKeyboardNum1) {
            // Digit keys pass their label, and the double-zero key at 224 passes "00" as one
            // string, which setEditTextAddNum treats differently from two single zeros.
            if (onKeyBoardClickListener != null)
                onKeyBoardClickListener.onNumKeyClick("1");
        } else if (view_id == R.id.customKeyboardNum2) {
            if (onKeyBoardClickListener != null)
                onKeyBoardClickListener.onNumKeyClick("2");
        } else if (view_id == R.id.customKeyboardNum3) {
            if (onKeyBoardClickListener != null)
                onKeyBoardClickListener.onNumKeyClick("3");
        } else if (view_id == R.id.customKeyboardNum4) {
            if (onKeyBoardClickListener != null)
                onKeyBoardClickListener.onNumKeyClick("4");
        } else if (view_id == R.id.customKeyboardNum5) {
            if (onKeyBoardClickListener != null)
                onKeyBoardClickListener.onNumKeyClick("5");
        } else if (view_id == R.id.customKeyboardNum6) {
            if (onKeyBoardClickListener != null)
                onKeyBoardClickListener.onNumKeyClick("6");
        } else if (view_id == R.id.customKeyboardNum7) {
            if (onKeyBoardClickListener != null)
                onKeyBoardClickListener.onNumKeyClick("7");
        } else if (view_id == R.id.customKeyboardNum8) {
            if (onKeyBoardClickListener != null)
                onKeyBoardClickListener.onNumKeyClick("8");
        } else if (view_id == R.id.customKeyboardNum9) {
            if (onKeyBoardClickListener != null)
                onKeyBoardClickListener.onNumKeyClick("9");
        } else if (view_id == R.id.customKeyboardNum0) {
            if (onKeyBoardClickListener != null)
                onKeyBoardClickListener.onNumKeyClick("0");
        } else if (view_id == R.id.customKeyboardNum00) {
            if (onKeyBoardClickListener != null)
                onKeyBoardClickListener.onNumKeyClick("00");
        } else if (view_id == R.id.customKeyboardPoint) {
            // 点击小数点
            if (onKeyBoardClickListener != null)
                onKeyBoardClickListener.onPointKeyClick();
        } else if (view_id == R.id.rlCustomKeyboardDelete) {
            // 点击删除图标
            if (onKeyBoardClickListener != null)
                onKeyBoardClickListener.onDeleteKeyClick();
        } else if (view_id == R.id.customKeyboardClear) {
            // 点击清空图标
            if (onKeyBoardClickListener != null)
                onKeyBoardClickListener.onClearKeyClick();
        } else if (view_id == R.id.rlCustomKeyboardSpecial) {
            // 点击特殊按钮
            if (onKeyBoardClickListener != null)
                onKeyBoardClickListener.onSpecialKeyClick();
        }
    }

    /**
     * Replaces any earlier listener; passing null turns every key into a no-op.
     */
    public void setOnKeyBoardClickListener(OnKeyBoardClickListener onKeyBoardClickListener) {
        this.onKeyBoardClickListener = onKeyBoardClickListener;
    }

    // 修改特殊按钮文字，背景和文字颜色由调用方传入
    public void setSpecialKeyText(String text, int layoutId, int colorId) {
        /*
          系统输入收起和禁止系统输入都显示为系统输入
          弹出钱箱和系统输入保持原文字
          其他文字为空时显示确定
         */
        switch (text) {
            // A switch on a String calls equals on it, so a null text throws here, before the try
            // block below can catch anything.
            case "弹出钱箱":
                break;
            case "系统输入":
                break;
            case "系统输入收起":
                text = "系统输入";
                break;
            case "禁止系统输入":
                text = "系统输入";
                break;
            default:
                // Only an empty label is replaced; any other text not matched above is shown as
                // given.
                if (text.isEmpty()) {
                    text = "确定";
                }
                break;
        }

        // Resource lookups by id throw when the id is unknown; the exception is caught and logged,
        // so a bad colorId leaves the new background in place with the old label and color.
        try {
            if (rlCustomKeyboardSpecial != null) {
                rlCustomKeyboardSpecial.setBackgroundResource(layoutId);
                if (tvCustomKeyboardSpecial != null) {
                    tvCustomKeyboardSpecial.setTextColor(getResources().getColor(colorId));
                    tvCustomKeyboardSpecial.setText(text);
                }
            }
        } catch (Exception e) {
            // The failure is only logged; the caller is not told the key was not updated.
            Logger.e("PopWindow" + e.getMessage() + "键盘特殊按钮渲染失败！");
        }
    }

    /**
     * Callbacks run from onClick on the thread that dispatches view clicks; only onNumKeyClick
     * carries data, the key's label string.
     */
    public interface OnKeyBoardClickListener {
        void onNumKeyClick(String num);

        void onPointKeyClick();

        void onDeleteKeyClick();

        void onClearKeyClick();

        void onSpecialKeyClick();
    }
}
