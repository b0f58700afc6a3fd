/*
 * View contract for the chapter list: the base view receives the full ChapterBean result, and
 * showSimpleChapterInfo delivers a SimpleChapterBean separately.
 */
package com.rallatec.cartoon.mankan.module.book.presenter;

import com.rallatec.cartoon.mankan.base.basemvp.IGenrialMvpView;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.module.book.bean.ChapterBean;
import com.rallatec.cartoon.mankan.module.book.bean.SimpleChapterBean;

/**
 * description：章节列表 view
 */

public interface IChapterView extends IGenrialMvpView<BaseResult<ChapterBean>> {
    void showSimpleChapterInfo(SimpleChapterBean simpleChapterBean);
}
