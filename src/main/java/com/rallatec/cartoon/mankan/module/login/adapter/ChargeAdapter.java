/*
 * Binds each ChargeBean into an item_charge_layout row, showing the recharge amount and the
 * creation time. The fee is held in hundredths and shown as a decimal amount.
 */
package com.rallatec.cartoon.mankan.module.login.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.dl7.recycler.adapter.BaseQuickAdapter;
import com.dl7.recycler.adapter.BaseViewHolder;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.module.login.bean.ChargeBean;

import java.util.List;

public class ChargeAdapter extends BaseQuickAdapter<ChargeBean> {
    public ChargeAdapter(Context context) {
        super(context);
    }

    public ChargeAdapter(Context context, List<ChargeBean> dataList) {
        super(context, dataList);
    }

    @Override
    protected void convert(BaseViewHolder holder, ChargeBean bean, int position) {
        if(TextUtils.isEmpty(bean.total_fee)){
            holder.setText(R.id.coin_info,"充值0元")
                    .setText(R.id.date,bean.create_time);
        } else {
            // total_fee is parsed as an int and then divided as a float, so "1250" becomes 12.5
            // and "100" becomes 1.0. A non-integer string throws NumberFormatException here.
            holder.setText(R.id.coin_info,"充值"+Integer.parseInt(bean.total_fee)*1f/100+"元")
                    .setText(R.id.date,bean.create_time);
        }

    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.item_charge_layout;
    }
}
