/*
 * Routes incoming CartoonMessageBeans through one shared instance. In-app letters
 * (is_instation_message 1) are rebuilt from their notify part into a MessageNotifyBean, saved with
 * NotifyDao, shown as a system notification and then forwarded. Other messages go through
 * processMessage, which saves type 1 to NotifyDao or type 2 to CommentDao; type 3 only posts a
 * notification and stops before forwarding. Forwarding calls each registered IDisposeMessage in
 * registration order, and sendNotification turns a link type into the screen a tap opens.
 */
package com.rallatec.cartoon.mankan.module.message.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.app.receiver.JPushReceiver;
import com.rallatec.cartoon.mankan.base.baseui.CommonH5Activity;
import com.rallatec.cartoon.mankan.common.net.bean.BaseRequestParams;
import com.rallatec.cartoon.mankan.common.util.JsonUtils;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.module.book.activity.BookDetailActivity;
import com.rallatec.cartoon.mankan.module.book.activity.CartoonReaderActivity;
import com.rallatec.cartoon.mankan.module.home.activity.AppMainActivity;
import com.rallatec.cartoon.mankan.module.message.bean.CartoonMessageBean;
import com.rallatec.cartoon.mankan.module.message.bean.MessageNotifyBean;
import com.rallatec.cartoon.mankan.module.message.bean.NotifyBean;
import com.rallatec.cartoon.mankan.module.personal.activity.NewYearH5Activity;
import com.rallatec.cartoon.mankan.module.personal.activity.PunchInActivity;
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class MessageCenter {

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile MessageCenter sMessageCenter;

    /**
     * Listeners are kept in registration order, and register keeps nulls and duplicates out.
     */
    private List<IDisposeMessage> mIDisposeMessages = new ArrayList<>();

    private MessageCenter(){
    }

    public static MessageCenter getInstance(){
        // The instance is checked once without the lock and again inside it, so two threads racing
        // here still create only one instance.
        if (sMessageCenter == null) {
            synchronized (MessageCenter.class) {
                if (sMessageCenter == null) {
                    sMessageCenter = new MessageCenter();
                }
            }
        }

        return sMessageCenter;
    }

    public void register(IDisposeMessage disposeMessage){
        if (null == disposeMessage){
            return;
        }
        // A listener already present, compared by equals, is not added twice, so it gets each
        // message once.
        if (mIDisposeMessages.contains(disposeMessage)){
            return;
        }
        mIDisposeMessages.add(disposeMessage);
    }

    public void unregister(IDisposeMessage disposeMessage){
        if (null == disposeMessage){
            return;
        }
        if (mIDisposeMessages.contains(disposeMessage)){
            mIDisposeMessages.remove(disposeMessage);
        }
    }

    public void handleMessage(CartoonMessageBean cartoonMessageBean) {
        if (cartoonMessageBean == null){
            return;
        }
        // The in-app flag is checked before type, so an in-app letter is handled this way whatever
        // its type.
        if (cartoonMessageBean.is_instation_message  == CartoonMessageBean.IS_INSTATION_MESSAGE){
            //站内信，由notify构造成MessageNotifyBean
            MessageNotifyBean messageNotifyBean = new MessageNotifyBean();
            // In-app letters must carry notify with a numeric notify_link_type, or the parse below
            // throws before anything is stored.
            messageNotifyBean.id = cartoonMessageBean.notify.notify_id;
            messageNotifyBean.msg_time = cartoonMessageBean.notify.notify_time;
            messageNotifyBean.title = cartoonMessageBean.notify.notify_theme;
            messageNotifyBean.content = cartoonMessageBean.notify.notify_content;
            messageNotifyBean.img_url = cartoonMessageBean.notify.notify_img_url;
            messageNotifyBean.url = cartoonMessageBean.notify.notify_url;
            messageNotifyBean.book_id = cartoonMessageBean.notify.notify_book_id;
            messageNotifyBean.type = Integer.parseInt(cartoonMessageBean.notify.notify_link_type);
            messageNotifyBean.message_past_time = cartoonMessageBean.notify.message_past_time;
            messageNotifyBean.sortorder = cartoonMessageBean.notify.sortorder;
            messageNotifyBean.link_type = cartoonMessageBean.notify.notify_link_type;
            // The notice is saved to the current user's store before the system notification is
            // posted.
            new NotifyDao(UserUtils.getUserId()).insertOrUpdate(messageNotifyBean);
            sendNotification(Xutils.getContext(),cartoonMessageBean.notify);
            // Listeners find the rebuilt notice in msg_notify, the same field a type 1 message
            // carries.
            cartoonMessageBean.msg_notify = messageNotifyBean;
        }else {
            processMessage(cartoonMessageBean);
            // Type 3 messages only produce a system notification, so listeners never see them.
            if (cartoonMessageBean.type == CartoonMessageBean.TYPE_NOTIFY){
                return;
            }
        }
        //将消息转发给所有的IDisposeMessage实现类
        for (int index = 0; index < mIDisposeMessages.size(); index++) {
            // Every type other than 3 reaches the listeners, including unknown ones that
            // processMessage ignores.
            mIDisposeMessages.get(index).diposeMessage(cartoonMessageBean);
        }
    }

    /**
     * Picks the store or action by type, and a type outside 1 to 3 is neither stored nor shown.
     */
    private void processMessage(CartoonMessageBean cartoonMessageBean) {
        if (cartoonMessageBean.type == CartoonMessageBean.TYPE_MSG_NOTIFY){
            //系统通知
            new NotifyDao(UserUtils.getUserId()).insertOrUpdate(cartoonMessageBean.msg_notify);
        }else if (cartoonMessageBean.type == CartoonMessageBean.TYPE_COMMENT){
            //评论消息
            new CommentDao(UserUtils.getUserId()).insertOrUpdate(cartoonMessageBean.comment);
        }else if (cartoonMessageBean.type == CartoonMessageBean.TYPE_NOTIFY){
            //推送通知
            sendNotification(Xutils.getContext(),cartoonMessageBean.notify);
        }
    }

    public void sendNotification(Context context, NotifyBean notifyBean) {
        // A missing bean or an empty link type shows nothing.
        if (notifyBean == null || TextUtils.isEmpty(notifyBean.notify_link_type)) {
            return;
        }
        boolean hasListener;
        // Each notification gets a random id, so it is shown beside the ones already in the tray.
        Random rand = new Random();
        // nextInt can give any int, negatives included, and the same value serves as both the
        // notification id and the PendingIntent request code.
        int notifyId = rand.nextInt();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context
                .NOTIFICATION_SERVICE);
        // notify_link_type must parse as an int, or this throws NumberFormatException.
        int linkType = Integer.parseInt(notifyBean.notify_link_type);
        Intent broadCastIntent = null;
        Intent realIntent = new Intent();
        realIntent.putExtra("link_type", linkType);
        realIntent.putExtra("notify_id", notifyBean.notify_id);
        // link_type and notify_id travel with every target. FLAG_ACTIVITY_NEW_TASK lets the intent
        // be started from a non-activity context such as a receiver.
        realIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The link type picks the screen. For example "1" becomes BookDetailActivity with the book
        // id, while a type with no case here, such as 3, still posts a notification but with no
        // tap action.
        switch (linkType) {
            //首页
            case 8:
                realIntent.setClass(context, AppMainActivity.class);
                realIntent.putExtra("tab_index", "2");
                realIntent.putExtra("sub_tab_index", 0);
                hasListener = true;
                break;
            //章节详情
            case 0:
                realIntent.putExtra("book_id", notifyBean.notify_book_id);
                realIntent.putExtra("chapter_index", notifyBean.sortorder);
                realIntent.setClass(context, CartoonReaderActivity.class);
                hasListener = true;
                break;
            //漫画详情
            case 1:
                realIntent.setClass(context, BookDetailActivity.class);
                realIntent.putExtra("book_id", notifyBean.notify_book_id);
                hasListener = true;
                break;
            //外链url
            case 2:
                realIntent.setClass(context, CommonH5Activity.class);
                realIntent.putExtra("url", notifyBean.notify_url);
                realIntent.putExtra("title", notifyBean.notify_theme);
                realIntent.putExtra("needinjectjs", true);
                hasListener = true;
                break;
            case 4://签到
                realIntent.setClass(context, PunchInActivity.class);
                realIntent.putExtra("punched", true);
                hasListener = true;
                break;
            //新春活动
            case 7:
                realIntent.putExtra("needinjectjs", true);
                // The common request parameters are turned into a map and passed with notify_url
                // to Utils.linkUrl, and its result becomes the url extra.
                BaseRequestParams payContext = new BaseRequestParams();
                Map<String, String> fields = JsonUtils.jsonStrToMap(payContext.toJsonStr());
                realIntent.putExtra("url", Utils.linkUrl(notifyBean
                        .notify_url, fields));
                realIntent.setClass(context, NewYearH5Activity.class);
                hasListener = true;
                break;
            default:
                hasListener = false;
        }

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        // Auto-cancel removes the notification from the tray once it is tapped, and it plays the
        // default sound at high priority.
        mBuilder.setSmallIcon(R.mipmap.logo)
                .setContentText(notifyBean.notify_content)
                .setContentTitle(notifyBean.notify_theme)
                .setTicker(notifyBean.notify_theme)
                .setWhen(System.currentTimeMillis())
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setOngoing(false)
                .setDefaults(Notification.DEFAULT_SOUND);
        if (hasListener) {
            // A tap sends a broadcast with action push_receviver_action to JPushReceiver, carrying
            // the target intent under realIntent instead of starting it directly.
            broadCastIntent = new Intent(context, JPushReceiver.class);
            broadCastIntent.putExtra("realIntent", realIntent);
            broadCastIntent.setAction("push_receviver_action");
            // The notification id is the request code, so each notification keeps its own
            // PendingIntent and opens its own target.
            mBuilder.setContentIntent(PendingIntent.getBroadcast(context, notifyId, broadCastIntent, PendingIntent
                    .FLAG_UPDATE_CURRENT));
        }
        // The notification is posted whenever the method gets this far, with or without a tap
        // action.
        manager.notify(notifyId, mBuilder.build());
    }
}
