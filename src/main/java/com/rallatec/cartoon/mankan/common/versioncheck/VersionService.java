/*
 * Retrofit endpoint for the update check: a GET on yd/version/check that sends each map entry as a
 * query parameter and returns a VersionInfoBean.
 */
package com.rallatec.cartoon.mankan.common.versioncheck;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface VersionService {

    @GET("yd/version/check")
    Call<VersionInfoBean> checkVersion(@QueryMap Map<String,String> params);
}
