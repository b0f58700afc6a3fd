/*
 * Binds read cards to rows that show a formatted card id, a background image and a status line
 * chosen by the card's state string. The format strings and two SimpleDateFormat instances are
 * built once from the context and shared by every bind. One formatter parses the incoming times
 * and the other writes them as month, day and time. States 7, 3 and 5 show parsed dates, while
 * state 9 starts the CountdownView from the remaining time and shows the in-use text.
 */
package com.rallatec.cartoon.mankan.module.personal.adapter

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.dl7.recycler.adapter.BaseQuickAdapter
import com.dl7.recycler.adapter.BaseViewHolder
import com.rallatec.cartoon.mankan.R
import com.rallatec.cartoon.mankan.common.view.countdownview.CountdownView
import com.rallatec.cartoon.mankan.module.personal.bean.ReadCardBean

import java.text.SimpleDateFormat

class ReadCardsAdapter(val context: Context, data: MutableList<ReadCardBean>) :
    BaseQuickAdapter<ReadCardBean>(context, data) {

    val idFormat = context.getString(R.string.id_format)
    val expiredDateF = context.getString(R.string.expired_format)
    val usingTxt = context.getString(R.string.using_time_format)
    val dateFormat = SimpleDateFormat("yy-MM-dd HH:mm:ss")
    val dateFormatOutput = SimpleDateFormat("MM月dd日HH:mm")

    override fun attachLayoutRes(): Int {
        return R.layout.read_card_item
    }

    override fun convert(holder: BaseViewHolder?, item: ReadCardBean?, position: Int) {
        holder?.let {
            val cardIdView = it.getView(R.id.cardId) as TextView
            val expireDateView = it.getView(R.id.expire_date) as TextView
            val timeView = it.getView(R.id.time) as CountdownView
            // Each bind first restores the default look, with the expiry text shown and the
            // countdown hidden and stopped, so a holder recycled from a state 9 row does not keep
            // counting.
            expireDateView.visibility = View.VISIBLE
            timeView.visibility = View.GONE
            timeView.stop()
            val layout = it.getView(com.rallatec.cartoon.mankan.R.id.container) as LinearLayout
            item?.let {
                val cardIdText = String.format(idFormat, item.id)
                cardIdView.setText(cardIdText)
                // state: 3 expired, 5 used, 7 valid period, 9 in use (countdown)
                when (item.state) {
                    "7" -> {

                        // The valid-period text shows the create and lose times as a range, each
                        // reparsed from the yy-MM-dd HH:mm:ss pattern and written in the
                        // MM月dd日HH:mm pattern.
                        val date = dateFormat.parse(item.create_time)
                        val date1 = dateFormat.parse(item.lose_time)
                        expireDateView.setText(dateFormatOutput.format(date) + "-" + dateFormatOutput.format(date1) + "有效")
                        layout.setBackgroundResource(R.mipmap.ic_card_use)
                    }
                    "9" -> {
                        layout.setBackgroundResource(R.mipmap.ic_card_use)
                        timeView.visibility = View.VISIBLE
                        expireDateView.text = usingTxt
                        // down_time is multiplied by 1000 before it is passed to start, so a value
                        // of 120 becomes 120000.
                        timeView.start(item.down_time.toLong() * 1000)
                        timeView.setNeedStopWhenDetach(true)
                    }
                    "3" -> {
                        layout.setBackgroundResource(R.mipmap.ic_card_expired)
                        // Expired cards show the lose time, while used cards below show end_time
                        // instead.
                        val date = dateFormat.parse(item.lose_time)
                        expireDateView.setText(dateFormatOutput.format(date) + "已过期")
                    }
                    "5" -> {
                        layout.setBackgroundResource(R.mipmap.ic_card_past)
                        val date = dateFormat.parse(item.end_time)
                        expireDateView.setText(dateFormatOutput.format(date) + "已使用")
                    }
                }
            }
        }
    }
}
