/*
 * Bottom dialog offering five share targets and a cancel button. Construction inflates the layout,
 * binds the buttons through ButterKnife and initialises MobSDK. A click on a target writes that
 * platform onto the held ShareBean, then passes the bean, the dialog and a BookPresenter to
 * ShareUtils.share. The static show method builds, displays and positions the dialog in one call.
 */
package com.rallatec.cartoon.mankan.module.share.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.mob.MobSDK;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.util.DisplayUtils;
import com.rallatec.cartoon.mankan.module.book.presenter.BookPresenter;
import com.rallatec.cartoon.mankan.module.share.bean.ShareBean;
import com.rallatec.cartoon.mankan.module.share.utils.ShareUtils;

/**
 * 分享Dialog onclick跳转分享事件
 */
public class ShareDialog extends Dialog {


    @BindView(R.id.cancel_share)
    Button mCancelShare;
    private Activity mActivity;

    /**
     * Created with a null argument and shared by every share call made from this dialog.
     */
    private BookPresenter mPresenter = new BookPresenter(null);
    private ShareBean mShareBean;

    public ShareDialog(@NonNull Context context, ShareBean bean) {
        super(context, R.style.dialog_style);
        // The context must be an Activity; any other context fails here with a ClassCastException.
        this.mActivity = (Activity) context;
        this.mShareBean = bean;
        init();
    }

    private void init() {
        // setContentView must come before ButterKnife.bind, which looks up the button ids in the
        // inflated layout and throws if one is missing.
        setContentView(R.layout.dialog_share_layout);
        ButterKnife.bind(this);
        // Runs every time a dialog is built, with the app key and secret from resources, before
        // any share button can be clicked.
        MobSDK.init(mActivity, mActivity.getString(R.string.mob_app_appkey), mActivity.getString(R.string.mob_app_secret));
    }

    @OnClick({R.id.cancel_share, com.rallatec.cartoon.mankan.R.id.wechat, com.rallatec.cartoon.mankan.R.id.wechat_circle, com.rallatec.cartoon.mankan.R.id.qq, com.rallatec.cartoon.mankan.R.id.qq_circle, R.id.sina})
    public void onClick(View v) {
        // With no bean, every button except cancel does nothing.
        if (mShareBean == null && v.getId() != R.id.cancel_share) {
            return;
        }
        // The bean is changed in place and is the caller's own object. A platform set by one click
        // stays on it until the next click overwrites it.
        switch (v.getId()) {

            case com.rallatec.cartoon.mankan.R.id.qq:
                mShareBean.platform = QQ.NAME;
                ShareUtils.share(mActivity, mShareBean, this, mPresenter);
                break;
            case com.rallatec.cartoon.mankan.R.id.qq_circle:
                mShareBean.platform = QZone.NAME;
                ShareUtils.share(mActivity, mShareBean, this, mPresenter);
                break;
            case R.id.sina:
                mShareBean.platform = SinaWeibo.NAME;
                ShareUtils.share(mActivity, mShareBean, this, mPresenter);
                break;
            case com.rallatec.cartoon.mankan.R.id.wechat:
                mShareBean.platform = Wechat.NAME;
                ShareUtils.share(mActivity, mShareBean, this, mPresenter);
                break;
            case com.rallatec.cartoon.mankan.R.id.wechat_circle:
                mShareBean.platform = WechatMoments.NAME;
                ShareUtils.share(mActivity, mShareBean, this, mPresenter);
                break;
            case R.id.cancel_share:
                this.dismiss();
                break;
            default:
        }
    }


    /**
     * Replaces the bean used by later clicks; passing null makes every button except cancel
     * do nothing.
     */
    public void setShareBean(ShareBean bean) {
        this.mShareBean = bean;
    }

    public static ShareDialog show(Activity activity, ShareBean bean) {
        // Returns null instead of showing when the activity is missing or finishing, so callers
        // must check the result before using it.
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        ShareDialog dialog = new ShareDialog(activity, bean);
        dialog.show();
        // These changes go to the attributes of the already shown window and take effect only when
        // written back with setAttributes. The dialog becomes screen-wide and sits at the bottom.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        dialog.getWindow().setWindowAnimations(R.style.AnimBottom);
        params.width = DisplayUtils.getScreenWidth(activity);
        params.gravity = Gravity.BOTTOM;
        dialog.getWindow().setAttributes(params);
        return dialog;
    }

}
