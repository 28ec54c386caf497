/*
 * Hosts the weighing dashboard and two text buttons, and turns lines read from a serial scale into
 * dashboard updates. Construction inflates the layout, applies the stored maximum, opens the port
 * with stored or default settings and gets the activity's fragment manager. Serial data flows from
 * serialPortListener to handleWeighData, which picks a line carrying kg and a mode key. It then
 * goes to sendWeighByModeKey, which posts a mode-text change and a WEIGHING_UPDATE_VIEW message to
 * handler. The handler checks the number, refreshes the maximum, updates the dashboard and reports
 * to HomeBodyEventListener, which also receives the button clicks.
 */
package com.king.stone.supply.widget;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.RegexUtils;
import com.dh.library.customer_display.presenter.DisplayInterface;
import com.dh.library.serialport.SerialPortUtil;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.king.stone.supply.R;
import com.orhanobut.logger.Logger;

import java.math.BigDecimal;
import java.util.ArrayList;

public class HomeBodyLayout extends FrameLayout implements View.OnClickListener {

    /** 称重组件 **/
    private DashboardView dbvSupplyWeighing;

    /** 称重显示界面 **/
    private FrameLayout layoutBodyContainer;
    private TextView tvHomeBodySetting;
    private TextView tvHomeBodyWarehouseChange;

    private FragmentManager manager;
    /**
     * Receives weight changes and button clicks; it may be null, and every call site checks it
     * first.
     */
    private HomeBodyEventListener homeBodyEventListener;
    // 客显
    private DisplayInterface posinCustomerDsp;
    // 串口信息
    private static final int WEIGHING_UPDATE_VIEW = 257;
    // 当前称重组件是否正在显示结算码的异常问题(如无码情况)
    private boolean isSettleCodePayWaring = false;

    public void setHomeBodyEventListener(HomeBodyEventListener homeBodyEventListener) {
        this.homeBodyEventListener = homeBodyEventListener;
    }

    public HomeBodyLayout(Context context) {
        super(context);
        init(context);
    }

    public HomeBodyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomeBodyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * viewInit runs first so the dashboard exists before the port starts delivering readings; the
     * handler skips updates while it is null.
     */
    private void init(Context context) {
        viewInit(context);

        weighingInit(context);

        viceScreenInit();

        // The context must be an AppCompatActivity, otherwise this cast throws ClassCastException
        // during construction.
        AppCompatActivity activity = (AppCompatActivity)context;
        manager = activity.getSupportFragmentManager();
    }

    private void viewInit(Context context) {
        LayoutInflater.from(context).inflate(R.layout.ks_sup_score_counter_body_layout, this, true);

        layoutBodyContainer = (FrameLayout)findViewById(R.id.layoutBodyContainer);
        dbvSupplyWeighing = (DashboardView)findViewById(R.id.dbvSupplyWeighing);
        weighMaxInit();

        tvHomeBodySetting = (TextView)findViewById(R.id.tvHomeBodySetting);
        tvHomeBodyWarehouseChange = (TextView)findViewById(R.id.tvHomeBodyWarehouseChange);

        tvHomeBodySetting.setOnClickListener(this);
        tvHomeBodyWarehouseChange.setOnClickListener(this);
    }

    /**
     * Applies the SupplyMaxWeigh preference as the dashboard maximum when it is set; a value that
     * is not a whole number, such as "30.5", is logged through ExceptionUtil and the dashboard
     * keeps its own maximum.
     */
    private void weighMaxInit() {
        String setMax = SPUtil.getSPData("SupplyMaxWeigh");
        if (!StringUtil.getValue(setMax).trim().isEmpty()) {
            try{
                int setNewMax = Integer.parseInt(setMax);
                dbvSupplyWeighing.setMax(setNewMax);
            }catch (Exception ex){
                ExceptionUtil.pST(ex);
            }
        }
    }

    /** 获取当前称重毛重 **/
    public float getWeighingTare() {
        // Falls back to 0 when the dashboard view has not been found.
        if(dbvSupplyWeighing != null) {
            return dbvSupplyWeighing.getTare();
        }

        return 0.0F;
    }

    /**
     * 获取订单状态
     */
    private ArrayList<String> getOrderStatus() {
        ArrayList<String> orderStatus = new ArrayList<>();
        orderStatus.add("全部");
        orderStatus.add("新单");
        orderStatus.add("挂单");
        orderStatus.add("挂起单");
        orderStatus.add("叫起单");
        orderStatus.add("已下单");
        orderStatus.add("已结账");
        orderStatus.add("已删除");
        return orderStatus;
    }

    /**
     * 获取订单类型
     */
    private ArrayList<String> getOrderTypes() {
        ArrayList<String> orderTypes = new ArrayList<>();
        orderTypes.add("全部");
        orderTypes.add("堂食");
        orderTypes.add("外卖");
        orderTypes.add("微信订单");
        orderTypes.add("金康订单");
        return orderTypes;
    }

    /** 消除副屏 **/
    public void viceScreenDismiss() {

    }


    /** 注销称重 **/
    public void weighingCancel() {
        // Closes the port that weighingInit started; resetSerialPortListener can start it again.
        if(SerialPortUtil.getInstance(getContext()) != null){
            SerialPortUtil.getInstance(getContext()).closeSerialPort();
        }
    }

    /**
     * 副屏初始化
     */
    private void viceScreenInit() {
        DisplayManager mDisplayManager = (DisplayManager) getContext().getSystemService(Context.DISPLAY_SERVICE);

        if (mDisplayManager != null) {
            Display[] presentationDisplays = mDisplayManager.getDisplays();
        }
    }

    /**
     * Reads the port path and baud from preferences, using /dev/ttyS1 and 9600 when either is
     * blank, and registers serialPortListener as the receiver of incoming data.
     */
    public void weighingInit(Context context) {
        String path = SPUtil.getSPData("SupplySerialPortPath");
        if (StringUtil.getValue(path).trim().isEmpty()) {
            path = "/dev/ttyS1";
        }

        String baud = SPUtil.getSPData("SupplySerialPortBaud");
        if (StringUtil.getValue(baud).trim().isEmpty()){
            baud = "9600";
        }

        // A non-numeric stored baud such as "9600b" makes parseInt throw NumberFormatException,
        // which is not caught here.
        int baudRate = Integer.parseInt(baud);
        SerialPortUtil.getInstance(context).startSerialPortReceiver(path, baudRate, serialPortListener);
    }

    /**
     * Bridges the serial receiver to handleWeighData; reported errors are ignored and blank chunks
     * are dropped.
     */
    private SerialPortUtil.SerialPortEventListener serialPortListener = new SerialPortUtil.SerialPortEventListener() {
        @Override
        public void serialPortError(String errorMsg) {
        }

        @Override
        public void onDataReceived(byte[] data, int size) {
            if (data != null) {
                // Decodes the array with the platform default charset before splitting into lines.
                String result = new String(data);
                if (!result.trim().isEmpty()) {
                    handleWeighData(result);
                }
            }
        }
    };

    /**
     * Needs at least two pieces after splitting on CRLF. A chunk holding one frame with a trailing
     * CRLF splits into a single element, because split drops trailing empty strings, so it is
     * ignored.
     */
    private void handleWeighData(String result) {
        String[] weighs = result.split("\r\n");
        String lastWeigh;
        if (weighs.length > 1) {
            // The first line is used when it contains kg; GS is checked before NT, and a kg line
            // with neither key sends nothing and the second line is not examined.
            lastWeigh = weighs[0];
            if (lastWeigh.contains("kg")) {
                // 该行数是以kg为单位的重量
                if (lastWeigh.contains("ST,GS,")) {
                    sendWeighByModeKey(lastWeigh, "ST,GS,");
                }else if(lastWeigh.contains("ST,NT,")){
                    sendWeighByModeKey(lastWeigh, "ST,NT,");
                }
            } else {
                // When the first line lacks kg, the second is used only if a third piece follows
                // it. For example, "ST,GS,+ 1.2" then "ST,GS,+ 1.234kg" then "ST,G" sends 1.234.
                if (weighs.length > 2) {
                    lastWeigh = weighs[1];
                    if (lastWeigh.contains("kg")) {
                        // 该行数是以kg为单位的重量
                        if (lastWeigh.contains("ST,GS,")) {
                            sendWeighByModeKey(lastWeigh, "ST,GS,");
                        }else if(lastWeigh.contains("ST,NT,")){
                            sendWeighByModeKey(lastWeigh, "ST,NT,");
                        }
                    }
                }
            }
        }
    }

    /**
     * Strips the mode key, '+', "kg" and spaces, so "ST,GS,+  1.234kg" becomes "1.234". A minus
     * sign is kept. GS sets the mode text to ZERO and NT sets it to NET, and the text is written
     * only when it differs, on the handler's thread after the weights queued before it.
     */
    private void sendWeighByModeKey(String lastWeigh, final String modeKey) {
        String currentWeigh = lastWeigh
                .replace(modeKey, "")
                .replace("+", "")
                .replace("kg", "")
                .replace(" ", "");
        // Posted before the message below, so on the handler's thread the mode text changes before
        // the weight from the same line is drawn.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(dbvSupplyWeighing != null) {
                    if (modeKey.equalsIgnoreCase("ST,GS,")) {
                        if (!dbvSupplyWeighing.getModeText().equalsIgnoreCase("ZERO")) {
                            dbvSupplyWeighing.setModeText("ZERO");
                        }
                    } else if (modeKey.equalsIgnoreCase("ST,NT,")) {
                        if (!dbvSupplyWeighing.getModeText().equalsIgnoreCase("NET")) {
                            dbvSupplyWeighing.setModeText("NET");
                        }
                    }
                }
            }
        });

        // 副线程handler发送信息给UI更新操作
        Message msg = new Message();
        // Carries the cleaned weight text, which handler checks again before use.
        msg.what = WEIGHING_UPDATE_VIEW;
        msg.obj = currentWeigh;
        handler.sendMessage(msg);
    }

    /** 称重实时回调 **/
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The handler is built during construction without an explicit looper, so it runs on
            // the looper of the thread that constructed this view; every path returns false.
            if (msg == null) {
                return false;
            }
            switch (msg.what) {
                case WEIGHING_UPDATE_VIEW:

                    // 不是数字不显示
                    if(msg.obj == null || msg.obj.toString().trim().isEmpty()){
                        break;
                    }
                    String data = msg.obj.toString().trim();
                    // 只匹配，有至少一位小数点的
                    if (RegexUtils.isMatch("^-?[0-9]+(\\.[0-9]{1,3})$", data)) {
                        // The pattern requires one to three decimals. "1.1" passes and becomes
                        // 1.100, and "-0.25" passes, while "12" and "1.2345" are dropped;
                        // ROUND_DOWN cannot change an accepted value.
                        BigDecimal bgd = new BigDecimal(data).setScale(3, BigDecimal.ROUND_DOWN);

                        if(dbvSupplyWeighing != null) {
                            float curWeight = dbvSupplyWeighing.getWeigh();
                            float curTare = dbvSupplyWeighing.getTare();

                            int curMax = dbvSupplyWeighing.getMax();
                            // The maximum is read again from preferences on every reading, so a
                            // new SupplyMaxWeigh takes effect without rebuilding the view; a bad
                            // value is logged and the current maximum is kept.
                            String setMax = SPUtil.getSPData("SupplyMaxWeigh");
                            if (!StringUtil.getValue(setMax).trim().isEmpty()) {
                                try {
                                    int setNewMax = Integer.parseInt(setMax);
                                    if (setNewMax != curMax) {
                                        dbvSupplyWeighing.setMax(setNewMax);
                                        curMax = setNewMax;
                                    }
                                } catch (Exception ex) {
                                    ExceptionUtil.pST(ex);
                                }
                            }

                            // 当前显示的 1.101   秤重返回1.1
                            if (curWeight == bgd.floatValue()) {
                                // An unchanged reading returns here, so the listener hears only
                                // changes.
                                return false;
                            }
                            // 大于满码，不现实
                            if (bgd.floatValue() > curMax) {
                                // With a maximum of 30, a reading of 30.500 is discarded and the
                                // dashboard keeps showing its last value.
                                return false;
                            }
                            dbvSupplyWeighing.setWeigh(bgd.floatValue());
                            if(homeBodyEventListener != null){
                                Logger.e("homeBody明细编辑实时动态显示 净重 ==> " + bgd.floatValue() + " 毛重==> " + curTare);

                                // Reports the new reading together with the dashboard's current
                                // tare.
                                homeBodyEventListener.onWeighingChange(bgd.floatValue(), curTare);
                            }
                        }
                    }
                    break;
            }
            return false;
        }
    });

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Dispatches by view id; ids other than the two labels produce no callback.
        if(viewId == R.id.tvHomeBodySetting){
            if(homeBodyEventListener != null){
                homeBodyEventListener.onSettingClick();
            }
        }else if(viewId == R.id.tvHomeBodyWarehouseChange){
            if(homeBodyEventListener != null){
                homeBodyEventListener.onWarehouseChangeClick();
            }
        }
    }

    /**
     * 重新绑定串口监听，串口未运行时重新初始化称重
     */
    public void resetSerialPortListener() {
        // Does nothing until the dashboard is inflated. A running receiver gets this view's
        // listener attached again; otherwise weighingInit opens the port with the stored or
        // default path and baud.
        if(dbvSupplyWeighing != null) {

            if(SerialPortUtil.getInstance(getContext()).isSerialPortThreadRunning()) {
                if(serialPortListener != null) {
                    SerialPortUtil.getInstance(getContext()).setSerialPortEventListener(serialPortListener);
                }
            }else{
                weighingInit(getContext());
            }
        }
    }

    public interface HomeBodyEventListener{
        /**
         * Called on the handler's thread with the truncated reading and the dashboard's tare at
         * that moment.
         */
        void onWeighingChange(float weighing, float tare);
        void onSettingClick();
        void onWarehouseChangeClick();
    }
}
