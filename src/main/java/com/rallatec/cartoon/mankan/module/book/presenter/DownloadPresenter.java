/*
 * Backs a list of downloaded books. It reads the current user's download records from DownloadDao
 * and shows them in the view. It also posts a DownloadCmd on the EventBus carrying book ids.
 * getDownloadList wraps the queried list in a BaseResult, so the view gets the same shape that
 * network-backed screens receive. Whatever subscriber receives the command handles it; this
 * presenter never touches the stored records.
 */
package com.rallatec.cartoon.mankan.module.book.presenter;

import com.rallatec.cartoon.mankan.base.basemvp.BaseMvpPresenter;
import com.rallatec.cartoon.mankan.base.basemvp.IGenrialMvpView;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResultBean;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.module.book.download.DownloadBean;
import com.rallatec.cartoon.mankan.module.book.download.DownloadCmd;
import com.rallatec.cartoon.mankan.module.book.download.DownloadDao;
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DownloadPresenter extends BaseMvpPresenter {

    IGenrialMvpView<BaseResult<List<DownloadBean>>> mView;
    List<Disposable> mDisposables = new ArrayList<>();

    public DownloadPresenter(Subject subject) {
        super(subject);
    }

    public void setHistoryView(IGenrialMvpView view){
        this.mView=view;
    }

    /**
     * The command carries code 7 and the given ids. What happens next is up to the EventBus
     * subscriber, and this method does not refresh the list.
     */
    public void deleteBook(List<String> book_ids) {
        DownloadCmd cmd = new DownloadCmd();
        cmd.code = 7;
        cmd.book_ids = book_ids;
        EventBus.getDefault().post(cmd);
    }

    @Override
    public void detachView() {
        // Subscriptions are disposed after the base class detaches, and the view reference is
        // cleared last.
        super.detachView();
        Utils.dispose(mDisposables);
        mView = null;
    }

    /**
     * Builds a per-user key by appending a fixed suffix to the user id. It is static and is not
     * called by this class.
     */
    public static String getHistoryKey() {
        return UserUtils.getUserId() + "shelf_history";
    }

    public void getDownloadList() {
        // query2 receives null as its first argument and the current user id, and its result runs
        // through asyncRequest.
        new DownloadDao()
                .query2(null, UserUtils.getUserId())
                .compose(asyncRequest())
                .subscribe(new Observer<List<DownloadBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<DownloadBean> bookBeen) {
                        // Only data is set on the wrapper and no status object is created, so the
                        // view must not rely on a status.
                        BaseResult baseResult = new BaseResult();
                        baseResult.result = new BaseResultBean();
                        baseResult.result.data = bookBeen;
                        if (mView != null) {
                            mView.showContent(baseResult);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are logged, and the view is told so it leaves its loading
                        // state; rows already listed stay.
                        e.printStackTrace();
                        if (mView != null) {
                            mView.showError(-1, String.valueOf(e.getMessage()));
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

}
