/*
 * Stand-in for the Gprinter SDK class com.gprinter.io.PortParameters: the settings of one printer
 * port (type, open state, USB device name).
 */
package com.gprinter.io;

public class PortParameters {
    public static final int USB = 2;
    public static final int ETHERNET = 3;

    private int portType = USB;
    private boolean portOpenState = false;
    private String usbDeviceName = "";

    public PortParameters() {
    }

    public void setPortType(int portType) {
        this.portType = portType;
    }

    public int getPortType() {
        return portType;
    }

    public void setPortOpenState(boolean portOpenState) {
        this.portOpenState = portOpenState;
    }

    public boolean getPortOpenState() {
        return portOpenState;
    }

    public void setUsbDeviceName(String usbDeviceName) {
        this.usbDeviceName = usbDeviceName == null ? "" : usbDeviceName;
    }

    public String getUsbDeviceName() {
        return usbDeviceName;
    }
}
