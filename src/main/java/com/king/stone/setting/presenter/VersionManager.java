/*
 * Decides whether an app update is needed and starts its installation by comparing three versions:
 * the installed one from PackageManager, the server one held in the shared newApk bean, and the
 * highest version among APK files cached in the external cache's Apk folder. Callers must fill
 * newApk with the server version and md5 before running the checks. getNativeVersionCode also
 * stores the chosen cached file through SPUtil, which isFileMatchMD5 and installNewVersion read
 * later. Versions become numbers by removing V and the dots, so V1.2.0 becomes 120.
 */
package com.king.stone.setting.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.blankj.utilcode.utils.FileUtils;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.VersionUtil;
import com.king.stone.setting.entity.AppVersionDataBean;
import com.orhanobut.logger.Logger;

import java.io.File;

public class VersionManager {
    public static AppVersionDataBean newApk = new AppVersionDataBean();

    /**
     * 检查版本 服务器最新版本和当前版本
     *
     * @param context
     * @return
     */
    public static boolean checkVersionNetworkAndCurrent(Context context) {
        String network = getNetworkVersion().toUpperCase().replace("V", "");
        String current = getCurrentVersion(context).toUpperCase().replace("V", "");
        Logger.i("network : " + network + "current : " + current);
        // True when VersionUtil.compareVersion gives zero or less for the server version against
        // the installed one, for example 1.2.0 against 1.2.0.
        return VersionUtil.compareVersion(network, current) <= 0;
    }

    /**
     * 检查版本 本地最新版本和当前版本
     *
     * @param context
     * @return
     */
    public static boolean checkVersionNativeAndCurrent(Context context) {
        int nativeVersion = getNativeVersionCode(context);
        // The installed versionName may hold only digits, dots and V for Integer.valueOf to
        // succeed; "V1.2.0" becomes 120.
        int current = Integer.valueOf(getCurrentVersion(context).toUpperCase().replace("V", "").replace(".", ""));
        Logger.i("native : " + nativeVersion + "current : " + current);
        return nativeVersion <= current;
    }

    /**
     * 检查版本 服务器的版本和本地最新版本
     *
     * @param context
     * @return
     */
    public static boolean checkVersionNetworkAndNative(Context context) {
        int network = Integer.valueOf(getNetworkVersion().toUpperCase().replace("V", "").replace(".", ""));
        int nativeVersion = getNativeVersionCode(context);
        Logger.i("network : " + network + "native : " + nativeVersion);
        // True when the server offers a higher number than the best cached file.
        boolean isUpdateVersion = network > nativeVersion;

        // getNativeVersionCode has just stored the cached file that isFileMatchMD5 checks, so the
        // result is true only when that file matches newApk's md5 and the server offers nothing
        // newer.
        return isFileMatchMD5() && !isUpdateVersion;
    }

    /**
     * 判断文件下载完成并校验md5
     *
     * @return
     */
    public static boolean isFileMatchMD5() {
        File file = SPUtil.getNativeAPK();
        // An empty or missing md5 in newApk fails the check.
        if (file.exists() && newApk != null && newApk.md5 != null && !newApk.md5.isEmpty() && newApk.md5.equalsIgnoreCase(FileUtils.getFileMD5ToString(file))) {
            return true;
        }
        return false;
    }

    public static String getCurrentVersion(Context context) {
        String currentVersion = "V1.0.0";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            // The char 'V' joined with the String gives text such as V1.2.0; if the package lookup
            // fails, V1.0.0 is returned.
            currentVersion = 'V' + info.versionName;
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        return currentVersion;
    }

    public static boolean installNewVersion(Context context) {
        try {
            File file = SPUtil.getNativeAPK();
            if (!file.exists()) {
                return false;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Opens the cached APK through a file URI with the package-archive MIME type so the
            // system installer handles it; a missing file or an exception returns false.
            intent.setDataAndType(Uri.parse("file://" + file.toString()),
                    "application/vnd.android.package-archive");
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        return false;
    }

    private static String getNetworkVersion() {
        // "0" stands for no server version when newApk has none.
        String networkVersion = "0";
        if (newApk != null && newApk.version != null && !newApk.version.trim().isEmpty()) {
            networkVersion = newApk.version;
        }
        return networkVersion;
    }

    /**
     * *
     * 获取本地缓存安装包的最新版本号.
     *
     * @return 1.2.0 返回 120
     * @param context
     */
    private static int getNativeVersionCode(Context context) {
        int newApkVersion = 0;
        try {
            File cacheApkFile = new File(context.getExternalCacheDir() + "/" + CacheManager.APK_FILE);
            if (!cacheApkFile.exists()) {
                return newApkVersion;
            }
            File[] apkFiles = cacheApkFile.listFiles();
            if (apkFiles.length == 0) {
                return newApkVersion;
            }
            for (File file : apkFiles) {
                // A name such as v1.2.0.apk becomes V1.2.0.APK, then 1.2.0.APK, then 1.2.0., and
                // finally 120.
                String currentFileVersion = file.getName().toUpperCase().replace("V", "").replace("APK", "").replace(".", "");
                int tempVersionCode = Integer.valueOf(currentFileVersion);
                if (tempVersionCode > newApkVersion) {
                    newApkVersion = tempVersionCode;
                    if (file.exists()) {
                        // Each new maximum overwrites the stored file, so SPUtil ends up holding
                        // the highest-version APK.
                        SPUtil.setNativeAPK(file);
                    }
                }
            }
        } catch (Exception e) {
            // A file name that is not a number stops the loop, but the highest code found before
            // it is still returned.
            ExceptionUtil.pST(e);
            Logger.e("获取本地版本出错!");
        }
        return newApkVersion;
    }

    public static String getNativeVersion(Context context) {
        String nativeVersion = "";
        int versionCode = getNativeVersionCode(context);
        if (versionCode == 0)
            return nativeVersion;
        try {
            // Only the last three digits are used, one per part, so 120 gives V1.2.0.
            nativeVersion = "V" + versionCode % 1000 / 100 + "." + versionCode % 100 / 10 + "." + versionCode % 10 + "";
            Logger.i("getNativeVersion : " + nativeVersion);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        return nativeVersion;
    }
}
