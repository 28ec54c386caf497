/*
 * Measures and clears the app's cache folders on the device. Size queries walk each directory tree
 * with getFolderSize, add up the file lengths and turn the byte count into a short text with a K,
 * M, GB or TB unit. Clearing goes through deleteSDCardFolder, which first renames a folder and
 * then deletes its contents depth-first. External folders are used only when external storage
 * reports MEDIA_MOUNTED.
 */
package com.king.stone.setting.presenter;

import android.content.Context;
import android.os.Environment;

import com.dh.library.util.ExceptionUtil;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.math.BigDecimal;

public class CacheManager {

    /**
     * Subfolder names; VersionManager uses APK_FILE to find downloaded installers under the
     * external cache directory.
     */
    public static final String IMG_FILE = "Img";
    public static final String APK_FILE = "Apk";
    public static final String ADS_FILE = "Ads";
    public static final String JSON_FILE = "Json";

    public static final String SQL_FILE_PARENT_PATH_PAY = "PayInfoSql";
    public static final String SQL_FILE_PARENT_PATH_STATION = "StationInfoSql";
    public static final String SQL_FILE_PARENT_PATH_RB_ORDER = "RbOrderInfoSql";
    public static final String SQL_FILE_PARENT_PATH_MEMBER = "MemberInfoSql";
    public static final String SQL_FILE_PARENT_PATH_MENUS = "MenusInfoSql";

    public static StringBuilder builder = new StringBuilder();

    /**
     * 获取app缓存大小 ：内存和外存
     *
     * @param context
     * @return
     * @throws Exception
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        // The internal cache is always counted; the external cache is added only while storage is
        // mounted.
        long cacheSize = getFolderSize(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(cacheSize);
    }

    /**
     * 获取图片缓存大小 ：图片目录和外存缓存
     *
     * @param context
     * @return
     * @throws Exception
     */
    public static String getPicCacheSize(Context context) throws Exception {
        long cacheSize = 0;
        // The Pictures folder is counted without checking the storage state, unlike the external
        // cache below.
        cacheSize += getFolderSize(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(cacheSize);
    }

    /**
     * 清除app缓存
     *
     * @param context
     */
    public static void clearAllCache(Context context) {
        // The internal cache folder itself is renamed and removed, not just emptied.
        deleteSDCardFolder(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File cacheDir = context.getExternalCacheDir();
            // getExternalCacheDir can return null when external storage is unavailable, so nothing
            // is deleted in that case.
            if (cacheDir != null && cacheDir.exists())
                deleteSDCardFolder(context.getExternalCacheDir());
        }
    }

    /**
     * 清除图片缓存
     *
     * @param context
     */
    public static void clearAllPicCache(Context context) {
        deleteSDCardFolder(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File cacheDir = context.getExternalCacheDir();
            if (cacheDir != null && cacheDir.exists())
                deleteSDCardFolder(context.getExternalCacheDir());
        }
    }

    /**
     * 清理webview缓存
     *
     * @param context
     */

    public static void clearWebviewCache(Context context) {
        // Only direct children of the app's private webview folder named "cache", in any letter
        // case, are deleted; other webview data stays.
        File file = context.getDir("webview", 0);
        File[] files = file.listFiles();
        for (File child : files) {
            if (child.getName().equalsIgnoreCase("cache")) {
                deleteSDCardFolder(child);
            }
        }
    }

    /**
     * Deletes a file or a whole folder tree and logs each removal. The path is first renamed to
     * itself followed by the digits of System.currentTimeMillis(), so the original path is gone
     * even if later deletes fail. If the rename fails, nothing is deleted and only a log line is
     * written.
     */
    private static void deleteSDCardFolder(File filePath) {
        try {
            // 1.改名
            File to = new File(filePath.getAbsolutePath()
                    + System.currentTimeMillis());
            boolean isDeleted;
            if (filePath.renameTo(to)) {
                // Subfolders recurse, so each is renamed with its own timestamp before its files
                // go; a folder can only be removed once it is empty.
                if (to.isDirectory()) {
                    String[] children = to.list();
                    for (String childrenStr : children) {
                        File child = new File(to, childrenStr);
                        if (child.isDirectory()) {
                            deleteSDCardFolder(child);
                        } else {
                            isDeleted = child.delete();
                            if (!isDeleted) {
                                Logger.i("DELETE FAIL");
                            } else {
                                Logger.i("删除文件： " + child);
                            }
                        }
                    }
                    isDeleted = to.delete();
                    if (!isDeleted) {
                        Logger.e("DELETE FAIL");
                    } else {
                        Logger.i("删除文件： " + to);
                    }
                } else {
                    isDeleted = to.delete();
                    if (!isDeleted) {
                        Logger.e("DELETE FeAIL");
                    } else {
                        Logger.i("删除文件： " + to);
                    }
                }
            } else {
                Logger.i("删除文件 " + to + "失败：重命名失败！");
            }
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
    }

    private static long getFolderSize(File file) throws Exception {
        long size = 0;
        try {
            File[] fileList = file.listFiles();
            for (File child : fileList) {
                if (child.isDirectory()) {
                    size = size + getFolderSize(child);
                } else {
                    size = size + child.length();
                }
            }
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        return size;
    }

    /**
     * 格式化单位: 字节长度转换为 K、M、GB、TB
     *
     * @param size not null size
     * @return 带单位的长度
     */
    private static String getFormatSize(double size) {
        // Each step divides by 1024 and stops at the first unit where the value is below 1024,
        // rounding half-up to one decimal. For example, 1536 bytes gives 1.5 kilobytes and "1.5K",
        // and anything under 1024 bytes is "0K".
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0K";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Building the BigDecimal from Double.toString rounds the shortest decimal text of the
            // double rather than its exact binary value.
            return new BigDecimal(Double.toString(kiloByte)).setScale(1, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "K";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(Double.toString(megaByte)).setScale(1, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "M";
        }
        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            return new BigDecimal(Double.toString(gigaByte)).setScale(1, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "GB";
        }
        return new BigDecimal(teraBytes).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString()
                + "TB";
    }
}
