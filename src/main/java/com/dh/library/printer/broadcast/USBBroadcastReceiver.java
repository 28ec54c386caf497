/*
 * Reacts to USB attach and detach broadcasts by logging the event and calling the single
 * registered listener; any other action is ignored.
 */
package com.dh.library.printer.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;

import com.orhanobut.logger.Logger;

/**
 * @Description USB设备插拔广播
 */

public class USBBroadcastReceiver extends BroadcastReceiver {

    /**
     * USB设备插拔状态变化
     */
    public interface UsbDeviceAttAchListener {
        // USB设备插入或拔出
        void onDeviceAttachStatusChangeListener();
    }

    /**
     * Holds at most one listener. Setting a new one replaces the old one, and null turns the
     * callback off.
     */
    private UsbDeviceAttAchListener usbDeviceAttAchListener;

    public void setUsbDeviceAttAchListener(UsbDeviceAttAchListener usbDeviceAttAchListener) {
        this.usbDeviceAttAchListener = usbDeviceAttAchListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
            Logger.i("USB设备已插入");
        } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
            Logger.i("USB设备已拔出");
        } else {
            // Unrelated actions return here, before the listener is reached.
            return;
        }
        if (usbDeviceAttAchListener != null) {
            usbDeviceAttAchListener.onDeviceAttachStatusChangeListener();
        }
    }
}
