/*
 * Compares three versions and installs a cached APK: the version in the remote AppData, the
 * installed app's versionName, and the highest-numbered APK file in an "Apk/" cache directory.
 * getNativeVersionCode scans that directory and, as a side effect, records the newest file through
 * SPUtil.setNativeAPK. isFileMatchMD5 and the install path later read that file back through
 * SPUtil.getNativeAPK, so the scan should run before them. Installing runs in up to three steps:
 * check storage permissions, then on Android O and later check the unknown-sources permission,
 * then send an ACTION_VIEW intent for the package installer.
 */
package com.dh.library.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;

import com.blankj.utilcode.utils.FileUtils;
import com.dh.library.base.BaseActivity;
import com.dh.library.entity.AppData;
import com.orhanobut.logger.Logger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class NewVersionUtil {

    /**
     * Request code for the unknown-sources settings screen opened by install; the calling
     * activity's onActivityResult sees this value when the user returns.
     */
    public final static int GET_UNKNOWN_APP_SOURCES = 10008;

    /**
     * True when VersionUtil.compareVersion ranks the remote version at or below the installed one.
     * Both sides are upper-cased and stripped of "V" first, so "v1.2.3" and "V1.2.3" both become
     * "1.2.3".
     */
    public static boolean checkVersionNetworkAndCurrent(Context context, AppData newApk) {
        String networkVersion = getNetworkVersion(newApk).toUpperCase().replace("V", "");
        String currentVersion = getCurrentVersion(context).toUpperCase().replace("V", "");
        Logger.i("network : " + networkVersion + "current : " + currentVersion);
        return VersionUtil.compareVersion(networkVersion, currentVersion) <= 0;
    }

    public static boolean checkVersionNativeAndCurrent(Context context) {
        int nativeVersionCode = getNativeVersionCode(context);
        // Drops "V" and every dot and reads the digits as one int, e.g. "V1.2.3" becomes 123.
        // Integer order follows version order only while each segment is a single digit, which
        // getNativeVersion also relies on when it rebuilds the text. A versionName with other
        // non-digit characters makes parseInt throw.
        int currentVersionCode = Integer.parseInt(getCurrentVersion(context).toUpperCase().replace("V", "").replace(".", ""));
        Logger.i("native : " + nativeVersionCode + "current : " + currentVersionCode);
        return nativeVersionCode <= currentVersionCode;
    }

    public static boolean checkVersionNetworkAndNative(Context context, AppData newApk) {
        int networkVersionCode = Integer.parseInt(getNetworkVersion(newApk).toUpperCase().replace("V", "").replace(".", ""));
        // getNativeVersionCode runs before isFileMatchMD5 below, so the MD5 check reads the newest
        // cached APK this scan just stored in SPUtil.
        int nativeVersionCode = getNativeVersionCode(context);
        Logger.i("network : " + networkVersionCode + "native : " + nativeVersionCode);
        // Both conditions must hold: the cached file's MD5 equals the one in AppData, and the
        // cached code is at least the remote code.
        return isFileMatchMD5(newApk) && networkVersionCode <= nativeVersionCode;
    }

    /**
     * Fails when the file is missing, AppData or its md5 is null or blank, or the computed hash is
     * null or blank. Otherwise it compares hex strings ignoring case.
     */
    public static boolean isFileMatchMD5(AppData appData) {
        File destFile = SPUtil.getNativeAPK();
        String fileMD5 = "";
        if (destFile.exists()) {
            fileMD5 = FileUtils.getFileMD5ToString(destFile);
        }
        return destFile.exists() &&
                appData != null && appData.md5 != null && !appData.md5.trim().isEmpty() && fileMD5 != null && !fileMD5.trim().isEmpty() && appData.md5.equalsIgnoreCase(fileMD5);
    }

    /**
     * The "V" prefix matches the remote and file-name formats; every caller strips it again before
     * comparing.
     */
    public static String getCurrentVersion(Context context) {
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            return "V" + info.versionName;
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        // Fallback when the package lookup throws, so callers always get a parsable version
        // string.
        return "V1.0.0";
    }

    /**
     * On Android M and later, both storage permissions must already be granted. If either is
     * missing, it only requests them with code 11 and returns, and nothing in this method starts
     * the install after the grant.
     */
    public static void installNewVersion(BaseActivity baseAct) {
        final File destFile = SPUtil.getNativeAPK();
        String[] permissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(baseAct, permissions[0]) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(baseAct, permissions[1]) == PackageManager.PERMISSION_GRANTED) {
                installApk(baseAct, destFile);
            } else {
                ActivityCompat.requestPermissions(baseAct, permissions, 11);
            }
        } else {
            installApk(baseAct, destFile);
        }
    }

    /**
     * Same flow as the BaseActivity overload, for any Activity.
     */
    public static void installNewVersion(Activity baseAct) {
        final File destFile = SPUtil.getNativeAPK();
        String[] permissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(baseAct, permissions[0]) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(baseAct, permissions[1]) == PackageManager.PERMISSION_GRANTED) {
                installApk(baseAct, destFile);
            } else {
                ActivityCompat.requestPermissions(baseAct, permissions, 11);
            }
        } else {
            installApk(baseAct, destFile);
        }
    }

    /**
     * If the file exists, install starts at once on the calling thread. Otherwise the work runs on
     * a new single-thread executor, so install is then called off the calling thread.
     */
    public static void installApk(BaseActivity baseAct, final File destFile) {
        if (!destFile.exists()) {
            Executor executor = Executors.newSingleThreadExecutor();
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        InputStream is = new FileInputStream(destFile);
                        OutputStream os = new BufferedOutputStream(new FileOutputStream(destFile, false));
                        byte[] buf = new byte[8192];
                        int len;
                        while ((len = is.read(buf, 0, 8192)) != -1) {
                            os.write(buf, 0, len);
                        }
                        is.close();
                        os.close();
                        install(baseAct, destFile);
                    } catch (IOException e) {
                        ExceptionUtil.pST(e);
                    }
                }
            });
        } else {
            install(baseAct, destFile);
        }
    }

    /**
     * Same as the BaseActivity overload, for any Activity.
     */
    public static void installApk(Activity baseAct, final File destFile) {
        if (!destFile.exists()) {
            Executor executor = Executors.newSingleThreadExecutor();
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        InputStream is = new FileInputStream(destFile);
                        OutputStream os = new BufferedOutputStream(new FileOutputStream(destFile, false));
                        byte[] buf = new byte[8192];
                        int len;
                        while ((len = is.read(buf, 0, 8192)) != -1) {
                            os.write(buf, 0, len);
                        }
                        is.close();
                        os.close();
                        install(baseAct, destFile);
                    } catch (IOException e) {
                        ExceptionUtil.pST(e);
                    }
                }
            });
        } else {
            install(baseAct, destFile);
        }
    }

    /**
     * On Android O and later, the app must be allowed to request package installs. If not, it
     * opens the settings screen instead, and the install does not resume here; the activity has to
     * call again after GET_UNKNOWN_APP_SOURCES returns.
     */
    private static void install(BaseActivity baseAct, File destFile) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean hasInstallPermission = baseAct.getPackageManager().canRequestPackageInstalls();
            if (hasInstallPermission) {
                startInstall(baseAct, destFile);
            } else {
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                baseAct.startActivityForResult(intent, GET_UNKNOWN_APP_SOURCES);
            }
        } else {
            startInstall(baseAct, destFile);
        }
    }

    /**
     * Same as the BaseActivity overload, for any Activity.
     */
    private static void install(Activity baseAct, File destFile) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean hasInstallPermission = baseAct.getPackageManager().canRequestPackageInstalls();
            if (hasInstallPermission) {
                startInstall(baseAct, destFile);
            } else {
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                baseAct.startActivityForResult(intent, GET_UNKNOWN_APP_SOURCES);
            }
        } else {
            startInstall(baseAct, destFile);
        }
    }

    private static void startInstall(BaseActivity baseAct, File destFile) {
        Intent intent;
        intent = new Intent(Intent.ACTION_VIEW);
        String type = "application/vnd.android.package-archive";
        Uri data;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            data = Uri.fromFile(destFile);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The authority must equal the FileProvider authority declared in the app manifest, or
            // getUriForFile throws IllegalArgumentException.
            String authority = baseAct.getPackageName() + ".fileprovider";
            data = FileProvider.getUriForFile(baseAct, authority, destFile);
            // setFlags replaces any earlier flags rather than adding to them, so on this branch
            // only the read-grant flag is set.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(data, type);
        baseAct.startActivity(intent);
        // Runs right after the installer is launched, not after the install finishes.
        SPUtil.setSPData("isInitTableData", false);
    }

    private static void startInstall(Activity baseAct, File destFile) {
        Intent intent;
        intent = new Intent(Intent.ACTION_VIEW);
        String type = "application/vnd.android.package-archive";
        Uri data;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            data = Uri.fromFile(destFile);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Reads the package name through the application context, which gives the same value
            // as the activity.
            String authority = baseAct.getApplicationContext().getPackageName() + ".fileprovider";
            data = FileProvider.getUriForFile(baseAct, authority, destFile);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(data, type);
        baseAct.startActivity(intent);
        SPUtil.setSPData("isInitTableData", false);
    }

    /**
     * Missing, null or blank remote versions become "0", which parses as code 0 in the integer
     * comparisons.
     */
    private static String getNetworkVersion(AppData newApk) {
        if (newApk != null && newApk.version != null && !newApk.version.trim().isEmpty()) {
            return newApk.version;
        }
        return "0";
    }

    /**
     * Returns the highest version code among files in "<dir>/Apk/", or 0 when there are none. The
     * directory comes from the "AppCacheDir" preference when it is set. Otherwise it uses the
     * external cache and falls back to the internal cache.
     */
    private static int getNativeVersionCode(Context context) {
        File directory;
        int newApkVersion = 0;
        try {
            String appCacheDir = SPUtil.getSPData("AppCacheDir");
            if (!appCacheDir.isEmpty()) {
                directory = new File(appCacheDir);
            } else {
                directory = context.getExternalCacheDir();
                if (null == directory) {
                    directory = context.getCacheDir();
                }
            }
            File file = new File(directory, "Apk/");
            // A missing folder is created and the method returns 0, because a new folder holds no
            // APKs.
            if (!file.exists()) {
                boolean mkds = file.mkdirs();
                Logger.i("" + mkds);
            } else {
                File[] files = file.listFiles();
                if (files.length == 0) {
                    return newApkVersion;
                }
                for (File currentFile : files) {
                    // File names are expected to look like "V1.2.3.apk". After upper-casing,
                    // removing "V", removing "APK" and removing dots, that name becomes 123.
                    String currentFileVersion = currentFile.getName().toUpperCase().replace("V", "").replace("APK", "").replace(".", "");
                    // A name that does not reduce to digits throws here. The catch below then
                    // returns the highest code found before that file, and a null listFiles result
                    // ends the same way.
                    int tempVersionCode = Integer.valueOf(currentFileVersion);
                    if (tempVersionCode > newApkVersion) {
                        newApkVersion = tempVersionCode;
                        if (currentFile.exists()) {
                            // Only a strictly higher code replaces the stored file, so with
                            // duplicate codes the first file listed wins.
                            SPUtil.setNativeAPK(currentFile);
                        }
                    }
                }
            }
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            Logger.e("获取本地版本出错!");
        }
        return newApkVersion;
    }

    /**
     * Turns the cached code back into text using its last three digits, e.g. 123 gives "V1.2.3". A
     * code of 0 gives "".
     */
    public static String getNativeVersion(Context context) {
        String nativeVersion = "";
        int nativeVersionCode = getNativeVersionCode(context);
        if (nativeVersionCode == 0) {
            return nativeVersion;
        }
        try {
            nativeVersion = "V" + (nativeVersionCode % 1000 / 100) + "." + (nativeVersionCode % 100 / 10) + "." + (nativeVersionCode % 10);
            Logger.i("getNativeVersion : " + nativeVersion);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        return nativeVersion;
    }
}
