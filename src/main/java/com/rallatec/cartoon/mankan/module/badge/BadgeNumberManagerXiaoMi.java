package com.rallatec.cartoon.mankan.module.badge;

import android.app.Notification;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * MIUI shows the badge number of the app's notification: the count is put on the notification
 * before it is posted. Launchers that count notifications read Notification.number.
 */
public class BadgeNumberManagerXiaoMi {

    public static void setBadgeNumber(Notification notification, int number) {
        notification.number = number;
        try {
            Field field = notification.getClass().getDeclaredField("extraNotification");
            Object extraNotification = field.get(notification);
            Method method = extraNotification.getClass().getDeclaredMethod("setMessageCount", int.class);
            method.invoke(extraNotification, number);
        } catch (Exception e) {
            // not MIUI: Notification.number is all there is
        }
    }
}
