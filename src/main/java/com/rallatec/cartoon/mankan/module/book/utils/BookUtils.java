/*
 * Static helpers shared by the book screens, with no state of their own. They turn raw server
 * strings into display text (progress percentages, 万/亿 counts, timestamps, colors, tags) and route
 * a jump target to the matching activity. Most network helpers build a fresh presenter for each
 * call, passing through the caller's Subject, and return results through INetCommCallback. Cache
 * warming happens in two ways: page images are downloaded to Glide's disk cache, and first pages
 * and shelf updates are written to DiskLruCache on the ThreadPoolUtil pool. Auto-buy and read
 * progress come from the SettingManager singleton.
 */
package com.rallatec.cartoon.mankan.module.book.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dl7.recycler.adapter.BaseQuickAdapter;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.base.baseui.CommonH5Activity;
import com.rallatec.cartoon.mankan.common.net.INetCommCallback;
import com.rallatec.cartoon.mankan.common.net.bean.BaseRequestParams;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.common.util.DiskLruCacheUtils;
import com.rallatec.cartoon.mankan.common.util.DisplayUtils;
import com.rallatec.cartoon.mankan.common.util.JsonUtils;
import com.rallatec.cartoon.mankan.common.util.StorageUtils;
import com.rallatec.cartoon.mankan.common.util.ThreadPoolUtil;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.common.view.supertextview.SuperTextView;
import com.rallatec.cartoon.mankan.module.book.activity.BookDetailActivity;
import com.rallatec.cartoon.mankan.module.book.activity.CartoonReaderActivity;
import com.rallatec.cartoon.mankan.module.book.bean.BookInfo;
import com.rallatec.cartoon.mankan.module.book.bean.ChapterBookInfo;
import com.rallatec.cartoon.mankan.module.book.bean.ChapterItem;
import com.rallatec.cartoon.mankan.module.book.bean.RecommendInfo;
import com.rallatec.cartoon.mankan.module.book.bean.SearchItem;
import com.rallatec.cartoon.mankan.module.book.manager.SettingManager;
import com.rallatec.cartoon.mankan.module.book.presenter.BookDetailPresenter;
import com.rallatec.cartoon.mankan.module.book.presenter.BookListPresenter;
import com.rallatec.cartoon.mankan.module.book.presenter.BookPresenter;
import com.rallatec.cartoon.mankan.module.book.presenter.ShelfPresenter;
import com.rallatec.cartoon.mankan.module.book.retrofit.requestparams.CartoonChapterReqParams;
import com.rallatec.cartoon.mankan.module.book.retrofit.requestparams.RecommandReqParams;
import com.rallatec.cartoon.mankan.module.home.bean.DateBean;
import com.rallatec.cartoon.mankan.module.pay.bean.RewardItem;
import com.rallatec.cartoon.mankan.module.personal.activity.NewYearH5Activity;

import io.reactivex.subjects.Subject;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class BookUtils {

    /**
     * 计算阅读的百分比
     *
     * @param bid
     * @return
     */
    public static String getReadProgress(String bid) {
        // Element 0 of the stored progress is divided by the stored chapter count; e.g. 3 of 12
        // gives 3*100/12 = 25 → "25.00%", always with two decimals.
        int[] readProgress = SettingManager.getInstance().getReadProgress(bid);
        int chapterCount = SettingManager.getInstance().getChapterCount(bid);
        DecimalFormat decimalFormat = new DecimalFormat("#0.00");
        // A zero chapter count would make the float division yield Infinity, so "0%" is returned
        // instead.
        if (chapterCount != 0) {
            return decimalFormat.format(readProgress[0] * 100f / chapterCount) + "%";
        } else {
            return "0%";
        }
    }

    /**
     * 计算阅读的百分比
     *
     * @return
     */
    public static String getReadProgress(String progress, String total) {
        // Null or empty strings count as 0; non-numeric text makes Integer.parseInt throw
        // NumberFormatException.
        int left = 0;
        int right = 0;
        if (!TextUtils.isEmpty(progress)) {
            left = Integer.parseInt(progress);
        }

        if (!TextUtils.isEmpty(total)) {
            right = Integer.parseInt(total);
        }
        DecimalFormat decimalFormat = new DecimalFormat("#0.00");
        // A zero on either side gives "0%". Example: "3" of "8" → 37.5 → "37.50%"; "15" of "10" is
        // clamped to 10/10 → "100.00%".
        if (right != 0 && left != 0) {

            // 进度可能大于总数，最多按100%计算
            left = left > right ? right : left;

            return decimalFormat.format(left * 100f / right) + "%";
        } else {
            return "0%";
        }
    }



    /**
     * time is in seconds; multiplying by 1000 gives Date's milliseconds, and the result uses the
     * device's default locale and time zone.
     */
    public static String formatServerTime(long time, String pattern) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        return simpleDateFormat.format(new Date(time * 1000));
    }

    /**
     * 格式化计数
     */
    public static String formatNum(String num) {
        // Null or empty input gives "0"; non-numeric input throws NumberFormatException from
        // Long.parseLong.
        if(TextUtils.isEmpty(num)) return "0";

        DecimalFormat decimalFormat = new DecimalFormat("#0.0");
        String numPrefix = "";
        long intLeft = Long.parseLong(num);
        float floatLeft = 0;
        // Thresholds are strict. Above 100000000 the value is divided by 100000000 and gets 亿;
        // above 10000 it is divided by 10000 and gets 万. Otherwise the original string is returned
        // unchanged. Example: "123456" → 12.3456 → "12.3万", while exactly "10000" stays "10000".
        if (intLeft > 100000000) {
            floatLeft = (float) intLeft / 100000000;
            numPrefix = "亿";
            return decimalFormat.format(floatLeft) + numPrefix;
        } else if (intLeft > 10000) {
            floatLeft = (float) intLeft / 10000;
            numPrefix = "万";
            return decimalFormat.format(floatLeft) + numPrefix;
        }else{
            return num;
        }

    }
    /**
     * Like formatNum, but it only has the 万 step and no decimals, so even very large values are
     * shown in 万. DecimalFormat rounds half-even, so "25000" → 2.5 → "2万" and "35000" → 3.5 →
     * "4万".
     */
    public static String formatNum1(String num) {
        if(TextUtils.isEmpty(num)) return "0";

        DecimalFormat decimalFormat = new DecimalFormat("#0");
        String numPrefix = "";
        long intLeft = Long.parseLong(num);
        float floatLeft = 0;
        if (intLeft > 10000) {
            floatLeft = (float) intLeft / 10000;
            numPrefix = "万";
            return decimalFormat.format(floatLeft) + numPrefix;
        }else{
            return num;
        }

    }



    /**
     * 是否完结了
     *
     * @param bookInfo
     * @return
     */
    public static boolean isLoadCompleted(BookInfo bookInfo) {
        // Only load_status "1" counts as completed; a null book or any other value returns false.
        if (bookInfo == null) return false;
        if ("1".equals(bookInfo.load_status)) {
            return true;
        }
        return false;
    }

    public static boolean isContimueCartoon(String position_type) {
        // True only when position_type parses to 3; empty gives false, and non-numeric text throws
        // NumberFormatException.
        if (TextUtils.isEmpty(position_type)) return false;
        if (!TextUtils.isEmpty(position_type)
                && 3 == Integer.parseInt(position_type)) {
            return true;
        }
        return false;
    }



    public static void processJump(Context context, int target_type, String url, String bookId) {
        // 0 opens the reader, 1 the book detail page, 2 a generic H5 page and 7 the new-year H5
        // page; any other target_type does nothing. Only case 7 uses bookId, and in the other
        // cases url is passed straight to the activity.
        switch (target_type) {
            case 0: { // 章节
                CartoonReaderActivity.actionStart(context, url);
            }
            break;
            case 1: {// 文章
                BookDetailActivity.actionStart(context, url);
            }
            break;
            case 2: {// 链接
                CommonH5Activity.actionStart(context, url, null);
            }
            break;
            case 7: {// 新春H5

                // Case 7 serializes a fresh BaseRequestParams to JSON, turns it into a string map
                // and has Utils.linkUrl combine those common parameters with url before launching.
                BaseRequestParams baseRequestParams = new BaseRequestParams();
                String str = baseRequestParams.toJsonStr();
                Map<String, String> params = JsonUtils.jsonStrToMap(str);
                url = Utils.linkUrl(url, params);
                NewYearH5Activity.Companion.actionStart(context, url, true, bookId);
            }
            break;
        }

    }


    /**
     * 如果是第一页，那么需要缓存该数据
     *
     * @param pageNum
     * @param key
     * @param docs
     * @param <T>
     */
    public static <T> void cacheFirstPageData(int pageNum, final String key, final List<T> docs) {
        // Only page 1 with a non-empty list is cached. The write runs later on the ThreadPoolUtil
        // pool and receives the same list object, so the caller should not modify docs afterwards.
        if (pageNum == 1 && !Utils.isEmptyList(docs)) {
            ThreadPoolUtil.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    DiskLruCacheUtils.put(key, docs);
                }
            });
        }
    }


    public static void getBookInfo(String bid, INetCommCallback<BookInfo> callback,
                                   Subject<Integer> observable) {
        // Each call builds a new BookDetailPresenter tied to the caller's Subject; this overload
        // passes isFromWeb as false.
        BookDetailPresenter bookDetailPresenter = new BookDetailPresenter(observable);
        bookDetailPresenter.getBookInfo(bid, false, callback);
    }

    public static void getBookInfo(String bid, boolean isFromWeb, INetCommCallback<BookInfo> callback,
                                   Subject<Integer> observable) {
        BookDetailPresenter bookDetailPresenter = new BookDetailPresenter(observable);
        bookDetailPresenter.getBookInfo(bid, isFromWeb, callback);
    }


    public static void addToShelf(String bookId, Subject<Integer> observable) {
        // The three addToShelf overloads differ only in the book names (default "") and the
        // callback (default null) given to a new ShelfPresenter.
        ShelfPresenter shelfPresenter = new ShelfPresenter(observable);
        shelfPresenter.addToShelf(bookId, "", null);
    }

    public static void addToShelf(String bookId, Subject<Integer> observable,
                                  INetCommCallback<BookInfo> callback) {
        ShelfPresenter shelfPresenter = new ShelfPresenter(observable);
        shelfPresenter.addToShelf(bookId, "", callback);
    }

    public static void addToShelf(String bookId, String bookNames, Subject<Integer> observable) {
        ShelfPresenter shelfPresenter = new ShelfPresenter(observable);
        shelfPresenter.addToShelf(bookId, bookNames, null);
    }

    public static void delFromShelf(List<String> bookIds, String bookNames, Subject<Integer> observable,
                                       INetCommCallback<BookInfo> callback) {
        // A null or empty list returns without any request; the check also keeps the substring
        // below from getting a length of -1.
        if(Utils.isEmptyList(bookIds)) return;
        String deletedBookIds = "";
        for (String bookId : bookIds) {
            deletedBookIds += bookId + ",";
        }
        // Drops the trailing comma from the joined ids; e.g. ["5","9"] → "5,9," → "5,9".
        deletedBookIds = deletedBookIds.substring(0, deletedBookIds.length() - 1);

        ShelfPresenter shelfPresenter = new ShelfPresenter(observable);
        shelfPresenter.deleteShelfBook(deletedBookIds, bookNames, callback);
    }

    public static void delFromShelf(String bookId, String bookNames, Subject<Integer> observable) {
        // Wraps the single id in a list and sends the request with no callback.
        List<String> books = new ArrayList<String>();
        books.add(bookId);
        delFromShelf(books, bookNames, observable, null);
    }

    public static void delFromShelf(String books, Subject<Integer> observable, INetCommCallback<BookInfo> callback) {
        // The string becomes one list element, so an id string that is already comma-joined passes
        // through unchanged; book names are sent empty.
        List<String> bookIds = new ArrayList<String>();
        bookIds.add(books);
        delFromShelf(bookIds, "", observable, callback);
    }

    public static void getGifts(boolean isGetLocalCache, INetCommCallback<List<RewardItem>> callback, Subject<Integer> observable) {
        BookDetailPresenter bookDetailPresenter = new BookDetailPresenter(observable);
        bookDetailPresenter.getGifts(isGetLocalCache, callback);
    }

    public static void getRecommendBeautiful(RecommandReqParams recommendReq, INetCommCallback<BaseResult<RecommendInfo>> callback, Subject<Integer> observable) {
        BookDetailPresenter bookDetailPresenter = new BookDetailPresenter(observable);
        bookDetailPresenter.getBeautifulContent(recommendReq, callback);
    }

    public static void getRecommendSearchItems(INetCommCallback<List<SearchItem>> callback, Subject<Integer> observable) {
        BookPresenter bookPresenter = new BookPresenter(observable);
        bookPresenter.getRecommendSearchItems(callback);
    }


    public static void notifyServerReaded(String bookId, String sortorder, Subject<Integer> observable) {
        // No callback is taken, so the caller does not see the result of the read report.
        BookPresenter bookPresenter = new BookPresenter(observable);
        bookPresenter.notifyServerReadedChapter(bookId, sortorder);
    }

    public static void cacheCartoonChapterList(String bookId, String sortorder,
                                               BookPresenter bookPresenter) {
        // An empty sortorder makes no request. Otherwise the request is flagged is_need_cache,
        // carries the combined auto-buy value from getAutoBuy and goes to the presenter the caller
        // supplied.
        if (TextUtils.isEmpty(sortorder)) return;
        CartoonChapterReqParams cartoonReq = new CartoonChapterReqParams();
        cartoonReq.book_id = bookId;
        cartoonReq.is_need_cache = true;
        cartoonReq.auto_pay = BookUtils.getAutoBuy(bookId);
        cartoonReq.sortorder = sortorder;
        bookPresenter.getCartoonChapterContent(cartoonReq);

    }

    public static void cacheCartoonChapterList(CartoonChapterReqParams cartoonReq, Subject<Integer> observable) {
        // Unlike the overload above, this one builds its own BookPresenter from the Subject and
        // uses the caller's fully prepared request as-is.
        BookPresenter bookPresenter = new BookPresenter(observable);
        bookPresenter.getCartoonChapterContentBySingle(cartoonReq);
    }


    /**
     * 缓存某一页面（Url）
     */
    public static void cacheCartoonPage(final Context context, String sortorder) {
        if(context == null) return;
        if(TextUtils.isEmpty(sortorder)) return;

        // The sortorder argument is passed to Glide as the image source. downloadOnly fetches it
        // into Glide's disk cache at low priority and skips the memory cache, and the callback
        // only logs the file path.
        DrawableTypeRequest<String> draTypeReq = Glide.with(context).load(sortorder);
        draTypeReq.priority(Priority.LOW);
        draTypeReq.skipMemoryCache(true);
        draTypeReq.downloadOnly(new SimpleTarget<File>() {
            @Override
            public void onResourceReady(File file, GlideAnimation<? super File> animation) {
                Log.d("wcy", "cache file:" + file);
            }
        });
    }

    /**
     * 缓存某一页面（Glide)
     */
    public static void cacheCartoonPage(final Context context, final String sortorder,
                                        ChapterItem chapterItem) {
        if(context == null) return;
        // chapterItem must not be null, because its url is read directly; the download then works
        // the same way as the overload above.
        if(TextUtils.isEmpty(chapterItem.url)) return;

        DrawableTypeRequest<String> draTypeReq = Glide.with(context).load(chapterItem.url);
        draTypeReq.priority(Priority.LOW);
        draTypeReq.skipMemoryCache(true);
        draTypeReq.downloadOnly(new SimpleTarget<File>() {
            @Override
            public void onResourceReady(File file, GlideAnimation<? super File> animation) {
                Log.d("wcy", "cache file:" + file);
            }
        });
    }


    public static void fillInfos(ChapterBookInfo chapterBookInfo, List<ChapterItem> contents) {
        if (chapterBookInfo == null || Utils.isEmptyList(contents)) return;
        // Every item gets the chapter's cur_page as chapter_index, its title as both chapter_name
        // and title, and the list size as page_count; e.g. a 12-item list gives each item
        // page_count 12.
        for (ChapterItem item : contents) {
            item.chapter_index = chapterBookInfo.cur_page;
            item.chapter_name = chapterBookInfo.title;
            item.page_count = contents.size();
            item.title = chapterBookInfo.title;
        }
    }

    /**
     * 当从网络请求下来书籍列表时，同时保存阅读进度
     *
     * @param bookInfos
     */
    public static void saveReadProgressFromNet(List<BookInfo> bookInfos) {
        // Progress is saved only for books that have both book_id and sortorder, and the third
        // argument to saveCartoonReadProgress is 0 in every case.
        if (Utils.isEmptyList(bookInfos)) return;
        for (BookInfo bookInfo : bookInfos) {
            if (!TextUtils.isEmpty(bookInfo.book_id)
                    && !TextUtils.isEmpty(bookInfo.sortorder)) {
                SettingManager.getInstance().saveCartoonReadProgress(bookInfo.book_id, bookInfo.sortorder, 0);
            }
        }
    }

    public static void parseColor(TextView tv, String color) {
        if (TextUtils.isEmpty(color)) return;
        // Only strings that start with "#" and have length 7 (#RRGGBB) or 9 (#AARRGGBB) reach
        // Color.parseColor; e.g. "#FF0000" is applied and "red" is ignored. A string such as
        // "#GGGGGG" passes this check, and Color.parseColor then throws IllegalArgumentException.
        if (tv == null
                || !(color.length() == 7 || color.length() == 9)
                || !color.startsWith("#")) return;
        tv.setTextColor(Color.parseColor(color));
    }

    public static void parseFillColor(SuperTextView tv, String color) {
        if (TextUtils.isEmpty(color)) return;
        if (tv == null
                || !(color.length() == 7 || color.length() == 9)
                || !color.startsWith("#")) return;
        // Uses the same checks as parseColor but sets the SuperTextView's fill through setSolid
        // instead of the text color.
        tv.setSolid(Color.parseColor(color));
    }

    /**
     * 更新书架缓存中该书的最后更新时间
     *
     * @param newBookInfo
     */
    public static void updateBookTime(final BookInfo newBookInfo) {
        if (newBookInfo == null) return;
        // Runs on the pool. It loads the cached shelf list, updates the first matching entry and
        // writes the whole list back under the same key. Matching entries whose time is null or
        // already equal are skipped, and the loop keeps looking. At most one write happens per
        // call, and if nothing matches, the cache is left as it was.
        ThreadPoolUtil.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                List<BookInfo> oldBooks = DiskLruCacheUtils.getArray(
                        ShelfPresenter.getShelfKey(), BookInfo.class);
                if (Utils.isEmptyList(oldBooks)) return;
                for (BookInfo book : oldBooks) {
                    if (book != null && TextUtils.equals(book.book_id, newBookInfo.book_id)) {
                        if (book.last_chapter_time == null) continue;
                        if (TextUtils.equals(book.last_chapter_time,
                                newBookInfo.last_chapter_time))
                            continue;
                        book.last_chapter_time = newBookInfo.last_chapter_time;
                        DiskLruCacheUtils.put(ShelfPresenter.getShelfKey(), oldBooks);
                        return;
                    }
                }
            }
        });
    }

    public static int getAutoBuy(String bid) {
        int autoBuy = SettingManager.getInstance().isAutoBuy(bid);
        // Returns 1 only when both the no-argument isAutoBuy() and the per-book isAutoBuy(bid) are
        // non-zero; e.g. 1 and 0 → 0, and 1 and 2 → 1.
        if (SettingManager.getInstance().isAutoBuy() != 0) {
            if (autoBuy != 0) {
                return 1;
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    public static String getTags(List<String> titles) {
        // Joins the titles with single spaces; e.g. ["A","B","C"] → "A B C". A null or empty list
        // gives "".
        if(Utils.isEmptyList(titles)) return "";
        String str = titles.get(0);
        for(int i = 1;i < titles.size();i ++)
            str += " " + titles.get(i);
        return str;
    }

    /**
     * 动态增加footer
     * @param adapter
     */
    public static void addBookListFooter(Context context, BaseQuickAdapter adapter) {
        // adapter must not be null, because addFooterView is called on it before the later check.
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // With a null parent, the layout params from the XML root are not applied during
        // inflation.
        View footer = layoutInflater.inflate(R.layout.layout_book_list_footer, null);
        adapter.addFooterView(footer);
        // Below 20 items the footer text is cleared and made transparent, and it keeps only 11dp
        // of top padding as spacing.
        if (adapter != null && adapter.getItemCount() < 20) {
            TextView tvFooter = (TextView) footer.findViewById(R.id.text);
            tvFooter.setBackgroundColor(0);
            tvFooter.setText("");
            tvFooter.setPadding(0, DisplayUtils.dip2px(context, 11), 0, 0);
        }
    }

    /**
     * 动态增加空白header
     * @param adapter
     */
    public static void addEmptyHeader(Context context, BaseQuickAdapter adapter, int height) {
        View emptyView = new View(context);
        // The blank header's size comes only from its top padding, given in raw pixels with no dp
        // conversion.
        emptyView.setPadding(0, height, 0, 0);
        adapter.addHeaderView(emptyView);
    }

    public static void getDateInfos(INetCommCallback<List<DateBean>> iNetCommCallback) {
        // This presenter gets a null Subject rather than one supplied by the caller.
        BookListPresenter presenter = new BookListPresenter(null);
        presenter.getDateInfos(iNetCommCallback);
    }

    /**
     * 判断是否从2.4.0以下版本升级而来
     */
    public static boolean isUpdateFromBelow2_4_0(Context context) {
        // True only when the "download" preferences hold a download_url, their origin_version is
        // empty, and the app's version code is at least 10. The test !isEmpty(origin_version) ==
        // false means origin_version is empty. The version code is turned into a string and parsed
        // back to an int before the comparison.
        if (!TextUtils.isEmpty((String) StorageUtils.getPreference(context, "download", "download_url", ""))) {
            String origin_version = (String) StorageUtils.getPreference(context, "download", "origin_version", "");
            String cur_version_code = "" + Utils.getVersionCode(context);
            int code = Integer.parseInt(cur_version_code);
            if (!TextUtils.isEmpty(origin_version) == false && code >= 10) {
                return true;
            }
            return false;
        } else
            return false;
    }
}
