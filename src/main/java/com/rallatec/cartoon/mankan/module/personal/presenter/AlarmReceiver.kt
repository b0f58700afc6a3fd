/*
 * Turns a broadcast carrying PUNCH_IN_ALARM_ACTION into a punch-in reminder notification that
 * opens PunchInActivity when tapped; intents with any other action are only logged.
 */
package com.rallatec.cartoon.mankan.module.personal.presenter

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.support.v4.app.NotificationCompat
import android.support.v4.app.NotificationManagerCompat
import android.text.TextUtils
import android.util.Log

import com.rallatec.cartoon.mankan.R
import com.rallatec.cartoon.mankan.module.personal.activity.PunchInActivity

/**
 * The intent that fires the alarm must carry exactly this action, or onReceive posts nothing.
 */
const val PUNCH_IN_ALARM_ACTION = "com.rallatec.cartoon.punch.in"
/**
 * Serves as both the notification id and the PendingIntent request code. A repeat alarm therefore
 * replaces the existing notification, and FLAG_UPDATE_CURRENT refreshes the existing
 * PendingIntent.
 */
const val NOTIFICATION_ID = 489273

class AlarmReceiver: BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        Log.i("test", "action : ${intent?.action}")
        if (intent != null && TextUtils.equals(intent.action, PUNCH_IN_ALARM_ACTION)){
            // The non-null assertion throws if the system delivers a null context.
            showNotification(context!!)
        }
    }

    fun showNotification(context: Context){
        val manager = NotificationManagerCompat.from(context)
        val builder = NotificationCompat.Builder(context)
        builder.setContentText(context.getString(R.string.punch_in))
        builder.setSmallIcon(R.mipmap.logo)
        builder.setContentIntent(PendingIntent.getActivity(context, NOTIFICATION_ID, Intent(context, PunchInActivity::class.java), PendingIntent.FLAG_UPDATE_CURRENT))
        manager.notify(NOTIFICATION_ID, builder.build())
    }
}
