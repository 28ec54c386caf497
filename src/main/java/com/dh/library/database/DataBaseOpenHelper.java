/*
 * Opens the application database, whose file name and schema version come from build
 * configuration, and applies the one schema migration this code knows. onCreate creates nothing,
 * so a new database gets no tables from this helper.
 */
package com.dh.library.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dh.library.BuildConfig;
import com.dh.library.util.StringUtil;

public class DataBaseOpenHelper extends SQLiteOpenHelper {

    /**
     * A SQLITE_VERSION that yields 0 is treated as version 1, since SQLiteOpenHelper rejects
     * versions below 1.
     */
    private static final int version = StringUtil.getIntValue(BuildConfig.SQLITE_VERSION) == 0 ? 1
            : StringUtil.getIntValue(BuildConfig.SQLITE_VERSION);
    private static final String name = BuildConfig.SQLITE_NAME;

    public DataBaseOpenHelper(Context context) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only an upgrade from version 1 runs a step. Going from 1 to 3 applies just the 1-to-2
        // columns, and a start at 2 or higher changes nothing.
        if (oldVersion == 1 && newVersion >= 2) {
            oldVersion1Update2(db);
        }
    }

    /**
     * Updating the database version 1 update to version 2.
     * <p/>
     * Adds the parent_menu_id and parent_detail_id columns to the detail tables
     */
    public void oldVersion1Update2(SQLiteDatabase db) {
        // Each ALTER throws if the table is missing or the column already exists. SQLiteOpenHelper
        // runs onUpgrade inside a transaction, so the stored version then stays at 1.
        db.execSQL(" ALTER TABLE re_detail ADD `parent_menu_id` varchar(32) DEFAULT '' ");
        db.execSQL(" ALTER TABLE re_detail ADD `parent_detail_id` varchar(32) DEFAULT '' ");

        db.execSQL(" ALTER TABLE re_detail_del ADD `parent_menu_id` varchar(32) DEFAULT '' ");
        db.execSQL(" ALTER TABLE re_detail_del ADD `parent_detail_id` varchar(32) DEFAULT '' ");

        db.execSQL(" ALTER TABLE rep_re_detail ADD `parent_menu_id` varchar(32) DEFAULT '' ");
        db.execSQL(" ALTER TABLE rep_re_detail ADD `parent_detail_id` varchar(32) DEFAULT '' ");

        db.execSQL(" ALTER TABLE rep_re_detail_del ADD `parent_menu_id` varchar(32) DEFAULT '' ");
        db.execSQL(" ALTER TABLE rep_re_detail_del ADD `parent_detail_id` varchar(32) DEFAULT '' ");

    }
}
