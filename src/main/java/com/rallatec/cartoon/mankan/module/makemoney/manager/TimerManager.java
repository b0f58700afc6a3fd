/*
 * Counts reading minutes for each user on a once-a-minute daemon timer and reports them to the
 * server in batches, and also reports page views for each book. Each tick adds a minute only while
 * mIsReading is set, saves the count in SharedPreferences under "time_min#<userId>", and calls
 * uploadReadTime once the count passes MAX_MIN. uploadReadTime takes a snapshot of the amount and
 * the user under the instance lock, and its callback takes the confirmed minutes off the stored
 * count. countTime, mUserId and mUploading are guarded by the instance monitor. getInstance builds
 * the single instance and starts the timer.
 */
package com.rallatec.cartoon.mankan.module.makemoney.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.common.net.INetCommCallback;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.module.makemoney.presenter.MakeMoneyPresenter;
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils;

import java.util.Timer;
import java.util.TimerTask;

public class TimerManager {

    private static final String TAG = "TimerManager";
    private static final String CONFIG_NAME = "timer_config";
    private static final String KEY_TIME_COUNT ="time_min";
    private static final String KEY_PAGE_COUNT = "page_count";

    /**
     * 60000 ms, used both as the first delay and as the period, so the first minute is counted one
     * minute after start.
     */
    private static final int VALIDE_READ_MINS = 1000 * 60;  //一分钟

    /**
     * The count must be above this before a tick uploads, while the amount sent when reading is
     * the literal 10 in uploadReadTime.
     */
    private static final int MAX_MIN = 10;

    private static TimerManager sInstance;
    private SharedPreferences mSharedPreferences;
    private Timer mTimer;
    private TimerTask mTimerTask;
    private boolean mIsReading;
    private MakeMoneyPresenter mPresenter;

    /**
     * Read from a resource boolean and used only to turn on the extra log lines.
     */
    private boolean mSettingConfig;

    /**
     * Unsent minutes for mUserId, written back to preferences after each change.
     */
    private int countTime = 0;

    private String mUserId;
    /**
     * True while a time report is in flight, so that overlapping ticks or callers do not send the
     * same minutes twice.
     */
    private boolean mUploading;

    private TimerManager() {
        mSharedPreferences = Xutils.getContext()
                .getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);

        // mUserId starts null, so this first call always loads the stored count for the current
        // user.
        syncUser();

        mSettingConfig =Xutils.getContext().getResources().getBoolean(R.bool.timer_read_setting_config);
        mPresenter = new MakeMoneyPresenter(null);
        // A daemon timer, so it does not keep the process alive by itself.
        mTimer = new Timer(CONFIG_NAME, true);
        mTimerTask = new TimerTask() {

            @Override
            public void run() {
                // Read outside the lock, so a tick that comes while not reading does nothing and
                // idle minutes are never counted.
                if (mIsReading) {
                    synchronized (TimerManager.this) {
                        // Runs before the increment, so after a user switch the minute goes onto
                        // the new user's stored count and not the old one.
                        syncUser();
                        countTime++;
                        Log.v(TAG,"countTime："+countTime);
                        reSet(KEY_TIME_COUNT + "#" + mUserId,countTime);
                        // This fires from the eleventh minute on. With countTime 11 while reading, 10
                        // are sent and 1 is left after success. Later ticks send again while the count
                        // stays above 10 and no report is pending.
                        if(countTime>MAX_MIN){
                            uploadReadTime();
                        }
                    }
                }
            }
        };
    }

    /**
     * Lazy creation under the class lock, and start runs only for the first caller; later calls
     * return the same instance.
     */
    public static TimerManager getInstance() {
        synchronized (TimerManager.class) {
            if (sInstance == null) {
                sInstance = new TimerManager();
                sInstance.start();
            }
        }

        return sInstance;
    }


    /**
     * When Utils.checkWeeks() returns 6, a stored count of 3 is raised to 4 and task "1013" is
     * sent. The next call sees 4 > 3 and sends "2012" without counting, and finisTask resets the
     * key to 0 once that succeeds. On any other result "1013" is always sent and nothing is
     * stored.
     */
    public void uploadReadCount(String bookId){
        String targetID ="1013";
        String key = KEY_PAGE_COUNT +"#"+ UserUtils.getUserId()+"#"+bookId;
        if(Utils.checkWeeks() ==6){
            int pageCount = mSharedPreferences.getInt(key, 0);
            if(pageCount>3){
                targetID ="2012";
            }else{
                pageCount++;
                reSet(key,pageCount);
            }
        }
        finisTask(targetID,bookId);
    }

    /**
     * Errors are ignored. The reset key is built from UserUtils.getUserId() at response time.
     */
    public void finisTask(final String taskId, final String bookId){
        mPresenter.uploadReadCount(taskId, bookId, new INetCommCallback<Boolean>() {
            @Override
            public void onResponse(Boolean obj) {
                if(obj&&"2012".equals(taskId)){
                    reSet(KEY_PAGE_COUNT +"#"+ UserUtils.getUserId()+"#"+bookId,0);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {

            }
        });
    }

    public void uploadReadTime() {
        final int timeCount;
        final String userId;
        synchronized (this) {
            if (mUploading) {
                return;
            }
            syncUser();
            // While reading it sends 10. Otherwise it sends the whole count, so a count of 7 is
            // sent as 7 and leaves 0 after success.
            timeCount =mIsReading?10:countTime;
            userId = mUserId;
            mUploading = true;
        }
        mPresenter.uploadReadTime(timeCount, new INetCommCallback<Boolean>() {
            @Override
            public void onResponse(Boolean obj) {
                synchronized (TimerManager.this) {
                    mUploading = false;
                    if(obj){
                        if(mSettingConfig){
                            Log.v(TAG,"上报给后台有效的十分钟数据！！！！！！");
                        }
                        String key = KEY_TIME_COUNT +"#"+ userId;
                        // If the user changed while the request was in flight, the minutes come
                        // off the original user's stored value and not off the live count.
                        if (userId.equals(mUserId)) {
                            countTime =countTime -timeCount;
                            reSet(key,countTime);
                        } else {
                            reSet(key, mSharedPreferences.getInt(key, 0) - timeCount);
                        }
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                synchronized (TimerManager.this) {
                    mUploading = false;
                    // On failure the count is kept, so a later tick above MAX_MIN offers the same
                    // minutes again.
                    countTime =countTime;
                }
            }
        });

    }


    /**
     * Reloads countTime only when the user id changes, so calling it on every tick costs only a
     * comparison.
     */
    private void syncUser() {
        String userId = String.valueOf(UserUtils.getUserId());
        if (!userId.equals(mUserId)) {
            mUserId = userId;
            countTime = mSharedPreferences.getInt(KEY_TIME_COUNT + "#" + userId, 0);
        }
    }

    /**
     * apply() writes in the background without blocking the timer thread.
     */
    private void reSet(String key, int value) {
        mSharedPreferences.edit()
                .putInt(key, value)
                .apply();
    }


    /**
     * Returns early when already reading. Otherwise it turns reading on and schedules the minute
     * task on the shared timer.
     */
    public void start() {
        if (mIsReading) {
            return;
        }
        mIsReading = true;
        mTimer.schedule(mTimerTask, VALIDE_READ_MINS, VALIDE_READ_MINS);
    }



    /**
     * Only switches whether ticks count. The timer keeps running either way.
     */
    public void setIsReading(boolean isReading) {
        if(mSettingConfig&&isReading){
            Log.v(TAG,"开始阅读页计时");
        }
        mIsReading = isReading;
    }

}
