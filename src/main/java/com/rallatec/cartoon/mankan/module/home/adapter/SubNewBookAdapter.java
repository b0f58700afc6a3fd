/*
 * Binds the new-book list, where an entry with a non-null adview is an ad and the rest are books.
 * getItemViewType returns 2457 for ad entries, onCreateViewHolder inflates ad_empty_container for
 * them, and convert moves the ad into that container. Book rows show a rounded cover, title,
 * popularity text, serial status with the last chapter, and the first tag as a label.
 */
package com.rallatec.cartoon.mankan.module.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.dl7.recycler.adapter.BaseQuickAdapter;
import com.dl7.recycler.adapter.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.imageloader.GlideImageLoader;
import com.rallatec.cartoon.mankan.common.util.DisplayUtils;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.module.book.bean.BookInfo;
import com.rallatec.cartoon.mankan.module.book.utils.BookUtils;

import java.util.List;

public class SubNewBookAdapter extends BaseQuickAdapter<BookInfo> {

    public SubNewBookAdapter(Context context) {
        super(context);
    }

    public SubNewBookAdapter(Context context, List<BookInfo> data) {
        super(context, data);
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.item_sub_new_book_layout;
    }

    @Override
    protected void convert(BaseViewHolder helper, BookInfo item, int position) {
        // A view holds a single parent, so the ad is taken out of its previous container before
        // being added; the container is emptied first so only this ad remains.
        if(item.adview != null){
            ViewParent old = item.adview.getParent();
            if(old != null){
                ((ViewGroup)old).removeView(item.adview);
            }

            ViewGroup container = helper.getView(R.id.root);
            container.removeAllViews();
            container.addView(item.adview);

            Log.i("test", "height " + container.getHeight() + " width " + container.getWidth());
            return;
        }

        // Only the first data row, after any headers, gets 6dp of top padding; every other row
        // resets it to 0 because holders are reused.
        int cur = position - getHeaderViewsCount();
        View root = helper.getView(R.id.root);
        if(cur == 0){
            root.setPadding(0, DisplayUtils.dip2px(mContext, 6), 0, 0);
        } else{
            root.setPadding(0, 0, 0, 0);
        }

        RoundedImageView cover = helper.getView(com.rallatec.cartoon.mankan.R.id.cover);
        // Cover images use the shared big-image config.
        GlideImageLoader.load(item.logo_hb, cover, GlideImageLoader.sBigImageConfig);

        helper.setText(com.rallatec.cartoon.mankan.R.id.book_title, item.book_title)
                .setText(R.id.people_num, BookUtils.formatNum1(item.total_click_num) + "人气");


        // load_status "0" selects the ongoing text; any other value, null included, selects the
        // completed text.
        if (TextUtils.equals(item.load_status, "0")) {
            helper.setText(R.id.update, "连载中" + " " + item.last_chapter_title);
        } else {
            helper.setText(R.id.update, "完结" + " " + item.last_chapter_title);
        }

        // Shows only the first tag; with no tags the label is hidden so a reused row shows none.
        if (!Utils.isEmptyList(item.tag)) {
            helper.setText(R.id.label, item.tag.get(0));
            helper.setVisible(R.id.label, true);
        } else {
            helper.setVisible(R.id.label, false);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Data rows index mData by position minus header count; ad entries get 2457 so they never
        // reach the book layout.
        int ret = super.getItemViewType(position);

        if(ret == 0){
            BookInfo temp = mData.get(position -  getHeaderViewsCount());
            if(temp.adview == null){
                return ret;
            } else{
                // view type of an ad item
                return 2457;
            }
        } else
            return ret;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (mParentView == null) {
            mParentView = parent;
        }

        BaseViewHolder holder;
        switch (viewType) {
            case LOADING_VIEW:
                holder = new BaseViewHolder(mLoadingView);
                break;
            case HEADER_VIEW:
                holder = new BaseViewHolder(mHeaderView);
                break;
            case FOOTER_VIEW:
                holder = new BaseViewHolder(mFooterView);
                break;
            case EMPTY_VIEW:
                holder = new BaseViewHolder(mEmptyView);
                break;
            // Ad rows skip the holder tag and item click listener of the default branch.
            case 2457:{
                View v = mLayoutInflater.inflate(R.layout.ad_empty_container, parent, false);
                holder = new BaseViewHolder(v);
                break;
            }
            default:
                holder = onCreateDefViewHolder(parent, viewType);
                // 设置ViewHolder的Tag为ViewHolder自身, 方便事件响应
                holder.itemView.setTag(R.id.view_holder_tag, holder);
                _initItemClickListener(holder);
                break;
        }
        return holder;
    }
}
