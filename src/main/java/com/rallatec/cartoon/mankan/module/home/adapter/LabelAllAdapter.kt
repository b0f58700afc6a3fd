/*
 * Adapter for the "all labels" list: it shows each LabelBean's tag_name with a "+ " prefix in the
 * all_label view of the shared item_label_layout. It passes that view to DisplayUtils.visible,
 * because the layout is also used by LabelMyAdapter, which fills my_label instead.
 */
package com.rallatec.cartoon.mankan.module.home.adapter

import android.content.Context

import com.dl7.recycler.adapter.BaseQuickAdapter
import com.dl7.recycler.adapter.BaseViewHolder
import com.rallatec.cartoon.mankan.R
import com.rallatec.cartoon.mankan.common.util.DisplayUtils
import com.rallatec.cartoon.mankan.module.home.bean.LabelBean

/**
 * 全部标签 适配器
 */
class LabelAllAdapter(val context: Context, val list: List<LabelBean>) :
        BaseQuickAdapter<LabelBean>(context, list) {
    override fun attachLayoutRes(): Int {
        return R.layout.item_label_layout
    }

    override fun convert(holder: BaseViewHolder, item: LabelBean, position: Int) {
        DisplayUtils.visible(holder.getView(R.id.all_label))
        // For example, a tag_name of "funny" is shown as "+ funny".
        holder.setText(R.id.all_label, "+ ${item.tag_name}")
    }
}
