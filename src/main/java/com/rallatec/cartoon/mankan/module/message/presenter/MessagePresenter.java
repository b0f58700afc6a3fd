/*
 * Pages through the current user's notifications from page 0 forward and purges expired ones as it
 * goes. Each load runs on a thread pool: it queries one page straight from NotifyDao, deletes rows
 * whose expiry has passed, and posts the remaining list to the view on the main thread. mDeleted
 * records how many rows were removed so that the next offset shifts back by that many. controlPage
 * advances one page at a time until the page count computed by calcTotalPage is reached.
 */
package com.rallatec.cartoon.mankan.module.message.presenter;

import android.os.Handler;
import android.os.Looper;

import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.base.basemvp.BaseMvpPresenter;
import com.rallatec.cartoon.mankan.common.util.ThreadPoolUtil;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.module.message.bean.MessageNotifyBean;
import com.rallatec.cartoon.mankan.module.message.manager.NotifyDao;
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils;

import io.reactivex.subjects.Subject;

import java.util.List;

public class MessagePresenter extends BaseMvpPresenter<MessageView> {

	Handler mHandler = new Handler(Looper.getMainLooper());
	MessagePageLoader mLoader = new MessagePageLoader();
	public int mPage;
	int mTotalPage;
	// Expired messages already deleted from earlier pages; later pages start that many rows sooner.
	int mDeleted;

	public MessagePresenter(Subject<Integer> subject) {
		super(subject);
		calcTotalPage();
		// loadPageInfo() overwrites this and restarts at page 0.
		mPage = mTotalPage - 1;
	}

	public int calcTotalPage() {
		mTotalPage = mLoader.getTotalpage();
		return mTotalPage;
	}

	public void loadPageInfo() {
		mPage = 0;
		// Reset together with mPage, because the offset correction only holds within one pass that
		// starts from page 0.
		mDeleted = 0;
		loadPageInfo(mPage);
	}

	private void loadPageInfo(final int page) {
		mMvpView.showLoading(null);
		ThreadPoolUtil.getInstance().addTask(new Runnable() {

			@Override
			public void run() {
				final List<MessageNotifyBean> list = new NotifyDao(UserUtils.getUserId(Xutils.getContext()))
						.queryByLimitOffset(MessagePageLoader.DEFAULT_NUM, page * MessagePageLoader.DEFAULT_NUM - mDeleted);

				long past_time = 0;
				// Seconds since the epoch, the unit that message_past_time is compared in.
				long last_time = (System.currentTimeMillis()) / 1000;
				// Walks backward so that removing index i leaves the indices still to be visited
				// unchanged.
				for (int i = list.size() - 1; i >= 0; i--) {
					past_time = list.get(i).message_past_time;
					if (past_time > 0 && past_time < last_time) {// 时间非0,小于当前时间,说明期限已过,要删掉
						new NotifyDao(UserUtils.getUserId(Xutils.getContext())).deleteByMsgId(list.get(i).id);
						list.remove(i);
						// Counted here so that the next page's offset accounts for this deletion.
						mDeleted++;
					}
				}

				mHandler.post(new Runnable() {

					@Override
					public void run() {
						mMvpView.dismissLoading();
						if (!Utils.isEmptyList(list)) {
							mMvpView.showContent(list);
						} else {
							// Any empty page, including one left empty after purging, is reported
							// as no data.
							mMvpView.showError(-1, "no data");
						}
					}
				});

			}
		});
	}

	public int getTotalPage() {
		return mTotalPage;
	}

	/**
	 * Called to fetch the next page. Stops once mPage has reached the last page.
	 */
	public void controlPage() {
		// mTotalPage is not recomputed after deletions, so paging stops at the count taken when
		// calcTotalPage last ran.
		if (mPage >= (mTotalPage - 1)) {
			mMvpView.loadComplete();
		} else {
			mPage++;
			loadPageInfo(mPage);
		}
	}

	@Override
	public void detachView() {
		super.detachView();
	}

}
