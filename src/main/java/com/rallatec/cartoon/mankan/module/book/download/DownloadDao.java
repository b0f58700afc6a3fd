/*
 * Stores per-chapter download progress in one SQLite table and reports changes to the rest of the
 * app through EventBus. Each row is keyed by a unique "user-book-sortorder" chapter label, written
 * from a DownloadBean by toValues and read back by toBean. Download status is an integer: the wait
 * queries pick rows with 0, pauseAll writes 2, resumeAll writes 0, and 3 marks a chapter whose
 * images are all counted. Each method opens the database through DatabaseManager and closes it
 * once on every normal return path. The list, single-chapter and finish updates run on the
 * ThreadPoolUtil pool; the other methods run on the caller's thread.
 */
package com.rallatec.cartoon.mankan.module.book.download;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.common.util.DiskLruCacheUtils;
import com.rallatec.cartoon.mankan.common.util.NetUtils;
import com.rallatec.cartoon.mankan.common.util.ThreadPoolUtil;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.module.book.bean.ChapterItem;
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Methods that check UserUtils.isLogin do nothing when no user is logged in; the queries then
 * return an empty list or null.
 */
public class DownloadDao {
    /**
     * Column names shared by createTableSQL, toValues and toBean. Because the table is created
     * with IF NOT EXISTS, a renamed or added column here does not change a table that already
     * exists.
     */
    public static String TABLE_NAME = "download_chapters";
    public static final String BOOK_ID = "book_id";
    public static final String CHAPTER_LABEL = "chapter_label";
    public static final String DOWNLOAD_STATUS = "download_status";
    public static final String DOWNLOADED_NUM = "downloaded_num";
    public static final String BOOK_TITLE = "book_title";
    public static final String CHAPTER_TITLE = "chapter_title";
    public static final String SORTORDER = "sortorder";
    public static final String CHAPTER_SIZE = "chapter_size";
    public static final String IMG_SIZE = "img_size";
    public static final String USER_ID = "user_id";
    public static final String THUMB = "thumb";
    public static final String NET_STATUS = "net_status";
    public static final String BOOK_COVER = "book_cover";

    /**
     * Static, so it is shared by all instances; the first constructor call creates it on the main
     * thread's looper and later calls reuse it.
     */
    private static Handler sHandler;

    public DownloadDao() {
        if (sHandler == null) {
            sHandler = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * CHAPTER_LABEL is declared UNIQUE, so every per-chapter lookup and every REPLACE conflict in
     * this class resolves against that column.
     */
    public static String createTableSQL() {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS ")
                .append(TABLE_NAME)
                .append("(_id INTEGER PRIMARY KEY,")
                .append(CHAPTER_LABEL).append(" TEXT UNIQUE,")
                .append(USER_ID).append(" TEXT,")
                .append(BOOK_ID).append(" TEXT,")
                .append(BOOK_TITLE).append(" TEXT,")
                .append(BOOK_COVER).append(" TEXT,")
                .append(SORTORDER).append(" INTEGER,")
                .append(IMG_SIZE).append(" INTEGER,")
                .append(CHAPTER_SIZE).append(" INTEGER,")
                .append(CHAPTER_TITLE).append(" TEXT,")
                .append(THUMB).append(" TEXT,")
                .append(DOWNLOADED_NUM).append(" INTEGER,")
                .append(DOWNLOAD_STATUS).append(" INTEGER,")
                .append(NET_STATUS).append(" INTEGER)");
        return builder.toString();
    }

    /**
     * The label is rebuilt from user_id, book_id and sort_order rather than taken from
     * bean.chapterLabel; for example, user "7", book "42" and sort order 3 give "7-42-3". A bean
     * with an empty user_id therefore gets a label with nothing before the first dash.
     */
    private ContentValues toValues(DownloadBean bean) {
        ContentValues values = new ContentValues();
        values.put(CHAPTER_LABEL, bean.user_id + "-" + bean.book_id + "-" + bean.sort_order);
        values.put(USER_ID, bean.user_id);
        values.put(BOOK_ID, bean.book_id);
        values.put(SORTORDER, bean.sort_order);
        values.put(IMG_SIZE, bean.img_size);
        values.put(DOWNLOADED_NUM, bean.downloaded_num);
        values.put(THUMB, bean.thumb);
        values.put(DOWNLOAD_STATUS, bean.download_status);
        values.put(CHAPTER_SIZE, bean.chapterSize);
        values.put(NET_STATUS, bean.net_status);
        values.put(CHAPTER_TITLE, bean.chapter_title);
        values.put(BOOK_TITLE, bean.book_title);
        values.put(BOOK_COVER, bean.book_cover);

        return values;
    }

    /**
     * Columns are looked up by name, so their order in the table does not matter. _id is not
     * copied into the bean.
     */
    private DownloadBean toBean(Cursor cursor) {
        DownloadBean bean = new DownloadBean();
        bean.user_id = cursor.getString(cursor.getColumnIndex(USER_ID));
        bean.book_id = cursor.getString(cursor.getColumnIndex(BOOK_ID));
        bean.chapterLabel = cursor.getString(cursor.getColumnIndex(CHAPTER_LABEL));
        bean.download_status = cursor.getInt(cursor.getColumnIndex(DOWNLOAD_STATUS));
        bean.downloaded_num = cursor.getInt(cursor.getColumnIndex(DOWNLOADED_NUM));
        bean.img_size = cursor.getInt(cursor.getColumnIndex(IMG_SIZE));
        bean.chapterSize = cursor.getLong(cursor.getColumnIndex(CHAPTER_SIZE));
        bean.sort_order = cursor.getInt(cursor.getColumnIndex(SORTORDER));
        bean.chapter_title = cursor.getString(cursor.getColumnIndex(CHAPTER_TITLE));
        bean.net_status = cursor.getInt(cursor.getColumnIndex(NET_STATUS));
        bean.thumb = cursor.getString(cursor.getColumnIndex(THUMB));
        bean.book_title = cursor.getString(cursor.getColumnIndex(BOOK_TITLE));
        bean.book_cover = cursor.getString(cursor.getColumnIndex(BOOK_COVER));
        return bean;
    }

    /**
     * Adds one downloaded image to a stored chapter. Status and net_status come from the passed
     * bean, while the counts come from the stored row; the row is written back only when
     * isNeedUpdateDb accepts the status change.
     */
    public void updateDownloadedNum(DownloadBean bean) {
        if (!UserUtils.isLogin()) {
            return;
        }
        Log.d("test", "updateDownloadedNum");
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        // Sets the label on the caller's bean as well, and the update below matches on that label.
        String chapterLabel = getChapterLabel(bean);
        bean.chapterLabel = chapterLabel;
        Cursor cursor = database.rawQuery("select * from " + TABLE_NAME + " where " + CHAPTER_LABEL + " = ?",
                new String[]{chapterLabel});
        if (cursor != null && cursor.moveToNext()) {
            DownloadBean tempBean = toBean(cursor);
            Utils.closeCursor(cursor);
            // An already finished chapter is not counted again. A next-task event for this book is
            // posted only if no image request for the book is still running.
            if (tempBean.download_status == 3) {
                DatabaseManager.getInstance().closeDatabase();
                if (!DownloadDataHelper.getInstance().isImgRequestRuning(bean.book_id)) {
                    EventBus.getDefault().post(new NextTaskEvent(bean.book_id));
                }
                return;
            }

            // The count never goes past img_size. With img_size 10 and 9 downloaded, the count
            // becomes 10, the status below becomes 3, and the 1→3 change is written. With img_size
            // 0 the count stays 0, but it is already "full", so the chapter goes straight to
            // status 3.
            if (tempBean.downloaded_num < tempBean.img_size) {
                tempBean.downloaded_num++;
            }

            if (tempBean.downloaded_num >= tempBean.img_size) {
                bean.download_status = 3;
                // Clamps a stored count that was already above img_size back down to img_size.
                tempBean.downloaded_num = tempBean.img_size;
            }

            // If the change is rejected (for example, stored status 2 with a new status of 1), the
            // incremented count is dropped as well, because nothing is written.
            if (isNeedUpdateDb(tempBean, bean)) {
                tempBean.download_status = bean.download_status;
                tempBean.net_status = bean.net_status;
                ContentValues values = toValues(tempBean);
                int affectNumber = database.update(TABLE_NAME, values, " " + CHAPTER_LABEL + " = ?", new String[]{bean.chapterLabel});
                Log.d("test", "updateDownloadedNum: " + affectNumber);
                // A finished chapter posts NextTaskEvent without a book id. The updated row is
                // then posted in every case where the write happened.
                if (tempBean.downloaded_num >= tempBean.img_size) {
                    EventBus.getDefault().post(new NextTaskEvent());
                }
                EventBus.getDefault().post(tempBean);
                Log.d("wcy", "post msg:book_id" + bean.book_id + "sort_id:" + bean.sort_order + "size:" + tempBean.img_size);
            } else {
                Log.d("test", "Old: " + tempBean.download_status + " new " + bean.download_status);
            }

        } else {
            Log.e("wcy", " updateDownloadedNum chapter not found : " + bean.chapterLabel);
            Utils.closeCursor(cursor);
        }
        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * Inserts or overwrites the given chapter rows in a single transaction on the thread pool,
     * then posts DownloadPreMsg with code 0. An empty or null list, or no logged-in user, does
     * nothing.
     */
    public void updateStatusByBookIdSortIdList(final List<DownloadBean> beans, String bookId) {
        if (!UserUtils.isLogin()) {
            return;
        }

        if (Utils.isEmptyList(beans)) {
            return;
        }

        ThreadPoolUtil.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
                database.beginTransaction();
                for (DownloadBean bean : beans) {
                    ContentValues values = toValues(bean);
                    // A row with the same chapter label is deleted and reinserted with a new _id.
                    // This moves the chapter to the end of the _id order used by queryWaitStatus.
                    database.insertWithOnConflict(TABLE_NAME, "_id", values, SQLiteDatabase.CONFLICT_REPLACE);
                }

                database.setTransactionSuccessful();
                database.endTransaction();
                DatabaseManager.getInstance().closeDatabase();
                DownloadPreMsg msg = new DownloadPreMsg();
                msg.code = 0;
                EventBus.getDefault().post(msg);
                // The NextTaskEvent is posted only while no image request is running.
                if (DownloadDataHelper.getInstance().isImgRequestRuning()) {
                    return;
                }
                EventBus.getDefault().post(new NextTaskEvent());
            }
        });
    }

    /**
     * Runs updateStatusByOneBook on the thread pool. When nextTask is true, it then posts
     * NextTaskEvent for the bean's book, whether or not the row was found.
     */
    public void updateStatusByBookIdSortId(final DownloadBean bean, final boolean nextTask) {
        if (!UserUtils.isLogin()) {
            return;
        }
        ThreadPoolUtil.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
                updateStatusByOneBook(database, bean);
                DatabaseManager.getInstance().closeDatabase();
                if (nextTask) {
                    EventBus.getDefault().post(new NextTaskEvent(bean.book_id));
                }
            }
        });
    }

    /**
     * Copies only download_status and net_status from the bean onto the stored row, then writes
     * the whole row back. It posts the stored row if one was found, or the passed bean otherwise.
     */
    private void updateStatusByOneBook(SQLiteDatabase database, DownloadBean bean) {
        bean.chapterLabel = getChapterLabel(bean);
        Cursor cursor = database.rawQuery("select * from " + TABLE_NAME + " where " + CHAPTER_LABEL + " = ?",
                new String[]{bean.chapterLabel});
        if (cursor != null && cursor.moveToNext()) {
            DownloadBean tempBean = toBean(cursor);
            tempBean.download_status = bean.download_status;
            tempBean.net_status = bean.net_status;
            ContentValues values = toValues(tempBean);
            database.update(TABLE_NAME, values, "chapter_label = ?", new String[]{bean.chapterLabel});
            // Only the local parameter is reassigned, so the caller's bean keeps its own field
            // values.
            bean = tempBean;
        } else {
            Log.e("wcy", "updateStatusByOneBoo kchapter not found : " + bean.chapterLabel);
        }
        Utils.closeCursor(cursor);
        EventBus.getDefault().post(bean);
    }


    //判断从旧状态到新状态的变化是否需要写库
    private boolean isNeedUpdateDb(DownloadBean oldBean, DownloadBean newBean) {
        // The accepted transitions are 2→0, 0→3, 0→1, 1→1, 1→3, 0→2 and 1→2. Any other pair, such
        // as 2→1, 0→0 or anything from 3, returns false. Accepting 1→1 lets every per-image
        // progress step in updateDownloadedNum be written.
        if (oldBean.download_status == 2
                && newBean.download_status == 0) {
            return true;
        } else if (oldBean.download_status == 0
                && newBean.download_status == 3) {
            return true;
        } else if (oldBean.download_status == 0
                && newBean.download_status == 1) {
            return true;
        } else if (oldBean.download_status == 1
                && newBean.download_status == 1) {
            return true;
        } else if (oldBean.download_status == 1
                && newBean.download_status == 3) {
            return true;
        } else if ((oldBean.download_status == 1
                || oldBean.download_status == 0)
                && newBean.download_status == 2) {
            return true;
        }
        return false;
    }


    /**
     * The where clause is passed with no bind arguments, so callers must escape any values
     * themselves, as resumeAll and pauseAll do with sqlEscapeString. Returns the number of rows
     * changed. There is no login check here.
     */
    public int updateStatus(String whereClause, ContentValues values) {
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        int count = database.update(TABLE_NAME, values, whereClause, null);
        DatabaseManager.getInstance().closeDatabase();
        Log.i("test", "update Status Count : " + count + " values: " + values.toString());
        return count;
    }

    /**
     * Sets status 0 and the current connection type on the current user's rows with status 2 or 1.
     * A null or empty bookId covers all of that user's books.
     */
    public int resumeAll(String bookId) {
        ContentValues values = new ContentValues();
        values.put(DOWNLOAD_STATUS, 0);
        values.put(NET_STATUS, NetUtils.getNetConnectType(Xutils.getContext()));
        StringBuilder whereBuilder = new StringBuilder();
        // The user id is quoted with sqlEscapeString because this clause is sent with no bind
        // arguments.
        whereBuilder.append(USER_ID).append(" = ").append(DatabaseUtils.sqlEscapeString(String.valueOf(UserUtils.getUserId())));
        if (!TextUtils.isEmpty(bookId)) {
            whereBuilder.append(" and ").append(BOOK_ID).append(" = ").append(DatabaseUtils.sqlEscapeString(bookId));
        }
        whereBuilder.append(" and ").append(DOWNLOAD_STATUS)
                .append(" in (").append(2)
                .append(", ").append(1)
                .append(" )");
        return updateStatus(whereBuilder.toString(), values);
    }

    /**
     * Sets status 2 on the current user's rows with status 0 or 1, optionally limited to one book.
     * net_status is set to 2 only when isFree is true; otherwise it is left unchanged.
     */
    public int pauseAll(String bookId, boolean isFree) {
        ContentValues values = new ContentValues();
        values.put(DOWNLOAD_STATUS, 2);
        if (isFree) {
            values.put(NET_STATUS, 2);

        }
        StringBuilder whereBuilder = new StringBuilder();
        whereBuilder.append(USER_ID).append(" = ").append(DatabaseUtils.sqlEscapeString(String.valueOf(UserUtils.getUserId())));
        if (!TextUtils.isEmpty(bookId)) {
            whereBuilder.append(" and ").append(BOOK_ID).append(" = ").append(DatabaseUtils.sqlEscapeString(bookId));
        }
        whereBuilder.append(" and ").append(DOWNLOAD_STATUS)
                .append(" in (").append(0)
                .append(", ").append(1)
                .append(" )");
        return updateStatus(whereBuilder.toString(), values);
    }

    /**
     * Looks up the chapter's image list in the disk cache under the key sortOrder + "reader" +
     * bookId; for example, "3" and "42" give "3reader42". Each image URL is then removed from both
     * caches. The list entry under that key is not removed here.
     */
    private void deleteImgCache(String bookId, String sortOrder) {
        List<ChapterItem> chapterItems = DiskLruCacheUtils.getArray(sortOrder + "reader" + bookId, ChapterItem.class);
        if (!Utils.isEmptyList(chapterItems)) {
            for (ChapterItem item : chapterItems) {
                ImgCacheUtils.deleteImgCache(Xutils.getContext(), item.url);
                DiskLruCacheUtils.deleteDiskCache(item.url);
            }
        }
    }

    /**
     * Deletes the current user's rows for one book whose sort orders are in the given list, then
     * clears each chapter's image cache. An empty or null list deletes nothing and posts no event,
     * though the database is still opened and closed.
     */
    public void deleteByBookIdSortIds(String bookId, List<String> sortOrders) {
        if (!UserUtils.isLogin()) {
            return;
        }
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        if (!Utils.isEmptyList(sortOrders)) {
            StringBuilder whereBuilder = new StringBuilder();

            whereBuilder.append(BOOK_ID).append(" = ").append(DatabaseUtils.sqlEscapeString(String.valueOf(bookId)))
                    .append(" and ").append(USER_ID).append(" = ").append(DatabaseUtils.sqlEscapeString(String.valueOf(UserUtils.getUserId())))
                    .append(" and ").append(SORTORDER).append(" in ( ");
            boolean isFirst = true;
            for (String sortOrder : sortOrders) {
                if (!isFirst) {
                    whereBuilder.append(", ");
                } else {
                    isFirst = false;
                }
                // Each sort order is escaped and quoted, because the clause goes to delete with no
                // bind arguments.
                whereBuilder.append(DatabaseUtils.sqlEscapeString(String.valueOf(sortOrder)));
            }
            whereBuilder.append(" ) ");
            database.delete(TABLE_NAME, whereBuilder.toString(), null);
            // DeleteResult is posted before the image caches are cleared, so listeners may run
            // while cache files still exist.
            EventBus.getDefault().post(new DeleteResult(0));

            //删除图片cache
            for (String sordId : sortOrders) {
                deleteImgCache(bookId, sordId);
            }
        }
        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * Reads the book's rows before deleting them, so each chapter's sort order is still available
     * for cache cleanup. It has no login check and posts no event; deleteBooks posts one after its
     * loop.
     */
    public void deleteBook(String book_id) {
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        Cursor cursor = database.rawQuery("select * from " + TABLE_NAME + " where " + USER_ID + " = ? and " + BOOK_ID + " = ?",
                new String[]{UserUtils.getUserId(), book_id});
        List<DownloadBean> beans = new ArrayList<>();
        while (cursor != null && cursor.moveToNext()) {
            beans.add(toBean(cursor));
        }

        //删除图片cache
        if (beans != null) {
            for (DownloadBean bean : beans) {
                deleteImgCache(bean.book_id, String.valueOf(bean.sort_order));
            }
        }
        Utils.closeCursor(cursor);

        // Uses bound arguments, unlike the clause-building methods. The count returned is only
        // logged.
        int count = database.delete(TABLE_NAME, " " + USER_ID + "=? and " + BOOK_ID + "=?",
                new String[]{UserUtils.getUserId(), book_id});
        Log.i("test", "delete count " + count);
        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * Deletes each book in turn, each with its own open and close, then posts a single
     * DeleteResult(0). An empty or null list returns early without posting anything.
     */
    public void deleteBooks(List<String> book_ids) {
        if (Utils.isEmptyList(book_ids)) {
            return;
        }
        for (String bookId : book_ids) {
            deleteBook(bookId);
        }
        EventBus.getDefault().post(new DeleteResult(0));
    }

    /**
     * Filters by the userId argument, not by the logged-in user, although it still needs someone
     * to be logged in.
     */
    public List<DownloadBean> query(String book_id, String userId) {
        List<DownloadBean> beans = new ArrayList<>();
        if (!UserUtils.isLogin()) {
            return beans;
        }
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        Cursor cursor;
        // Without a book id, it returns the user's rows for every book, ordered by book id. With a
        // book id, it returns that book's rows ordered by sort order.
        if (TextUtils.isEmpty(book_id)) {
            cursor = database.rawQuery("select * from " + TABLE_NAME + " where " + USER_ID + " = ? order by " + BOOK_ID,
                    new String[]{userId});
        } else {
            cursor = database.rawQuery("select * from " + TABLE_NAME + " where " + USER_ID + " = ? and " + BOOK_ID + " = ? order by " + SORTORDER,
                    new String[]{userId, book_id});
        }

        while (cursor != null && cursor.moveToNext()) {
            beans.add(toBean(cursor));
        }
        Utils.closeCursor(cursor);
        DatabaseManager.getInstance().closeDatabase();
        return beans;
    }

    //查询当前用户全部未完成的bean
    public List<DownloadBean> queryNotFinish() {
        // Ordering is by sortorder alone, so chapters from different books are interleaved by
        // their sort numbers.
        List<DownloadBean> beans = new ArrayList<>();
        if (!UserUtils.isLogin()) {
            return beans;
        }
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();

        Cursor cursor = database.rawQuery("select * from " + TABLE_NAME + " where (" + DOWNLOAD_STATUS + " = ? "
                        + " or " + DOWNLOAD_STATUS + " = ? " + " or " + DOWNLOAD_STATUS + " = ?) "
                        + "and " + USER_ID + " = ? " + "order by " + SORTORDER + " asc",
                new String[]{"2", "0", "1", UserUtils.getUserId()});
        while (cursor != null && cursor.moveToNext()) {
            beans.add(toBean(cursor));
        }
        Log.i("test", "query not finish size: " + beans.size());
        Utils.closeCursor(cursor);
        DatabaseManager.getInstance().closeDatabase();
        return beans;
    }

    //查询第一个waiting状态的dd
    public DownloadBean queryWaitStatus() {
        // Ordering by _id gives insertion order, so a row rewritten by REPLACE counts as newest.
        // The loop stops after the first row. Returns null when there is no match or no logged-in
        // user.
        if (!UserUtils.isLogin()) {
            return null;
        }
        DownloadBean bean = null;
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();

        Cursor cursor = database.rawQuery("select * from " + TABLE_NAME + " where " + DOWNLOAD_STATUS + " = ? "
                        + "and " + USER_ID + " = ? " + "order by " + "_id asc",
                new String[]{"0", UserUtils.getUserId()});
        while (cursor != null && cursor.moveToNext()) {
            bean = toBean(cursor);
            break;
        }
        Utils.closeCursor(cursor);
        DatabaseManager.getInstance().closeDatabase();
        return bean;
    }

    //查询该书第一个waiting状态的dd
    public DownloadBean queryWaitStatus(String book_id) {
        // Same as the query above, but limited to one book; it returns null when that book has no
        // status-0 row.
        if (!UserUtils.isLogin()) {
            return null;
        }
        DownloadBean bean = null;
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();

        Cursor cursor = database.rawQuery("select * from " + TABLE_NAME + " where " + DOWNLOAD_STATUS + " = ? "
                        + "and " + USER_ID + " = ? " + "and " + BOOK_ID + " = ? " + "order by " + "_id asc",
                new String[]{"0", UserUtils.getUserId(), book_id});
        while (cursor != null && cursor.moveToNext()) {
            bean = toBean(cursor);
            break;
        }
        Utils.closeCursor(cursor);
        DatabaseManager.getInstance().closeDatabase();
        return bean;
    }

    /**
     * Deletes every row for every user. Image caches are left alone, and there is no login check.
     */
    public void deleteAllBook() {
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        database.delete(TABLE_NAME, null, null);
        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * Runs query when the Observable is subscribed, on the subscribing thread, and emits its list
     * as one item. An exception from query reaches the subscriber through onError.
     */
    public Observable<List<DownloadBean>> query2(final String book_id, final String userId) {
        return Observable.create(new ObservableOnSubscribe<List<DownloadBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<DownloadBean>> e) throws Exception {
                e.onNext(query(book_id, userId));
            }
        });
    }

    /**
     * Writes only the status and downloaded-count columns: status 3, with the count forced to
     * img_size. The posted copy carries the same.
     */
    public void updateFinishStatus(final DownloadBean bean, final boolean nextTask) {
        // Runs on the thread pool. When nextTask is true, it posts NextTaskEvent for the book even
        // if no stored row matched.
        if (!UserUtils.isLogin()) {
            return;
        }
        ThreadPoolUtil.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
                bean.chapterLabel = getChapterLabel(bean);
                Cursor cursor = database.rawQuery("select * from " + TABLE_NAME + " where " + CHAPTER_LABEL
                                + " =  ?",
                        new String[]{bean.chapterLabel});
                if (cursor != null && cursor.moveToNext()) {
                    DownloadBean tempBean = toBean(cursor);
                    tempBean.downloaded_num = tempBean.img_size;
                    tempBean.download_status = 3;
                    ContentValues values = new ContentValues();
                    values.put(DOWNLOAD_STATUS, tempBean.download_status);
                    values.put(DOWNLOADED_NUM, tempBean.downloaded_num);
                    database.update(TABLE_NAME, values, " " + CHAPTER_LABEL + " = ?"
                            , new String[]{tempBean.chapterLabel});
                    EventBus.getDefault().post(tempBean);
                }
                Utils.closeCursor(cursor);
                DatabaseManager.getInstance().closeDatabase();
                if (nextTask) {
                    EventBus.getDefault().post(new NextTaskEvent(bean.book_id));
                }
            }
        });
    }

    /**
     * A label already on the bean wins. Otherwise the label is built from the bean's user id,
     * falling back to the logged-in user when that is empty. For example, an empty user_id with
     * logged-in user "7", book "42" and sort order 3 gives "7-42-3".
     */
    private static String getChapterLabel(DownloadBean bean) {
        if (!TextUtils.isEmpty(bean.chapterLabel)) {
            return bean.chapterLabel;
        }
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(bean.user_id)) {
            builder.append(bean.user_id);
        } else {
            builder.append(UserUtils.getUserId());
        }
        return builder.append("-").append(bean.book_id).append("-").append(bean.sort_order).toString();
    }

}
