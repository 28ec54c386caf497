/*
 * Shows a settings screen. Each option is read from the shared preference store through SPUtil,
 * shown in a widget, and written back as soon as that widget changes. onCreateView binds every
 * widget and fills in defaults for unset or invalid values. It attaches the change listeners only
 * after the first values are set, so loading the screen does not write anything back. Three tabs
 * share one showType value: setFunctionShow colours the chosen tab and shows only its panel. On
 * back, values captured at load are compared with the stored ones, so the host hears only about
 * settings that changed, and then it is told to close.
 */
package com.king.stone.setting.view;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.base.BaseFragment;
import com.dh.library.lan.LANPrintAssistUtil;
import com.dh.library.presenter.LibraryDBOperateUtil;
import com.dh.library.util.InputKeyboardUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.ChatEditText;
import com.dh.library.widget.CustomToast;
import com.dh.library.widget.EmptyTipPopWindow;
import com.king.stone.setting.R;

/**
 *
 * 设置界面
 */
public class SettingFragment extends BaseFragment implements View.OnClickListener, TextView.OnEditorActionListener {


    /**
     * Back row. Its click is the only path that reports setting changes to the host listener.
     */
    private LinearLayout llSettingBack;
    /**
     * At most one confirmation popup is kept. Opening a new one dismisses the old one, and
     * onDestroy dismisses whatever is left.
     */
    private EmptyTipPopWindow emptyTipPopWindow;


    //设置页面的功能拆分
    private TextView tvSettingAutoEraseChange;
    private LinearLayout llSettingAutoEraseChangeDetail;

    /**
     * The rounding switch and the three type buttons write to preferences directly; nothing waits
     * for the back button.
     */
    private Switch swSettingAutoEraseChangeAccuracyRMBYuan;
    private RadioButton rbSettingAutoEraseChangeTypeHalfUp,rbSettingAutoEraseChangeTypeUp,rbSettingAutoEraseChangeTypeDown;
    /**
     * Snapshots of the rounding options taken in onCreateView. onClick compares them with the
     * stored values on back to decide whether onSettingAutoEraseChange fires.
     */
    private boolean oldAccurateYuan;
    private int oldAccuracyType;

    private TextView tvSettingDeviceParam;
    private LinearLayout llSettingDeviceParamDetail;

    private Switch swSettingLANServerMainDevice;
    /**
     * Read when the fragment object is built and read again in onCreateView. The baseline for the
     * back comparison is therefore the value stored when the view was last created.
     */
    private boolean  lanServerStart = SPUtil.getSPBooleanData("LANServerStart");

    private TextView tvSettingPrint;
    private LinearLayout llSettingPrintParamDetail;

    /**
     * Print switches written straight to preferences on toggle. The two menu switches are also
     * re-read each time the print tab is shown.
     */
    private Switch swMineSettingPrintLoginReprint, swMineSettingPrintMlstMenuPrintChild, swMineSettingPrintMlstMenuPrintParent;

    //重打状态
    private Button btMineSettingPrintJobClear;
    /**
     * Start asks the host to reprint. Stop acts only while LANPrintAssistUtil reports a reprint in
     * progress; otherwise it shows a toast.
     */
    private Button btMineSettingReprintStop, btMineSettingReprintStart;
    /**
     * On every non-blank edit, each field's text is trimmed, parsed to an int and stored under its
     * own key.
     */
    private ChatEditText etMineSettingReprintClearIntervalDay,//清理多少天的本地打印任务
                etMineSettingReprintLimitTimes,//单个限制重打多少次
            etMineSettingReprintLimitTime;//单个限制重打多少分钟内


    /**
     * Builds the fragment with an empty argument bundle; no arguments are read in this class.
     */
    public static SettingFragment newInstance() {
        SettingFragment fragment = new SettingFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /********************************************设置事件回调****************************************************/
    private OnSettingEventListener settingEventListener;

    /**
     * The listener may stay null. Every call site checks for it, so without one the back row and
     * the start button do nothing.
     */
    public void setSettingEventListener(OnSettingEventListener settingEventListener) {
        this.settingEventListener = settingEventListener;
    }

    /**
     * Callbacks to the host, raised from onClick. On back, the two change callbacks come before
     * onSettingBack, so the host can act on new values before it closes the screen.
     */
    public interface OnSettingEventListener{
        /**
         * 返回设置
         */
        void onSettingBack();

        /**
         * 提示设置自动抹分的精确类型与精确类别
         */
        void onSettingAutoEraseChange();

        /**
         * 提示LANServer的状态改变了
         */
        void onSettingLANServerChange();

        /**
         * 执行自动重打
         */
        void onReprintErrorPrintJob();
    }
    /********************************************设置事件回调****************************************************/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Dismisses the confirmation popup so it does not outlive the fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(emptyTipPopWindow != null){
            emptyTipPopWindow.dismiss();
            emptyTipPopWindow = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.kss_set_score_fragment_setting, container, false);

        llSettingBack = (LinearLayout) view.findViewById(R.id.llSettingBack);

        tvSettingAutoEraseChange = (TextView) view.findViewById(R.id.tvSettingAutoEraseChange);
        llSettingAutoEraseChangeDetail = (LinearLayout) view.findViewById(R.id.llSettingAutoEraseChangeDetail);

        swSettingAutoEraseChangeAccuracyRMBYuan = (Switch) view.findViewById(R.id.swSettingAutoEraseChangeAccuracyRMBYuan);
        // Kept as the baseline for the back comparison and used to set the switch.
        oldAccurateYuan = SPUtil.getSPBooleanData("AutoAccurateYuan");
        swSettingAutoEraseChangeAccuracyRMBYuan.setChecked(oldAccurateYuan);

        //抹分类型: 0 四舍五入, 1 向上, 2 向下
        rbSettingAutoEraseChangeTypeHalfUp = (RadioButton) view.findViewById(R.id.rbSettingAutoEraseChangeTypeHalfUp);
        rbSettingAutoEraseChangeTypeUp = (RadioButton) view.findViewById(R.id.rbSettingAutoEraseChangeTypeUp);
        rbSettingAutoEraseChangeTypeDown = (RadioButton) view.findViewById(R.id.rbSettingAutoEraseChangeTypeDown);
        // Stored codes are 0 half up, 1 up and 2 down. A negative code, which the case -1 branch
        // treats as unset, becomes 0 here.
        oldAccuracyType = SPUtil.getSPIntegerData("AutoAccurateType");
        // The buttons are checked by hand here. Their listeners are attached later, so these calls
        // do not write to preferences.
        switch (oldAccuracyType) {
            case -1:
            case 0:
                //未设置时默认为四舍五入
                if (oldAccuracyType < 0) {
                    oldAccuracyType = 0;
                    // Saving the default keeps store and snapshot equal, so a value that was only
                    // defaulted is not reported as a change on back.
                    SPUtil.setSPIntegerData("AutoAccurateType", oldAccuracyType);
                }
                rbSettingAutoEraseChangeTypeHalfUp.setChecked(true);
                rbSettingAutoEraseChangeTypeUp.setChecked(false);
                rbSettingAutoEraseChangeTypeDown.setChecked(false);
                break;
            case 1:
                rbSettingAutoEraseChangeTypeHalfUp.setChecked(false);
                rbSettingAutoEraseChangeTypeUp.setChecked(true);
                rbSettingAutoEraseChangeTypeDown.setChecked(false);
                break;
            case 2:
                rbSettingAutoEraseChangeTypeHalfUp.setChecked(false);
                rbSettingAutoEraseChangeTypeUp.setChecked(false);
                rbSettingAutoEraseChangeTypeDown.setChecked(true);
                break;
        }

        tvSettingDeviceParam = (TextView) view.findViewById(R.id.tvSettingDeviceParam);
        llSettingDeviceParamDetail = (LinearLayout) view.findViewById(R.id.llSettingDeviceParamDetail);

        //LANServerStart状态
        swSettingLANServerMainDevice = (Switch) view.findViewById(R.id.swSettingLANServerMainDevice);
        // Refreshes the baseline captured at construction with the value stored now.
        lanServerStart = SPUtil.getSPBooleanData("LANServerStart");
        swSettingLANServerMainDevice.setChecked(lanServerStart);


        swMineSettingPrintMlstMenuPrintChild = (Switch) view.findViewById(R.id.swMineSettingPrintMlstMenuPrintChild);
        swMineSettingPrintMlstMenuPrintChild.setChecked(SPUtil.getSPBooleanData("LANPrintMlstPrintChild"));
        swMineSettingPrintMlstMenuPrintParent = (Switch) view.findViewById(R.id.swMineSettingPrintMlstMenuPrintParent);
        swMineSettingPrintMlstMenuPrintParent.setChecked(SPUtil.getSPBooleanData("LANPrintMlstPrintParent"));


        tvSettingPrint = (TextView) view.findViewById(R.id.tvSettingPrint);
        llSettingPrintParamDetail = (LinearLayout) view.findViewById(R.id.llSettingPrintParamDetail);
        //登入后,重打异常打印任务
        swMineSettingPrintLoginReprint = (Switch) view.findViewById(R.id.swMineSettingPrintLoginReprint);
        swMineSettingPrintLoginReprint.setChecked(SPUtil.getSPBooleanData("PrintLoginReprintErrorPrintJob"));

        btMineSettingPrintJobClear = (Button) view.findViewById(R.id.btMineSettingPrintJobClear);
        btMineSettingReprintStop = (Button) view.findViewById(R.id.btMineSettingReprintStop);
        btMineSettingReprintStart = (Button) view.findViewById(R.id.btMineSettingReprintStart);

        etMineSettingReprintClearIntervalDay = (ChatEditText) view.findViewById(R.id.etMineSettingReprintClearIntervalDay);
        if (etMineSettingReprintClearIntervalDay != null) {
            // A negative value is reset to 0 and saved so the field and the store agree. Unlike
            // the two limits below, 0 is accepted here.
            int defaultClearIntervalDay = SPUtil.getSPIntegerData("LANReprintClearIntervalDay");
            if (defaultClearIntervalDay < 0) {
                defaultClearIntervalDay = 0;
                SPUtil.setSPIntegerData("LANReprintClearIntervalDay", defaultClearIntervalDay);
            }
            // If EmptyUtils judges the stored int empty, the string resource is shown instead of
            // the number.
            if (!EmptyUtils.isEmpty(defaultClearIntervalDay)) {
                etMineSettingReprintClearIntervalDay.setText(StringUtil.getValue(defaultClearIntervalDay));
            } else {
                etMineSettingReprintClearIntervalDay.setText(etMineSettingReprintClearIntervalDay.getContext().getResources().getText(R.string.num0));
            }
            etMineSettingReprintClearIntervalDay.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Blank or whitespace-only text is ignored, so clearing the field keeps the
                    // last stored value. For example, typing " 12 " trims to "12" and stores 12.
                    if (!EmptyUtils.isEmpty(s)
                            && !EmptyUtils.isEmpty(s.toString())
                            && !s.toString().trim().isEmpty()) {
                        SPUtil.setSPIntegerData("LANReprintClearIntervalDay",
                                StringUtil.getDecimalValue(s.toString().trim()).intValue());
                    }
                }
            });
        }
        etMineSettingReprintLimitTimes = (ChatEditText) view.findViewById(R.id.etMineSettingReprintLimitTimes);
        if (etMineSettingReprintLimitTimes != null) {
            // Zero or negative counts are reset to 3 and saved before being shown.
            int defaultSingleLimitTimes = SPUtil.getSPIntegerData("LANReprintSingleLimitTimes");
            if (defaultSingleLimitTimes <= 0) {
                defaultSingleLimitTimes = 3;
                SPUtil.setSPIntegerData("LANReprintSingleLimitTimes", defaultSingleLimitTimes);
            }
            if (!EmptyUtils.isEmpty(defaultSingleLimitTimes)) {
                etMineSettingReprintLimitTimes.setText(StringUtil.getValue(defaultSingleLimitTimes));
            } else {
                etMineSettingReprintLimitTimes.setText(etMineSettingReprintLimitTimes.getContext().getResources().getText(R.string.num3));
            }
            etMineSettingReprintLimitTimes.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Same blank check as above. The exact text "0" is rejected instead of stored.
                    if (!EmptyUtils.isEmpty(s)
                            && !EmptyUtils.isEmpty(s.toString())
                            && !s.toString().trim().isEmpty()) {
                        //不容许为0时,自动填写为3
                        if (s.toString().trim().equals("0")) {
                            // Replacing the text fires this watcher again with the resource text.
                            // That second pass is what stores a value.
                            etMineSettingReprintLimitTimes.setText(R.string.num3);
                        } else {
                            SPUtil.setSPIntegerData("LANReprintSingleLimitTimes",
                                    StringUtil.getDecimalValue(s.toString().trim()).intValue());
                        }
                    }
                }
            });
        }

        etMineSettingReprintLimitTime = (ChatEditText) view.findViewById(R.id.etMineSettingReprintLimitTime);
        if (etMineSettingReprintLimitTime != null) {
            // Zero or negative minute limits are reset to 1 and saved before being shown.
            int defaultSingleLimitTimeMin = SPUtil.getSPIntegerData("LANReprintSingleLimitTimeMin");
            if (defaultSingleLimitTimeMin <= 0) {
                defaultSingleLimitTimeMin = 1;
                SPUtil.setSPIntegerData("LANReprintSingleLimitTimeMin", defaultSingleLimitTimeMin);
            }
            if (!EmptyUtils.isEmpty(defaultSingleLimitTimeMin)) {
                etMineSettingReprintLimitTime.setText(StringUtil.getValue(defaultSingleLimitTimeMin));
            } else {
                etMineSettingReprintLimitTime.setText(etMineSettingReprintLimitTime.getContext().getResources().getText(R.string.num1));
            }
            etMineSettingReprintLimitTime.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Same blank check. The exact text "0" is swapped for the resource text, which
                    // is stored when the watcher runs again.
                    if (!EmptyUtils.isEmpty(s)
                            && !EmptyUtils.isEmpty(s.toString())
                            && !s.toString().trim().isEmpty()) {
                        //不容许为0时,自动填写为1
                        if (s.toString().trim().equals("0")) {
                            etMineSettingReprintLimitTime.setText(R.string.num1);
                        } else {
                            SPUtil.setSPIntegerData("LANReprintSingleLimitTimeMin",
                                    StringUtil.getDecimalValue(s.toString().trim()).intValue());
                        }
                    }
                }
            });
        }

        // Tab labels and the back row all go through onClick, which tells them apart by view id.
        llSettingBack.setOnClickListener(this);
        tvSettingAutoEraseChange.setOnClickListener(this);
        tvSettingDeviceParam.setOnClickListener(this);
        tvSettingPrint.setOnClickListener(this);
        // Switch listeners write the new state at once. The back button only compares, it does not
        // save.
        swMineSettingPrintLoginReprint.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SPUtil.setSPData("PrintLoginReprintErrorPrintJob", isChecked);
        });

        // All three fields share one editor handler, onEditorAction.
        etMineSettingReprintClearIntervalDay.setOnEditorActionListener(this);
        etMineSettingReprintLimitTimes.setOnEditorActionListener(this);
        etMineSettingReprintLimitTime.setOnEditorActionListener(this);

        // Clear, stop and start are also dispatched by view id in onClick.
        btMineSettingPrintJobClear.setOnClickListener(this);
        btMineSettingReprintStop.setOnClickListener(this);
        btMineSettingReprintStart.setOnClickListener(this);

        // Changing this switch changes what the back comparison sees against oldAccurateYuan.
        swSettingAutoEraseChangeAccuracyRMBYuan.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SPUtil.setSPData("AutoAccurateYuan", isChecked);
        });
        // Changing this switch is what makes onSettingLANServerChange fire on back.
        swSettingLANServerMainDevice.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SPUtil.setSPData("LANServerStart", isChecked);
        });
        swMineSettingPrintMlstMenuPrintChild.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SPUtil.setSPData("LANPrintMlstPrintChild", isChecked);
        });
        swMineSettingPrintMlstMenuPrintParent.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SPUtil.setSPData("LANPrintMlstPrintParent", isChecked);
        });


        // Each radio listener stores its code, then unchecks the other two by hand so only one
        // stays checked. Unchecking fires their listeners with isChecked false, which return
        // without writing. setChecked(true) on the button itself changes nothing.
        rbSettingAutoEraseChangeTypeHalfUp.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                SPUtil.setSPIntegerData("AutoAccurateType", 0);
                rbSettingAutoEraseChangeTypeHalfUp.setChecked(true);
                rbSettingAutoEraseChangeTypeUp.setChecked(false);
                rbSettingAutoEraseChangeTypeDown.setChecked(false);
            }
        });
        // Same pattern as above, storing code 1.
        rbSettingAutoEraseChangeTypeUp.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                SPUtil.setSPIntegerData("AutoAccurateType", 1);
                rbSettingAutoEraseChangeTypeHalfUp.setChecked(false);
                rbSettingAutoEraseChangeTypeUp.setChecked(true);
                rbSettingAutoEraseChangeTypeDown.setChecked(false);
            }
        });
        // Same pattern as above, storing code 2.
        rbSettingAutoEraseChangeTypeDown.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                SPUtil.setSPIntegerData("AutoAccurateType", 2);
                rbSettingAutoEraseChangeTypeHalfUp.setChecked(false);
                rbSettingAutoEraseChangeTypeUp.setChecked(false);
                rbSettingAutoEraseChangeTypeDown.setChecked(true);
            }
        });

        // The screen opens on the rounding tab each time the view is created.
        showType = 0;
        setFunctionShow();
        return view;
    }

    /**
     * 0 shows the rounding panel, 1 the device panel, 2 the print panel. Read by setFunctionShow
     * and getColor.
     */
    private int showType = 0;

    @Override
    public void onClick(View v) {
        // Compared against ids with an if-chain; ids that match no branch are ignored.
        int view_id = v.getId();
        if (view_id == R.id.llSettingBack) {
            if(settingEventListener != null){
                // The stored values are compared with the load-time snapshots. For example: loaded
                // type 0, user picks Up (1) and then Half up (0) again. The store holds 0, equal
                // to the snapshot, so no change callback fires.
                if(oldAccuracyType != SPUtil.getSPIntegerData("AutoAccurateType")
                        ||
                    oldAccurateYuan != SPUtil.getSPBooleanData("AutoAccurateYuan")
                ){//抹分设置改变,提示
                    settingEventListener.onSettingAutoEraseChange();
                }
                // Fires only when the stored server flag differs from the baseline read in
                // onCreateView.
                if(lanServerStart != SPUtil.getSPBooleanData("LANServerStart")){//lanServer状态改变
                    settingEventListener.onSettingLANServerChange();
                }
                // Always called when a listener exists, after any change callbacks.
                settingEventListener.onSettingBack();
            }
        } else if (view_id == R.id.tvSettingAutoEraseChange) {
            // Each tab click sets showType and redraws colours and panels together through
            // setFunctionShow.
            showType = 0;
            setFunctionShow();
        } else if (view_id == R.id.tvSettingDeviceParam) {
            showType = 1;
            setFunctionShow();
        } else if (view_id == R.id.tvSettingPrint) {
            showType = 2;
            setFunctionShow();
        }

        else if (view_id == R.id.btMineSettingReprintStart) {
            // Reprinting itself is left to the host.
            if (settingEventListener != null) settingEventListener.onReprintErrorPrintJob();
        } else if (view_id == R.id.btMineSettingReprintStop) {
            // Stop acts only while a reprint is running. Otherwise a toast explains that none is
            // in progress.
            if (LANPrintAssistUtil.getInstance().isReprinting) {
                LANPrintAssistUtil.getInstance().setLanReprintPosInvalid();
            } else {
                CustomToast.showShortToastSafe(v.getContext(), R.string.kss_set_score_print_not_reprint, R.layout.custom_view_custom_toast);
            }
        } else if (view_id == R.id.btMineSettingPrintJobClear) {
            // The clear button does not delete at once. It opens a confirmation popup, and
            // deletion happens only in enterClick.
            String title = "本地打印任务清空", tip = "本地打印任务清空后,之前打印异常任务无法重新打印,确认清空?";
            showEmptyTipPopWindow(title,tip);
        }
    }


    /**
     * 本地打印任务清空,之前打印异常任务无法重新打印,确认清空？
     */
    private void showEmptyTipPopWindow(String title,String tip) {
        // Dismissing before replacing keeps a single popup alive for onDestroy to clean up.
        if(emptyTipPopWindow != null){
            emptyTipPopWindow.dismiss();
            emptyTipPopWindow = null;
        }
        // Built from the hosting activity, so it is tied to that window.
        emptyTipPopWindow = new EmptyTipPopWindow(getActivity());
        emptyTipPopWindow.setTitleTip(title, tip);
        emptyTipPopWindow.setOnEmptyTipClick(new EmptyTipPopWindow.OnEmptyTipClick() {
            @Override
            public void enterClick() {
                // Passes the current time string, and the result decides between the success toast
                // and the error toast. Cancel does nothing.
                if (LibraryDBOperateUtil.deletePrintJobBeforeDayTime(getContext(), TimeUtils.getCurTimeString())) {
                    CustomToast.showShortToastSafe(getContext(), R.string.kss_set_score_print_reprint_job_clear, R.layout.custom_view_custom_toast);
                } else {
                    CustomToast.showShortToastSafe(getContext(), R.string.kss_set_score_print_reprint_job_clear_error, R.layout.custom_view_custom_toast);
                }
            }
            @Override
            public void cancelClick() {}
        });
    }

    /**
     * 设置页面功能显示
     */
    private void setFunctionShow() {
        // getColor returns the highlight when its index equals showType. For example, with
        // showType 1 the device tab gets color_f89e01 and the other two get color_666666.
        if(tvSettingAutoEraseChange != null) tvSettingAutoEraseChange.setTextColor(getColor(0));
        if(tvSettingDeviceParam != null) tvSettingDeviceParam.setTextColor(getColor(1));
        if(tvSettingPrint != null) tvSettingPrint.setTextColor(getColor(2));

        // Exactly one of the three panels is visible for showType 0, 1 or 2. Any other value hides
        // all three.
        if(llSettingAutoEraseChangeDetail != null) llSettingAutoEraseChangeDetail.setVisibility(showType == 0?View.VISIBLE:View.GONE);

        if(llSettingDeviceParamDetail != null) llSettingDeviceParamDetail.setVisibility(showType == 1?View.VISIBLE:View.GONE);

        if(llSettingPrintParamDetail != null){
            llSettingPrintParamDetail.setVisibility(showType == 2?View.VISIBLE:View.GONE);
            if(showType == 2){
                // Re-sets the two menu switches from stored values each time the print tab opens.
                // Their listeners are already attached, so this writes the same values back.
                if(swMineSettingPrintMlstMenuPrintChild != null)
                    swMineSettingPrintMlstMenuPrintChild.setChecked(SPUtil.getSPBooleanData("LANPrintMlstPrintChild"));
                if(swMineSettingPrintMlstMenuPrintParent != null)
                    swMineSettingPrintMlstMenuPrintParent.setChecked(SPUtil.getSPBooleanData("LANPrintMlstPrintParent"));
            }
        }
    }

    /**
     * needType is a tab index, compared against showType.
     */
    private int getColor(int needType){
        return showType == needType?getResources().getColor(R.color.color_f89e01):getResources().getColor(R.color.color_666666);
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Done, Send, or an Enter key-down counts as finishing input. A null event counts only
        // through the two action ids.
        if (actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_SEND
                || (null != event && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                && KeyEvent.ACTION_DOWN == event.getAction())) {
            // Hides the keyboard for all three fields whichever one fired, since the handler is
            // shared.
            InputKeyboardUtil.hideSoftInputFromWindow(etMineSettingReprintClearIntervalDay.getContext(), etMineSettingReprintClearIntervalDay);
            InputKeyboardUtil.hideSoftInputFromWindow(etMineSettingReprintLimitTimes.getContext(), etMineSettingReprintLimitTimes);
            InputKeyboardUtil.hideSoftInputFromWindow(etMineSettingReprintLimitTime.getContext(), etMineSettingReprintLimitTime);
            // Returning true consumes the action. Returning false below lets the default handling
            // run.
            return true;
        }
        return false;
    }
}
