/*
 * Binds the girl-section book list the same way as the small cartoon list, minus labels: entries
 * with an adView get view type 2457 and a bare container that receives the ad, other entries show
 * cover, click count, update text and title. getItemViewType, onCreateViewHolder and convert must
 * agree on 2457 for ads to land in the right holder, and removeAdItem deletes an ad entry by
 * reference.
 */
package com.rallatec.cartoon.mankan.module.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.dl7.recycler.adapter.BaseQuickAdapter;
import com.dl7.recycler.adapter.BaseViewHolder;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.imageloader.GlideImageConfig;
import com.rallatec.cartoon.mankan.common.imageloader.GlideImageLoader;
import com.rallatec.cartoon.mankan.module.book.bean.BookInfo;
import com.rallatec.cartoon.mankan.module.book.utils.BookUtils;

import java.util.Iterator;
import java.util.List;

public class SmallGirlCartoonAdapter extends BaseQuickAdapter<BookInfo> {

    private GlideImageConfig mConfig;

    public SmallGirlCartoonAdapter(Context context) {
        super(context);
        // One config from the default big image, shared by every cover load.
        this.mConfig = GlideImageLoader.getDefaultPic(R.mipmap.ic_default_big, R.mipmap.ic_default_big);
    }

    public SmallGirlCartoonAdapter(Context context, List<BookInfo> data) {
        super(context, data);
        this.mConfig = GlideImageLoader.getDefaultPic(R.mipmap.ic_default_big, R.mipmap.ic_default_big);
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.item_small_girl_cartoon_layout;
    }

    @Override
    protected void convert(BaseViewHolder helper, BookInfo item, int position) {

        if(item.adView != null){
            // The ad view may still sit in a recycled container; it is detached first because a
            // view with a parent cannot be added elsewhere.
            ViewParent old = item.adView.getParent();
            if(old != null){
                ((ViewGroup)old).removeView(item.adView);
            }

            ViewGroup container = helper.getView(R.id.root);
            // Drops any ad left from the holder's last use.
            container.removeAllViews();
            container.addView(item.adView);

            Log.i("test", "height " + container.getHeight() + " width " + container.getWidth());
            return;
        }

        GlideImageLoader.load(item.logo_hb, (ImageView) helper.getView(com.rallatec.cartoon.mankan.R.id.cover), mConfig);

        // The click count is shown as stored, without BookUtils formatting.
        helper.setText(R.id.num, item.total_click_num)
                .setText(R.id.update_info, "连载至" + item.last_chapter_title)
                .setText(R.id.name, item.book_title);
        // The completed text overwrites the chapter text set just above.
        if (BookUtils.isLoadCompleted(item)) {
            helper.setText(R.id.update_info, "完结");
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only data rows (base type 0) are checked; position minus header count gives the mData
        // index, e.g. two headers and position 5 read mData[3].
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
            // Ad holders skip the tag and click-listener setup of the default branch.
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

        // Identity match on adView; index stays at the matching entry or ends as -1 when none
        // matches, and nothing is removed then.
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
