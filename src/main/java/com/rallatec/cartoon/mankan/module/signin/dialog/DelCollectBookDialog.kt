/*
 * Shows a confirmation dialog for deleting collected books, with an optional cover image and a
 * title that varies with isMore. Tapping del_book posts a DelCollectEvent on the default EventBus
 * and dismisses the dialog; tapping cancel only dismisses it. Callers open it through the
 * companion show(), which returns null when the activity is null or finishing, or when the last
 * accepted open was under 500 ms ago.
 */
package com.rallatec.cartoon.mankan.module.signin.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.rallatec.cartoon.mankan.R
import com.rallatec.cartoon.mankan.common.imageloader.GlideImageLoader
import com.rallatec.cartoon.mankan.module.signin.event.DelCollectEvent

import org.greenrobot.eventbus.EventBus

class DelCollectBookDialog(context: Context, private val imgUrl: String?, private val isMore: Boolean) : Dialog(context, R.style.dialog_style), View.OnClickListener {

    private lateinit var mCover: ImageView
    private lateinit var mDelTitle: TextView
    internal lateinit var mActivity: Activity

    init {
        init(context)
    }

    fun init(context: Context) {
        // The cast throws ClassCastException unless the context is an Activity; show() always
        // passes one.
        mActivity = context as Activity
        setContentView(R.layout.dialog_del_collect_book)
        mDelTitle = findViewById(R.id.del_title)
        mCover = findViewById(com.rallatec.cartoon.mankan.R.id.cover)

        val title = mActivity.resources.getString(R.string.del_collect_book)
        // isMore chooses which of two words fills the placeholder in the del_collect_book format
        // string.
        val des = if (isMore) "些" else "本"
        mDelTitle.text = String.format(title, des)

        // A null or empty URL skips loading, so the layout's own cover image stays.
        if (!TextUtils.isEmpty(imgUrl)) {
            GlideImageLoader.load(imgUrl, mCover, GlideImageLoader.getEmptyConfig())
        }
        // Both ids must exist in dialog_del_collect_book, or the setOnClickListener call on the
        // missing view throws.
        setOnClickListener(R.id.del_book, R.id.cancel)
    }

    private fun setOnClickListener(vararg resIds: Int) {
        for (id in resIds) {
            val v = findViewById<View>(id)
            v.setOnClickListener(this)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.del_book -> {
                val event = DelCollectEvent()
                // The event is posted before dismiss() and has no fields set here.
                EventBus.getDefault().post(event)
                dismiss()
            }
            R.id.cancel -> dismiss()
        }
    }

    companion object {

        /**
         * The time of the last accepted open in milliseconds, shared by every DelCollectBookDialog
         * but separate from NewUserGiftDialog's.
         */
        private var sClickTime: Long = 0

        fun show(activity: Activity?, imgUrl: String?, isMore: Boolean): DelCollectBookDialog? {

            if (activity == null || activity.isFinishing) {
                return null
            }

            // Example: last open at 10,000 ms and a call at 10,300 gives 300 < 500, so it returns
            // null without updating sClickTime.
            if (System.currentTimeMillis() - sClickTime < 500) {
                return null
            }
            sClickTime = System.currentTimeMillis()

            val dialog = DelCollectBookDialog(activity, imgUrl, isMore)
            dialog.show()
            return dialog
        }
    }
}
