/*
 * Prints stack traces only in debug builds; release builds drop them silently.
 */
package com.dh.library.util;

import com.dh.library.BuildConfig;

public class ExceptionUtil {

    public static void pST(Exception e) {
        if (BuildConfig.DEBUG) {
            e.printStackTrace();
        }
    }

    public static void pST(Throwable e) {
        if (BuildConfig.DEBUG) {
            e.printStackTrace();
        }
    }

}
