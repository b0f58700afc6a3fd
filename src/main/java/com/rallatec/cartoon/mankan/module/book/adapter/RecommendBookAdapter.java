/*
 * Shows all recommended books in one horizontal row. getItemCount reports a single data row, and
 * convert fills that row's LinearLayout with one cover-and-title cell per book. Each cell is a
 * third of the screen width after two 10 dp margins, and 10 dp spacer views sit between cells.
 * Tapping a cell logs an analytics event and opens BookDetailActivity for that book's id.
 */
package com.rallatec.cartoon.mankan.module.book.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dl7.recycler.adapter.BaseQuickAdapter;
import com.dl7.recycler.adapter.BaseViewHolder;
import com.umeng.analytics.MobclickAgent;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.common.imageloader.GlideImageLoader;
import com.rallatec.cartoon.mankan.common.util.DisplayUtils;
import com.rallatec.cartoon.mankan.module.book.activity.BookDetailActivity;
import com.rallatec.cartoon.mankan.module.book.bean.RecommendBookInfo;

import java.util.List;

public class RecommendBookAdapter extends BaseQuickAdapter<RecommendBookInfo> {

    public RecommendBookAdapter(Context context) {
        super(context);
    }

    public RecommendBookAdapter(Context context,List<RecommendBookInfo> mData) {
        super(context,mData);
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.item_detail_recommend_book_layout;
    }

    @Override
    public int getItemCount() {
        // All books share one row, so the row count is 1 when there are books, plus header and
        // footer.
        return (mData.isEmpty()?0:1)+getHeaderViewsCount()+getFooterViewsCount();
    }

    /**
     * After the row is built once, this flag stays true for the adapter's lifetime.
     */
    boolean first;

    @Override
    protected void convert(BaseViewHolder helper, RecommendBookInfo item, int i) {
        // Later binds, even after the data changes, leave the row as it was first built.
        if(first){
            return;
        }
        first=true;
        LinearLayout root= (LinearLayout) helper.getView(R.id.root);
        // Clears the row before adding cells, so inflated cells never pile up in it.
        root.removeAllViews();
        int s = DisplayUtils.dip2px(mContext,10)*2;
        // 20 dp is taken off before dividing by three. With a 1080 px screen where 10 dp is 30 px,
        // each cell is (1080 - 60) / 3 = 340 px wide.
        int itemWidth=(DisplayUtils.getScreenWidth(mContext)-s)/3;
        int len=mData.size();
        for(int j=0;j<len;j++){
            View child= LayoutInflater.from(mContext).inflate(R.layout.item_detail_book_layout,
                    null);
            ImageView cover=(ImageView)child.findViewById(R.id.cover);
            TextView title= (TextView) child.findViewById(R.id.title);
            title.setText(mData.get(j).book_title);
            GlideImageLoader.load(mData.get(j).commend_img,cover);
            // Captures the index; the click reads mData at tap time, so it opens whichever book is
            // at that index then.
            final int temp=j;
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(Xutils.getContext(),Xutils.getContext().getString(R.string.details_400401));
                    BookDetailActivity.actionStart(mContext,mData.get(temp).book_id);
                }
            });
            LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(itemWidth,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            // A spacer goes before every cell except the first, so n books give n - 1 gaps of 10
            // dp.
            if(j==0){
                root.addView(child,layoutParams);
            }else{
                View diver=new View(mContext);
                int diverWidth=DisplayUtils.dip2px(mContext,10);
                root.addView(diver,new LinearLayout.LayoutParams(diverWidth,ViewGroup.LayoutParams.WRAP_CONTENT));
                root.addView(child,layoutParams);
            }
        }
    }
}
