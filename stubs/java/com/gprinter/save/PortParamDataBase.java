/*
 * Stand-in for the Gprinter SDK class com.gprinter.save.PortParamDataBase: the saved settings of
 * the printer ports, kept here in the app's SharedPreferences file "gprinter_port_param" under
 * "<id>_type", "<id>_open" and "<id>_usb". A port never saved reads as a closed USB port.
 */
package com.gprinter.save;

import android.content.Context;
import android.content.SharedPreferences;

import com.gprinter.io.PortParameters;

public class PortParamDataBase {
    private static final String PREFS_NAME = "gprinter_port_param";

    private final SharedPreferences preferences;

    public PortParamDataBase(Context context) {
        this.preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public PortParameters queryPortParamDataBase(String id) {
        PortParameters parameters = new PortParameters();
        parameters.setPortType(preferences.getInt(id + "_type", PortParameters.USB));
        parameters.setPortOpenState(preferences.getBoolean(id + "_open", false));
        parameters.setUsbDeviceName(preferences.getString(id + "_usb", ""));
        return parameters;
    }
}
