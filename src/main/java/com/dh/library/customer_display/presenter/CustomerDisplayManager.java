/*
 * Works out which customer display is fitted. It initialises the device SDK, reads the display
 * type and serial port from /system/build.prop, and maps the type onto a CustomerDisplayFactory
 * value. getCustomerDisplayType calls init on every use, so the fields are re-read before mapping.
 * The getters return whatever the last read left.
 */
package com.dh.library.customer_display.presenter;

import android.content.Context;

import com.dh.library.customer_display.CustomerDisplayFactory;
import com.dh.library.util.ExceptionUtil;
import com.posin.device.SDK;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class CustomerDisplayManager {

    /**
     * 客显类型：lcd  led
     */
    private String mCustDspType = null;
    /**
     * 客显串口
     */
    private String mLedPort = null;
    private Context context;
    /**
     * Lazily created with double-checked locking; only the context from the first getInstance call
     * is kept.
     */
    private static volatile CustomerDisplayManager customerDisplayManager;

    private CustomerDisplayManager(Context context) {
        this.context = context;
    }

    /**
     * 获取CustomerDisplayManager实例
     */
    public static CustomerDisplayManager getInstance(Context context) {
        if (customerDisplayManager == null) {
            synchronized (CustomerDisplayManager.class) {
                if (customerDisplayManager == null) {
                    customerDisplayManager = new CustomerDisplayManager(context);
                }
            }
        }
        return customerDisplayManager;
    }

    /**
     * 获取客显串口
     */
    public String getLedPort() {
        return mLedPort;
    }

    /**
     * 获取客显类型
     */
    public String getCustDspType() {
        return mCustDspType;
    }

    /**
     * 获取客显的类型
     */
    public CustomerDisplayFactory.CustomerDisplayType getCustomerDisplayType() throws Exception {
        CustomerDisplayFactory.CustomerDisplayType customerDisplayType = null;
        init();

        // Both values must be non-blank or null is returned. The type is compared untrimmed, so "
        // LCD" passes this check yet matches neither branch and also gives null, while "Led" with
        // the default port gives DISPLAY_LED.
        if (mCustDspType != null && mLedPort != null && (!mCustDspType.trim().isEmpty()) && (!mLedPort.trim().isEmpty())) {
            if (mCustDspType.equalsIgnoreCase("lcd")) {
                customerDisplayType = CustomerDisplayFactory.CustomerDisplayType.DISPLAY_LCD;
            } else if (mCustDspType.equalsIgnoreCase("led")) {
                customerDisplayType = CustomerDisplayFactory.CustomerDisplayType.DISPLAY_LED;
            }
        }
        return customerDisplayType;
    }

    /**
     * 初始化相关工具
     */
    public void init() {
        try {
            SDK.init(context);
        } catch (Exception ex) {
            // SDK failures, errors included, are only logged, so the properties are still read.
            ExceptionUtil.pST(ex);
        } catch (Throwable ex) {
            ExceptionUtil.pST(ex);
        }
        loadSystemProperties();
    }

    /**
     * 从系统属性获取客显类型和串口
     */
    private Properties loadSystemProperties() {
        // 读取客显属性
        Properties properties = new Properties();
        FileInputStream fis = null;
        try {
            fis = new FileInputStream("/system/build.prop");
            properties.load(fis);
            mCustDspType = properties.getProperty("ro.customerdisplay.type", "");
            // A missing type defaults to empty, which means no display, while a missing port
            // defaults to /dev/ttyACM0, so the port check only fails when the property is set but
            // blank.
            mLedPort = properties.getProperty("ro.customerdisplay.port", "/dev/ttyACM0");
        } catch (IOException ex) {
            // On a read failure both fields keep their previous values, which are null before any
            // successful read.
            ExceptionUtil.pST(ex);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ex) {
                    ExceptionUtil.pST(ex);
                }
            }
        }

        return properties;
    }
}
