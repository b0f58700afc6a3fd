/*
 * Binds each ConsumeBean into an item_consume_layout row with the date, the bracketed book title,
 * the chapter, and a label chosen by consume_type whose coin count is drawn in the theme colour.
 * For the reward and reminder types the chapter line is set INVISIBLE, so it keeps its space; for
 * the other known types it is shown.
 */
package com.rallatec.cartoon.mankan.module.login.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.dl7.recycler.adapter.BaseQuickAdapter;
import com.dl7.recycler.adapter.BaseViewHolder;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.util.DisplayUtils;
import com.rallatec.cartoon.mankan.module.login.bean.ConsumeBean;

import java.util.List;

public class ConsumeAdapter extends BaseQuickAdapter<ConsumeBean> {
    public ConsumeAdapter(Context context) {
        super(context);
    }

    public ConsumeAdapter(Context context, List<ConsumeBean> dataList) {
        super(context, dataList);
    }

    @Override
    protected void convert(BaseViewHolder holder, ConsumeBean bean, int position) {
        holder.setText(R.id.date,bean.consume_time)
                .setText(R.id.consume_title,"《"+bean.book_title+"》")
                .setText(R.id.chapter,bean.chapter_title);
        TextView chapterTv = holder.getView(R.id.chapter);
        String consumeContent = "";
        // Each known type builds a label with bean.coin embedded in it; TYPE_BATCH_BUY and
        // TYPE_DISCOUNT reuse the same wording as TYPE_NORMAL.
        if(ConsumeBean.TYPE_REWARD.equals(bean.consume_type)){
            DisplayUtils.gone(holder.getView(R.id.chapter));
            consumeContent = "打赏"+bean.coin+"金币";
             chapterTv.setVisibility(View.INVISIBLE);
        } else if(ConsumeBean.TYPE_NORMAL.equals(bean.consume_type)){
            DisplayUtils.visible(holder.getView(R.id.chapter));
            consumeContent = "订阅"+bean.coin+"金币";
            chapterTv.setVisibility(View.VISIBLE);
        } else if(ConsumeBean.TYPE_REMIDER.equals(bean.consume_type)){
             consumeContent = "催更"+bean.coin+"金币";
            chapterTv.setVisibility(View.INVISIBLE);
        }else if(ConsumeBean.TYPE_BATCH_BUY.equals(bean.consume_type)){
            consumeContent = "订阅"+bean.coin+"金币";
            chapterTv.setVisibility(View.VISIBLE);
        }else if(ConsumeBean.TYPE_DISCOUNT.equals(bean.consume_type)){
            consumeContent = "订阅"+bean.coin+"金币";
            Log.i("test","empty content "+bean.consume_type);
            chapterTv.setVisibility(View.VISIBLE);
        }else {
            Log.i("test","empty content "+bean.consume_type);
        }


        if(!TextUtils.isEmpty(consumeContent)){
            SpannableString span = new SpannableString(consumeContent);
            // The coin digits are located from the end of the label: for "订阅50金币" with coin "50",
            // start is 2 and end is 4, and only that range is coloured.
            int start = consumeContent.lastIndexOf(bean.coin);
            ForegroundColorSpan colorSpan  = new ForegroundColorSpan(mContext.getResources().getColor(R.color.theme));
            span.setSpan(colorSpan,start,start+bean.coin.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            holder.setText(R.id.coin_info,span);
        }
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.item_consume_layout;
    }
}
