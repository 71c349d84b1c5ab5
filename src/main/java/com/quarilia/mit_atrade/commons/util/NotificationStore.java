/*
 * Reads and writes rows of the notification table through one NotificationDbHelper, shared
 * app-wide through a lazily created singleton. Rows map to OrderRecord objects with a fixed
 * getter-to-column pairing. id comes from getSequence, msg_id from getTimeMillis, title from
 * getSymbol, status from getAccount, content from getVenue, activity from getPrice,
 * notificationActionType from getRank and update_time from getNote. insert, update and markAsRead
 * all write that pairing, and both read paths call the constructor in column order. A change to
 * one must be made in all of them.
 */
package com.quarilia.mit_atrade.commons.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quarilia.mit_atrade.commons.base.log.LogUtils;
import com.quarilia.mit_atrade.commons.util.db.NotificationDbHelper;
import com.quarilia.mit_atrade.trapattern.common.model.OrderRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知记录的数据库存取
 */
public final class NotificationStore {

    private NotificationDbHelper dbHelper;

    private static NotificationStore instance = null;

    private NotificationStore(Context context) {
        dbHelper = new NotificationDbHelper(context);
    }

    /**
     * Synchronized so that concurrent first calls create only one instance. Only the Context of
     * the first call reaches the helper, and later arguments are ignored.
     */
    public static synchronized NotificationStore getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationStore(context);
        }
        return instance;
    }

    /**
     * 按消息编号前缀或状态查询最新的 10 条通知
     */
    public final List<OrderRecord> queryNotifications(String key,String status) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<OrderRecord> list = new ArrayList<OrderRecord>();
        Cursor cursor = null;
        try {
            // Each case returns the newest rows first by update_time, with limit "0,10", meaning
            // offset 0 and at most 10 rows. With no key and no status, all rows qualify. A key
            // alone matches msg_id values starting with it, so "123" matches 12345. A non-empty
            // status filters by status LIKE status whatever the key is. No wildcard is added to
            // status, so it matches the whole value unless it contains % or _.
            if("".equals(key)){
                if("".equals(status)){
                    // The column list is one comma-joined array element. SQLiteDatabase joins the
                    // array with commas, so all eight columns are still selected.
                    cursor = db.query("notification", new String[]{"id,msg_id,title,status,content,activity,notificationActionType,update_time"},null, null, null, null, "update_time DESC", "0" + "," + "10");
                }else{
                    cursor = db.query("notification", new String[]{"id,msg_id,title,status,content,activity,notificationActionType,update_time"},"status like ?",new String[]{status}, null, null, "update_time DESC", "0" + "," + "10");
                }
            }else{
                if("".equals(status)){
                    cursor = db.query("notification", new String[]{"id,msg_id,title,status,content,activity,notificationActionType,update_time"},"msg_id like ? ",new String[]{key+"%"}, null, null, "update_time DESC", "0" + "," + "10");
                }else{
                    cursor = db.query("notification", new String[]{"id,msg_id,title,status,content,activity,notificationActionType,update_time"},"status like ?",new String[]{status}, null, null, "update_time DESC", "0" + "," + "10");
                }
            }

            
            // Columns are read by name, so their order in the SELECT does not matter.
            while (cursor.moveToNext()) {
                OrderRecord record = new OrderRecord(cursor.getInt(cursor.getColumnIndex("id")),
                        cursor.getLong(cursor.getColumnIndex("msg_id")),
                        cursor.getString(cursor.getColumnIndex("title")),
                        cursor.getString(cursor.getColumnIndex("status")),
                        cursor.getString(cursor.getColumnIndex("content")),
                        cursor.getString(cursor.getColumnIndex("activity")),
                        cursor.getInt(cursor.getColumnIndex("notificationActionType")),
                        cursor.getString(cursor.getColumnIndex("update_time")));
                list.add(record);
            }
        } catch (Exception e) {
            // On any exception the error is logged and the rows read so far are returned.
            e.printStackTrace();
            LogUtils.logInfo("NotificationService", e.getMessage());
        } finally {
            cursor.close();
        }
        return list;
    }

    
    public final void insert(OrderRecord record) {
        // id is not written, so its value is left to the table definition.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("msg_id",record.getTimeMillis());
        values.put("title", record.getSymbol());
        values.put("status", record.getAccount());
        values.put("content", record.getVenue());
        values.put("activity", record.getPrice());
        values.put("notificationActionType", record.getRank());
        values.put("update_time", record.getNote());
        db.insert("notification", null, values);
    }

    
    private OrderRecord findByMsgId(Long msg_id){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        OrderRecord record = null;
        // Matches msg_id exactly with limit 1. Returns null when no row matches, and the cursor is
        // closed in both cases.
        Cursor cursor = db.query("notification", new String[]{"id,msg_id,title,status,content,activity,notificationActionType,update_time"},"msg_id=?",new String[]{msg_id.toString()}, null, null, null,"1");
        try {
            if(cursor.moveToFirst()){
                record = new OrderRecord(cursor.getInt(cursor.getColumnIndex("id")),
                        cursor.getLong(cursor.getColumnIndex("msg_id")),
                        cursor.getString(cursor.getColumnIndex("title")),
                        cursor.getString(cursor.getColumnIndex("status")),
                        cursor.getString(cursor.getColumnIndex("content")),
                        cursor.getString(cursor.getColumnIndex("activity")),
                        cursor.getInt(cursor.getColumnIndex("notificationActionType")),
                        cursor.getString(cursor.getColumnIndex("update_time")));
            }
        } finally {
            cursor.close();
        }
        return record;
    }
    
    /**
     * 标记为已读
     *
     * @param msgid
     */
    public final void markAsRead(Long msgid) {
        //获取已存在的数据变量：record;
        OrderRecord record = findByMsgId(msgid);
        
        // A row with this msg_id must exist, or the null record throws at the next getter. Every
        // column is rewritten from the stored row with only status set to "2", and the row is
        // matched by its id rather than by msg_id.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("msg_id",record.getTimeMillis());
        values.put("title", record.getSymbol());
        // 状态 2：已读
        values.put("status", "2");
        values.put("content", record.getVenue());
        values.put("activity", record.getPrice());
        values.put("notificationActionType", record.getRank());
        values.put("update_time", record.getNote());
        db.update("notification", values, "id=?", new String[] { record.getSequence().toString() });
    }

    /**
     * 更新数据库
     *
     * @param record
     */
    public final void update(OrderRecord record) {
        // Overwrites every column of the row whose id equals getSequence(). The record must
        // therefore carry a stored id and every field value that should be kept.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("msg_id",record.getTimeMillis());
        values.put("title", record.getSymbol());
        values.put("status", record.getAccount());
        values.put("content", record.getVenue());
        values.put("activity", record.getPrice());
        values.put("notificationActionType", record.getRank());
        values.put("update_time", record.getNote());
        db.update("notification", values, "id=?", new String[] { record.getSequence().toString() });
    }
}
