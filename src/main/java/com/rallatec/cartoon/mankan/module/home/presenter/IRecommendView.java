/*
 * Contract for the home screen view: generic content display from IGenrialMvpView for
 * recommendation results, plus banner success and error callbacks.
 */
package com.rallatec.cartoon.mankan.module.home.presenter;

import com.rallatec.cartoon.mankan.base.basemvp.IGenrialMvpView;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.module.book.bean.BannerItem;
import com.rallatec.cartoon.mankan.module.home.bean.RecommondBean;

import java.util.List;

public interface IRecommendView extends IGenrialMvpView<BaseResult<List<RecommondBean>>>{
     void showBanner(BaseResult<List<BannerItem>> result);
     void showBannerError(int code,String message);
}
