/*
 * Background service that turns download requests into stored chapter records and steers the
 * download queue. A DownLoadItem arrives either as the start Intent's "data" extra or as an
 * EventBus event. handleDownloadItem fetches chapter info, writes each chapter's reader info and
 * content to the disk cache, and hands the resulting DownloadBean rows to DownloadDao. DownloadCmd
 * events, network changes and NextTaskEvent are routed to DownloadDataHelper, while the startNext
 * flag, set by settings, network type and commands, decides whether the next task starts. The
 * static sStartService and sCancel flags let static callers stop the service and block queued
 * additions.
 */
package com.rallatec.cartoon.mankan.module.book.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.common.net.retrofit.RetrofitHelper;
import com.rallatec.cartoon.mankan.common.net.rx.BaseObserver;
import com.rallatec.cartoon.mankan.common.util.DiskLruCacheUtils;
import com.rallatec.cartoon.mankan.common.util.JsonUtils;
import com.rallatec.cartoon.mankan.common.util.NetUtils;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.module.book.bean.ChapterBookInfo;
import com.rallatec.cartoon.mankan.module.book.bean.DownloadChapterInfo;
import com.rallatec.cartoon.mankan.module.book.manager.SettingManager;
import com.rallatec.cartoon.mankan.module.book.retrofit.BookService;
import com.rallatec.cartoon.mankan.module.book.retrofit.requestparams.DownloadBookReq;
import com.rallatec.cartoon.mankan.module.book.utils.BookUtils;
import com.rallatec.cartoon.mankan.module.login.event.LogoutEvent;
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownloadBookService extends Service {


    static Handler sHandler = new Handler(Looper.getMainLooper());
    private static final String TAG = "DownloadService";
    private DownloadDao mDownloadDao;
    private RetrofitHelper mHelper = new RetrofitHelper();
    BookService mBookService;
    /**
     * True from onCreate until stop() clears it; stop returns early while it is false, so repeated
     * stop calls do nothing.
     */
    private static boolean sStartService;
    /**
     * Set by clear() and reset by onCreate; while true, items posted to handleAddToQueue are
     * dropped.
     */
    public static boolean sCancel;

    private static List<DownLoadItem> sDownLoadQueue = new ArrayList<>();
    /**
     * Gates handleNextTask. It is cleared when mobile data connects with mobile auto-download off,
     * or when a fetched item has downloadNow false; it is set again by Wi-Fi, allowed mobile data
     * and every resume command.
     */
    private boolean startNext = true;

    public static void post(Object msg) {
        EventBus.getDefault().post(msg);
    }

    /**
     * Starts the service without a "data" extra, so onStartCommand handles no item; the first
     * start still runs onCreate, which registers the EventBus subscriber and network receiver.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, DownloadBookService.class);
        context.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Created here, not in onCreate, so handleDownloadItem calls that arrive through
        // handleAddToQueue rely on at least one onStartCommand having run first.
        mBookService = mHelper.createService(BookService.class);

        final DownLoadItem item = intent.getParcelableExtra("data");
        if (item != null) {
            handleDownloadItem(item);
            Log.i("DownloadService", "onStartCommand");
        }
        // If the process is killed, the system restarts the service and redelivers the last
        // Intent, so an item in flight is handled again.
        return START_REDELIVER_INTENT;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private NetReceiver mNetReceiver;

    //网络监听注册
    private void registerNetReceiver() {
        // Registered in onCreate and unregistered in onDestroy. CONNECTIVITY_ACTION is a sticky
        // broadcast, so onReceive can run right after registration with the current state.
        mNetReceiver = new NetReceiver();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetReceiver, mFilter);
    }

    /**
     * Matches the literal 17 passed to startForeground.
     */
    public static final int NOTIFICATION_ID = 17;

    private void unregisterNetReceiver() {
        // Must follow a matching registerNetReceiver call; onDestroy calls it once.
        unregisterReceiver(mNetReceiver);
    }

    private class NetReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra can be absent, so the receiver falls back to the active network; if that
            // is also null the state counts as DISCONNECTED.
            NetworkInfo netInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            NetworkInfo.State networkState;
            if (null == netInfo) {
                Log.i("test", "onReceive: " + " == null ");
                ConnectivityManager manager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                netInfo = manager.getActiveNetworkInfo();
            }
            // Only CONNECTED and DISCONNECTED act; intermediate states such as CONNECTING fall
            // through with no change.
            networkState = (netInfo != null) ? netInfo.getState() : NetworkInfo.State.DISCONNECTED;
            Log.i("test", "netInfo " + netInfo);
            if (networkState == NetworkInfo.State.CONNECTED) {
                Log.i("test", "networkState " + netInfo.getState());
                // Type 0 is ConnectivityManager.TYPE_MOBILE; every other connected type takes the
                // Wi-Fi branch.
                if (netInfo.getType() == 0) {
                    //已连接移动数据网络--Mobile
                    if (SettingManager.getInstance().isAutoDownloadMobile()) {
                        // Mobile 下可以下载
                        startNext = true;
                        // Passing null resumes every book, not one.
                        DownloadDataHelper.getInstance().resumeAll(null);
                        Log.d("test", "Net resume download from db in mobile");
                    } else {
                        // 设置中不希望Mobile 下可以下载
                        startNext = false;
                    }
                } else {
                    //已连接WIFI网络--Wifi
                    startNext = true;
                    // On Wi-Fi startNext is always set, but stored downloads resume only when the
                    // Wi-Fi auto-download setting is on.
                    if (SettingManager.getInstance().isAutoDownloadWifi()) {
                        DownloadDataHelper.getInstance().resumeAll(null);
                        Log.d("test", "Net resume download from db in wifi");
                    }
                }
                // Posted after each connect so listeners learn the new connection type.
                EventBus.getDefault().post(
                        new NetStatus(NetUtils.getNetConnectType(Xutils.getContext())));
            } else if (networkState == NetworkInfo.State.DISCONNECTED) {
                // 网络中断，不可用状态
                DownloadDataHelper.getInstance().pauseAll(null, false);
                Log.i("test", "networkState " + networkState);
                // Posted after pausing everything, so listeners see the disconnected type.
                EventBus.getDefault().post(
                        new NetStatus(NetUtils.getNetConnectType(Xutils.getContext())));
            }
        }
    }

    /**
     * Builds a bare notification and promotes the service with startForeground(17, …); from
     * Android O on, a channel is created first.
     */
    private void handleForgroundService() {
        String CHANNEL_ONE_NAME = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CHANNEL_ONE_NAME = createNotificationChannel();
        }
        // Below Android O the channel id stays empty, and NotificationCompat ignores channel ids
        // on those versions.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ONE_NAME);
        Notification notification = builder
                .setSmallIcon(R.mipmap.logo)
                .build();
        startForeground(17, notification);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private String createNotificationChannel() {
        String channelId = "download_service";
        String channelName = "download service";
        int importance = NotificationManager.IMPORTANCE_HIGH;
        createNotificationChannel(channelId, channelName, importance);
        return channelId;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createNotificationChannel(String channelId, String channelName, int importance) {
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        // The importance is lowered before the channel is registered, so the system receives
        // IMPORTANCE_NONE rather than the HIGH value passed in.
        channel.setImportance(NotificationManager.IMPORTANCE_NONE);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager service = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        service.createNotificationChannel(channel);
    }

    /**
     * Clears the queue and sets sCancel before stopService, so any DownLoadItem posted while the
     * service shuts down is ignored.
     */
    public static void stop(Context context) {

        if (!sStartService) {
            return;
        }
        sStartService = false;

        clear();

        Intent intent = new Intent(context, DownloadBookService.class);
        context.stopService(intent);
    }

    /**
     * Delivered on the main thread through EventBus; ignored after clear() until onCreate resets
     * sCancel.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleAddToQueue(DownLoadItem item) {
        if (sCancel) {
            return;
        }
        handleDownloadItem(item);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Resetting both static flags here lets a service stopped by stop() accept work again when
        // restarted.
        sStartService = true;
        sCancel = false;
        // Registration must happen before any @Subscribe method can receive DownLoadItem,
        // DownloadCmd, NextTaskEvent or LogoutEvent.
        EventBus.getDefault().register(this);
        mDownloadDao = new DownloadDao();
        registerNetReceiver();
        Log.i("DownloadService", "Oncreate");
    }

    @Override
    public void onDestroy() {
        // Unregisters from EventBus first so no event reaches a destroyed service, then removes
        // the network receiver.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        unregisterNetReceiver();
    }

    public static void clear() {
        sDownLoadQueue.clear();
        sCancel = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleNextTask(NextTaskEvent event) {
        Log.i("test", "start Next " + startNext);
        if (startNext) {
            DownloadDataHelper.getInstance().startNextTask(event.bookId);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleLogoutEvent(LogoutEvent event) {
        DownloadCmd cmd = new DownloadCmd();
        cmd.user_id = event.preUserId;
        cmd.code = 4;
        post(cmd);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleDownloadCmd(DownloadCmd cmd) {
        DownloadDataHelper dataHelper = DownloadDataHelper.getInstance();
        switch (cmd.code) {
            case DownloadCmd.PAUSE_CHAPTER:
                dataHelper.pauseChapter(cmd.book_id, cmd.sort_order);
                break;
            case DownloadCmd.PAUSE_BOOK:
                dataHelper.pauseAll(cmd.book_id, true);
                break;
            case DownloadCmd.RESUME_CHAPTER:
                startNext = true;
                dataHelper.resumeChapter(cmd.book_id, cmd.sort_order);
                break;
            case DownloadCmd.RESUME_BOOK:
                startNext = true;
                dataHelper.resumeAll(cmd.book_id);
                break;
            case DownloadCmd.PAUSE_ALL:
                dataHelper.pauseAll(null, false);
                break;
            case DownloadCmd.RESUME_ALL:
                startNext = true;
                dataHelper.resumeAll(null);
                break;
            case DownloadCmd.DELETE_CHAPTERS:
                dataHelper.deleteChapters(cmd.book_id, cmd.sort_orders);
                break;
            case DownloadCmd.DELETE_BOOKS:
                dataHelper.deleteBooks(cmd.book_ids);
                break;
        }
    }

    /**
     * Joins the sort orders into a comma list, requests chapter info, caches each chapter's
     * content and stores a bean per chapter. For example, ["3","4","7"] becomes "3,4,7".
     */
    private void handleDownloadItem(DownLoadItem item) {
        DownloadBookReq req = new DownloadBookReq();
        req.book_id = item.book_id;

        StringBuilder sb = new StringBuilder();
        // An item with no sort orders returns here, before any request is made.
        if (Utils.isEmptyList(item.sortList)) return;

        boolean isFirst = true;
        for (String s : item.sortList) {
            if (!isFirst) {
                sb.append(",");
            } else {
                isFirst = false;
            }
            sb.append(s);
        }
        Log.i(TAG, "handleDownloadItem");


        req.sortorder_s = sb.toString();
        final List<DownloadBean> downloadList = new ArrayList<>();

        // The request object goes through JSON into a flat map that the service call sends as
        // parameters.
        Map<String, String> params = JsonUtils.jsonStrToMap(req.toJsonStr());
        // Network work runs on the io scheduler and callbacks on the main thread, so DAO writes
        // and startNext updates share a thread with the EventBus handlers.
        mBookService.getDownloadChapterInfos(params).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<List<DownloadChapterInfo>>() {
                    @Override
                    public void onResponse(BaseResult<List<DownloadChapterInfo>> baseResult, List<DownloadChapterInfo> contentH, Disposable d) {
                        // A failed result drops the whole batch: nothing is cached or stored, and
                        // no DownloadPreMsg is posted.
                        if (baseResult == null || !BaseResult.isSuccess(baseResult)) {
                            return;
                        }

                        for (DownloadChapterInfo info : contentH) {
                            // A chapter whose sortorder is empty or not a number has no key to be
                            // stored under, so it is skipped.
                            final int sortOrder;
                            try {
                                sortOrder = Integer.parseInt(info.sortorder);
                            } catch (NumberFormatException e) {
                                Log.w(TAG, "skip chapter with invalid sortorder " + info.sortorder, e);
                                continue;
                            }
                            ChapterBookInfo chapterBookInfo = new ChapterBookInfo();
                            chapterBookInfo.title = info.ch_title;
                            chapterBookInfo.chapter_count = Utils.isEmptyList(info.ch_content) ? 0 : info.ch_content.size();
                            chapterBookInfo.cur_page = info.sortorder;
                            chapterBookInfo.content_id = info.chapter_id;
                            // Neighbour pages come from the parsed number; sortorder "5" gives
                            // next "6" and prev "4", and "1" gives prev "0".
                            chapterBookInfo.next_page = String.valueOf(sortOrder + 1);
                            chapterBookInfo.prev_page = String.valueOf(sortOrder - 1);
                            BookUtils.fillInfos(chapterBookInfo, info.ch_content);
                            // Keys join the raw sortorder, a fixed tag and the book id; for
                            // sortorder "5" the info key starts "5reader_book_info" and the
                            // content key "5reader".
                            String chapterBookInfoKey = info.sortorder + "reader_book_info" + info.book_id;
                            String chapterContentKey = info.sortorder + "reader" + info.book_id;

                            DiskLruCacheUtils.put(chapterBookInfoKey, chapterBookInfo, true);
                            DiskLruCacheUtils.put(chapterContentKey, info.ch_content, true);

                            DownloadBean downloadBean = new DownloadBean();
                            downloadBean.user_id = UserUtils.getUserId();
                            downloadBean.book_id = info.book_id;
                            downloadBean.sort_order = sortOrder;
                            // img_size only feeds the used-space figure: an empty or non-numeric
                            // value counts as 0 rather than dropping the chapter.
                            try {
                                // Parsed as int although the field is long, so values beyond the
                                // int range also fall to 0.
                                downloadBean.chapterSize = Integer.parseInt(info.img_size);
                            } catch (NumberFormatException e) {
                                Log.w(TAG, "invalid img_size " + info.img_size, e);
                                downloadBean.chapterSize = 0;
                            }
                            // Holds the image count, while chapterSize holds the parsed img_size.
                            downloadBean.img_size = Utils.isEmptyList(info.ch_content) ? 0 : info.ch_content.size();


                            // downloadNow true gives WAIT (0), false gives PAUSE (2).
                            downloadBean.download_status = item.downloadNow ? DownloadBean.DOWNLOAD_STATUS_WAIT : DownloadBean.DOWNLOAD_STATUS_PAUSE;
                            // Rewritten for each chapter with the same value, so the item's
                            // downloadNow decides whether later NextTaskEvents start tasks.
                            startNext = item.downloadNow;
                            downloadBean.net_status = NetUtils.getNetConnectType(Xutils.getContext());
                            downloadBean.chapter_title = info.ch_title;

                            // book_info and its fenxiang may be missing; book_title and book_cover
                            // then stay null.
                            if (info.book_info != null) {
                                downloadBean.book_title = info.book_info.book_title;
                                if (info.book_info.fenxiang != null) {
                                    downloadBean.book_cover = info.book_info.fenxiang.logo;
                                }
                            }
                            downloadBean.thumb = info.img_url;

                            downloadList.add(downloadBean);
                        }

                        // Written once after the loop; chapters skipped for a bad sortorder are
                        // absent, and if all are skipped an empty list is passed.
                        mDownloadDao.updateStatusByBookIdSortIdList(downloadList, item.book_id);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // After the base handling, the error code and message are posted as a
                        // DownloadPreMsg for listeners.
                        super.onError(code, msg);
                        DownloadPreMsg preMsg = new DownloadPreMsg();
                        preMsg.code = code;
                        preMsg.desc = msg;
                        DownloadBookService.post(preMsg);
                    }
                });
    }



}
