package com.rallatec.cartoon.mankan.common.net.bean;

import com.google.gson.Gson;
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils;

/**
 * 请求参数的基类: the fields every request carries. Subclasses add their own public fields;
 * toJsonStr serialises all of them (null fields are left out) and callers turn that into the
 * query or form map with JsonUtils.jsonStrToMap.
 */
public class BaseRequestParams {
    private static final Gson GSON = new Gson();

    public String user_id = UserUtils.getUserId();
    public String device_id = UserUtils.getDeviceId();
    public String channel_id = UserUtils.getChannelId();
    public String registration_id = UserUtils.getJpushRegistrationId();
    public String app_version;
    /**
     * "1" asks the server not to answer from its cache.
     */
    public String __flush_cache;

    public String toJsonStr() {
        return GSON.toJson(this);
    }
}
