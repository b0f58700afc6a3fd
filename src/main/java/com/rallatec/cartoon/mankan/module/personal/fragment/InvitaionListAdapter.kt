/*
 * Binds each invitation item to its row layout: it shows the nickname, a reward line built around
 * the coin count, a formatted add time and a header image loaded through GlideImageLoader.
 */
package com.rallatec.cartoon.mankan.module.personal.fragment

import android.content.Context
import android.widget.ImageView

import com.dl7.recycler.adapter.BaseQuickAdapter
import com.dl7.recycler.adapter.BaseViewHolder
import com.rallatec.cartoon.mankan.R
import com.rallatec.cartoon.mankan.common.imageloader.GlideImageLoader
import com.rallatec.cartoon.mankan.module.personal.bean.InvitaionItem

import java.text.SimpleDateFormat

class InvitaionListAdapter(context: Context, lists: List<InvitaionItem>) : BaseQuickAdapter<InvitaionItem>(context,lists) {
    /**
     * One formatter is shared by all rows; it uses the default locale and time zone and puts two
     * spaces between the date and the time.
     */
    val dateFormatOutput = SimpleDateFormat("yyyy-MM-dd  HH:mm")

    override fun convert(holder: BaseViewHolder?, item: InvitaionItem?, position: Int) {
        item?.run {
            holder?.setText(R.id.user_name, this.nickname)
            holder?.setText(R.id.reward_desc, "奖励" + this.coin + "钻石")
            // add_time is multiplied by 1000 to turn seconds into milliseconds; for example, 60
            // becomes 60000 ms, one minute after the epoch.
            holder?.setText(R.id.time_stamp, dateFormatOutput.format(this.add_time.toLong() * 1000))
            val imageView = holder?.getView(R.id.header_img) as ImageView?
            imageView?.run {
                GlideImageLoader.load(item.headimgurl,this,GlideImageLoader.getHeaderConfig())
            }
        }
    }

    override fun attachLayoutRes(): Int {
        return R.layout.item_invitation;
    }
}
