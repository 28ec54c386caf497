/*
 * A numeric keypad view, plus static helpers that edit an EditText the way a key press should. The
 * view inflates its key layout into itself, looks up fifteen key TextViews and sends every click
 * through onClick to one registered OnKeyBoardClickListener. The view itself never writes to any
 * EditText. The static helpers do that work: each one reads the field's current text, applies a
 * rule (leading-zero handling, a two-digit percent cap, a currency or percent sign, a single
 * decimal point) and writes the result back with focus. The helpers share no state with any view
 * instance.
 */
package com.dh.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dh.library.R;

public class CustomNumberKeyboard extends LinearLayout implements View.OnClickListener {
    private TextView customKeyboardNum1;
    private TextView customKeyboardNum2;
    private TextView customKeyboardNum3;
    private TextView customKeyboardNum4;
    private TextView customKeyboardNum5;
    private TextView customKeyboardNum6;
    private TextView customKeyboardNum7;
    private TextView customKeyboardNum8;
    private TextView customKeyboardNum9;
    private TextView customKeyboardNum0;
    private TextView customKeyboardNum10;
    private TextView customKeyboardPoint;
    private TextView customKeyboardDelete;
    private TextView customKeyboardClear;
    private TextView customKeyboardSpecial;

    /**
     * This is the only receiver of key events. It stays null until setOnKeyBoardClickListener is
     * called, and every branch of onClick checks it, so presses made before then are dropped.
     */
    private OnKeyBoardClickListener onKeyBoardClickListener;

    /**
     * Digit keys report their label as a string, "0" to "9" plus "10" from the extra key. The
     * point, delete, clear and special keys carry no argument.
     */
    public interface OnKeyBoardClickListener {
        void onNumKeyClick(String num);
        void onPointKeyClick();
        void onDeleteKeyClick();
        void onClearKeyClick();
        void onSpecialKeyClick();
    }

    /**
     * All three constructors end in init, so the keys are wired whether the view is created from
     * code or from XML.
     */
    public CustomNumberKeyboard(Context context) {
        super(context);
        init(context);
    }

    public CustomNumberKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomNumberKeyboard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Appends a key to a field that holds either an amount with a leading ￥ or a rate with a
     * trailing %. The sign is stripped, the new number is built, then the sign is added back, so
     * the field keeps its format. In percent mode the number is capped at two characters: "5%"
     * plus "3" gives "53%", but "53%" plus "7" stays "53%" because 2 + 1 > 2.
     */
    public static void setEditTextAddNum(EditText editText, String clickNum, int constraint, boolean isDiscountFee) {
        if (editText == null) {
            return;
        }

        String oldText = editText.getText().toString();

        if (isDiscountFee) {
            oldText = oldText.replace("￥", "");
        } else {
            oldText = oldText.replace("%", "");
        }

        String result;
        // A zero pressed on an empty or lone-zero value stays a single zero, so "￥0" plus "0" is
        // still "￥0" and not "￥00".
        if ((oldText.equals("0") || oldText.isEmpty()) && clickNum.equals("0")) {
            result = "0";
        } else if (oldText.equals("0")) {
            oldText = "";
            result = isDiscountFee ? oldText + clickNum : (oldText.length() >= 2 ? oldText : oldText + clickNum);
        } else {
            // The key text counts toward the percent cap by its full length, so the two-character
            // "10" key fits only on an empty value. "5%" plus "10" stays "5%", while an empty
            // field plus "10" gives "10%".
            result = (isDiscountFee ? oldText + clickNum : (oldText.length() + clickNum.length() > 2 ? oldText : oldText + clickNum));
        }

        String displayText;
        if (isDiscountFee) {
            displayText = "￥" + result;
        } else {
            displayText = result + "%";
        }

        editText.setText(displayText);
        editText.requestFocus();
    }

    /**
     * Appends the key text with no zero or sign handling, so "0" plus "0" gives "00". The text is
     * always written, but the cursor is moved to the end only while the result fits in constraint
     * characters. With constraint 6, "12345" plus "6" puts the cursor after the 6. "123456" plus
     * "7" writes "1234567" without moving the cursor.
     */
    public static void setEditTextAddNumWithZeroSuperposition(EditText editText, String clickNum, int constraint) {
        if (editText == null) {
            return;
        }
        String oldText = editText.getText().toString();
        String result = oldText + clickNum;
        editText.setText(result);
        editText.requestFocus();
        if (result.length() <= constraint) {
            editText.setSelection(result.length());
        }
    }

    /**
     * Plain amount entry with no sign. A zero or "00" key on a lone "0" keeps "0", and "00" on an
     * empty field gives "0". A lone zero is replaced by the next key ("0" plus "5" gives "5").
     * Otherwise the key is appended, so "12" plus "00" gives "1200". The cursor ends after the
     * last character.
     */
    public static void setEditTextAddNum(EditText editText, String clickNum, double totalFee, String type) {
        if (editText == null) {
            return;
        }
        String oldText = editText.getText().toString();

        String result = "0";
        if (oldText.equals("0") && (clickNum.equals("0") || clickNum.equals("00"))) {
            result = "0";
        } else if (oldText.isEmpty() && clickNum.equals("00")) {
            result = "0";
        } else if (oldText.equals("0")) {
            oldText = "";
            result = oldText + clickNum;
        } else {
            result = oldText + clickNum;
        }
        editText.setText(result);
        editText.requestFocus();
        editText.setSelection(result.length());
    }


    /**
     * Removes the last character of a ￥ or % field and keeps its sign. Once one character or none
     * would be left, the field is emptied outright, sign included: "￥12" becomes "￥1", and the
     * next delete gives "".
     */
    public static void setEditTextDelete(EditText editText, boolean isDiscountFee) {
        if (editText == null) {
            return;
        }
        String oldText = editText.getText().toString();

        if (isDiscountFee) {
            oldText = oldText.replace("￥", "");
        } else {
            oldText = oldText.replace("%", "");
        }

        if (oldText.length() <= 1) {
            editText.setText("");
        } else {
            String result =  oldText.substring(0, oldText.length() - 1);
            String displayText;
            if (isDiscountFee) {
                displayText = "￥" + result;
            } else {
                displayText = result + "%";
            }
            editText.setText(displayText);
        }

        editText.requestFocus();
        // The length is read back from the field after setText, because the two branches leave
        // different text.
        editText.setSelection(editText.getText().length());
    }

    /**
     * Empties the field and puts the cursor at position 0, the only valid position in empty text.
     */
    public static void setEditTextClear(EditText editText) {
        if (editText == null) {
            return;
        }
        editText.setText("");
        editText.requestFocus();
        editText.setSelection(0);
    }

    /**
     * Adds a decimal point unless the text already contains one anywhere, so repeated presses are
     * ignored. An empty field becomes "￥0.", which gives it the currency sign and a leading zero.
     * Non-empty text gets the point appended as it is, so "￥12" becomes "￥12.".
     */
    public static void setEditTextAddPoint(EditText editText) {

        if (editText == null) {
            return;
        }
        String oldText = editText.getText().toString();
        if (!oldText.contains(".")) {
            if (oldText.isEmpty()) {
                oldText = "￥0";
            }
            String result = oldText + ".";
            editText.setText(result);
        }
        editText.requestFocus();
        editText.setSelection(editText.getText().length());
    }


    public void setSpecialKeyText(String specialTextMode) {
        int backgroundId = 0;
        int textColor = 0;
        switch (specialTextMode) {
            case "系统输入收起":
                backgroundId = R.drawable.selector_blue_green_ra5_bt_bg;
                textColor = R.color.color_ffffff;
                break;
            case "弹出钱箱":
                backgroundId = R.drawable.selector_gray_speical_tv_press;
                textColor = R.color.color_ffffff;
                break;
            case "系统输入":
                backgroundId = R.drawable.selector_off_white_ra5_num_bg;
                textColor = R.color.color_666666;
                break;
            case "禁止系统输入":
                backgroundId = R.drawable.shape_off_white_ra5_num_no;
                textColor = R.color.color_666666;
                break;
            default:
                backgroundId = R.drawable.selector_blue_green_ra5_bt_bg;
                textColor = R.color.color_ffffff;
        }
    }


    /**
     * Only when enabling does this also allow touch focus, take focus and move the cursor to the
     * end. Disabling only calls setFocusable(false).
     */
    public static void setEditTextFocus(EditText editText, boolean isFocusable) {
        if (editText == null) {
            return;
        }
        editText.setFocusable(isFocusable);
        if (isFocusable) {
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            editText.findFocus();
            editText.setSelection(editText.getText().length());
        }
    }

    /**
     * The layout is inflated and attached to this view before the keys are looked up, because
     * findViewById only finds children that are already attached.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.custom_number_keyborad, this, true);
        viewInit();
    }

    /**
     * Every id here must exist in the inflated layout, because setKeyOnClickListener calls a
     * method on each view found.
     */
    private void viewInit() {
        customKeyboardNum1 = findViewById(R.id.customKeyboardNum1);
        customKeyboardNum2 = findViewById(R.id.customKeyboardNum2);
        customKeyboardNum3 = findViewById(R.id.customKeyboardNum3);
        customKeyboardNum4 = findViewById(R.id.customKeyboardNum4);
        customKeyboardNum5 = findViewById(R.id.customKeyboardNum5);
        customKeyboardNum6 = findViewById(R.id.customKeyboardNum6);
        customKeyboardNum7 = findViewById(R.id.customKeyboardNum7);
        customKeyboardNum8 = findViewById(R.id.customKeyboardNum8);
        customKeyboardNum9 = findViewById(R.id.customKeyboardNum9);
        customKeyboardNum0 = findViewById(R.id.customKeyboardNum0);
        customKeyboardNum10 = findViewById(R.id.customKeyboardNum10);
        customKeyboardPoint = findViewById(R.id.customKeyboardPoint);
        customKeyboardDelete = findViewById(R.id.customKeyboardDelete);
        customKeyboardClear = findViewById(R.id.customKeyboardClear);
        customKeyboardSpecial = findViewById(R.id.customKeyboardSpecial);
        setKeyOnClickListener();
    }

    /**
     * One shared handler serves all fifteen keys; onClick tells them apart by view id.
     */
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
        customKeyboardNum10.setOnClickListener(this);
        customKeyboardPoint.setOnClickListener(this);

        customKeyboardDelete.setOnClickListener(this);
        customKeyboardClear.setOnClickListener(this);
        customKeyboardSpecial.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Maps the clicked view's id to one listener callback. A view with any other id falls
        // through with no effect.
        int view_id = v.getId();
        // 1
        if (view_id == R.id.customKeyboardNum1) {
            if (onKeyBoardClickListener != null) {
                onKeyBoardClickListener.onNumKeyClick("1");
            }
            // 2
        } else if (view_id == R.id.customKeyboardNum2) {
            if (onKeyBoardClickListener != null) {
                onKeyBoardClickListener.onNumKeyClick("2");
            }
            // 3
        } else if (view_id == R.id.customKeyboardNum3) {
            if (onKeyBoardClickListener != null) {
                onKeyBoardClickListener.onNumKeyClick("3");
            }
            // 4
        } else if (view_id == R.id.customKeyboardNum4) {
            if (onKeyBoardClickListener != null) {
                onKeyBoardClickListener.onNumKeyClick("4");
            }
            // 5
        } else if (view_id == R.id.customKeyboardNum5) {
            if (onKeyBoardClickListener != null) {
                onKeyBoardClickListener.onNumKeyClick("5");
            }
            // 6
        } else if (view_id == R.id.customKeyboardNum6) {
            if (onKeyBoardClickListener != null) {
                onKeyBoardClickListener.onNumKeyClick("6");
            }
            // 7
        } else if (view_id == R.id.customKeyboardNum7) {
            if (onKeyBoardClickListener != null) {
                onKeyBoardClickListener.onNumKeyClick("7");
            }
            // 8
        } else if (view_id == R.id.customKeyboardNum8) {
            if (onKeyBoardClickListener != null) {
                onKeyBoardClickListener.onNumKeyClick("8");
            }
            // 9
        } else if (view_id == R.id.customKeyboardNum9) {
            if (onKeyBoardClickListener != null) {
                onKeyBoardClickListener.onNumKeyClick("9");
            }
            // 0
        } else if (view_id == R.id.customKeyboardNum0) {
            if (onKeyBoardClickListener != null) {
                onKeyBoardClickListener.onNumKeyClick("0");
            }
        } else if (view_id == R.id.customKeyboardNum10) {
            if (onKeyBoardClickListener != null) {
                onKeyBoardClickListener.onNumKeyClick("10");
            }
            // .
        } else if (view_id == R.id.customKeyboardPoint) {
            if (onKeyBoardClickListener != null) {
                onKeyBoardClickListener.onPointKeyClick();
            }
            // delete
        } else if (view_id == R.id.customKeyboardDelete) {
            if (onKeyBoardClickListener != null) {
                onKeyBoardClickListener.onDeleteKeyClick();
            }
            // clear
        } else if (view_id == R.id.customKeyboardClear) {
            if (onKeyBoardClickListener != null) {
                onKeyBoardClickListener.onClearKeyClick();
            }
        } else if (view_id == R.id.customKeyboardSpecial) {
            if (onKeyBoardClickListener != null) {
                onKeyBoardClickListener.onSpecialKeyClick();
            }
        }
    }

    /**
     * Replaces any earlier listener. Passing null silences the keypad.
     */
    public void setOnKeyBoardClickListener(OnKeyBoardClickListener onKeyBoardClickListener) {
        this.onKeyBoardClickListener = onKeyBoardClickListener;
    }
}
