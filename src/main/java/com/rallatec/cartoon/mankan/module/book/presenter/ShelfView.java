/*
 * Shelf screen contract: the generic MVP view methods carry WrapBookInfos, plus two list callbacks
 * that ShelfPresenter also calls with null when offline or on error.
 */
package com.rallatec.cartoon.mankan.module.book.presenter;

import com.rallatec.cartoon.mankan.base.basemvp.IGenrialMvpView;
import com.rallatec.cartoon.mankan.module.book.bean.BookInfo;
import com.rallatec.cartoon.mankan.module.book.bean.WrapBookInfos;

import java.util.List;

public interface ShelfView extends IGenrialMvpView<WrapBookInfos> {
    public void showCollectRecommendInfo(List<BookInfo> aBookInfos);
    public void showCollectFreeBookInfo(List<BookInfo> aBookInfos);
}
