/*
 * Defines what the search presenter calls on its screen: the inherited book-list display methods
 * plus showVagueContent for title suggestions.
 */
package com.rallatec.cartoon.mankan.module.home.activity;

import com.rallatec.cartoon.mankan.base.basemvp.IGenrialMvpView;
import com.rallatec.cartoon.mankan.module.book.bean.BookInfo;

import java.util.List;

public interface SearchView extends IGenrialMvpView<List<BookInfo>> {
    void showVagueContent(List<BookInfo> book_info);
}
