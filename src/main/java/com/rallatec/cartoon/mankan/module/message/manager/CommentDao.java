/*
 * Keeps one user's comment messages in a SQLite table named msg_comment_ plus the user id, which
 * is created if absent when the dao is built. Each method opens its own database through a new
 * KanShuDbHelper and closes it before returning. A message is stored whole as JSON in
 * message_entity, beside its id, time and read flag. Reads turn the JSON back into beans with
 * is_read taken from its own column, and only insertOrUpdate notifies the content URI.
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
import com.rallatec.cartoon.mankan.module.message.bean.MessageCommentBean;
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

public class CommentDao {

    public static final String TIME = "createtime";
    public static final String MESSAGE_ENTITY = "message_entity";
    public static final String EXTRAS = "extras";
    public static final String MESSAGE_ID = "message_id";
    public static final String IS_READ = "is_read";

    /**
     * The name is built from the user id given to the constructor, so each dao touches just that
     * user's table.
     */
    private String mTableName;


    /**
     * The table exists by the time the constructor returns, so later calls can query it without
     * checking.
     */
    public CommentDao(String userId){
        mTableName = "msg_comment_"+userId;
        createTable();
        updateTable();
    }

    /**
     * Content URI for this user's comment list, which notifyChange signals after each
     * insertOrUpdate.
     */
    public static Uri getContentUri(String userId){
        return Uri.parse("content://"+ Xutils.getContext().getPackageName() + "/message_comment/" + userId);
    }

    private void createTable() {
        KanShuDbHelper helper = new KanShuDbHelper(Xutils.getContext());
        SQLiteDatabase database = helper.getWritableDatabase();
        database.execSQL(createTableSQL());
        database.close();
    }

    @NonNull
    public String createTableSQL() {
        // _id is an auto-assigned INTEGER PRIMARY KEY, so it rises in insert order, which is the
        // order queryByLimitOffset sorts by. message_id is a plain column with no unique
        // constraint.
        return "CREATE TABLE IF NOT EXISTS "+mTableName+"(_id INTEGER PRIMARY KEY,"+MESSAGE_ID+" TEXT,"+TIME+" TEXT,"+EXTRAS+" TEXT,"+IS_READ+" INTEGER,"+MESSAGE_ENTITY+" TEXT)";
    }

    private void updateTable(){

    }

    public void insertOrUpdate(MessageCommentBean messageCommentBean) {
        KanShuDbHelper helper = new KanShuDbHelper(Xutils.getContext());
        SQLiteDatabase database = helper.getWritableDatabase();
        // Rows are matched by message_id, so a message already stored is updated in place and
        // only a new message_id adds a row.
        ContentValues values = toValues(messageCommentBean);
        if (database.update(mTableName, values, MESSAGE_ID + "=?",
                new String[]{String.valueOf(messageCommentBean.id)}) == 0) {
            database.insert(mTableName, null, values);
        }
        notifyChange();
        database.close();
    }

    private ContentValues toValues(MessageCommentBean messageCommentBean) {
        ContentValues values = new ContentValues();
        values.put(MESSAGE_ID, messageCommentBean.id);
        values.put(MESSAGE_ENTITY, JsonUtils.bean2JsonByFastJson(messageCommentBean));
        // msg_time is kept as text, so a time of 1500 is stored as the string "1500".
        values.put(TIME, messageCommentBean.msg_time + "");
        values.put(IS_READ,messageCommentBean.is_read);
        return values;
    }

    private void notifyChange(){
        // The URI is built from the current UserUtils user id, not from the id this dao was
        // created with.
        Xutils.getContext().getContentResolver().notifyChange(getContentUri(UserUtils.getUserId()),null);
    }

    public List<MessageCommentBean> queryByLimitOffset(int pageSize, int offset) {
        List<MessageCommentBean> messageCommentBeans = new ArrayList<>();
        KanShuDbHelper helper = new KanShuDbHelper(Xutils.getContext());
        SQLiteDatabase database = helper.getReadableDatabase();
        // Rows come back oldest insert first. With pageSize 20 and offset 40 the query returns the
        // 41st to 60th rows, and an offset past the end gives an empty list.
        Cursor cursor = database.rawQuery("select * from " + mTableName + " order by " + "_id" + " limit "
                + pageSize + " offset " + offset, null);
        messageCommentBeans = toBeans(cursor);
        if (cursor != null) {
            cursor.close();
        }
        database.close();
        return messageCommentBeans;
    }

    public int getMessageCount(){
        KanShuDbHelper helper = new KanShuDbHelper(Xutils.getContext());
        SQLiteDatabase database = helper.getReadableDatabase();
        int count = 0;
        String sql = "select * from " + mTableName;
        Cursor cursor = database.rawQuery(sql, null);
        // Counts by stepping through every row of the table, and a null cursor gives 0.
        while(cursor!= null &&cursor.moveToNext()){
            count++;
        }
        if (cursor != null) {
            cursor.close();
        }
        database.close();
        return count;
    }

    public List<MessageCommentBean> queryAll() {
        List<MessageCommentBean> messageCommentBeans = new ArrayList<>();
        KanShuDbHelper helper = new KanShuDbHelper(Xutils.getContext());
        SQLiteDatabase database = helper.getReadableDatabase();
        String sql = "select * from " + mTableName;
        Cursor cursor = database.rawQuery(sql, null);
        messageCommentBeans = toBeans(cursor);
        if (cursor != null) {
            cursor.close();
        }
        database.close();
        return messageCommentBeans;
    }

    private List<MessageCommentBean> toBeans(Cursor cursor) {
        List<MessageCommentBean> messageCommentBeans = new ArrayList<>();
        // Each row's is_read column overrides the value inside the stored JSON, so callers see the
        // flag held in the column.
        while(cursor!= null &&cursor.moveToNext()){
            String entityJson = cursor.getString(cursor.getColumnIndex(MESSAGE_ENTITY));
            int read = cursor.getInt(cursor.getColumnIndex(IS_READ));
            MessageCommentBean commentMessage = JsonUtils.json2Bean(entityJson, MessageCommentBean.class);
            commentMessage.is_read = read;
            messageCommentBeans.add(commentMessage);
        }
        return messageCommentBeans;
    }

    public void deleteByMsgId(String message_id) {
        KanShuDbHelper helper = new KanShuDbHelper(Xutils.getContext());
        SQLiteDatabase database = helper.getWritableDatabase();
        // Deletes every row with that message_id and, unlike insertOrUpdate, sends no change
        // notification.
        database.delete(mTableName,MESSAGE_ID+"=?",new String[]{message_id});
        database.close();
    }
}
