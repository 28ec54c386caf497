/*
 * Full-screen popup for weighing settings: a serial port device path, a baud rate and a maximum
 * weight. Each value is read from shared preferences and written straight back under the keys
 * SupplySerialPortPath, SupplySerialPortBaud and SupplyMaxWeigh. The constructor inflates the
 * layout and sets up its views through handleLogic. It then builds and shows an inner popup window
 * right away, so constructing the object is enough to display it. Each spinner keeps a list, a
 * stored value and a current position. Its initializer finds the stored value's index and selects
 * it, and its listener saves a choice only when it differs. After dismiss clears the inner window,
 * show does nothing and isShowing returns false.
 */
package com.king.stone.supply.widget;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dh.library.serialport.SerialPortUtil;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.CustomPopWindow;
import com.king.stone.order.R;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Arrays;

public class WeighSettingPopWindow extends CustomPopWindow {
    private ImageView imgWeighSettingBack;
    private Spinner spWeighSettingSerialPortPath;
    private Spinner spWeighSettingSerialPortBaud;
    private ArrayList<String> spPaths = new ArrayList<>();
    private String spPath = "";
    /**
     * Index last shown or picked in the path spinner. The listener compares against it so it can
     * skip needless writes.
     */
    private int pathPos = 0;
    private ArrayList<String> spBauds = new ArrayList<>();
    private String spBaud = "";
    /**
     * Index last shown or picked in the baud spinner. The baud listener's guard depends only on
     * this value.
     */
    private int baudPos = 0;
    private ArrayAdapter<String> spPathAdapter;
    private ArrayAdapter<String> spBaudAdapter;
    private EditText etWeighSettingMaxWeigh;

    /**
     * The inner window that is actually on screen. It is null after dismiss.
     */
    private CustomPopWindow popWindow;

    public WeighSettingPopWindow(Context context) {
        super(context);
        // The context is cast to AppCompatActivity here and in show, so it must be one. Its decor
        // view anchors the window, which fills the screen and is centered.
        View contentView = LayoutInflater.from(context).inflate(R.layout.ks_sup_order_score_pop_weigh_setting, null);
        handleLogic(contentView);

        popWindow = new PopupWindowBuilder(context)
                .setView(contentView)
                .size(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
                .create()
                .showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Views are looked up before the three initializers run, because each initializer reads its
     * field and skips itself when that field is null. The back image is the only click target, and
     * it closes everything through dismiss.
     */
    private void handleLogic(View contentView) {
        View.OnClickListener onClickListener = view -> {
            int viewId = view.getId();
            if (viewId == R.id.imgWeighSettingBack) {
                dismiss();
            }
        };

        imgWeighSettingBack = (ImageView) contentView.findViewById(R.id.imgWeighSettingBack);
        spWeighSettingSerialPortPath = (Spinner) contentView.findViewById(R.id.spWeighSettingSerialPortPath);
        spWeighSettingSerialPortBaud = (Spinner) contentView.findViewById(R.id.spWeighSettingSerialPortBaud);
        etWeighSettingMaxWeigh = (EditText) contentView.findViewById(R.id.etWeighSettingMaxWeigh);

        imgWeighSettingBack.setOnClickListener(onClickListener);

        serialPortPathInit();
        serialPortBaudInit();
        maxWeighInit();
    }

    private void maxWeighInit() {
        if (etWeighSettingMaxWeigh != null) {
            String maxW = SPUtil.getSPData("SupplyMaxWeigh");
            // An empty stored value is replaced by 30 and saved, so the field never starts blank.
            if (StringUtil.getValue(maxW).trim().isEmpty()) {
                maxW = "30";
                SPUtil.setSPData("SupplyMaxWeigh", maxW);
            }
            etWeighSettingMaxWeigh.setText(StringUtil.getValue(maxW));
            // The watcher is added after setText, so filling in the starting value does not
            // trigger a save.
            etWeighSettingMaxWeigh.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Only whole numbers of 10 or more are saved. "8" is ignored, while " 025"
                    // trims to 25 and stores "25". Text that is not an int, such as "12.5" or
                    // digits past int range, throws, and the exception is logged with the stored
                    // value left unchanged.
                    if (!StringUtil.getValue(s).trim().isEmpty()) {
                        try {
                            int curMaxW = Integer.parseInt(StringUtil.getValue(s).trim());
                            if (curMaxW >= 10) {
                                SPUtil.setSPData("SupplyMaxWeigh", StringUtil.getValue(Integer.valueOf(curMaxW)));
                            }
                        } catch (Exception e) {
                            ExceptionUtil.pST(e);
                        }
                    }
                }
            });
        }
    }

    private void serialPortPathInit() {
        if (spWeighSettingSerialPortPath != null) {
            // The list is rebuilt from the device list returned by SerialPortUtil.
            spPaths.clear();
            spPaths.addAll(Arrays.asList(SerialPortUtil.getInstance(spWeighSettingSerialPortPath.getContext()).getDivers()));
            // With no devices, the spinner gets no adapter and the stored path is left untouched.
            if (spPaths.isEmpty()) {
                return;
            }
            spPath = SPUtil.getSPData("SupplySerialPortPath");
            // If no path is stored, the first device is used and saved. An empty first entry is
            // logged, and setup stops before the adapter is attached.
            if (StringUtil.getValue(spPath).trim().isEmpty()) {
                spPath = spPaths.get(0);
                if (StringUtil.getValue(spPath).trim().isEmpty()) {
                    Logger.e("SerialPortPaths is Empty!");
                    return;
                }
                SPUtil.setSPData("SupplySerialPortPath", spPath);
            }
            // Both adapters center their text in the closed spinner and in its dropdown.
            // setCentered relies on the standard layouts having a TextView with the id
            // android.R.id.text1.
            spPathAdapter = new ArrayAdapter<String>(spWeighSettingSerialPortPath.getContext(), android.R.layout.simple_spinner_item, spPaths) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    return setCentered(super.getView(position, convertView, parent));
                }

                @Override
                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    return setCentered(super.getDropDownView(position, convertView, parent));
                }

                private View setCentered(View view) {
                    TextView textView = (TextView) view.findViewById(android.R.id.text1);
                    textView.setGravity(Gravity.CENTER);
                    return view;
                }
            };
            spPathAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spWeighSettingSerialPortPath.setAdapter(spPathAdapter);
            spWeighSettingSerialPortPath.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Picking the current position saves nothing when it already shows the stored
                    // path. The same check stops the setSelection call at the end from writing the
                    // restored path again.
                    if (pathPos == position && StringUtil.getValue(spPaths.get(position)).trim().equals(spPath)) {
                        return;
                    }
                    // The position moves even for an empty entry, but only non-empty paths are
                    // saved.
                    pathPos = position;
                    String selectedPath = spPaths.get(position);
                    if (!StringUtil.getValue(selectedPath).trim().isEmpty()) {
                        SPUtil.setSPData("SupplySerialPortPath", selectedPath);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            // List entries are trimmed before they are compared, but the stored path is not. A
            // stored path that matches no entry leaves pathPos at 0, so the first path is shown
            // and the setSelection call below stores it.
            if (!StringUtil.getValue(spPath).trim().isEmpty()) {
                for (int i = 0; i < spPaths.size(); i++) {
                    if (!StringUtil.getValue(spPaths.get(i)).trim().isEmpty() && StringUtil.getValue(spPaths.get(i)).trim().equals(spPath)) {
                        pathPos = i;
                        break;
                    }
                }
            }
            spWeighSettingSerialPortPath.setSelection(pathPos, true);
        }
    }

    private void serialPortBaudInit() {
        if (spWeighSettingSerialPortBaud != null) {
            spBauds.clear();
            // Fixed list of choices. A stored baud is restored only if it equals one of these
            // strings exactly.
            spBauds.add("300");
            spBauds.add("1200");
            spBauds.add("9600");
            spBauds.add("19200");
            spBauds.add("38400");
            spBauds.add("115200");
            spBaud = SPUtil.getSPData("SupplySerialPortBaud");
            // When nothing is stored, 9600 is both shown and saved.
            if (StringUtil.getValue(spBaud).trim().isEmpty()) {
                spBaud = "9600";
                SPUtil.setSPData("SupplySerialPortBaud", "9600");
            }
            spBaudAdapter = new ArrayAdapter<String>(spWeighSettingSerialPortBaud.getContext(), android.R.layout.simple_spinner_item, spBauds) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    return setCentered(super.getView(position, convertView, parent));
                }

                @Override
                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    return setCentered(super.getDropDownView(position, convertView, parent));
                }

                private View setCentered(View view) {
                    TextView textView = (TextView) view.findViewById(android.R.id.text1);
                    textView.setGravity(Gravity.CENTER);
                    return view;
                }
            };
            spBaudAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spWeighSettingSerialPortBaud.setAdapter(spBaudAdapter);
            spWeighSettingSerialPortBaud.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Unlike the path listener, this guard checks only the position. So the
                    // restoring setSelection at the end writes nothing.
                    if (baudPos == position) {
                        return;
                    }
                    baudPos = position;
                    String selectedBaud = spBauds.get(position);
                    if (!StringUtil.getValue(selectedBaud).trim().isEmpty()) {
                        SPUtil.setSPData("SupplySerialPortBaud", selectedBaud);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            // A stored baud that matches no entry leaves baudPos at 0. setSelection(0) then stops
            // at the listener's guard, so 300 is shown while the unmatched value stays in
            // preferences.
            if (!StringUtil.getValue(spBaud).trim().isEmpty()) {
                for (int i = 0; i < spBauds.size(); i++) {
                    if (!StringUtil.getValue(spBauds.get(i)).trim().isEmpty() && StringUtil.getValue(spBauds.get(i)).trim().equals(spBaud)) {
                        baudPos = i;
                        break;
                    }
                }
            }
            spWeighSettingSerialPortBaud.setSelection(baudPos, true);
        }
    }

    /**
     * Shows the existing inner window again. After dismiss the field is null, so this call does
     * nothing and a new instance is needed.
     */
    public void show(Context context) {
        if (popWindow != null) {
            popWindow.showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    @Override
    public void dismiss() {
        // Closes this popup and the inner window, then drops the reference so later show calls are
        // ignored.
        super.dismiss();
        if (popWindow != null) {
            popWindow.dismiss();
            popWindow = null;
        }
    }

    public boolean isShowing() {
        // Returns false once dismissed, because the reference is then null.
        return popWindow != null && popWindow.getIsShowing();
    }
}
