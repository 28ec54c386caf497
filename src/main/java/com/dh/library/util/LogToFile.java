/*
 * Writes error and warning lines both to logcat and, appended, to a text file chosen by the
 * current day. e and w share writeToFile, which is synchronized on the class so lines from threads
 * in this process do not interleave, and which skips the file when there is no application or the
 * log directory cannot be created. getCatchInfo turns a throwable into its printed stack trace
 * text, ready to pass as a message.
 */
package com.dh.library.util;

import android.app.Application;
import android.util.Log;

import com.dh.library.LibraryApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Error log kept in files, one per day: log/log_yyyyMMdd.txt under the app's external files
 * directory (its internal files directory when there is no external storage). Each entry also
 * goes to logcat.
 */
public class LogToFile {

    private static final String LOG_DIR = "log";

    public static void e(String tag, String msg) {
        Log.e(tag, StringUtil.getValue(msg));
        writeToFile('E', tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, StringUtil.getValue(msg));
        writeToFile('W', tag, msg);
    }

    /**
     * 异常的完整堆栈信息（含 cause）
     */
    public static String getCatchInfo(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        // printStackTrace also prints the chain of causes, each under a "Caused by" line.
        throwable.printStackTrace(printWriter);
        printWriter.close();
        return writer.toString();
    }

    private static synchronized void writeToFile(char level, String tag, String msg) {
        File dir = getLogDir();
        if (dir == null) {
            return;
        }
        Date now = new Date();
        // File name and timestamp come from the same Date, so the day in a file's name always
        // matches the timestamps of the lines it holds.
        String fileName = "log_" + new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(now) + ".txt";
        // Each line reads timestamp, level, tag and message, as in "... E/Printer: text", and ends
        // with a newline so appended entries stay one per line.
        String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(now)
                + " " + level + "/" + tag + ": " + StringUtil.getValue(msg) + "\n";
        Writer out = null;
        try {
            // The true flag opens the file in append mode and creates it on first write; UTF-8
            // keeps Chinese text readable whatever the default charset is.
            out = new OutputStreamWriter(new FileOutputStream(new File(dir, fileName), true), Charset.forName("UTF-8"));
            out.write(line);
        } catch (IOException e) {
            ExceptionUtil.pST(e);
        } finally {
            // Closing also flushes the buffered line to the file.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static File getLogDir() {
        Application app = LibraryApplication.getApplication();
        if (app == null) {
            return null;
        }
        // getExternalFilesDir returns null when shared storage is not available, hence the
        // fallback to internal storage.
        File base = app.getExternalFilesDir(null);
        if (base == null) {
            base = app.getFilesDir();
        }
        File dir = new File(base, LOG_DIR);
        // mkdirs is only tried when the directory is missing; if it fails, the entry goes to
        // logcat only.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir;
    }
}
