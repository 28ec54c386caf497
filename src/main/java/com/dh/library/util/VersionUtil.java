/*
 * Decides whether the app needs updating by comparing three versions: the announced download held
 * in the shared static newApk, the installed versionName, and the highest version among APK files
 * in the external cache "Apk" directory. Network against installed is compared part by part, while
 * the cached-file comparisons flatten "1.2.3" into the integer 123. Scanning the cache also
 * records the newest file through SPUtil, and the MD5 check and installation act on whatever file
 * was last recorded there. Callers fill newApk before running the checks.
 */
package com.dh.library.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.blankj.utilcode.utils.FileUtils;
import com.dh.library.entity.AppInfo;
import com.orhanobut.logger.Logger;

import java.io.File;

/**
 * 版本检测工具类
 *
 */

public class VersionUtil {
    /**
     * Name of the subdirectory under the external cache directory that is scanned for downloaded
     * APK files.
     */
    public final static String APK_FILE = "Apk";
    /**
     * 新下载的APK的信息
     */
    public static AppInfo newApk = new AppInfo();

    /**
     * 检测迭代版本和当前版本
     *
     * @return true-  网络版本小于或等于当前版本  false- 网络版本大于当前版本
     */
    public static boolean checkVersionNetworkAndCurrent(Context context) {
        // The network version drops its "V", so "V1.2.3" is compared as "1.2.3" with the installed
        // versionName, part by part. A part that is not a number throws NumberFormatException,
        // which is not caught here.
        String versionNetwork = getNetworkVersion().toUpperCase().replace("V", "");
        // Falls back to "1.0.0" when the package lookup fails.
        String versionCurrent = VersionUtil.getCurrentVersion(context).toUpperCase();
        Logger.i("network : " + versionNetwork + "current : " + versionCurrent);
        // True means no newer version is announced. When newApk.version is unset the network side
        // is "0", so the result is true.
        return compareVersion(versionNetwork, versionCurrent) <= 0;
    }

    /**
     * Parses each dotted part as an integer, and a missing part counts as 0, so "1.2" equals
     * "1.2.0" and "1.10" is greater than "1.9" because 10 > 9. Returns -1, 0 or 1, and throws
     * NumberFormatException on a non-numeric part.
     */
    public static int compareVersion(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        int n = Math.max(pa.length, pb.length);
        for (int i = 0; i < n; i++) {
            int x = i < pa.length ? Integer.parseInt(pa[i]) : 0;
            int y = i < pb.length ? Integer.parseInt(pb[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * 检测缓存版本和当前版本
     *
     * @return true-  缓存版本小于或等于当前版本  false- 缓存版本大于当前版本
     */
    public static boolean checkVersionNativeAndCurrent(Context context) {
        int versionNative = getNativeVersionCode(context);
        // Dots are removed so "1.2.3" becomes 123, the same integer form that file names are
        // reduced to by getNativeVersionCode.
        int versionCurrent = Integer.parseInt(VersionUtil.getCurrentVersion(context).replace(".", ""));
        Logger.i("native : " + versionNative + "current : " + versionCurrent);
        return versionNative <= versionCurrent;
    }

    /**
     * 检测自动更新的更新版本和缓存版本
     *
     * @return true 缓存版本大于或等于更新版本且MD5验证通过    false- 否则
     */
    public static boolean checkVersionNetworkAndNative(Context context) {
        // "v1.2.3" becomes "V1.2.3", then "1.2.3", then 123. An unset version gives "0", which is
        // 0.
        int versionNetwork = Integer.parseInt(getNetworkVersion().toUpperCase().replace("V", "").replace(".", ""));
        int versionNative = getNativeVersionCode(context);
        Logger.i("network : " + versionNetwork + "native : " + versionNative);
        // The scan on the line above records the newest cached file in SPUtil, and isFileMatchMD5
        // reads that record, so this order lets the MD5 check see the file just found.
        return isFileMatchMD5() && versionNetwork <= versionNative;
    }

    /**
     * 本地最新APK文件是否和给出的文件MD5字符串匹配
     *
     * @return 文件存在且MD5匹配时返回true
     */
    public static boolean isFileMatchMD5() {
        //本地最新版本文件
        File fileNewest = SPUtil.getNativeAPK();
        String md5Current = FileUtils.getFileMD5ToString(fileNewest);
        if (fileNewest.exists()) {
            // True only when the file exists and newApk.md5 is non-empty and equals the file's hex
            // digest, ignoring case.
            if (newApk != null && newApk.md5 != null && !newApk.md5.isEmpty() && newApk.md5.equalsIgnoreCase(md5Current)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取当前应用版本号
     *
     * @return 当前应用版本号
     */
    private static String getCurrentVersion(Context context) {
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        return "1.0.0";
    }

    /**
     * 安装最新的版本
     *
     * @param context 上下文对象
     * @return APK文件是否存在
     */
    public static boolean installNewVersion(Context context) {
        try {
            File fileNew = SPUtil.getNativeAPK();
            if (!fileNew.exists()) {
                return false;
            }
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setDataAndType(Uri.parse("file://" + fileNew.toString()), "application/vnd.android.package-archive");
            context.startActivity(i);
            // True only means the installer activity was started, not that installation finished.
            return true;
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        return false;
    }


    /**
     * 获取网络版本号
     *
     * @return 网络版本号
     */
    private static String getNetworkVersion() {
        if (newApk.version != null && !newApk.version.isEmpty()) {
            return newApk.version;
        } else {
            return "0";
        }
    }


    /**
     * 获取本地缓存版本号
     *
     * @return 最新的本地缓存版本号
     */
    private static int getNativeVersionCode(Context context) {

        int newApkVersion = 0;
        //SD卡上的APK文件列表
        File dir = context.getExternalCacheDir();
        // A missing directory or an empty directory gives 0, which getNativeVersion turns into "".
        File cacheApkFile = new File(dir + "/" + APK_FILE);

        if (!cacheApkFile.exists()) {
            return newApkVersion;
        }
        File[] files = cacheApkFile.listFiles();
        if (files.length == 0) {
            return newApkVersion;
        }
        for (File file : files) {
            //获取文件的版本号
            String currentFileVersion = file.getName().toUpperCase().replace("V", "").replace("APK", "").replace(".", "");
            int tempVersionCode = Integer.parseInt(currentFileVersion);
            // The comparison is strict, so a tie keeps the earlier file. Each new maximum is
            // stored through SPUtil, so after the loop the recorded file is the one with the
            // highest version.
            if (tempVersionCode > newApkVersion) {
                newApkVersion = tempVersionCode;
                if (file.exists()) {
                    SPUtil.setNativeAPK(file);
                }
            }
        }
        return newApkVersion;
    }

    public static String getNativeVersion(Context context) {
        int nativeVersion = getNativeVersionCode(context);
        String v = "";
        if (nativeVersion == 0){
            return v;
        }
        // Rebuilds the dotted form from the last three decimal digits, so 123 becomes "V1.2.3".
        v = ""
                + "V" + nativeVersion % 1000 / 100
                + "." + nativeVersion % 100 / 10
                + "." + nativeVersion % 10;
        Logger.i("getNativeVersion : " + v);
        return v;
    }

}
