/*
 * Tells whether a service with the given full class name is running by scanning ActivityManager's
 * list of running services, and answers false whenever the context, name, manager or list is
 * missing.
 */
package com.dh.library.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Service state helpers.
 */
public class ServiceUtil {

    /**
     * 服务是否在运行
     * @param className 服务的完整类名
     */
    public static boolean isServiceRunning(Context context, String className) {
        if (context == null || className == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        // Integer.MAX_VALUE asks for the whole list; from API 26 the list holds only this app's
        // own services.
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            // Only the class name is compared, so a service of the same name from another package
            // also counts as running.
            if (info.service != null && className.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
