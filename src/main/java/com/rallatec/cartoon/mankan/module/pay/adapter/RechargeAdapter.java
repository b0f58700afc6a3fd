/*
 * Binds recharge options into a RecyclerView list through BaseQuickAdapter, showing coin, price
 * and bonus text and styling each row by its bean's selected flag. Tapping a row's container marks
 * as selected every bean whose coin string matches the tapped one and clears the rest. It then
 * refreshes the whole list so convert reapplies colours and backgrounds. The selection state lives
 * on the beans themselves, which mData shares with the caller's list.
 */
package com.rallatec.cartoon.mankan.module.pay.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import com.dl7.recycler.adapter.BaseQuickAdapter;
import com.dl7.recycler.adapter.BaseViewHolder;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.module.pay.bean.RechargeRateBean;

import java.util.List;

public class RechargeAdapter extends BaseQuickAdapter<RechargeRateBean> {


    public RechargeAdapter(Context context, List<RechargeRateBean> dataList) {
        super(context);
        res = context.getResources();
        // Only references are copied, so adding to or removing from the caller's list later has no
        // effect here, but selected flags set on the beans are visible to the caller.
        mData.addAll(dataList);
    }

    /**
     * Assigned in the constructor before any bind, so updateItemRes can use it without a null
     * check.
     */
    private Resources res;

    @Override
    protected void convert(BaseViewHolder holder, RechargeRateBean item, int position) {

        holder.setText(R.id.coin, item.coin + "金币");
        holder.setText(R.id.rmb, "\u00A5" + item.money);
        holder.setText(R.id.fan_coin, "送" + item.give_coin + "钻石");

        // A new listener per bind captures this row's item, replacing any listener left on a
        // recycled view.
        holder.setOnClickListener(com.rallatec.cartoon.mankan.R.id.container, new ItemClickListener(item, holder));


        // Must run on every bind because a recycled view still holds the previous row's colours
        // and backgrounds.
        updateItemRes(item, holder);

    }

    /**
     * Both branches set the same five properties, so no selected styling leaks into an unselected
     * recycled row.
     */
    void updateItemRes(RechargeRateBean item, BaseViewHolder holder) {
        if (item.selected) {
            holder.setTextColor(R.id.rmb, res.getColor(R.color.white));
            holder.setTextColor(R.id.fan_coin, res.getColor(R.color.white));
            holder.setTextColor(R.id.coin, res.getColor(R.color.theme));
            holder.setBackgroundRes(R.id.fan_coin, R.drawable.chapter_bg_checked);
            holder.setBackgroundRes(R.id.rmb, R.drawable.button_bg_press);
        } else {
            holder.setTextColor(R.id.rmb, res.getColor(R.color.theme));
            holder.setTextColor(R.id.fan_coin, res.getColor(R.color.theme));
            holder.setTextColor(R.id.coin, res.getColor(R.color.menu_txt_normal));
            holder.setBackgroundRes(R.id.rmb, R.drawable.button_bg);
            holder.setBackgroundRes(R.id.fan_coin, R.drawable.chapter_bg_unchecked);
        }
    }

    class ItemClickListener implements View.OnClickListener {
        BaseViewHolder holder;
        RechargeRateBean item;

        public ItemClickListener(RechargeRateBean item, BaseViewHolder holder) {
            this.item = item;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {

            for (RechargeRateBean bean : mData) {
                // Matches by coin string, not identity: two beans with coin "100" would both
                // become selected, and TextUtils.equals also treats two null coins as equal.
                bean.selected = TextUtils.equals(bean.coin, item.coin);
            }
            // A full refresh is needed because the previously selected row must be restyled as
            // well as the tapped one.
            notifyDataSetChanged();
        }
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.item_rechargerate_layout;
    }


}
