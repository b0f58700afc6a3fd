package com.rallatec.cartoon.mankan.common.view.countdownview;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * Shows the time left as "HH:MM:SS" ("N天 HH:MM:SS" when a day or more is left), updated every
 * second until it reaches zero or stop() is called.
 */
public class CountdownView extends TextView {
    private static final long INTERVAL = 1000;

    /**
     * SystemClock.elapsedRealtime() at which the count reaches zero.
     */
    private long mEndTime;
    private boolean mNeedStopWhenDetach = true;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            update();
        }
    };

    public CountdownView(Context context) {
        super(context);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Starts counting down from millis, replacing any countdown already running.
     */
    public void start(long millis) {
        stop();
        mEndTime = SystemClock.elapsedRealtime() + millis;
        update();
    }

    public void stop() {
        removeCallbacks(mTick);
    }

    /**
     * Whether the countdown stops when the view leaves the window (default true).
     */
    public void setNeedStopWhenDetach(boolean needStopWhenDetach) {
        mNeedStopWhenDetach = needStopWhenDetach;
    }

    private void update() {
        long left = Math.max(0, mEndTime - SystemClock.elapsedRealtime());
        // Whole seconds rounded up, so "00:00:01" shows until the very end.
        long seconds = (left + INTERVAL - 1) / INTERVAL;
        long days = seconds / 86400;
        String time = String.format(Locale.getDefault(), "%02d:%02d:%02d",
                seconds % 86400 / 3600, seconds % 3600 / 60, seconds % 60);
        setText(days > 0 ? days + "天 " + time : time);
        if (left > 0) {
            // Wakes at the next whole second of the remaining time.
            long delay = left % INTERVAL;
            postDelayed(mTick, delay == 0 ? INTERVAL : delay);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mNeedStopWhenDetach) {
            stop();
        }
    }
}
