/*
 * Shows a fixed-size date picker popup for a purchase order and reports the picked day as a
 * "yyyy-MM-dd" string. cYear, cMonth and cDay hold the picker's current date with a zero-based
 * month. At construction they are filled with today, and setOrderTime can replace them along with
 * the comparison baseline initDate. Each picker change goes through timeChange and handleTime,
 * which format the date into changeDate. On confirm the popup closes and the listener gets
 * changeDate only when it differs from initDate, while cancel and both icons only close it.
 */
package com.king.stone.order.widget.popwindow;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.widget.CustomPopWindow;
import com.king.stone.order.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class PurchaseOrderTimeSelectPopWindow extends CustomPopWindow {

    private CustomPopWindow popWindow;
    private ImageView ivPurchaseOrderTimeSelectClose;
    private ImageView ivPurchaseOrderTimeSelectBack;
    private DatePicker dpPurchaseOrderTimeSelect;
    private TextView tvPurchaseOrderTimeSelectEnter;
    private TextView tvPurchaseOrderTimeSelectCancel;
    private OnTimeSelectEventListener timeSelectEventListener;
    /**
     * The date passed to setOrderTime; it is "" unless a non-blank date was given.
     */
    private String initDate = "";
    /**
     * The last formatted picker date; it stays "" until the picker reports a change.
     */
    private String changeDate = "";
    private int cYear = 0;
    /**
     * Follows Calendar.MONTH and DatePicker, with 0 for January; one is added only when
     * formatting.
     */
    private int cMonth = 0;
    private int cDay = 0;

    public PurchaseOrderTimeSelectPopWindow(Context context) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.ks_sup_order_score_pop_purchase_order_time_select, null);
        handleLogic(contentView);
        popWindow = new PopupWindowBuilder(context)
                .setView(contentView)
                .size(context.getResources().getDimensionPixelOffset(R.dimen.dp_600), context.getResources().getDimensionPixelOffset(R.dimen.dp_400))   // 设置显示的大小
                .create()
                .showAtLocation(((AppCompatActivity)context).getWindow().getDecorView(), Gravity.CENTER, 0 , 0);
    }

    public interface OnTimeSelectEventListener {
        void selectTimeAffirm(String orderTime);
    }

    public void setTimeSelectEventListener(OnTimeSelectEventListener timeSelectEventListener) {
        this.timeSelectEventListener = timeSelectEventListener;
    }

    private void handleLogic(View contentView) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int viewId = v.getId();
                if (viewId == R.id.tvPurchaseOrderTimeSelectEnter) {
                    dismiss();
                    // Plain string equality is used, so a picked day that formats to the same text
                    // as initDate is not reported. For the two to match, initDate must use the
                    // same zero-padded "yyyy-MM-dd" form.
                    if (!initDate.equals(changeDate) && timeSelectEventListener != null) {
                        timeSelectEventListener.selectTimeAffirm(changeDate);
                    }
                } else if (viewId == R.id.tvPurchaseOrderTimeSelectCancel) {
                    dismiss();
                } else if (viewId == R.id.ivPurchaseOrderTimeSelectClose || viewId == R.id.ivPurchaseOrderTimeSelectBack) {
                    dismiss();
                }
            }
        };
        ivPurchaseOrderTimeSelectClose = contentView.findViewById(R.id.ivPurchaseOrderTimeSelectClose);
        ivPurchaseOrderTimeSelectBack = contentView.findViewById(R.id.ivPurchaseOrderTimeSelectBack);
        dpPurchaseOrderTimeSelect = contentView.findViewById(R.id.dpPurchaseOrderTimeSelect);
        tvPurchaseOrderTimeSelectEnter = contentView.findViewById(R.id.tvPurchaseOrderTimeSelectEnter);
        tvPurchaseOrderTimeSelectCancel = contentView.findViewById(R.id.tvPurchaseOrderTimeSelectCancel);
        ivPurchaseOrderTimeSelectClose.setOnClickListener(listener);
        ivPurchaseOrderTimeSelectBack.setOnClickListener(listener);
        tvPurchaseOrderTimeSelectEnter.setOnClickListener(listener);
        tvPurchaseOrderTimeSelectCancel.setOnClickListener(listener);
        // initDate is still "" here, because field initializers run before this constructor body.
        // So timeInit always loads today's date before the picker is set up.
        timeInit();
        // init both sets the shown date and registers the change listener; months are zero-based
        // on both sides, so cMonth is passed unchanged.
        dpPurchaseOrderTimeSelect.init(cYear, cMonth, cDay, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                timeChange(year, monthOfYear, dayOfMonth);
            }
        });
    }

    private void timeInit() {
        if (initDate == null || initDate.trim().isEmpty()) {
            initDate();
        }
    }

    /**
     * Reads today from a Calendar in the default time zone and locale.
     */
    private void initDate() {
        Calendar c = Calendar.getInstance();
        cYear = c.get(Calendar.YEAR);
        cMonth = c.get(Calendar.MONTH);
        cDay = c.get(Calendar.DAY_OF_MONTH);
    }

    /******************************************************
     * 功能：记录选择的日期
     ******************************************************/
    private void timeChange(int year, int monthOfYear, int dayOfMonth) {
        // handleTime also updates the cached fields, so a later call falls back to this date for
        // any negative argument.
        String dateFormat = handleTime(year, monthOfYear, dayOfMonth);
        if (dateFormat.trim().isEmpty()) {
            return;
        }
        changeDate = dateFormat;
    }

    /******************************************************
     * 功能：判断并处理时间格式
     ******************************************************/
    private String handleTime(int year, int monthOfYear, int dayOfMonth) {
        // Builds "yyyy-MM-dd" from the picker values, and a negative argument falls back to the
        // cached field. The month is shifted by one: year 7, monthOfYear 0, day 5 gives
        // "0007-01-05". Digits are formatted with Locale.US, so they are always ASCII.
        StringBuilder dateFormat = new StringBuilder();
        String yString = String.format(Locale.US, "%04d", cYear);
        String mString = String.format(Locale.US, "%02d", (cMonth + 1));
        String dString = String.format(Locale.US, "%02d", cDay);
        if (year < 0) {
            dateFormat.append(yString);
        } else {
            dateFormat.append(String.format(Locale.US, "%04d", year));
        }
        dateFormat.append("-");
        if (monthOfYear < 0) {
            dateFormat.append(mString);
        } else {
            dateFormat.append(String.format(Locale.US, "%02d", (monthOfYear + 1)));
        }
        dateFormat.append("-");
        if (dayOfMonth < 0) {
            dateFormat.append(dString);
        } else {
            dateFormat.append(String.format(Locale.US, "%02d", dayOfMonth));
        }
        // Only positive values are cached, so a negative argument never overwrites the fallback
        // fields.
        if (year > 0) {
            cYear = year;
        }
        if (monthOfYear > 0) {
            cMonth = monthOfYear;
        }
        if (dayOfMonth > 0) {
            cDay = dayOfMonth;
        }
        return dateFormat.toString();
    }

    /**
     * Expects a "yyyy-MM-dd" string, parsed with the default locale via TimeUtils.string2Date. A
     * null or blank value is ignored, and the picker keeps its current date. Otherwise the parsed
     * fields replace the cached date, and the picker is re-initialised with a new listener that
     * behaves like the first.
     */
    public void setOrderTime(String initDate) {
        if (initDate == null || initDate.trim().isEmpty()) {

        } else {
            this.initDate = initDate;
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Date date = TimeUtils.string2Date(initDate, format);
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            cYear = c.get(Calendar.YEAR);
            cMonth = c.get(Calendar.MONTH);
            cDay = c.get(Calendar.DAY_OF_MONTH);
            dpPurchaseOrderTimeSelect.init(cYear, cMonth, cDay, new DatePicker.OnDateChangedListener() {
                @Override
                public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    timeChange(year, monthOfYear, dayOfMonth);
                }
            });
        }
    }

    /**
     * The context must be an AppCompatActivity, since it is cast to reach the decor view.
     */
    public void show(Context context) {
        if (popWindow != null) {
            popWindow.showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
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

    public boolean isShowing() {
        return popWindow != null && popWindow.getIsShowing();
    }
}
