/*
 * Presents comment messages from the last page backward. The constructor computes the page count
 * and starts at the last page. Each load runs on a thread pool, and its result is posted back to
 * the main thread for the view. controlPage steps one page toward page 0 on each call and tells
 * the view that loading is complete once page 0 is reached.
 */
package com.rallatec.cartoon.mankan.module.message.presenter;

import android.os.Handler;
import android.os.Looper;

import com.rallatec.cartoon.mankan.base.basemvp.BaseMvpPresenter;
import com.rallatec.cartoon.mankan.common.util.ThreadPoolUtil;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.module.message.bean.MessageCommentBean;

import io.reactivex.subjects.Subject;

import java.util.List;

public class MessageCommentPresenter extends BaseMvpPresenter<MessageCommentView> {

	Handler mHandler = new Handler(Looper.getMainLooper());
	MessageCommentPageLoader mLoader = new MessageCommentPageLoader();
	int mPage;
	int mTotalPage;

	public MessageCommentPresenter(Subject<Integer> subject) {
		super(subject);
		calcTotalPage();
		// With no messages mTotalPage is 0 and mPage becomes -1, which controlPage treats as
		// already being at the first page.
		mPage = mTotalPage - 1;
	}

	public int calcTotalPage() {
		mTotalPage = mLoader.getTotalpage();
		return mTotalPage;
	}

	public void loadPageInfo() {//第一次加载尾页数据
		mPage = mTotalPage - 1;
		loadPageInfo(mPage);
	}

	private void loadPageInfo(final int page) {
		ThreadPoolUtil.getInstance().addTask(new Runnable() {

			@Override
			public void run() {
				// This runs off the main thread; only the runnable posted below touches the view.
				final List<MessageCommentBean> list = mLoader.loadPage(page);
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						mMvpView.dismissLoading();
						if (!Utils.isEmptyList(list)) {
							mMvpView.showContent(list);
						} else if (mPage == (mTotalPage - 1)) {
							mMvpView.showError(-1, "no data");
						}
					}
				});

			}
		});
	}

	public void controlPage() {
		if (mPage <= 0) { // 在第一页上，向上滚动
			mMvpView.loadComplete();
		} else {
			mPage--;
			loadPageInfo(mPage);
		}
	}

	@Override
	public void detachView() {
		super.detachView();
	}

}
