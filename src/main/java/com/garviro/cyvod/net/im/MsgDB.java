/*
 * Wraps a SQLite table of chat messages. saveMsg flattens a message bean into one row, and
 * queryMsg rebuilds beans from the rows that match a friend id and an owner id. Dates are stored
 * as epoch milliseconds in an INTEGER column and turned back into Date on read. SQLiteOpenHelper
 * opens the database lazily on the first getWritableDatabase or getReadableDatabase call, and that
 * is when onCreate runs.
 */
package com.garviro.cyvod.net.im;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 聊天记录：每条消息一行，按好友和本人查询，按时间先后返回。
 */
public class MsgDB extends SQLiteOpenHelper {
    private static final String DB_NAME = "chat_msg.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "msg";

    public MsgDB(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id autoincrements, so it also records insertion order, which queryMsg uses to break
        // ties between rows with the same msg_date.
        db.execSQL("CREATE TABLE " + TABLE + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "friend_id TEXT, "
                + "my_id TEXT, "
                + "msg_type INTEGER, "
                + "msg_text TEXT, "
                + "file_path TEXT, "
                + "to_or_from INTEGER, "
                + "msg_date INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Each call adds a new row, so saving the same bean twice stores two rows.
     */
    public void saveMsg(MsgBean msg) {
        ContentValues values = new ContentValues();
        values.put("friend_id", msg.getFriendId());
        values.put("my_id", msg.getMyId());
        values.put("msg_type", msg.getMsgType());
        values.put("msg_text", msg.getMsgText());
        values.put("file_path", msg.getFilePath());
        values.put("to_or_from", msg.getToOrFrom());
        // A message without a date is stamped with the save time, so it sorts after older rows
        // instead of reading back as epoch 0.
        values.put("msg_date", msg.getMsgDate() == null ? System.currentTimeMillis() : msg.getMsgDate().getTime());
        getWritableDatabase().insert(TABLE, null, values);
    }

    /**
     * The messages exchanged between myId and friendId, oldest first. A null id (not logged in)
     * matches the rows saved with a null id.
     */
    public List<MsgBean> queryMsg(String friendId, String myId) {
        List<String> args = new ArrayList<>();
        // column() adds a bound argument only for a non-null id, so args lines up with the
        // placeholders in order. For example, friendId "f1" with myId null gives "friend_id = ?
        // AND my_id IS NULL" with args ["f1"].
        String selection = column("friend_id", friendId, args) + " AND " + column("my_id", myId, args);
        List<MsgBean> list = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE, null, selection,
                args.toArray(new String[0]), null, null, "msg_date ASC, _id ASC");
        try {
            // Columns are looked up by name for every row, and getColumnIndexOrThrow throws if the
            // table lacks one.
            while (cursor.moveToNext()) {
                list.add(new MsgBean(
                        cursor.getString(cursor.getColumnIndexOrThrow("friend_id")),
                        cursor.getString(cursor.getColumnIndexOrThrow("my_id")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("msg_type")),
                        cursor.getString(cursor.getColumnIndexOrThrow("msg_text")),
                        cursor.getString(cursor.getColumnIndexOrThrow("file_path")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("to_or_from")),
                        new Date(cursor.getLong(cursor.getColumnIndexOrThrow("msg_date")))));
            }
        } finally {
            // The cursor is closed in finally, so it is released even if building a bean throws.
            cursor.close();
        }
        return list;
    }

    /**
     * In SQL "= NULL" never matches, so a null value becomes an IS NULL test with no bound
     * argument.
     */
    private static String column(String name, String value, List<String> args) {
        if (value == null) {
            return name + " IS NULL";
        }
        args.add(value);
        return name + " = ?";
    }
}
