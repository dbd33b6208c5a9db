/*
 * Caches chat users' id, name and avatar URL in a local SQLite table reached through the shared
 * DbOpenHelper. Saving creates the table on first use and inserts a whole map of users in one
 * transaction. Reading returns null until that table exists, and otherwise returns a map keyed by
 * the id as text.
 */
package com.welleno.rubberhose.chat.hxutils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.welleno.rubberhose.chat.doman.UserHx;

import java.util.HashMap;

public  class UserBasicDao {
    /**
     * The id column is the text primary key, so storing an id that is already in the table
     * violates the constraint.
     */
    private static final String USER_BASIC_TABLE = "CREATE TABLE "
            + UserBasicDao.TABLE_NAME + " (" +
            UserBasicDao.USER_ID + " TEXT PRIMARY KEY, " +
            UserBasicDao.USER_NAME + " TEXT, "+
            UserBasicDao.USER_PIC + " TEXT " +
            ") ";

    public static final String TABLE_NAME = "userhx";
    public static final String USER_ID = "id";
    public static final String USER_NAME = "name";
    public static final String USER_PIC = "pic";

    private DbOpenHelper dbHelper;
    public UserBasicDao(Context context) {
        dbHelper = DbOpenHelper.getInstance(context);
    }

    public void createtable(SQLiteDatabase db){
        db.execSQL(USER_BASIC_TABLE);
    }

    /**
     * The ids string goes straight into the IN clause, so it must already be a comma-separated
     * list of literals, e.g. "12,15", which returns entries keyed "12" and "15".
     */
    public HashMap<String, UserHx> getUserBasics(String ids){
        if(!dbHelper.tabIsExist(TABLE_NAME)){
            return null;
        }
        String sql = "select * from "+TABLE_NAME+" where id in ("+ids+")";
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        HashMap<String, UserHx> users = new HashMap<String, UserHx>();
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                // The id is read as an int, widened to long for the entity, then turned back into
                // text for the map key.
                int id = cursor.getInt(cursor.getColumnIndex(USER_ID));
                String name = cursor.getString(cursor.getColumnIndex(USER_NAME));
                String userPic = cursor.getString(cursor.getColumnIndex(USER_PIC));
                UserHx user = new UserHx();
                user.setId((long)id);
                user.setName(name);
                user.setPic(userPic);
                users.put(""+id,user);
            }
            cursor.close();
        }
        return users;
    }

    public void saveUserBasics(HashMap<String, UserHx> usermap){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if(!dbHelper.tabIsExist(TABLE_NAME)){
            createtable(db);
        }

        String sql = "INSERT INTO "+TABLE_NAME+" ("+USER_ID+", "+USER_NAME+","+USER_PIC+") VALUES (?,?,?)";
        SQLiteStatement stmt = db.compileStatement(sql);
        // The one compiled statement is reused for every entry; clearing bindings after each
        // execute keeps values from leaking into the next row.
        db.beginTransaction();
        try {
            for(String key : usermap.keySet()){
                UserHx userHx = usermap.get(key);
                stmt.bindString(1, userHx.getId().toString());
                stmt.bindString(2, userHx.getName());
                stmt.bindString(3, userHx.getPic());

                stmt.execute();
                stmt.clearBindings();
            }
            // This is reached only when every insert succeeded; if any execute throws, the finally
            // block ends the transaction unmarked and the whole batch is rolled back.
            db.setTransactionSuccessful();
        } finally {
            stmt.close();
            db.endTransaction();
        }
    }
}
