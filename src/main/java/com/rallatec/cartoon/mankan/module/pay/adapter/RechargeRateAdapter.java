/*
 * Binds recharge rates into an AbsListView through CommonAdapter, showing the price, a coin amount
 * whose unit suffix is drawn smaller, and an optional bonus count. Unlike RechargeAdapter, it
 * keeps no selection state.
 */
package com.rallatec.cartoon.mankan.module.pay.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.base.baseadapter.abslistview.CommonAdapter;
import com.rallatec.cartoon.mankan.base.baseadapter.abslistview.ViewHolder;
import com.rallatec.cartoon.mankan.common.util.DisplayUtils;
import com.rallatec.cartoon.mankan.module.pay.bean.RechargeRateBean;

import java.util.List;

public class RechargeRateAdapter extends CommonAdapter<RechargeRateBean> {

    public RechargeRateAdapter(Context context, int layoutId, List<RechargeRateBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, RechargeRateBean item, int position) {
        holder.setText(R.id.rmb, item.money);
        TextView tvCoin = holder.getView(R.id.coin);
        TextView tvGiveCoin = holder.getView(R.id.fan_coin);
        String aStr = item.coin + " 金币";
        SpannableString sp = new SpannableString(aStr);
        String kStr = "金币";
        // lastIndexOf finds the suffix appended above. For coin "100" the text is "100 金币" (length
        // 6), so kStart is 4 and the span covers indices 4 to 6.
        int kStart = aStr.lastIndexOf(kStr);
        // The size is given in pixels, converted from 8dp with the application context.
        sp.setSpan(new AbsoluteSizeSpan(DisplayUtils.dip2px(Xutils.getContext(), 8)),
                kStart, kStart + kStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvCoin.setText(sp);
        // The else branch hides the view so a recycled row does not keep an earlier bonus.
        if (!TextUtils.isEmpty(item.give_coin)) {
            // parseInt normalises the text, so "05" shows as "+5"; a value that is not an integer
            // makes it throw NumberFormatException.
            tvGiveCoin.setText("+" + Integer.parseInt(item.give_coin));
            tvGiveCoin.setVisibility(View.VISIBLE);
        } else
            tvGiveCoin.setVisibility(View.GONE);
    }


}
