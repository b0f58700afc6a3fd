/*
 * Binds exchange records to rows that show a type label, a diamond change, a coin change and the
 * first ten characters of the creation time. The numeric type string picks the row content. Type 1
 * is a punch-in that only adds diamonds and hides the coin view. Type 2 is an exchange that adds
 * coins and subtracts diamonds.
 */
package com.rallatec.cartoon.mankan.module.personal.adapter

import android.content.Context
import android.view.View
import android.widget.TextView

import com.dl7.recycler.adapter.BaseQuickAdapter
import com.dl7.recycler.adapter.BaseViewHolder
import com.rallatec.cartoon.mankan.R
import com.rallatec.cartoon.mankan.module.personal.bean.ExchangeRecordItem

/**
 * @ClassName ExchangeRecordsAdapter
 * @Description 兑换记录
 */
class ExchangeRecordsAdapter(val context: Context, data: MutableList<ExchangeRecordItem>) :
    BaseQuickAdapter<ExchangeRecordItem>(context, data) {

    override fun attachLayoutRes(): Int {
        return R.layout.exchange_record_item
    }

    override fun convert(holder: BaseViewHolder?, item: ExchangeRecordItem?, position: Int) {
        holder?.let {
            val typeView = it.getView(R.id.type) as TextView
            val diamondsView = it.getView(R.id.diamonds) as TextView
            val coinView = it.getView(R.id.coin) as TextView
            val timeView = it.getView(R.id.time) as TextView
            // The coin view is made visible again on every bind because a recycled holder may
            // still be GONE from an earlier type 1 row.
            coinView.visibility = View.VISIBLE
            item?.let {
                timeView.text = item.create_time?.substring(0, 10)
                // The type string is converted with toInt, so "2" gives 2 and takes the exchange
                // branch, while a null type matches neither branch.
                when (item.type?.toInt()) {
                    1 -> {
                        typeView.setText(R.string.punch_in_text)
                        coinView.visibility = View.GONE
                        diamondsView.text = "钻石+" + item.diamond
                    }
                    2 -> {
                        coinView.text = "金币+" + item.coin
                        diamondsView.text = "钻石-" + item.diamond
                        typeView.setText(R.string.exchange)
                    }
                }
            }
        }
    }
}
