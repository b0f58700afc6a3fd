/*
 * Adapter for the "my labels" list: it puts each LabelBean's tag_name, unchanged, into the
 * my_label view of item_label_layout. That layout is shared with LabelAllAdapter, which fills
 * all_label, so this adapter passes only my_label to DisplayUtils.visible.
 */
package com.rallatec.cartoon.mankan.module.home.adapter

import android.content.Context

import com.dl7.recycler.adapter.BaseQuickAdapter
import com.dl7.recycler.adapter.BaseViewHolder
import com.rallatec.cartoon.mankan.R
import com.rallatec.cartoon.mankan.common.util.DisplayUtils
import com.rallatec.cartoon.mankan.module.home.bean.LabelBean

/**
 * 我的标签 适配器
 */
class LabelMyAdapter(val context: Context, val list: List<LabelBean>) : BaseQuickAdapter<LabelBean>(context, list) {
    override fun attachLayoutRes(): Int {
        return R.layout.item_label_layout
    }

    override fun convert(holder: BaseViewHolder, item: LabelBean, position: Int) {
        DisplayUtils.visible(holder.getView(R.id.my_label))
        holder.setText(R.id.my_label, item.tag_name)
    }


}
