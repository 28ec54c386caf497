/*
 * Edit box that keeps a list of items and shows their texts in a ListPopupWindow anchored under
 * itself. setList rebuilds the adapter's strings from the list and clears the remembered pick.
 * Once setNeedShowSpinner(true) is set and the list is not empty, a tap on the right compound
 * drawable, or any tap when the box is disabled or has no key listener, opens the popup or closes
 * it if it is already showing. Picking a row closes the popup, writes the row's text through
 * selectItem and then calls the listener with the item, its position and its text.
 */
package com.dh.library.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;

import java.util.ArrayList;

/**
 * Edit box with a drop-down list. A tap on the right-hand drawable (or anywhere when the box is
 * not editable) opens the list under the box; picking an item writes its text into the box and
 * reports it to the OnItemClickListener. The value is the text in the box, typed or picked.
 */
public class SpinnerEditText<T> extends AppCompatEditText {

    /**
     * Items behind the rows: adapter row i shows the text of list.get(i), so both must keep the
     * same size, which setList ensures.
     */
    private ArrayList<T> list = new ArrayList<>();
    /**
     * Off by default, so taps only edit the text until setNeedShowSpinner(true) is called.
     */
    private boolean isNeedShowSpinner = false;
    /**
     * Index of the last picked item, or -1 when there is none; showSpinner scrolls the popup to
     * it.
     */
    private int selectedPosition = -1;
    private ListPopupWindow popupWindow;
    private ArrayAdapter<String> adapter;
    private OnItemClickListener<T> onItemClickListener;

    public SpinnerEditText(Context context) {
        super(context);
        init();
    }

    public SpinnerEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SpinnerEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Shared by all three constructors, so the adapter and popup exist before any setter or touch
     * uses them.
     */
    private void init() {
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        popupWindow = new ListPopupWindow(getContext());
        popupWindow.setAdapter(adapter);
        popupWindow.setAnchorView(this);
        popupWindow.setModal(true);
        popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup is closed before the text is set and the listener runs, so a listener
                // that reopens it or calls setList finds it closed.
                popupWindow.dismiss();
                selectItem(position);
                if (onItemClickListener != null) {
                    // The row position also indexes list, which holds because the adapter was
                    // filled from this same list.
                    onItemClickListener.onItemClick(list.get(position), SpinnerEditText.this, view, position, id,
                            getItemText(position));
                }
            }
        });
    }

    /**
     * 设置下拉数据，原有选择被清除
     */
    public void setList(ArrayList<T> list) {
        // null becomes an empty list, so getItemText and the isEmpty check in onTouchEvent never
        // meet null. The list is kept as given, and later changes to it only reach the rows after
        // another setList call.
        this.list = list == null ? new ArrayList<T>() : list;
        selectedPosition = -1;
        adapter.clear();
        for (int i = 0; i < this.list.size(); i++) {
            adapter.add(getItemText(i));
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 是否显示下拉框
     */
    public void setNeedShowSpinner(boolean isNeedShowSpinner) {
        this.isNeedShowSpinner = isNeedShowSpinner;
        // Turning the drop-down off also closes a popup that is showing.
        if (!isNeedShowSpinner && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * 右侧图标（下拉箭头）
     */
    public void setRightCompoundDrawable(int resId) {
        // Index order is left, top, right, bottom; only the right one is replaced, so the other
        // three stay as they were.
        Drawable[] drawables = getCompoundDrawables();
        Drawable right = AppCompatResources.getDrawable(getContext(), resId);
        if (right != null) {
            // setCompoundDrawables draws nothing without bounds; the intrinsic size is used, and
            // onTouchEvent takes its hit width from these bounds.
            right.setBounds(0, 0, right.getIntrinsicWidth(), right.getIntrinsicHeight());
        }
        setCompoundDrawables(drawables[0], drawables[1], right, drawables[3]);
    }

    /**
     * 选中下拉数据的第 position 项，把它的文字写入输入框。列表为空或位置越界时只移动光标。
     */
    @Override
    public void setSelection(int position) {
        // With three items, setSelection(1) writes item 1's text into the box; setSelection(5)
        // falls through and only moves the cursor.
        if (list != null && position >= 0 && position < list.size()) {
            selectItem(position);
        } else {
            // The cursor is clamped to [0, length()], e.g. -3 becomes 0 and 99 on the text "abc"
            // becomes 3.
            super.setSelection(Math.max(0, Math.min(position, length())));
        }
    }

    /**
     * 当前值：输入框中的文字（选中项的文字或手动输入的文字）
     */
    public String getValue() {
        return getText() == null ? "" : getText().toString();
    }

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * super.setSelection puts the cursor at the end of the new text; the overridden setSelection
     * would instead treat that length as an item index.
     */
    private void selectItem(int position) {
        selectedPosition = position;
        setText(getItemText(position));
        super.setSelection(length());
    }

    private String getItemText(int position) {
        T item = list.get(position);
        // A null item shows as an empty row and writes empty text.
        return item == null ? "" : item.toString();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP opens the list, so it appears on release; every other event goes through
        // normal EditText handling.
        if (isNeedShowSpinner && event.getAction() == MotionEvent.ACTION_UP && !list.isEmpty()) {
            Drawable right = getCompoundDrawables()[2];
            // The hit strip runs from the right edge, less padding and icon width: with width 300,
            // padding 10 and icon 24, x >= 266 counts.
            boolean onRight = right != null
                    && event.getX() >= getWidth() - getPaddingRight() - right.getBounds().width();
            if (onRight || !isEnabled() || getKeyListener() == null) {
                showSpinner();
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    private void showSpinner() {
        // A second tap while the popup shows closes it, so the arrow works as a toggle.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
            return;
        }
        // The popup takes the box's width at the time it is shown.
        popupWindow.setWidth(getWidth());
        popupWindow.show();
        // getListView is checked because the list view may not exist until show; then the list
        // scrolls to the picked row.
        if (selectedPosition >= 0 && popupWindow.getListView() != null) {
            popupWindow.getListView().setSelection(selectedPosition);
        }
    }

    public interface OnItemClickListener<T> {
        /**
         * 下拉项点击
         * @param data 选中的数据
         * @param spinnerEditText 下拉输入框
         * @param view 被点击的行
         * @param position 位置
         * @param id 行 id
         * @param selectContent 选中项的文字
         */
        void onItemClick(T data, SpinnerEditText<T> spinnerEditText, View view, int position, long id, String selectContent);
    }
}
