package com.rallatec.cartoon.mankan.common.view.swipebacklayout;

import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * Base of the app's activities. A drag from the left edge slides the page out and closes it,
 * unless it is the first page of its task. It also carries the subject that ends this page's
 * requests.
 */
public class SwipeBackActivity extends AppCompatActivity {

    /**
     * Sent through lifeCyclerSubject to end every request composed with asyncRequest (or handed the
     * subject). Sent in onDestroy; pages also send it to drop requests they replace.
     */
    public static final int ACTION_DESTORY = 6;

    public Subject<Integer> lifeCyclerSubject = PublishSubject.create();

    /**
     * Edge band, in dp, where a swipe-back drag may start.
     */
    private static final int EDGE_DP = 24;

    private float mDownX;
    private float mDownY;
    private boolean mEdgeDown;
    private boolean mSwiping;

    /**
     * Runs upstream on io, delivers on the main thread, and ends at the first lifeCyclerSubject
     * emission.
     */
    public <T> ObservableTransformer<T, T> asyncRequest() {
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .takeUntil(lifeCyclerSubject);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        lifeCyclerSubject.onNext(ACTION_DESTORY);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View page = getPageView();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mSwiping = false;
                mDownX = ev.getRawX();
                mDownY = ev.getRawY();
                mEdgeDown = page != null && !isTaskRoot()
                        && ev.getX() < EDGE_DP * getResources().getDisplayMetrics().density
                        && !BGASwipeBackHelper.isProblemViewAt(page, ev.getX(), ev.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getRawX() - mDownX;
                if (mEdgeDown && !mSwiping && dx > ViewConfiguration.get(this).getScaledTouchSlop()
                        && dx > Math.abs(ev.getRawY() - mDownY)) {
                    // The page's own views get a cancel, since the drag is now the page's.
                    mSwiping = true;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mSwiping) {
                    page.setTranslationX(Math.max(0, dx));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mEdgeDown = false;
                if (mSwiping) {
                    mSwiping = false;
                    // Past a third of the width the page slides out and closes; otherwise it
                    // slides back.
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP
                            && page.getTranslationX() > page.getWidth() / 3f) {
                        page.animate().translationX(page.getWidth()).setDuration(150)
                                .withEndAction(() -> {
                                    finish();
                                    overridePendingTransition(0, 0);
                                });
                    } else {
                        page.animate().translationX(0).setDuration(150);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private View getPageView() {
        ViewGroup decor = (ViewGroup) getWindow().getDecorView();
        return decor.getChildCount() > 0 ? decor.getChildAt(0) : null;
    }
}
