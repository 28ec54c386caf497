/*
 * Runs SQL against the application's SQLite database, opened through DataBaseOpenHelper. One
 * shared instance holds the helper and the last opened handle ksdb, which most methods refresh
 * with getWritableDatabase before use; the transaction helpers only act on a handle that is
 * already open. Schema scripts come in two ways: initDataBase reads a file and keeps going past
 * failing statements, while initDataBaseTables takes the script text and stops at the first
 * failure. dbExecSQL runs the string-built statements from DBOperateUtil and returns the last
 * inserted row id.
 */
package com.dh.library.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dh.library.util.ExceptionUtil;
import com.orhanobut.logger.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class DataBaseDao {
    private static final String TAG = DataBaseDao.class.getSimpleName();
    private static volatile DataBaseDao dataBaseDao;
    private DataBaseOpenHelper databaseOpenHelper;
    /**
     * Shared handle reassigned by most methods; beginTransaction, setTransactionSuccessful and
     * endTransaction do nothing until something has opened it.
     */
    private SQLiteDatabase ksdb;

    private DataBaseDao(Context context) {
        databaseOpenHelper = new DataBaseOpenHelper(context);
    }

    /**
     * @return Database instance
     */
    public static DataBaseDao getInstance(Context context) {
        if (dataBaseDao == null) {
            synchronized (DataBaseDao.class) {
                if (dataBaseDao == null) {
                    dataBaseDao = new DataBaseDao(context);
                }
            }
        }
        return dataBaseDao;
    }

    /**
     * Performing SQL database initialization statements
     *
     * @param sqlPath
     * @throws IOException
     */
    public synchronized void initDataBase(String sqlPath) throws IOException {
        ksdb = databaseOpenHelper.getWritableDatabase();
        InputStream inputStream = new FileInputStream(new File(sqlPath));
        String str = readTextFromSDCard(inputStream);
        // Statements must end with a semicolon at the end of a line: "CREATE ...;\nINSERT ...;\n"
        // splits into two statements without their semicolons, while a semicolon in mid-line does
        // not split.
        String[] sql = str.split(";\n");
        for (int i = 0; i < sql.length; i++) {
            // Lines are joined with no separator, so a line break inside a statement needs
            // whitespace next to it to keep tokens apart.
            sql[i] = sql[i].replace("\n", "");
            if (TextUtils.isEmpty(sql[i])) {
                continue;
            }
            // A chunk that opens with a "-- ----" comment header is skipped if it is only the
            // header. Otherwise the leading comment text is cut off at the first DROP TABLE or
            // INSERT INTO, so the statement runs on its own.
            if (sql[i].startsWith("-- ----")) {
                if (sql[i].endsWith("------"))
                    continue;

                if (sql[i].contains("DROP TABLE")) {
                    sql[i] = sql[i].substring(sql[i].indexOf("DROP TABLE"));
                }
                if (sql[i].contains("INSERT INTO")) {
                    sql[i] = sql[i].substring(sql[i].indexOf("INSERT INTO"));
                }
            }
            // Each statement gets its own transaction. A failure is logged and rolled back by
            // endTransaction, and the loop moves on, so the other statements still take effect.
            ksdb.beginTransaction();
            try {
                ksdb.execSQL(sql[i]);
                ksdb.setTransactionSuccessful();
            } catch (Exception e) {
                Logger.e("SQLite 执行语句出错！失败！sqlPath ==> + " + sqlPath
                        + "\n sql语句" + sql[i]);
                ExceptionUtil.pST(e);
            }
            ksdb.endTransaction();
        }
        inputStream.close();
    }

    /**
     * Perform SQL database addition table statement
     *
     * @throws IOException
     */
    public synchronized boolean initDataBaseTables(Context mContext, String sqlPath) throws IOException {

        ksdb = databaseOpenHelper.getWritableDatabase();
        // The argument is script text, not a path. Line breaks and tabs are removed and a trailing
        // comma before ");" is dropped, e.g. "CREATE TABLE t (id int,\n);" becomes "CREATE TABLE t
        // (id int);".
        sqlPath = sqlPath.replace("\r", "");
        sqlPath = sqlPath.replace("\n", "");
        sqlPath = sqlPath.replace("\t", "");
        // 去掉右括号前多余的逗号
        sqlPath = sqlPath.replace(",);", ");");
        // 中文分号
        sqlPath = sqlPath.replace("；", ";");

        // The split runs after the clean-up, so full-width semicolons also separate statements.
        String[] sql = sqlPath.split(";");
        for (int i = 0; i < sql.length; i++) {
            sql[i] = sql[i].replace("\n", "");
            if (TextUtils.isEmpty(sql[i])) {
                continue;
            }
            if (sql[i].startsWith("-- ----")) {
                if (sql[i].endsWith("------"))
                    continue;

                if (sql[i].contains("DROP TABLE")) {
                    sql[i] = sql[i].substring(sql[i].indexOf("DROP TABLE"));
                }
                if (sql[i].contains("INSERT INTO")) {
                    sql[i] = sql[i].substring(sql[i].indexOf("INSERT INTO"));
                }
            }
            ksdb.beginTransaction();
            try {

                // CREATE TABLE 语句若以 "," + 三个空格 + ")" 结尾，去掉多余的逗号
                if (sql[i].startsWith("CREATE TABLE") && sql[i].endsWith(",   )")) {
                    sql[i] = sql[i].replace(",   )", "   )");
                }

                // When PrintJob already exists nothing is executed, and the empty transaction ends
                // without effect, so stored queue rows survive a rerun of the script.
                if (sql[i].contains("CREATE TABLE `PrintJob`")) {
                    // 如果当前库中已存在打印队列表，不再创建
                    if (!DBOperateUtil.exits(mContext, "PrintJob")) {
                        ksdb.execSQL(sql[i]);
                        ksdb.setTransactionSuccessful();
                    }
                } else {
                    ksdb.execSQL(sql[i]);
                    ksdb.setTransactionSuccessful();
                }
            } catch (Exception e) {
                Logger.e("SQLite 执行语句出错！失败！sqlPath ==> + " + sqlPath
                        + "\n sql语句" + sql[i]);
                ExceptionUtil.pST(e);
                // The first failing statement aborts the run with false after the finally block
                // rolls that statement back; statements before it stay committed.
                return false;
            } finally {
                ksdb.endTransaction();
            }
        }
        return true;
    }

    /**
     * readLine strips \n, \r or \r\n endings and one \n is appended per line, so scripts with
     * Windows line endings still split on ";\n" in initDataBase. Decoding uses the platform
     * default charset.
     */
    private String readTextFromSDCard(InputStream is) throws IOException {
        InputStreamReader reader = new InputStreamReader(is);
        BufferedReader bufferedReader = new BufferedReader(reader);
        StringBuilder stringBuffer = new StringBuilder("");
        String str;
        while ((str = bufferedReader.readLine()) != null) {
            stringBuffer.append(str);
            stringBuffer.append("\n");
        }
        return stringBuffer.toString();
    }

    /**
     * Database to start a transaction
     *
     * @throws Exception
     */
    public void beginTransaction() throws Exception {
        if (ksdb != null) {
            ksdb.beginTransaction();
        }
    }

    /**
     * Set the transaction success
     *
     * @throws Exception
     */
    public void setTransactionSuccessful() throws Exception {
        // The inTransaction check skips the call when no transaction is open, which SQLiteDatabase
        // would otherwise reject.
        if (ksdb != null && ksdb.inTransaction()) {
            ksdb.setTransactionSuccessful();
        }
    }

    /**
     * Database to complete the transaction
     *
     */
    public void endTransaction() throws Exception {
        if (ksdb != null && ksdb.inTransaction()) {
            ksdb.endTransaction();
        }
    }

    /**
     * Executes the statement and queries the last inserted row id
     *
     * @param sql
     * @return the last inserted row id
     */
    public String dbExecSQL(String sql) {
        ksdb = databaseOpenHelper.getWritableDatabase();
        ksdb.execSQL(sql);
        // SQLite's last_insert_rowid reports the most recent successful insert on this connection.
        // After an UPDATE or DELETE it returns an earlier insert's id, or "0" if no insert has
        // happened.
        Cursor cursor = ksdb.rawQuery("select LAST_INSERT_ROWID() ", null);
        cursor.moveToFirst();
        String id = cursor.getString(0);
        cursor.close();
        return id;
    }

    /**
     * Get Database
     *
     * @return Database
     */
    public SQLiteDatabase getDB() {
        // Reopens through the helper before first use or after closeDB.
        if (ksdb == null || !ksdb.isOpen()) {
            ksdb = databaseOpenHelper.getWritableDatabase();
        }
        return ksdb;
    }

    /**
     * Close the database
     */
    public void closeDB() {
        if (ksdb != null && ksdb.isOpen()) {
            ksdb.close();
        }
    }

    /**
     * Query database
     *
     * @param sql
     * @param selectionArgs
     * @return Cursor
     */
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        ksdb = databaseOpenHelper.getWritableDatabase();
        // The caller owns the returned cursor and must close it.
        return ksdb.rawQuery(sql, selectionArgs);
    }
}
