/*
 * Loads a page of comments and pushes the result or the error to the attached view. getComments
 * serialises the request parameters into a string map and runs the request through the base
 * presenter's asyncRequest transformer. In both outcomes the view's loading state is dismissed
 * first. Once detachView clears the view reference, later replies are dropped.
 */
package com.rallatec.cartoon.mankan.module.book.presenter;

import com.rallatec.cartoon.mankan.base.basemvp.BaseMvpPresenter;
import com.rallatec.cartoon.mankan.base.basemvp.IGenrialMvpView;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.common.net.retrofit.RetrofitHelper;
import com.rallatec.cartoon.mankan.common.net.rx.BaseObserver;
import com.rallatec.cartoon.mankan.common.util.JsonUtils;
import com.rallatec.cartoon.mankan.module.book.retrofit.BookService;
import com.rallatec.cartoon.mankan.module.book.retrofit.requestparams.CommentPageReqParams;
import com.rallatec.cartoon.mankan.module.personal.bean.CommentBean;

import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CommentPresenter extends BaseMvpPresenter {
    IGenrialMvpView<BaseResult<List<CommentBean>>> mCommentView;
    List<Disposable> mDisposables = new ArrayList<>();
    BookService mBookService;

    public CommentPresenter(Subject<Integer> eventSubject) {
        super(eventSubject);
        mBookService = new RetrofitHelper().createService(BookService.class);
    }

    /**
     * Raw-typed: the view must accept BaseResult<List<CommentBean>> in showContent.
     */
    public void setCommentView(IGenrialMvpView mCommentView) {
        this.mCommentView = mCommentView;
    }

    public void getComments(CommentPageReqParams params) {
        Map<String, String> map = JsonUtils.jsonStrToMap(params.toJsonStr());
        mBookService.getComments(map)
                .compose(asyncRequest())
                .subscribe(new BaseObserver<List<CommentBean>>() {
                    @Override
                    public void onResponse(BaseResult<List<CommentBean>> result, List<CommentBean> beans, Disposable disposable) {
                        // The whole BaseResult goes to the view, not only the comment list, so the
                        // view reads any extra fields itself.
                        mDisposables.add(disposable);
                        // A reply arriving after detachView finds no view and is discarded.
                        if (mCommentView == null) {
                            return;
                        }
                        mCommentView.dismissLoading();
                        mCommentView.showContent(result);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // The base handler runs before the view check, so it still sees errors
                        // that arrive after detach.
                        super.onError(code, msg);
                        if (mCommentView == null) {
                            return;
                        }
                        mCommentView.dismissLoading();
                        mCommentView.showError(code, msg);
                    }
                });
    }

    @Override
    public void detachView() {
        mCommentView = null;
        super.detachView();
    }

}
