/*
 * Renders common questions as expandable rows. Each row shows the title and answer text, and shows
 * the reply image only when an image URL is present. The bean's isCheck flag decides whether the
 * lower answer part is visible and which arrow icon is drawn. Tapping the upper part flips that
 * flag on the bean and rebinds the row, so the expanded state lives in the data list, not in the
 * view.
 */
package com.rallatec.cartoon.mankan.module.personal.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import com.dl7.recycler.adapter.BaseQuickAdapter
import com.dl7.recycler.adapter.BaseViewHolder
import com.rallatec.cartoon.mankan.R
import com.rallatec.cartoon.mankan.common.imageloader.GlideImageLoader
import com.rallatec.cartoon.mankan.module.personal.bean.CommonProblemBean

/**
 * @ClassName CommProblemAdapter
 * @Description 常见问题
 */
class CommProblemAdapter(context: Context, list: List<CommonProblemBean>) :
    BaseQuickAdapter<CommonProblemBean>(context, list) {

    override fun attachLayoutRes(): Int {
        return R.layout.item_commproblem_layout
    }

    override fun convert(holder: BaseViewHolder?, item: CommonProblemBean?, position: Int) {
        holder?.setText(R.id.title, item?.title)?.setText(R.id.reply_msg, item?.content)
        holder?.setVisible(R.id.reply_img, !TextUtils.isEmpty(item?.img_url))
        // The lower part's visibility and the arrow icon both follow isCheck, so a recycled holder
        // always takes its state from the bound item.
        item?.isCheck?.apply { holder?.setVisible(R.id.bottom_part_container, this) }
        item?.isCheck!!.let {
            if (it) {
                holder?.setImageResource(R.id.expand, R.mipmap.ic_arrow_up)
            } else {
                holder?.setImageResource(R.id.expand, R.mipmap.ic_arrow_down)
            }
        }
        GlideImageLoader.load(item?.img_url,
            holder?.getView(R.id.reply_img) as ImageView?,
            GlideImageLoader.getEmptyConfig()
        )
        holder?.setOnClickListener(R.id.top_part_container, object : View.OnClickListener {
            override fun onClick(view: View?) {
                // notifyItemChanged re-runs convert for this position, which redraws the arrow and
                // the lower part from the flipped flag.
                item?.isCheck = !item?.isCheck!!
                notifyItemChanged(position)
            }
        })
    }
}
