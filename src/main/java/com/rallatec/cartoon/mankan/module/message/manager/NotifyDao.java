/*
 * Stores one user's message notifications in a per-user SQLite table named from the user id. Each
 * row holds the whole bean serialized as JSON, plus its message id, time and read flag. The
 * constructor creates the table if it is absent, and every method opens its own database through
 * KanShuDbHelper and closes it before returning. Writes first try an update by message id and
 * insert only when no row matched, then signal a content URI so observers can re-query. Reads
 * order rows by _id descending and rebuild beans from the stored JSON, taking the read flag from
 * its own column.
 */
package com.rallatec.cartoon.mankan.module.message.manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.app.db.KanShuDbHelper;
import com.rallatec.cartoon.mankan.common.util.JsonUtils;
import com.rallatec.cartoon.mankan.module.message.bean.MessageNotifyBean;
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

public class NotifyDao {

    public static final String IS_READ = "is_read";
    public static final String MESSAGE_ENTITY = "message_entity";
    public static final String MESSAGE_ID = "message_id";
    public static final String TIME = "createtime";
    public static final String EXTRAS = "extras";

    private String mTableName;

    /**
     * The user id is concatenated straight into the table name, so user 42 gets table notify_42,
     * and the table exists before any query can run against it.
     */
    public NotifyDao(String userId) {
        mTableName = "notify_" + userId;
        createTable();
        updateTable();
    }

    public static Uri getContentUri(String userId) {
        return Uri.parse("content://" + Xutils.getContext().getPackageName()
                + "/msg_notify/" + userId);
    }

    private void createTable() {
        KanShuDbHelper helper = new KanShuDbHelper(Xutils.getContext());
        SQLiteDatabase db = helper.getWritableDatabase();

        db.execSQL(createTableSQL());

        db.close();
    }

    @NonNull
    public String createTableSQL() {
        // _id is an INTEGER PRIMARY KEY, so it grows with each insert and queryByLimitOffset
        // relies on it for newest-first order; IF NOT EXISTS makes repeated construction harmless.
        return "CREATE TABLE IF NOT EXISTS " + mTableName +
                "(_id INTEGER PRIMARY KEY," +
                MESSAGE_ID + " TEXT," +
                TIME + " TEXT," +
                EXTRAS + " TEXT," +
                IS_READ + " INTEGER," +
                MESSAGE_ENTITY + " TEXT)";
    }

    /**
     * The change is signalled after the row has been written, so observers that re-query see the new
     * row.
     */
    public void insertOrUpdate(MessageNotifyBean notifyBean) {
        KanShuDbHelper helper = new KanShuDbHelper(Xutils.getContext());
        SQLiteDatabase db = helper.getWritableDatabase();

        ContentValues values = toValues(notifyBean);
        // Matches on message_id, so a bean whose id is already stored replaces that row and keeps
        // its _id and therefore its place in the order; only an unmatched id inserts a new row.
        int rows = db.update(mTableName, values, MESSAGE_ID + "=?",
                new String[] { String.valueOf(notifyBean.id) });
        if (rows == 0) {
            db.insert(mTableName, null, values);
        }
        notifyChange();

        db.close();
    }

    /**
     * The whole bean goes into message_entity as JSON; the other columns copy fields for matching
     * and ordering, and is_read is also kept on its own so toBeans can apply the column value over
     * the parsed copy.
     */
    private ContentValues toValues(MessageNotifyBean notifyBean) {
        ContentValues values = new ContentValues();
        values.put(MESSAGE_ID, notifyBean.id);
        values.put(MESSAGE_ENTITY, JsonUtils.bean2JsonByFastJson(notifyBean));
        // Concatenating with an empty string stores the time as text, matching the TEXT column.
        values.put(TIME, "" + notifyBean.msg_time);
        values.put(IS_READ, notifyBean.is_read);
        return values;
    }

    private void notifyChange() {
        // Targets the URI for whatever user id UserUtils returns at the time of the call.
        Xutils.getContext().getContentResolver().notifyChange(getContentUri(UserUtils.getUserId()), null);
    }

    public List<MessageNotifyBean> queryByLimitOffset(int limit, int offset) {
        KanShuDbHelper helper = new KanShuDbHelper(Xutils.getContext());
        SQLiteDatabase db = helper.getReadableDatabase();

        // Newest rows come first; with limit 20 and offset 40 this returns rows 41 to 60 of that
        // order, and an offset past the end yields an empty list.
        Cursor cursor = db.rawQuery("select * from " + mTableName
                + " order by " + "_id desc"
                + " limit " + limit
                + " offset " + offset, null);
        List<MessageNotifyBean> beans = toBeans(cursor);
        if (cursor != null) {
            cursor.close();
        }
        db.close();

        return beans;
    }

    public int getMessageCount() {
        KanShuDbHelper helper = new KanShuDbHelper(Xutils.getContext());
        SQLiteDatabase db = helper.getReadableDatabase();

        // Counts by stepping through every row of a full select; a null cursor gives 0.
        Cursor cursor = db.rawQuery("select * from " + mTableName, null);
        int count = 0;
        while (cursor != null && cursor.moveToNext()) {
            count++;
        }
        if (cursor != null) {
            cursor.close();
        }
        db.close();

        return count;
    }

    public List<MessageNotifyBean> queryAll() {
        List<MessageNotifyBean> beans = new ArrayList<>();

        KanShuDbHelper helper = new KanShuDbHelper(Xutils.getContext());
        SQLiteDatabase db = helper.getReadableDatabase();

        Cursor cursor = db.rawQuery("select * from " + mTableName, null);
        beans = toBeans(cursor);
        if (cursor != null) {
            cursor.close();
        }
        db.close();

        return beans;
    }

    /**
     * Each row's JSON is parsed back into a bean, and then its is_read is set from the column. The
     * cursor is closed here unless it is already closed.
     */
    private List<MessageNotifyBean> toBeans(Cursor cursor) {
        List<MessageNotifyBean> beans = new ArrayList<>();
        while (cursor != null && cursor.moveToNext()) {
            String messageEntity = cursor.getString(cursor.getColumnIndex(MESSAGE_ENTITY));
            int isRead = cursor.getInt(cursor.getColumnIndex(IS_READ));

            MessageNotifyBean bean = JsonUtils.json2BeanByFastJson(messageEntity, MessageNotifyBean.class);
            bean.is_read = isRead;
            beans.add(bean);
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return beans;
    }

    public void deleteByMsgId(String id) {
        KanShuDbHelper helper = new KanShuDbHelper(Xutils.getContext());
        SQLiteDatabase db = helper.getWritableDatabase();
        // Removes every row carrying that message id; an id that isn't stored deletes nothing.
        db.delete(mTableName, "message_id=?", new String[] { id });
        db.close();
    }

    private void updateTable() {
    }
}
