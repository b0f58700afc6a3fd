/*
 * Starts a WeChat authorization request from any Context. login() drops taps within 500 ms of the
 * last accepted one. The constructor registers the new instance with EventBus, and startLogin
 * shows a loading dialog, registers the app id with the WeChat SDK and sends a SendAuth request,
 * or shows a toast if WeChat is not installed. The authorization result does not come back to this
 * class. The instance only waits for a BindEvent, which dismisses the dialog and unregisters it.
 * Until then, the EventBus registration keeps the instance reachable.
 */
package com.rallatec.cartoon.mankan.module.login.thirdlogin;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.util.ToastUtil;
import com.rallatec.cartoon.mankan.common.view.LoadingDialog;
import com.rallatec.cartoon.mankan.module.login.event.BindEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WxLogin {

    private Context mContext;
    LoadingDialog mLoadingDialog;
    private static long sClickTime = 0;

    public static void login(Context context) {

        if (System.currentTimeMillis() - sClickTime < 500) {
            return;
        }
        sClickTime = System.currentTimeMillis();

        new WxLogin(context).startLogin();
    }

    public WxLogin(Context context) {
        this.mContext = context;
        EventBus.getDefault().register(this);
    }

    private void startLogin() {

        mLoadingDialog = new LoadingDialog(mContext, "正在加载中");
        mLoadingDialog.show();

        IWXAPI iwxapi = WXAPIFactory.createWXAPI(mContext, mContext.getString(R.string.wx_app_id));
        iwxapi.registerApp(mContext.getString(R.string.wx_app_id));

        if (iwxapi.isWXAppInstalled()) {

            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = mContext.getPackageName();
            iwxapi.sendReq(req);

        } else {
            ToastUtil.showMessage(mContext, "请安装微信客户端");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, priority = 100)
    public void handleBindEvent(BindEvent event) {
        mLoadingDialog.dismiss();
        EventBus.getDefault().unregister(this);
    }
}
