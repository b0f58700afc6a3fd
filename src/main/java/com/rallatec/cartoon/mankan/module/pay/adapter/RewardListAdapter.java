/*
 * Shows reward consumption records in a RecyclerView, one ConsumeBean per row, with user name,
 * gift name and time in the three columns of item_reward_info_layout.
 */
package com.rallatec.cartoon.mankan.module.pay.adapter;

import android.content.Context;

import com.dl7.recycler.adapter.BaseQuickAdapter;
import com.dl7.recycler.adapter.BaseViewHolder;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.module.login.bean.ConsumeBean;

import java.util.List;

public class RewardListAdapter extends BaseQuickAdapter<ConsumeBean> {

    public RewardListAdapter(Context context) {
        super(context);
    }

    public RewardListAdapter(Context context, List<ConsumeBean> datas) {
        super(context, datas);
    }


    @Override
    protected void convert(BaseViewHolder holder, ConsumeBean item, int position) {
        // setText returns the holder, which allows chaining. Values are shown as-is, with no
        // formatting.
        holder.setText(R.id.left, item.user_name)
                .setText(R.id.middle,item.gift_name)
                .setText(R.id.right, item.consume_time);

    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.item_reward_info_layout;
    }

}
