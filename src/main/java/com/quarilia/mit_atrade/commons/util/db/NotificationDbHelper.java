/*
 * Creates and versions the SQLite database notification.db, which holds one notification table.
 * SQLiteOpenHelper calls onCreate when the file is first made and onUpgrade when DB_VERSION rises.
 * The upgrade drops the table and recreates it, so stored rows do not survive a version change.
 */
package com.quarilia.mit_atrade.commons.util.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 推送通知数据库，表 notification
 */
public final class NotificationDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "notification.db";

    private static final int DB_VERSION = 1;

    public NotificationDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS notification (id INTEGER PRIMARY KEY AUTOINCREMENT, msg_id INTEGER, "
                + "title TEXT, status TEXT, content TEXT, activity TEXT, notificationActionType INTEGER, update_time TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS notification");
        onCreate(db);
    }
}
