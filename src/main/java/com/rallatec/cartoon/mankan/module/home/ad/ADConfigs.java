/*
 * Keeps the ad configuration list in one static field and answers, per position, whether an ad is
 * enabled. updateAdConfig fills the list from the network and also writes it to the disk cache
 * under "key_ad_config". Until then, the two lookups load the list from that cache on first use.
 */
package com.rallatec.cartoon.mankan.module.home.ad;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.rallatec.cartoon.mankan.common.net.bean.BaseRequestParams;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.common.net.retrofit.RetrofitHelper;
import com.rallatec.cartoon.mankan.common.net.retrofit.SimpleRetrofit;
import com.rallatec.cartoon.mankan.common.net.rx.BaseObserver;
import com.rallatec.cartoon.mankan.common.util.DiskLruCacheUtils;
import com.rallatec.cartoon.mankan.common.util.JsonUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ADConfigs {

    /**
     * Shared by all lookups. Null means not yet loaded, and it stays null if the disk cache
     * returns nothing, so each later lookup reads the cache again.
     */
    private static List<ADConfigBean> sConfigs;

    public static void upAdConfig(List<ADConfigBean> configs){
        sConfigs = configs;
    }

    public static boolean showAD(String POSITION_FLAG){

        if(sConfigs == null){
            try {
                sConfigs = (List<ADConfigBean>)DiskLruCacheUtils.get("key_ad_config", new TypeToken<ArrayList<ADConfigBean>>(){}.getType());
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        // Only the first entry whose ad_position equals the flag counts, and it enables the ad
        // unless is_close is "1". No match, no list or a cache read that throws all give false.
        if(sConfigs != null){
            for(ADConfigBean bean : sConfigs){
                if(TextUtils.equals(bean.ad_position, POSITION_FLAG)){
                    return !TextUtils.equals(bean.is_close, "1");
                }
            }
        }

        return false;
    }

    public static ADConfigBean showAdBean(String POSITION_FLAG){

        if(sConfigs == null){
            try {
                sConfigs = (List<ADConfigBean>)DiskLruCacheUtils.get("key_ad_config", new TypeToken<ArrayList<ADConfigBean>>(){}.getType());
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        if(sConfigs != null){
            for(ADConfigBean bean : sConfigs){
                if(TextUtils.equals(bean.ad_position, POSITION_FLAG)){
                    // Same rule as showAD, but returns the matching entry itself, or null wherever
                    // showAD would give false.
                    return TextUtils.equals(bean.is_close, "1") ? null : bean;
                }
            }
        }

        return null;
    }

    /**
     * 更新广告配置文件
     */
    public static void updateAdConfig(){

        RetrofitHelper retrofitHelper = new RetrofitHelper();
        retrofitHelper.setRetrofit(new SimpleRetrofit());

        BaseRequestParams params = new BaseRequestParams();
        // The common request parameters are turned into JSON and then into a map so they can be
        // sent as query parameters.
        Map<String,String> map = JsonUtils.jsonStrToMap(params.toJsonStr());

        ADsService service = retrofitHelper.createService(ADsService.class);
        // The request runs on the io scheduler and its result arrives on the main thread, so
        // sConfigs and the disk copy are written from the main thread.
        service.getAdsConfig(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<List<ADConfigBean>>() {

            @Override
            public void onResponse(BaseResult<List<ADConfigBean>> baseResult, List<ADConfigBean> data, Disposable d) {
                ADConfigs.upAdConfig(data);
                DiskLruCacheUtils.put("key_ad_config", data);
            }

            @Override
            public void onError(int code, String msg) {
                // On failure the memory and disk copies are left as they were.
                Log.i("AppAd", msg);
            }
        });
    }

}
