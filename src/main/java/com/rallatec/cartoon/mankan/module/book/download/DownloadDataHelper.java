/*
 * Tracks in-flight chapter image downloads and keeps their database rows in step. startNextTask
 * picks a waiting chapter on a pool thread, then calls downloadImgs on the main thread.
 * downloadImgs finds the chapter's page list in DiskLruCacheUtils, counts pages already cached and
 * starts a Glide download-only request for each missing page. Each request is recorded in
 * mRequests, keyed by book id and image URL, so that pause, resume and delete can reach it.
 * Success, failure, pause and delete all report to DownloadDao, and some post EventBus events that
 * drive the next task.
 */
package com.rallatec.cartoon.mankan.module.book.download;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.common.util.DiskLruCacheUtils;
import com.rallatec.cartoon.mankan.common.util.NetUtils;
import com.rallatec.cartoon.mankan.common.util.ThreadPoolUtil;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.module.book.bean.ChapterItem;
import com.rallatec.cartoon.mankan.module.errorlog.utils.ErrorLogUtil;
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DownloadDataHelper {

    /**
     * Volatile so that double-checked locking in getInstance never publishes a partly built
     * instance.
     */
    private volatile static DownloadDataHelper sDownloadDataHelper;
    private DownloadDao mDownloadDao = new DownloadDao();
    /**
     * Guarded by this object's monitor in the synchronized methods; holds at most one entry per
     * book id and URL pair.
     */
    private List<CartoonImageRequest> mRequests = new ArrayList<>();

    /**
     * Handler bound to the main looper.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    DownloadDataHelper() {
    }

    public static DownloadDataHelper getInstance() {
        if (sDownloadDataHelper == null) {
            synchronized (DownloadDataHelper.class) {
                if (sDownloadDataHelper == null)
                    sDownloadDataHelper = new DownloadDataHelper();
            }
        }
        return sDownloadDataHelper;
    }


    /**
     * Called from Glide's success callback; does nothing for a logged-out user, so the tracked
     * request then stays in mRequests.
     */
    public void processCacheCompleted(String book_id, int sort_order, String imgUrl, int img_size, File file) {
        if (!UserUtils.isLogin()) {
            return;
        }
        // Maps the image URL to the downloaded file's path, so later DiskLruCacheUtils.isExist
        // checks count this page as done.
        DiskLruCacheUtils.put(imgUrl, file.getAbsolutePath(), true);
        DownloadBean spendVodSimpleBean = new DownloadBean();
        spendVodSimpleBean.user_id = UserUtils.getUserId();
        // Receives the caller's count; downloadImg passes the chapter item's page_count here.
        spendVodSimpleBean.img_size = img_size;
        spendVodSimpleBean.book_id = book_id;
        spendVodSimpleBean.sort_order = sort_order;
        spendVodSimpleBean.download_status = 1;
        mDownloadDao.updateDownloadedNum(spendVodSimpleBean);

        // Drops the finished request so that isImgRequestRuning and the pause methods stop seeing
        // it.
        removeImgRequest(book_id, imgUrl);
    }

    public synchronized boolean isInImgRequests(String bookId, String img_url) {
        if (Utils.isEmptyList(mRequests)) {
            return false;
        }
        for (CartoonImageRequest cartoonImageRequest : mRequests) {
            if (TextUtils.equals(cartoonImageRequest.book_id, bookId) && TextUtils.equals(img_url, cartoonImageRequest.img_url)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Ignores a second request for the same book and URL, keeping pairs unique in mRequests.
     */
    public synchronized void addImageRequest(String book_id, int sort_order, String img_url, Request request) {
        if (isInImgRequests(book_id, img_url)) {
            return;
        }
        CartoonImageRequest cartoonImageRequest = new CartoonImageRequest();
        cartoonImageRequest.book_id = book_id;
        cartoonImageRequest.img_url = img_url;
        cartoonImageRequest.request = request;
        cartoonImageRequest.sort_order = sort_order;
        mRequests.add(cartoonImageRequest);
    }

    public synchronized void removeImgRequest(String bookId, String img_url) {
        // Walks backwards and stops at the first match, which is safe because pairs are unique.
        for (int i = mRequests.size() - 1; i >= 0; i--) {
            CartoonImageRequest cartoonImageRequest = mRequests.get(i);
            if (TextUtils.equals(bookId, cartoonImageRequest.book_id) && TextUtils.equals(img_url, cartoonImageRequest.img_url)) {
                mRequests.remove(i);
                return;
            }
        }
    }

    /**
     * Pauses and removes every request of the book; the result is true if any entry existed,
     * whether or not it was actually running.
     */
    public synchronized boolean removeImgRequest(String bookId) {
        boolean isRunning = false;
        // Backward iteration keeps the remaining indices valid while entries are removed.
        for (int i = mRequests.size() - 1; i >= 0; i--) {
            CartoonImageRequest cartoonImageRequest = mRequests.get(i);
            if (TextUtils.equals(bookId, cartoonImageRequest.book_id)) {
                cartoonImageRequest.request.pause();
                mRequests.remove(i);
                isRunning = true;
            }
        }
        return isRunning;
    }

    /**
     * Same as removeImgRequest(bookId) but limited to one chapter; deleteChapters uses the result
     * to decide whether to ask for a next task.
     */
    public synchronized boolean removeImgRequestBySortid(String bookId, int sort_order) {
        boolean isRunning = false;
        for (int i = mRequests.size() - 1; i >= 0; i--) {
            CartoonImageRequest cartoonImageRequest = mRequests.get(i);
            if (TextUtils.equals(bookId, cartoonImageRequest.book_id) && sort_order == cartoonImageRequest.sort_order) {
                cartoonImageRequest.request.pause();
                mRequests.remove(i);
                isRunning = true;
            }
        }
        return isRunning;
    }

    /**
     * Restarts a request only if it is paused or failed, so a running or completed one is left
     * alone.
     */
    private void resume(Request request) {
        if (request.isPaused() || request.isFailed()) {
            request.begin();
        }
    }

    /**
     * Pauses the chapter's requests but keeps them in mRequests, so downloadImg can later resume
     * them instead of creating new ones.
     */
    public synchronized void pauseChapter(String book_id, int sort_order) {
        Log.d("wcy", "list:" + mRequests);
        for (CartoonImageRequest cartoonImageRequest : mRequests) {
            if ((TextUtils.equals(book_id, cartoonImageRequest.book_id) && sort_order == cartoonImageRequest.sort_order)) {
                cartoonImageRequest.request.pause();
                Log.d("wcy", "size:" + mRequests.size() + ", bookid:" + book_id + ", order:" + sort_order + ", url:" + cartoonImageRequest.img_url);
            }
        }
        DownloadBean downloadBean = new DownloadBean();
        downloadBean.user_id = UserUtils.getUserId();
        downloadBean.book_id = book_id;
        downloadBean.sort_order = sort_order;
        downloadBean.download_status = 2;
        // 2 matches NetStatus.DOWNLOAD_NET_STATUS_PAUSE_BY_USER.
        downloadBean.net_status = 2;
        // The flag is true when no request of this book is still running.
        mDownloadDao.updateStatusByBookIdSortId(downloadBean, !isImgRequestRuning(book_id));
    }

    /**
     * Marks the chapter waiting again with the current connection type; unlike pauseChapter it
     * does not touch any Glide request.
     */
    public void resumeChapter(String book_id, int sort_order) {
        DownloadBean downloadBean = new DownloadBean();
        downloadBean.user_id = UserUtils.getUserId();
        downloadBean.book_id = book_id;
        downloadBean.sort_order = sort_order;
        downloadBean.download_status = 0;
        downloadBean.net_status = NetUtils.getNetConnectType(Xutils.getContext());
        mDownloadDao.updateStatusByBookIdSortId(downloadBean, !isImgRequestRuning(book_id));
    }

    /**
     * clear() cancels the Glide requests and the list is then emptied, so no entry survives for
     * resume().
     */
    public void pauseAll(final String bookId, final boolean byUser) {
        if (!UserUtils.isLogin() || TextUtils.isEmpty(UserUtils.getUserId())) {
            return;
        }
        for (CartoonImageRequest cartoonImageRequest : mRequests) {
            cartoonImageRequest.request.clear();
        }
        mRequests.clear();
        ThreadPoolUtil.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                int update_num = mDownloadDao.pauseAll(bookId, byUser);
                Log.i("test", "Batch update " + update_num);
                EventBus.getDefault().post(new BatchActionResult(update_num));
                // With a book id only that book was paused, so any other waiting chapter is
                // started; with an empty id nothing is started.
                if (!TextUtils.isEmpty(bookId)) {
                    startNextTask(null);
                }
            }
        });
    }
    /**
     * Empties the tracking list without cancelling requests, then updates the rows and restarts
     * from any waiting chapter.
     */
    public void resumeAll(final String bookId) {
        if (!UserUtils.isLogin() || TextUtils.isEmpty(UserUtils.getUserId())) {
            return;
        }
        mRequests.clear();
        ThreadPoolUtil.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                int update_num = mDownloadDao.resumeAll(bookId);
                Log.i("test", "Batch update " + update_num);
                EventBus.getDefault().post(new BatchActionResult(update_num));
                startNextTask(null);
            }
        });

    }

    /**
     * Each list entry must parse as an int; a non-numeric one throws NumberFormatException here,
     * before any row is deleted.
     */
    public void deleteChapters(final String bookId, final List<String> list) {
        boolean isDownload = false;
        if (!Utils.isEmptyList(list)) {
            for (String sort_order : list) {
                if (removeImgRequestBySortid(bookId, Integer.parseInt(sort_order))) {
                    isDownload = true;
                }
            }
        }
        final boolean finalDownload = isDownload;
        // The database delete runs on the RxJava io scheduler. NextTaskEvent is posted only if a
        // tracked request of these chapters was removed, since only then did the active download
        // stop.
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                DownloadDataHelper.this.mDownloadDao.deleteByBookIdSortIds(bookId, list);
                if (finalDownload) {
                    EventBus.getDefault().post(new NextTaskEvent(null));
                }
            }
        });
    }

    /**
     * Same flow as deleteChapters, applied to whole books.
     */
    public void deleteBooks(final List<String> bookIds) {
        boolean isDownload = false;
        if (!Utils.isEmptyList(bookIds)) {
            for (String bookId : bookIds) {
                if (removeImgRequest(bookId)) {
                    isDownload = true;
                }
            }
        }
        final boolean finalDownload = isDownload;
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                mDownloadDao.deleteBooks(bookIds);
                if (finalDownload) {
                    EventBus.getDefault().post(new NextTaskEvent(null));
                }
            }
        });
    }

    /**
     * Checks Glide's isRunning, so paused or finished entries still in the list do not count.
     */
    public synchronized boolean isImgRequestRuning() {
        for (CartoonImageRequest cartoonImageRequest : mRequests) {
            if (cartoonImageRequest.request.isRunning()) {
                return true;
            }
        }
        return false;
    }

    public synchronized boolean isImgRequestRuning(String bookId) {
        for (CartoonImageRequest cartoonImageRequest : mRequests) {
            if (TextUtils.equals(bookId, cartoonImageRequest.book_id) && cartoonImageRequest.request.isRunning()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs the database delete on the calling thread, then posts DeleteResult.
     */
    public void deleteAll() {
        mDownloadDao.deleteAllBook();
        mRequests.clear();
        EventBus.getDefault().post(new DeleteResult(0));
    }

    /**
     * Pauses every request without touching mRequests or the database, so later downloadImg calls
     * can resume them.
     */
    public void pauseImgOnly() {
        for (CartoonImageRequest cartoonImageRequest : mRequests) {
            cartoonImageRequest.request.pause();
        }
    }

    public void downloadImg(final ChapterItem item, final DownloadBean bean) {
        // A page that is already tracked is resumed rather than requested again, which keeps
        // mRequests free of duplicates.
        if (!Utils.isEmptyList(mRequests)) {
            for (CartoonImageRequest cartoonImageRequest : mRequests) {
                if (TextUtils.equals(cartoonImageRequest.book_id, bean.book_id) && TextUtils.equals(item.url, cartoonImageRequest.img_url)) {
                    // 开启下载
                    resume(cartoonImageRequest.request);
                    return;
                }
            }
        }

        DrawableTypeRequest dtr = Glide.with(Xutils.getContext()).load(item.url);
        // Download-only requests write files to Glide's disk cache; skipping the memory cache
        // avoids holding page bitmaps.
        dtr.skipMemoryCache(true);
        SimpleTarget simpleTarget = (SimpleTarget) dtr.downloadOnly(new SimpleTarget<File>() {
            @Override
            public void onResourceReady(File file, GlideAnimation<? super File> glideAnimation) {
                Log.d("test", "book_id:" + bean.book_id + ",sortorder:" + item.chapter_index);
                DownloadDataHelper.getInstance().processCacheCompleted(bean.book_id, bean.sort_order, item.url, item.page_count, file);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                Log.d("test", "download fail ,book_id=" + bean.book_id + ",sort_id=" + item.chapter_index + "img_url=" + item.url);
                removeImgRequest(bean.book_id, item.url);

                pauseChapter(bean.book_id, bean.sort_order);
                removeImgRequestBySortid(bean.book_id, bean.sort_order);

                bean.download_status = 2;
                bean.net_status = 3;
                mDownloadDao.updateStatusByBookIdSortId(bean, true);

                if (e != null) {
                    ErrorLogUtil.imgHttpLogReport(item.url, e.getMessage());
                } else {
                    ErrorLogUtil.imgHttpLogReport(item.url, "error == null");
                }
            }
        });
        // The request is taken from the target after downloadOnly has been called, then
        // registered.
        getInstance().addImageRequest(bean.book_id, bean.sort_order, item.url, simpleTarget.getRequest());
    }

    /**
     * A null bean, for example one passed on from startNextTask's query, ends the chain.
     */
    public void downloadImgs(final DownloadBean bean) {
        if (bean == null) {
            return;
        }
        // A chapter whose downloaded count already reaches its image total is marked status 3 and
        // not fetched again.
        if (bean.downloaded_num >= bean.img_size) {
            bean.download_status = 3;
            mDownloadDao.updateDownloadedNum(bean);
            return;
        }
        // The cache key joins sort order, "reader" and book id, for example sort_order 5 and book
        // "b1" give "5readerb1".
        List<ChapterItem> imgUrlList = DiskLruCacheUtils.getArray(bean.sort_order + "reader" + bean.book_id, ChapterItem.class);
        if (!Utils.isEmptyList(imgUrlList)) {
            downloadImgs(imgUrlList, bean);
        } else {
            // With no cached page list, a DownLoadItem for this single chapter is posted so a
            // subscriber can obtain it.
            DownLoadItem item = new DownLoadItem();
            item.book_id = bean.book_id;
            ArrayList<String> sortList = new ArrayList<>();
            sortList.add("" + bean.sort_order);
            item.sortList = sortList;
            EventBus.getDefault().post(item);
        }
    }

    /**
     * The query runs on the pool thread and downloadImgs runs on the main thread; an empty bookId
     * means any book.
     */
    public void startNextTask(final String bookId) {
        ThreadPoolUtil.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                if (!UserUtils.isLogin()) {
                    return;
                }
                final DownloadBean tmp = TextUtils.isEmpty(bookId) ? mDownloadDao.queryWaitStatus() : mDownloadDao.queryWaitStatus(bookId);
                AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        downloadImgs(tmp);
                    }
                });
            }
        });
    }

    /**
     * Without a network connection it returns before changing the bean.
     */
    public void downloadImgs(final List<ChapterItem> imgUrlList, final DownloadBean bean) {
        if (!NetUtils.isNetworkAvailable(Xutils.getContext())) {
            return;
        }
        bean.user_id = UserUtils.getUserId();
        bean.download_status = 1;
        bean.net_status = NetUtils.getNetConnectType(Xutils.getContext());
        // The finish update fires only when every page is already cached. For example, with 3
        // pages of which 2 are cached, the count reaches 2, not 3, and only the missing page is
        // downloaded.
        int downloaded_num = 0;
        for (ChapterItem item : imgUrlList) {
            if (DiskLruCacheUtils.isExist(item.url)) {
                downloaded_num++;
                if (downloaded_num == imgUrlList.size()) {
                    mDownloadDao.updateFinishStatus(bean, !isImgRequestRuning());
                }
            } else {
                Log.d("test", "start download ,bookId:" + bean.book_id + ",sortorder:" + item.chapter_index + ",img_size:" + imgUrlList.size());
                getInstance().downloadImg(item, bean);
            }
        }
    }
}
