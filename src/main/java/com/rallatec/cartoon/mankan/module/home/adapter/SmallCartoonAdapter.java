/*
 * Feeds a RecyclerView list of books in which some entries carry a native express ad view in place
 * of book data. getItemViewType gives such entries view type 2457, onCreateViewHolder inflates a
 * bare container for that type, and convert moves the ad view into it. Other rows show cover,
 * click count, update text, title and an optional label. removeAdItem drops the entry holding a
 * given ad view, and header rows shift positions, so lookups subtract getHeaderViewsCount.
 */
package com.rallatec.cartoon.mankan.module.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dl7.recycler.adapter.BaseQuickAdapter;
import com.dl7.recycler.adapter.BaseViewHolder;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.imageloader.GlideImageConfig;
import com.rallatec.cartoon.mankan.common.imageloader.GlideImageLoader;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.common.view.supertextview.SuperTextView;
import com.rallatec.cartoon.mankan.module.book.bean.BookInfo;
import com.rallatec.cartoon.mankan.module.book.utils.BookUtils;

import java.util.Iterator;
import java.util.List;

public class SmallCartoonAdapter extends BaseQuickAdapter<BookInfo> {

    /**
     * Read on every bind, so a change shows only when rows are bound again.
     */
    private boolean isShowLabel = true;
    private GlideImageConfig mConfig;

    public SmallCartoonAdapter(Context context) {
        super(context);
        // Built once from the default big image and reused for every cover load.
        this.mConfig = GlideImageLoader.getDefaultPic(R.mipmap.ic_default_big, R.mipmap.ic_default_big);
    }

    public SmallCartoonAdapter(Context context, List<BookInfo> data) {
        super(context, data);
        this.mConfig = GlideImageLoader.getDefaultPic(R.mipmap.ic_default_big, R.mipmap.ic_default_big);
    }

    public void setShowLabel(boolean isShowLabel) {
        this.isShowLabel = isShowLabel;
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.item_small_cartoon_layout;
    }

    @Override
    protected void convert(BaseViewHolder helper, BookInfo item, int position) {

        if(item.adView != null){
            // A view can have only one parent, so the ad is detached from the container that last
            // held it; adding it while still attached throws IllegalStateException.
            ViewParent old = item.adView.getParent();
            if(old != null){
                ((ViewGroup)old).removeView(item.adView);
            }

            ViewGroup container = helper.getView(R.id.root);
            // Clears any ad that a recycled container showed before.
            container.removeAllViews();
            container.addView(item.adView);

            Log.i("test", "height " + container.getHeight() + " width " + container.getWidth());
            return;
        }

        GlideImageLoader.load(item.logo_hb, (ImageView) helper.getView(com.rallatec.cartoon.mankan.R.id.cover), mConfig);
        LinearLayout view = helper.getView(R.id.label_container);

        helper.setText(R.id.num, BookUtils.formatNum(item.total_click_num))
                .setText(R.id.update_info, "连载至" + item.last_chapter_title)
                .setText(R.id.name, item.book_title);
        if (BookUtils.isLoadCompleted(item)) {
            helper.setText(R.id.update_info, "完结");
        }

        // Holders are reused, so all three label slots are hidden first to drop labels left from
        // the previous book; label_container needs at least three SuperTextView children.
        for (int i = 0; i < 3; i++) {
            SuperTextView v = (SuperTextView) view.getChildAt(i);
            v.setVisibility(View.GONE);
        }

        if (Utils.isEmptyList(item.tag)) {
            view.setVisibility(View.INVISIBLE);
        } else {
            view.setVisibility(View.VISIBLE);

            // Only the first slot is filled: if the first tag is non-empty it shows class_name,
            // tinted from c_color.
            for (int i = 0; i < 1; i++) {
                if (!TextUtils.isEmpty(item.tag.get(i))) {
                    ((SuperTextView) view.getChildAt(i)).setText(item.class_name);
                    BookUtils.parseFillColor(((SuperTextView) view.getChildAt(i)), item.c_color);
                    ((SuperTextView) view.getChildAt(i)).setVisibility(View.VISIBLE);
                }
            }
        }

        // Sets the container to VISIBLE or GONE from isShowLabel, whatever the tag check above
        // set.
        view.setVisibility(isShowLabel ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemViewType(int position) {
        // Base type 0 marks a data row and other types pass through unchanged; for data rows,
        // position minus the header count indexes mData, e.g. one header and position 3 read
        // mData[2].
        int ret = super.getItemViewType(position);

        if(ret == 0){
            BookInfo temp = mData.get(position -  getHeaderViewsCount());
            if(temp.adView == null){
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
            // Ad rows get a plain container and skip the view_holder_tag and
            // _initItemClickListener setup of the default branch.
            case 2457:{
                View v = mLayoutInflater.inflate(R.layout.empty_container, parent, false);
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

    public void removeAdItem(int position, NativeExpressADView adview){

        // Scans by reference; index counts entries passed and becomes -1 at the end without a
        // match, e.g. an ad in the fifth entry leaves 4. Only the first match is removed, then the
        // whole list is refreshed.
        int index = 0;
        for(Iterator<BookInfo> iter = mData.iterator(); ; index++){
            if(!iter.hasNext()){
                index = -1;
                break;
            }
            if(adview == iter.next().adView)
                break;
        }

        if(index >= 0){
            mData.remove(index);

            notifyDataSetChanged();
        }
    }
}
