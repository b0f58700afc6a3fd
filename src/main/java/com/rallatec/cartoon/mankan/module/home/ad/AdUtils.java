/*
 * Adds and removes the common banner ad in a given container. It also keeps a per-ad-type page
 * counter in preferences that cycles from 1 to MAX_AD_PAGE_NUM.
 */
package com.rallatec.cartoon.mankan.module.home.ad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.common.util.StorageUtils;

public class AdUtils {

    public static void addCommBanner(ViewGroup container, String posID, boolean autoClose){
        if ( container == null ) {
            return;
        }
        Context context = container.getContext();
        // A null or empty position id falls back to the default banner position from resources;
        // both convenience overloads pass null here.
        if(TextUtils.isEmpty(posID)){
            posID =   context.getString(R.string.ad_banner_pos_id);
        }

        // The container's context is cast to Activity, so the container must belong to an Activity
        // or this throws ClassCastException.
        BannerView bv = new BannerView((Activity) context, ADSize.BANNER,context.getString(R.string.ad_app_id), posID);
        bv.setRefresh(30);
        bv.setShowClose(autoClose);
        bv.setADListener(new AbstractBannerADListener() {

            @Override
            public void onNoAD(AdError error) {
                Log.d("AD", String.format("Banner onNoAD，eCode = %d, eMsg = %s",
                        error.getErrorCode(), error.getErrorMsg()));
            }

            @Override
            public void onADReceiv() {
                Log.d("AD", "ONBannerReceive");
            }
        });
        container.addView(bv);
        bv.loadAD();
    }

    public static void addCommBanner(ViewGroup container){
        addCommBanner(container, null, false);
    }

    public static void addCommBanner(ViewGroup container, boolean autoClose){
        addCommBanner(container, null, autoClose);
    }

    /**
     * Only a BannerView in the first child slot is destroyed, but every child is removed either
     * way.
     */
    public static void closeCommBanner(ViewGroup container){
        if ( container == null ) {
            return;
        }
        if(container.getChildCount() > 0){
            if(container.getChildAt(0) instanceof BannerView){
                BannerView bannerView = (BannerView)container.getChildAt(0);
                bannerView.destroy();
            }
        }
        container.removeAllViews();
    }

    public static final int MAX_AD_PAGE_NUM = 5;

    /**
     * Returns the stored page for this type (1 if none) and saves the next one, wrapping past
     * MAX_AD_PAGE_NUM. Stored 3 returns 3 and saves 4; stored 5 returns 5 and saves 6 - 5 = 1.
     */
    public static int getAdPageByType(int adType){
        int current = StorageUtils.getPreference(Xutils.getContext(), "config", "getAdPageByType" + adType , 1);
        int page = current + 1;
        if(page > MAX_AD_PAGE_NUM) page = page - MAX_AD_PAGE_NUM;
        StorageUtils.setPreference(Xutils.getContext(), "config", "getAdPageByType" + adType, page, true);
        return current;
    }

    /**
     * Sets the counter back to 1, so the next getAdPageByType call for this type returns 1.
     */
    public static void resetAdPage(int adType){
        StorageUtils.setPreference(Xutils.getContext(), "config", "getAdPageByType" + adType, 1);
    }


}
