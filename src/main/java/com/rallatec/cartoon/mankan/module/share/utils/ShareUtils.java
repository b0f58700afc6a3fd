/*
 * Shares a book link through a ShareSDK platform, then counts the share, announces it on EventBus
 * and closes the dialog. Before sharing it checks for a network connection and a non-null bean.
 * The bean supplies the platform name and the share fields. The listener only logs, except that
 * onError turns a missing WeChat or QQ client into a toast. The share count, the ShareEvent post
 * and the dialog dismissal run straight after plat.share is called. They never wait for
 * onComplete, onError or onCancel.
 */
package com.rallatec.cartoon.mankan.module.share.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQClientNotExistException;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.util.NetUtils;
import com.rallatec.cartoon.mankan.common.util.ToastUtil;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.module.book.presenter.BookPresenter;
import com.rallatec.cartoon.mankan.module.share.bean.ShareBean;
import com.rallatec.cartoon.mankan.module.share.bean.ShareEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class ShareUtils {
    public static void share(Context context, ShareBean bean, Dialog dialog, BookPresenter bookPresenter) {
        // The network check comes first, so with no connection the toast appears even when bean is
        // null. A null bean then returns silently.
        if (!NetUtils.isNetworkAvailable(context))
        {
            ToastUtil.showMessage(context,context.getString(R.string.standard_net_tip));
            return;
        }

        if (bean == null) {
            return;
        }
        // The platform is looked up by the name string in the bean.
        final Platform plat = ShareSDK.getPlatform(bean.platform);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setText(bean.text);
        sp.setTitle(bean.title);
        sp.setUrl(bean.url);
        sp.setTitleUrl(bean.title_url);
        sp.setImageUrl(bean.img_url);//网络图片url
        // SHARE_WEBPAGE makes the platform send url, title and image as a link card rather than
        // plain text.
        sp.setShareType(Platform.SHARE_WEBPAGE);
        plat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Log.i("ssss", "onComplete");


            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Log.i("ssss", "onError" + throwable);

                // Only the three client-missing exceptions set a message. Any other error leaves
                // it empty, so it gives no toast and only a stack trace.
                String error = "";
                if (throwable instanceof WechatClientNotExistException) {
                    error = "微信未安装";
                }

                if (throwable instanceof QQClientNotExistException) {
                    error = "QQ未安装";
                }
                if (throwable instanceof cn.sharesdk.tencent.qzone.QQClientNotExistException) {
                    error = "QQ未安装";
                }

                if (!TextUtils.isEmpty(error)) {
                    // error is reassigned above, so the lambda cannot capture it. A final local
                    // copy is needed here.
                    String message = error;
                    // The toast is scheduled on the Android main thread, so it works whatever
                    // thread delivers this callback.
                    AndroidSchedulers.mainThread().scheduleDirect(() -> ToastUtil.showMessage(message));
                }

                throwable.printStackTrace();
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Log.i("ssss", "oncancel");
                ShareEvent shareEvent = new ShareEvent();

            }
        });
        // 执行图文分享
        plat.share(sp);

        // This runs as soon as the share is started, so the count and the event also happen when
        // the share later fails or is cancelled. bookPresenter must be non-null.
        bookPresenter.addShareNum(bean.bookId);

        // Subscribers receive code 0 together with the bean's bookId and taskId.
        ShareEvent shareEvent = new ShareEvent();
        shareEvent.code = 0;
        shareEvent.bookId = bean.bookId;
        shareEvent.taskId = bean.taskId;

        EventBus.getDefault().post(shareEvent);

        Utils.dismissDialog(dialog);
    }

    /**
     * Overload for callers with no dialog; it passes null through to Utils.dismissDialog.
     */
    public static void share(Context context, ShareBean bean, BookPresenter bookPresenter){
        ShareUtils.share(context, bean, null, bookPresenter);
    }
}
