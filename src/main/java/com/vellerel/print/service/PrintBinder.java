package com.vellerel.print.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.util.Log;

import java.util.List;

/**
 * 绑定服务
 */
@SuppressWarnings("unused")
public class PrintBinder {

    private static final String TAG = "PrintBinder";

    /**
     * 绑定服务
     *
     * @param context        上下文
     * @param serviceIntent  绑定服务所用Intent
     * @param serviceConnect 绑定服务所用ServiceConnection Callback
     * @param flag           绑定时开启方式
     * @return 绑定操作执行结果
     */
    @Deprecated
    public static boolean bindPrintService(Context context, Intent serviceIntent, ServiceConnection serviceConnect, int flag) {

        // Any null argument returns false without logging or binding.
        if (serviceIntent == null || context == null || serviceConnect == null) {
            return false;
        }

        Log.d(TAG, "///  bindPrintService | packpage = " + context.getPackageName());

        Intent finalIntent;
        // On devices whose Build.MANUFACTURER equals "VELLEREL" in any letter case, the caller's
        // serviceIntent is ignored and a fixed package and action are used. It must still be
        // non-null to pass the check above.
        if ("VELLEREL".equalsIgnoreCase(Build.MANUFACTURER)) {
            Intent intent = new Intent();
            intent.setPackage("com.vellerel.print.service");
            intent.setAction("com.vellerel.print.service.Printer");
            finalIntent = createExplicitFromImplicitIntent(context, intent);
        } else {
            finalIntent = createExplicitFromImplicitIntent(context, serviceIntent);
        }
        // Null means no service matched, or several matched and the intent had no package. Nothing
        // is bound in either case.
        if (finalIntent == null) {
            return false;
        }

        return context.bindService(finalIntent, serviceConnect, flag);
    }

    /**
     * 绑定服务
     *
     * @param context        上下文
     * @param serviceIntent  绑定服务所用Intent
     * @param serviceConnect 绑定服务所用ServiceConnection Callback
     * @param flag           绑定时开启方式
     * @return 绑定操作执行结果
     */

    public static boolean bindVellerelPrintService(Context context, Intent serviceIntent, ServiceConnection serviceConnect, int flag) {

        if (serviceIntent == null || context == null || serviceConnect == null) {
            return false;
        }

        Log.d(TAG, "///  bindVellerelPrintService | packpage = " + context.getPackageName());

        Intent finalIntent;
        // This matches bindPrintService except for the action, which picks a different service in
        // the same package.
        if ("VELLEREL".equalsIgnoreCase(Build.MANUFACTURER)) {
            Intent intent = new Intent();
            intent.setPackage("com.vellerel.print.service");
            intent.setAction("com.vellerel.print.service.landiprinterservice");
            finalIntent = createExplicitFromImplicitIntent(context, intent);
        } else {
            finalIntent = createExplicitFromImplicitIntent(context, serviceIntent);
        }
        if (finalIntent == null) {
            return false;
        }

        return context.bindService(finalIntent, serviceConnect, flag);
    }

    /**
     * 绑定服务
     *
     * @param context        上下文
     * @param serviceIntent  绑定服务所用Intent
     * @param serviceConnect 绑定服务所用ServiceConnection Callback
     * @param flag           绑定时开启方式
     * @return 绑定操作执行结果
     */

    public static boolean bindEscPrintService(Context context, Intent serviceIntent, ServiceConnection serviceConnect, int flag) {

        if (serviceIntent == null || context == null || serviceConnect == null) {
            return false;
        }

        Log.d(TAG, "///  bindEscPrintService | packpage = " + context.getPackageName());

        Intent finalIntent;
        // This is the same branch as the other binders, with the ESC action.
        if ("VELLEREL".equalsIgnoreCase(Build.MANUFACTURER)) {
            Intent intent = new Intent();
            intent.setPackage("com.vellerel.print.service");
            intent.setAction("com.vellerel.print.service.escprinterservice");
            finalIntent = createExplicitFromImplicitIntent(context, intent);
        } else {
            finalIntent = createExplicitFromImplicitIntent(context, serviceIntent);
        }
        if (finalIntent == null) {
            return false;
        }

        return context.bindService(finalIntent, serviceConnect, flag);
    }

    /**
     * 解绑服务
     *
     * @param context        上下文
     * @param serviceConnect 绑定服务使用的ServiceConnection Callback
     */
    @Deprecated
    public static void unBindService(Context context, ServiceConnection serviceConnect) {

        Log.d(TAG, "解绑Service");
        // There is no null check here. Android throws IllegalArgumentException if this connection
        // is not currently bound.
        context.unbindService(serviceConnect);
    }

    private static Intent createExplicitFromImplicitIntent(Context context, Intent implicitIntent) {

        // Retrieve all services that can match the given intent
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveInfo = pm.queryIntentServices(implicitIntent, 0);

        // Make sure at least one match was found
        if (resolveInfo == null || resolveInfo.size() == 0) {
            // No installed service matches the intent.
            return null;
        }

        ComponentName component = null;
        // With several matches the component stays null, so the copy can be bound only through its
        // package; an intent without a package gives null.
        if (resolveInfo.size() > 1) {
            // Several matches: only usable when the intent names a package
            if (implicitIntent.getPackage() == null) {
                return null;
            }
        } else {
            // Get component info and create ComponentName
            ResolveInfo serviceInfo = resolveInfo.get(0);
            String packageName = serviceInfo.serviceInfo.packageName;
            String className = serviceInfo.serviceInfo.name;
            component = new ComponentName(packageName, className);
        }

        // Create a new intent. Use the old one for extras and such reuse
        Intent explicitIntent = new Intent(implicitIntent);

        // Set the component to be explicit
        explicitIntent.setComponent(component);

        // Every returned intent carries the caller's package name under "pkgName", including
        // intents built in the VELLEREL branch.
        explicitIntent.putExtra("pkgName", context.getPackageName());
        return explicitIntent;
    }
}
