/*
 * Receives push broadcasts and routes them by their action string. A registration broadcast stores
 * the registration ID in the config preferences and then uploads it through ApiPunchIn. A custom
 * message is parsed from JSON into a CartoonMessageBean and handed to MessageCenter. A broadcast
 * with Constants.PUSH_RECEIVER_ACTION starts the activity wrapped in its realIntent extra and
 * reports the click through PushUtils. Notification-received, connection and unrecognized actions
 * are only logged.
 */
package com.rallatec.cartoon.mankan.app.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.app.constants.Constants;
import com.rallatec.cartoon.mankan.common.net.bean.BaseRequestParams;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.common.net.retrofit.RetrofitHelper;
import com.rallatec.cartoon.mankan.common.util.JsonUtils;
import com.rallatec.cartoon.mankan.common.util.StorageUtils;
import com.rallatec.cartoon.mankan.module.home.activity.AppMainActivity;
import com.rallatec.cartoon.mankan.module.message.PushUtils;
import com.rallatec.cartoon.mankan.module.message.bean.CartoonMessageBean;
import com.rallatec.cartoon.mankan.module.message.bean.MessageCommentBean;
import com.rallatec.cartoon.mankan.module.message.bean.MessageNotifyBean;
import com.rallatec.cartoon.mankan.module.message.bean.NotifyBean;
import com.rallatec.cartoon.mankan.module.message.manager.MessageCenter;
import com.rallatec.cartoon.mankan.module.personal.bean.JPushResult;
import com.rallatec.cartoon.mankan.module.personal.presenter.ApiPunchIn;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import org.json.JSONObject;

/**
 * 极光推送消息接收。
 */

public class JPushReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: ");
        // A missing extras bundle ends handling here, so neither the preference write nor the
        // upload happens.
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            if(bundle==null){
                return;
            }
                    String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                    Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
                    // The ID is saved before the upload, so it stays under JPUSH_REG_ID even if
                    // the network call fails.
                    StorageUtils.setPreference(context,Constants.SP_NAME,Constants.JPUSH_REG_ID,regId,true);
                    uploadJPushID(regId);
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            // The custom message is expected to be a JSON object string. handleCustomMsg catches
            // any parse failure itself.
            String custom = bundle.getString("cn.jpush.android.MESSAGE");
            Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + custom);
            handleCustomMsg(custom);
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");

            int notificationId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notificationId);

        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户点击打开了通知");

            Intent i = new Intent();

            i.putExtras(bundle);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
            //富媒体回调不做处理
        }else if("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())){
            // The flag defaults to false when the extra is absent, so a missing flag is logged as
            // disconnected.
            boolean connected =intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
            Log.w(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
        }else if(Constants.PUSH_RECEIVER_ACTION.equals(intent.getAction())){
            // This action carries a wrapped activity intent in its realIntent extra, which
            // handleCustomNotify checks and starts.
            handleCustomNotify(context,intent);
        } else {
            Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    /*
     *处理自定义消息
     */
    private void handleCustomMsg(String message) {

        // Builds one CartoonMessageBean from the push JSON and fills one payload field, chosen by
        // is_instation_message and type, before passing the bean to MessageCenter. Any exception,
        // such as invalid JSON, skips that hand-off and is only logged.
        try {
            JSONObject jsonObject = new JSONObject(message);

            String message_id = jsonObject.optString("message_id");
            long msg_time = jsonObject.optLong("msg_time");
            int type = jsonObject.optInt("type");
            // When the flag is absent it defaults to 0, which sends the payload through the type
            // switch below.
            int isInstationMessage=jsonObject.optInt("is_instation_message",0);
            // optJSONObject returns null when content is missing or not an object, so toString
            // throws here and the catch block drops the whole message.
            String content = jsonObject.optJSONObject("content").toString();

            CartoonMessageBean cartoonMessageBean = new CartoonMessageBean();

            cartoonMessageBean.message_id = message_id;
            cartoonMessageBean.type = type;
            cartoonMessageBean.msg_time = msg_time;
            cartoonMessageBean.is_instation_message=isInstationMessage;
            // In-station messages are parsed as NotifyBean whatever their type, and the outer
            // message_id and msg_time are set on the parsed bean.
            if(isInstationMessage==1){
                cartoonMessageBean.notify= JsonUtils.json2BeanByFastJson(content, NotifyBean.class);
                if (cartoonMessageBean.notify != null) {
                    cartoonMessageBean.notify.notify_id=message_id;
                    cartoonMessageBean.notify.notify_time=msg_time;
                }
            }else {
                // Type 1 fills msg_notify, type 2 fills comment and type 3 fills notify. Any other
                // type leaves all three null, but the bean is still handed on.
                switch (type) {
                    case 1://消息
                        cartoonMessageBean.msg_notify = JsonUtils.json2BeanByFastJson(content, MessageNotifyBean.class);
                        if (cartoonMessageBean.msg_notify != null) {
                            cartoonMessageBean.msg_notify.id = message_id;
                            cartoonMessageBean.msg_notify.msg_time = msg_time;
                        }
                        break;
                    case 2://评论
                        cartoonMessageBean.comment = JsonUtils.json2BeanByFastJson(content, MessageCommentBean.class);
                        if (cartoonMessageBean.comment != null) {
                            cartoonMessageBean.comment.id = message_id;
                            cartoonMessageBean.comment.msg_time = msg_time;
                        }
                        break;
                    case 3://通知
                        cartoonMessageBean.notify = JsonUtils.json2BeanByFastJson(content, NotifyBean.class);
                        if (cartoonMessageBean.notify != null) {
                            cartoonMessageBean.notify.notify_id = message_id;
                            cartoonMessageBean.notify.notify_time = msg_time;
                        }
                        break;
                    default:
                        break;
                }
            }
            MessageCenter.getInstance().handleMessage(cartoonMessageBean);

        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG,"handleCustomMsg exception:"+e.getMessage());
        }
    }

    /*
  *处理自定义通知的点击
  */
    private void handleCustomNotify(Context ctx, Intent intent) {

        // Returns without doing anything when there is no realIntent extra or no context.
        Intent target= intent.getParcelableExtra("realIntent");
        if(target==null||ctx==null){
            return;
        }

        // The wrapped intent is started only if it resolves to an activity in this app's own
        // package. Setting that component explicitly fixes the activity that startActivity will
        // open.
        ComponentName component = target.resolveActivity(ctx.getPackageManager());
        if(component==null||!ctx.getPackageName().equals(component.getPackageName())){
            return;
        }
        target.setComponent(component);
        // Clears the read and write URI grant flags so that the started activity gets no URI
        // permissions from this intent. All other flags are kept.
        target.setFlags(target.getFlags()
                & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));

        String message_id = target.getStringExtra("notify_id");

        // When one or no activities are open, the main activity is started first, so the target
        // opens on top of it.
        if(Xutils.getContext().getActivityCount()<=1){
            Intent newTarget=new Intent(ctx,AppMainActivity.class);
            newTarget.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(newTarget);
        }

        ctx.startActivity(target);
        // A missing notify_id becomes the string "null" through this concatenation, and that value
        // is still reported.
        PushUtils.countMessageClick(""+message_id,0,null);

    }
    private void uploadJPushID(String registration_id) {
        BaseRequestParams baseRequestParams = new BaseRequestParams();
        baseRequestParams.registration_id = registration_id;
        // The request fields pass through the params object's JSON form and back into a string
        // map, so the API receives them as flat key-value pairs.
        Map<String, String> map = JsonUtils.jsonStrToMap(baseRequestParams.toJsonStr());
        // The request runs on the IO scheduler and its result is delivered on the main thread. A
        // response is only logged, and an error is printed without a retry.
        new RetrofitHelper().createService(ApiPunchIn.class).setPushID(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResult<JPushResult>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResult<JPushResult> result) {
                        Log.i("jPushReceiver", "result" + result.toString());
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
