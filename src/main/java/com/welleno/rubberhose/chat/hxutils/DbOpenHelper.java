/*
 * Opens the single hx_chat.db SQLite database, which holds the contacts table used by UserDao and
 * a user table whose names come from UserBasicDao. getInstance returns one helper built on the
 * application context. SQLiteOpenHelper runs onCreate, with both CREATE TABLE statements, only
 * when the database file is first created. tabIsExist asks sqlite_master whether a table of a
 * given name is present.
 */
package com.welleno.rubberhose.chat.hxutils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The chat database: the contacts table of UserDao and the user table of UserBasicDao.
 */
public class DbOpenHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "hx_chat.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases instead of
     * onCreate.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * username is the primary key, so a second row with the same username replaces the first when
     * written with replace.
     */
    private static final String CONTACTS_TABLE_CREATE = "CREATE TABLE "
            + UserDao.TABLE_NAME + " ("
            + UserDao.COLUMN_NAME_ID + " TEXT PRIMARY KEY, "
            + UserDao.COLUMN_NAME_NICK + " TEXT, "
            + UserDao.COLUMN_NAME_HEADER + " TEXT, "
            + UserDao.COLUMN_NAME_NAME + " TEXT, "
            + UserDao.COLUMN_NAME_PIC + " TEXT, "
            + UserDao.COLUMN_NAME_USER_ID + " INTEGER)";

    private static final String USER_BASIC_TABLE_CREATE = "CREATE TABLE "
            + UserBasicDao.TABLE_NAME + " ("
            + UserBasicDao.USER_ID + " TEXT PRIMARY KEY, "
            + UserBasicDao.USER_NAME + " TEXT, "
            + UserBasicDao.USER_PIC + " TEXT)";

    private static DbOpenHelper instance;

    private DbOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Synchronized so that two threads calling it at the same time cannot each build a helper.
     */
    public static synchronized DbOpenHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DbOpenHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CONTACTS_TABLE_CREATE);
        db.execSQL(USER_BASIC_TABLE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Whether a table of this name exists. */
    public boolean tabIsExist(String tableName) {
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT count(*) FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{tableName});
        try {
            // count(*) always yields one row, so the result is true only when that count is above
            // zero.
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }
}
