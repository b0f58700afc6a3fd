/*
 * View contract for the book detail screen: the generic base view receives the BookInfo result,
 * while recommendations and comments each report success or failure through their own pair of
 * methods, independent of the main load.
 */
package com.rallatec.cartoon.mankan.module.book.presenter;

import com.rallatec.cartoon.mankan.base.basemvp.IGenrialMvpView;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.module.book.bean.BookInfo;
import com.rallatec.cartoon.mankan.module.book.bean.RecommendInfo;
import com.rallatec.cartoon.mankan.module.personal.bean.CommentBean;

import java.util.List;

/**
 * description：漫画书籍详情
 */

public interface IBookDetailView extends IGenrialMvpView<BaseResult<BookInfo>> {

    void showRecommendBeautifulContent(BaseResult<RecommendInfo> result);
    void showRecommendError(int code, String msg);

    void showCommentContent(BaseResult<List<CommentBean>> result);
    void showCommentError(int code, String msg);

}
