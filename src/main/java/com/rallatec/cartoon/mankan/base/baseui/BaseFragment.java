package com.rallatec.cartoon.mankan.base.baseui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.rallatec.cartoon.mankan.common.view.LoadingDialog;
import com.rallatec.cartoon.mankan.common.view.swipebacklayout.SwipeBackActivity;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * Base of the app's fragments. updateViews loads the page the first time its view exists while it
 * is visible to the user (a pager page when it is selected), and again after its view is rebuilt.
 */
public class BaseFragment extends Fragment {

    protected Context mContext;

    /**
     * Ends this fragment's requests: ACTION_DESTORY is sent when the view is destroyed.
     */
    public Subject<Integer> lifeCyclerSubject = PublishSubject.create();

    private LoadingDialog mLoadingDialog;
    private boolean mViewReady;
    private boolean mViewsUpdated;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mViewReady = true;
        updateViewsIfVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateViewsIfVisible();
    }

    private void updateViewsIfVisible() {
        if (mViewReady && !mViewsUpdated && getUserVisibleHint()) {
            mViewsUpdated = true;
            updateViews();
        }
    }

    /**
     * Loads the page's content. Empty here.
     */
    protected void updateViews() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mViewReady = false;
        mViewsUpdated = false;
        lifeCyclerSubject.onNext(SwipeBackActivity.ACTION_DESTORY);
        dismissLoadingDialog();
    }

    public void showLoadingDialog(String message) {
        // A new dialog each time; any earlier one is dismissed first.
        dismissLoadingDialog();
        mLoadingDialog = new LoadingDialog(getActivity(), message);
        mLoadingDialog.show();
    }

    public void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Runs upstream on io, delivers on the main thread, and ends at the first lifeCyclerSubject
     * emission.
     */
    public <T> ObservableTransformer<T, T> asyncRequest() {
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .takeUntil(lifeCyclerSubject);
    }
}
