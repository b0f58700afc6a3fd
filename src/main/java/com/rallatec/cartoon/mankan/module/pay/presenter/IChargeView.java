/*
 * View contract for the recharge screen: besides the generic content, loading and error callbacks
 * for a rate list, it receives banner results, banner errors and the new-year recharge status
 * bean.
 */
package com.rallatec.cartoon.mankan.module.pay.presenter;

import com.rallatec.cartoon.mankan.base.basemvp.IGenrialMvpView;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.common.net.bean.StatusBean;
import com.rallatec.cartoon.mankan.module.book.bean.BannerItem;
import com.rallatec.cartoon.mankan.module.pay.bean.RechargeRateBean;

import java.util.List;

public interface IChargeView extends IGenrialMvpView<BaseResult<List<RechargeRateBean>>>{
    void showBanner(BaseResult<List<BannerItem>> base);

    void showBannerError(int code, String msg);

    void onGetNewYearCharge(StatusBean status);
}
