/*
 * Stores the chat contacts in DbOpenHelper's contacts table. saveContactList wipes the table and
 * writes the given list inside one transaction. getContactList reads every row back into a map
 * keyed by username. HXSDKHelper.getContactList calls it to fill its in-memory contacts when they
 * are still null.
 */
package com.welleno.rubberhose.chat.hxutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welleno.rubberhose.chat.doman.UserHx;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The chat contacts saved at login, keyed by chat user name.
 */
public class UserDao {
    public static final String TABLE_NAME = "contacts";
    public static final String COLUMN_NAME_ID = "username";
    public static final String COLUMN_NAME_NICK = "nick";
    public static final String COLUMN_NAME_HEADER = "header";
    public static final String COLUMN_NAME_NAME = "name";
    public static final String COLUMN_NAME_PIC = "pic";
    public static final String COLUMN_NAME_USER_ID = "user_id";

    private DbOpenHelper dbHelper;

    public UserDao(Context context) {
        // Every UserDao shares the one DbOpenHelper, so they all work on the same database.
        dbHelper = DbOpenHelper.getInstance(context);
    }

    /** Replaces the saved contacts with these. */
    public void saveContactList(List<UserHx> contactList) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The delete and the inserts commit together; if an insert throws, endTransaction rolls
        // back and the old contacts stay.
        db.beginTransaction();
        try {
            db.delete(TABLE_NAME, null, null);
            for (UserHx user : contactList) {
                ContentValues values = new ContentValues();
                values.put(COLUMN_NAME_ID, user.getUsername());
                values.put(COLUMN_NAME_NICK, user.getNick());
                values.put(COLUMN_NAME_HEADER, user.getHeader());
                values.put(COLUMN_NAME_NAME, user.getName());
                values.put(COLUMN_NAME_PIC, user.getPic());
                // A null id is stored as NULL in user_id.
                values.put(COLUMN_NAME_USER_ID, user.getId());
                // replace is keyed on username, so when the list holds two contacts with the same
                // username, the later one is the one kept.
                db.replace(TABLE_NAME, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public Map<String, UserHx> getContactList() {
        Map<String, UserHx> users = new HashMap<String, UserHx>();
        // Reads all columns of all rows, in no set order.
        Cursor cursor = dbHelper.getReadableDatabase().query(TABLE_NAME, null, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                UserHx user = new UserHx(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ID)));
                user.setNick(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_NICK)));
                user.setHeader(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_HEADER)));
                user.setName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_NAME)));
                user.setPic(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_PIC)));
                int userIdColumn = cursor.getColumnIndex(COLUMN_NAME_USER_ID);
                // Checks for NULL first so a contact saved without an id comes back with a null id
                // rather than a number.
                if (!cursor.isNull(userIdColumn)) {
                    user.setId(cursor.getLong(userIdColumn));
                }
                // The map is keyed by username, matching the keys HXSDKHelper and the chat list
                // look users up by.
                users.put(user.getUsername(), user);
            }
        } finally {
            cursor.close();
        }
        return users;
    }
}
