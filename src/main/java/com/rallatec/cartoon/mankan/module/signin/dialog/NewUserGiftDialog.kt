/*
 * Shows a new-user gift dialog whose only wired control, the cancel image, dismisses it. The
 * companion show() returns null when the activity is null or finishing, or within 500 ms of the
 * last accepted open.
 */
package com.rallatec.cartoon.mankan.module.signin.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.widget.ImageView

import com.rallatec.cartoon.mankan.R

class NewUserGiftDialog(context: Context) : Dialog(context, R.style.dialog_style) {

    init {
        setContentView(R.layout.dialog_new_user_gift)
        findViewById<ImageView>(R.id.cancel).setOnClickListener { dismiss() }
    }

    companion object {

        /**
         * This timestamp belongs to NewUserGiftDialog only, so it does not throttle
         * DelCollectBookDialog.
         */
        private var sClickTime: Long = 0

        fun show(activity: Activity?): NewUserGiftDialog? {

            if (activity == null || activity.isFinishing) {
                return null
            }

            // Rejected calls leave sClickTime unchanged, so only an accepted open starts a new 500
            // ms window.
            if (System.currentTimeMillis() - sClickTime < 500) {
                return null
            }
            sClickTime = System.currentTimeMillis()

            val dialog = NewUserGiftDialog(activity)
            dialog.show()
            return dialog
        }
    }
}
