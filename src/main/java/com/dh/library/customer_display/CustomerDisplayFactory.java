/*
 * Picks a customer display driver from the settings held by CustomerDisplayManager. The stored
 * type selects the LCD or LED singleton, and the stored LED port must be non-null for either one
 * to be created. The method returns null when no type is stored or the port is missing.
 */
package com.dh.library.customer_display;

import android.content.Context;

import com.dh.library.customer_display.entity.LcdCustomerDisplay;
import com.dh.library.customer_display.entity.LedCustomerDisplay;
import com.dh.library.customer_display.presenter.CustomerDisplayManager;
import com.dh.library.customer_display.presenter.DisplayInterface;

public class CustomerDisplayFactory {
    private CustomerDisplayManager customerDisplayManager;

    /**
     * The manager field is reassigned on every call, and any Throwable from either driver's
     * getInstance reaches the caller.
     */
    public DisplayInterface createFactory(Context context) throws Throwable{
        DisplayInterface displayInterface = null;
        customerDisplayManager = CustomerDisplayManager.getInstance(context);
        CustomerDisplayType customerDisplayType = customerDisplayManager.getCustomerDisplayType();
        String dspPort = customerDisplayManager.getLedPort();

        if (customerDisplayType != null) {
            switch (customerDisplayType) {
                case DISPLAY_LCD:
                    if (dspPort != null) {
                        displayInterface = LcdCustomerDisplay.getInstance(context);
                    }
                    break;
                case DISPLAY_LED:
                    if (dspPort != null) {
                        // The port is used only on first creation; later calls return the existing
                        // singleton whatever port is passed.
                        displayInterface = LedCustomerDisplay.getInstance(dspPort);
                    }
                    break;
            }
        }

        return displayInterface;
    }

    public enum CustomerDisplayType {
        DISPLAY_LCD,
        DISPLAY_LED,
    }
}
