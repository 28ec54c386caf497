package com.king.stone.sync.presenter;

import android.content.Context;

import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.json.JSONObject;

/**
 * 导出数据文件辅助
 *
 */
public class SX520DBExportAssist {

    /**
     * 将导出的JSON数据写入缓存目录下的文件，返回该文件
     */
    public static File getJsonFile(Context context, JSONObject jsonObject, String fileName) throws IOException {
        // The external cache is used like the downloaded sql files; the internal cache serves when
        // no external storage is mounted.
        File parent = context.getExternalCacheDir();
        if (parent == null) {
            parent = context.getCacheDir();
        }
        if (!parent.exists()) {
            parent.mkdirs();
        }
        File file = new File(parent, fileName);
        // append is false, so the file of an earlier push is overwritten.
        Writer writer = new OutputStreamWriter(new FileOutputStream(file, false), "UTF-8");
        try {
            writer.write(jsonObject.toString());
            writer.flush();
        } finally {
            writer.close();
        }
        Logger.i("导出数据文件 ===> " + file.getAbsolutePath() + " (" + file.length() + ")");
        return file;
    }
}
