/*
 * Static helpers for the current user's identity and for user-related network calls. The user id,
 * device id and channel id live in the "config" preference store, and reads there default to an
 * empty string. A stored device or channel id is returned before anything is derived, and an empty
 * stored user id means not logged in. Each network method builds a new presenter or model for that
 * one request, passing presenters the caller's Subject. It hands over the request and callback, so
 * results reach the caller only through that callback.
 */
package com.rallatec.cartoon.mankan.module.personal.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.common.net.INetCommCallback;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.common.util.MD5Util;
import com.rallatec.cartoon.mankan.common.util.StorageUtils;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.module.book.retrofit.requestparams.CommentReqParams;
import com.rallatec.cartoon.mankan.module.login.bean.LogoutBean;
import com.rallatec.cartoon.mankan.module.login.presenter.LoginPresenter;
import com.rallatec.cartoon.mankan.module.message.PushUtils;
import com.rallatec.cartoon.mankan.module.pay.bean.AutoPayBean;
import com.rallatec.cartoon.mankan.module.pay.bean.BatchBuyResultBean;
import com.rallatec.cartoon.mankan.module.pay.bean.OrderRequestParams;
import com.rallatec.cartoon.mankan.module.personal.bean.CommentBackBean;
import com.rallatec.cartoon.mankan.module.personal.bean.ConfigBean;
import com.rallatec.cartoon.mankan.module.personal.bean.LikeBackBean;
import com.rallatec.cartoon.mankan.module.personal.bean.UserBean;
import com.rallatec.cartoon.mankan.module.personal.presenter.PersonCenterModel;
import com.rallatec.cartoon.mankan.module.personal.presenter.PersonCenterPresenter;
import com.rallatec.cartoon.mankan.module.personal.requestparams.ConsumeReqParams;

import io.reactivex.subjects.Subject;

import okhttp3.ResponseBody;

public class UserUtils {


    /**
     * Returns the stored id, or "" when none was saved; isLogin depends on that empty default.
     */
    public static String getUserId(Context context) {
        return StorageUtils.getPreference(context, "config", "user_id", "");
    }

    public static String getUserId() {
        return getUserId(Xutils.getContext());
    }

    /**
     * isLogin reads this same key, so saving an empty id makes it report false. The push alias and
     * tags are refreshed only after the id has been written.
     */
    public static void saveUserId(Context context, String userId) {
        StorageUtils.setPreference(context, "config", "user_id", userId);
        PushUtils.setAliasTags(context);
    }

    public static void saveUserId(String userId) {
        saveUserId(Xutils.getContext(), userId);
    }

    public static boolean isLogin() {
        return !TextUtils.isEmpty(getUserId());
    }

    /**
     * 获取注册设备ID
     */
    public static String getDeviceId() {
        // Once an id is stored under register_device_id it is returned here, and the code below no
        // longer runs.
        String register_device_id = StorageUtils.getPreference(Xutils.getContext(), "config", "register_device_id", "");
        if (!TextUtils.isEmpty(register_device_id)) {
            return register_device_id;
        }
        TelephonyManager tm = (TelephonyManager) Xutils.getContext().getSystemService(Context.TELEPHONY_SERVICE);

        // Without READ_PHONE_STATE the id comes from getPseudo, or from ANDROID_ID if getPseudo
        // throws. It is returned without being stored, so it is rebuilt on each call until the
        // permission is granted.
        if (ActivityCompat.checkSelfPermission(Xutils.getContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            if (TextUtils.isEmpty(register_device_id)) {
                try {
                    register_device_id = getPseudo();
                } catch (Exception e) {
                    register_device_id = android.provider.Settings.System.getString(Xutils.getContext().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
                }
            }
            return register_device_id;
        }

        // With the permission, the device id is read first, and the subscriber id is used only
        // when that is empty. The result is stored, so later calls return it even if the
        // permission is later revoked.
        register_device_id = tm.getDeviceId();//获取智能设备唯一编号
        if (TextUtils.isEmpty(register_device_id)) {
            register_device_id = tm.getSubscriberId();//用户识别码，联通用的较多
        }
        StorageUtils.setPreference(Xutils.getContext(), "config", "register_device_id", register_device_id);
        return register_device_id;
    }


    /**
     * 获取极光注册的id
     */
    public static String getJpushRegistrationId() {
        // Prefers the live registration id and falls back to the value kept under jpush_reg_id
        // when that is empty or null.
        String jpush_registration_id = JPushInterface.getRegistrationID(Xutils.getContext());
        if (TextUtils.isEmpty(jpush_registration_id)) {
            jpush_registration_id = StorageUtils.getPreference(Xutils.getContext(), "config", "jpush_reg_id", "");
        }
        return jpush_registration_id;
    }


    /**
     * 获取渠道id
     */
    public static String getChannelId() {
        // A stored channel id is returned as is. Otherwise the id is derived from the manifest
        // meta-data whose key is given by the kanshu_channel_id string resource.
        String channel_id = StorageUtils.getPreference(Xutils.getContext(), "config", "channel_id", "");
        if (TextUtils.isEmpty(channel_id)) {
            String metaData = Utils.getMetaData(Xutils.getContext(), Xutils.getContext().getString(R.string.kanshu_channel_id));
            channel_id = metaData;
            if (!TextUtils.isEmpty(metaData)) {
                // Keeps the text after the last underscore, e.g. "store_1024" gives "1024", and
                // only then stores the result. Meta-data with no underscore is returned whole and
                // not stored, and empty meta-data is returned unchanged.
                int index = metaData.lastIndexOf("_");
                if (index > -1) {
                    channel_id = metaData.substring(index + 1);
                    StorageUtils.setPreference(Xutils.getContext(), "config", "channel_id", channel_id, true);

                }
            }
        }
        return channel_id;
    }


    /**
     * Builds a fingerprint string and returns its MD5 hash. The string is a fixed prefix, then the
     * length modulo 10 of each of thirteen Build fields followed by a colon, then ANDROID_ID and
     * the serial joined with no separator.
     */
    private static String getPseudo() {
        String id = Settings.System.getString(Xutils.getContext().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        StringBuilder sb = new StringBuilder();
        sb.append("35").append(":");
        // For example, a field of "msm8996" (7 characters) adds "7:", and a 12-character field
        // adds "2:".
        sb.append(Build.BOARD.length() % 10).append(":");
        sb.append(Build.BRAND.length() % 10).append(":");
        sb.append(Build.CPU_ABI.length() % 10).append(":");
        sb.append(Build.DEVICE.length() % 10).append(":");
        sb.append(Build.DISPLAY.length() % 10).append(":");
        sb.append(Build.HOST.length() % 10).append(":");
        sb.append(Build.ID.length() % 10).append(":");
        sb.append(Build.MANUFACTURER.length() % 10).append(":");
        sb.append(Build.MODEL.length() % 10).append(":");
        sb.append(Build.PRODUCT.length() % 10).append(":");
        sb.append(Build.TAGS.length() % 10).append(":");
        sb.append(Build.TYPE.length() % 10).append(":");
        sb.append(Build.USER.length() % 10).append(":");
        // A null Build field throws a NullPointerException above, which getDeviceId catches and
        // answers with ANDROID_ID instead.
        sb.append(id).append(Build.SERIAL);

        return MD5Util.md5(sb.toString());
    }


    /****************************************
     * *********  个人中心相关，详见PersonCenterPresenter.java  **********
     *****************************************/


    /**
     * 获取个人信息 or 阅读金币钻石余额，是否是VIP，签名等
     */
    public static void getUserInfo(String userId, INetCommCallback<UserBean> callback, Subject<Integer> subject) {
        // Uses the presenter's default for loading; the overload below lets the caller pass
        // showLoading explicitly.
        new PersonCenterPresenter(subject).getUserInfo(userId, callback);
    }

    /**
     * 获取个人信息 or 阅读金币钻石余额，是否是VIP，签名等
     */
    public static void getUserInfo(String userId, boolean showLoading, INetCommCallback<UserBean> callback, Subject<Integer> subject) {
        new PersonCenterPresenter(subject).getUserInfo(userId, showLoading, callback);
    }

    /**
     * 评论
     */
    public static void sendCommentInfo(CommentReqParams commentReq, INetCommCallback<CommentBackBean> callback, Subject<Integer> subject) {
        new PersonCenterPresenter(subject).sendCommentContent(commentReq, callback);
    }

    /**
     * 点赞
     */
    public static void sendLike(CommentReqParams commentReq, INetCommCallback<LikeBackBean> callback, Subject<Integer> subject) {
        new PersonCenterPresenter(subject).sendLike(commentReq, callback);
    }

    /**
     * 章节购买,阅读/VIP金币钻石消耗
     */
    public static void consume(ConsumeReqParams consumeReqParams, INetCommCallback<ResponseBody> callback, Subject<Integer> subject) {
        // Spends according to consumeReqParams, whose coin_type defaults to coin. The raw
        // ResponseBody is handed back for the caller to parse.
        new PersonCenterPresenter(subject).doConsume(consumeReqParams, callback);
    }

    /**
     * 批量购买
     */
    public static void batchBuy(OrderRequestParams orderRequestParams, INetCommCallback<BaseResult<BatchBuyResultBean>> callback, Subject<Integer> subject) {
        // Unlike consume, the result arrives already wrapped as a BaseResult of
        // BatchBuyResultBean.
        new PersonCenterPresenter(subject).doBatchBuy(orderRequestParams, callback);
    }

    /**
     * 注销
     */
    public static void logout(Subject<Integer> subject, INetCommCallback<LogoutBean> callback) {
        // Sends the user id stored at call time, so it must run before that id is cleared; this
        // method does not clear it itself.
        new LoginPresenter(subject).logout(getUserId(), callback);
    }


    /**
     * 自动购买开关
     */
    public static void changeAutoPaySwitch(int autoPaySwitch, INetCommCallback<AutoPayBean> callback, Subject<Integer> subject) {
        new PersonCenterPresenter(subject).postSwitchInfo(autoPaySwitch, callback);
    }
    /**
     * 远程配置
     */
    public static void getConfig(INetCommCallback<ConfigBean>callback, Subject<Integer> subject){
        // Goes to PersonCenterModel directly instead of through a presenter, unlike the methods
        // above.
        new PersonCenterModel().getConfig(callback);
    }
}
