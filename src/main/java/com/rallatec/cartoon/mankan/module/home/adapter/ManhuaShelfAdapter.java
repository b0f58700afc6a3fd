/*
 * Binds a bookshelf grid of BookInfo rows where a row may carry a ready-made native ad view in
 * place of a book. getItemViewType checks each row's adView and returns the ad type.
 * onCreateViewHolder inflates the ad container for that type, and convert either moves the ad view
 * into that container or fills in the cover, title, reading progress and edit controls.
 * setEditable switches an edit mode that shows checkboxes and shades, resets every row's selection
 * and leaves the header out of the position arithmetic. removeAdItem takes a row out by ad view
 * identity.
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
import com.rallatec.cartoon.mankan.common.imageloader.GlideImageLoader;
import com.rallatec.cartoon.mankan.module.book.bean.BookInfo;
import com.rallatec.cartoon.mankan.module.book.bean.ReaderPageInfo;
import com.rallatec.cartoon.mankan.module.book.manager.SettingManager;

import java.util.Iterator;
import java.util.List;

public class ManhuaShelfAdapter extends BaseQuickAdapter<BookInfo> {

    /**
     * True while the shelf is in edit mode. convert reads it for checkbox and shade visibility,
     * and getHeaderViewsCount and getItemViewType read it to leave out the header.
     */
    private boolean mIsEditable;
    /**
     * The last select-all flag passed to setEditable, which copies it into every row's
     * is_selected.
     */
    private boolean mIsSelectAll;

    public ManhuaShelfAdapter(Context context) {
        super(context);
    }

    public ManhuaShelfAdapter(Context context, List<BookInfo> data) {
        super(context, data);
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.item_shelf_manhua_layout;
    }

    @Override
    protected void convert(BaseViewHolder holder, BookInfo bookInfo, int position) {
        // Ad rows skip the book binding entirely, since onCreateViewHolder built their holder from
        // the ad layout.
        if (bookInfo.adView != null) {
            // An Android view can have only one parent, so the ad view is detached from the
            // container that showed it before, such as another holder, before it is added here.
            ViewParent parent = bookInfo.adView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(bookInfo.adView);
            }
            ViewGroup container = (ViewGroup) holder.getView(R.id.root);
            // Clears any ad view left in this recycled container so it holds only the current
            // row's ad.
            container.removeAllViews();
            container.addView(bookInfo.adView);
            Log.i("test", "height " + container.getHeight() + " width " + container.getWidth());
        } else {
            ImageView cover = holder.getView(com.rallatec.cartoon.mankan.R.id.cover);
            GlideImageLoader.load(bookInfo.logo, cover);
            // This default applies when no reading progress is saved. With a saved chapterIndex of
            // "5" and a count of 20, the progress text reads 5话/20话.
            String progressChapter = "0";
            ReaderPageInfo info = SettingManager.getInstance().getCartoonReadProgress(bookInfo.book_id);
            if (info != null) {
                progressChapter = info.chapterIndex;
            }
            Log.i("test", "add to shelf title" + bookInfo.book_title + " count: " + bookInfo.count);
            holder.setText(R.id.title, bookInfo.book_title)
                    .setText(R.id.progress, progressChapter + "话/" + bookInfo.count + "话")
                    .setVisible(R.id.update_flag, bookInfo.is_updated)
                    .setVisible(R.id.checkbox, mIsEditable)
                    .setVisible(R.id.shade, mIsEditable)
                    .setImageResource(R.id.checkbox,
                            bookInfo.is_selected ? R.mipmap.ic_pitch_pink : R.mipmap.ic_default_gray);
        }
    }

    /**
     * Switches edit mode and sets is_selected on every row to isSelectAll. It then redraws the
     * whole list, because header counting, view types and checkbox visibility all change at once.
     */
    public void setEditable(boolean isEditable, boolean isSelectAll) {
        mIsEditable = isEditable;
        mIsSelectAll = isSelectAll;
        if (mData != null) {
            for (BookInfo bookInfo : mData) {
                bookInfo.is_selected = mIsSelectAll;
            }
        }
        notifyDataSetChanged();
    }

    public boolean isEditable() {
        return mIsEditable;
    }

    @Override
    public int getHeaderViewsCount() {
        // In edit mode the header is not counted, so position 0 maps straight to data index 0.
        // Otherwise, with one header, position 1 maps to index 0.
        return mIsEditable ? 0 : super.getHeaderViewsCount();
    }

    // View types: 273 header, 546 loading, 819 footer, 1365 empty, 2457 ad item
    @Override
    public int getItemViewType(int position) {
        if (mHeaderView != null && !mIsEditable && position == 0) {
            return 273;
        } else if (mData.size() + getHeaderViewsCount() + getFooterViewsCount() == 0 && mEmptyView != null) {
            return 1365;
        } else if (mIsLoadMoreEnable) {
            if (position == getItemCount() - 1) {
                return 546;
            } else if (mFooterView != null && position == getItemCount() - 2) {
                return 819;
            }
        } else if (mFooterView != null && position == getItemCount() - 1) {
            return 819;
        }
        // Only positions that match no header, empty, loading or footer case get here. With a
        // counted header, position 3 reads data index 2.
        int resultPosition = position - getHeaderViewsCount();
        BookInfo bookInfo = getData().get(resultPosition);
        if (bookInfo.adView != null) {
            return 2457;
        } else {
            return getDefItemViewType(resultPosition);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Remembers the first parent passed in, and later calls keep it.
        if (mParentView == null) {
            mParentView = parent;
        }
        BaseViewHolder holder;
        switch (viewType) {
            case 273:
                holder = new BaseViewHolder(mHeaderView);
                break;
            case 1365:
                holder = new BaseViewHolder(mEmptyView);
                break;
            case 546:
                holder = new BaseViewHolder(mLoadingView);
                break;
            case 819:
                holder = new BaseViewHolder(mFooterView);
                break;
            case 2457:
                // The ad layout is inflated against the parent without being attached, and convert
                // later fills its root with the ad view. Ad rows get no holder tag or item click
                // listener.
                View view = mLayoutInflater.inflate(R.layout.layout_ad_top_img_bottom_txt, parent, false);
                holder = new BaseViewHolder(view);
                break;
            default:
                holder = onCreateDefViewHolder(parent, viewType);
                // Only regular book rows are tagged with their holder and wired to item clicks.
                holder.itemView.setTag(R.id.view_holder_tag, holder);
                _initItemClickListener(holder);
                break;
        }
        return holder;
    }


    /**
     * Finds the first row whose adView is the same object as the argument, comparing by reference,
     * then removes it and redraws everything. If no row holds it, nothing changes.
     */
    public void removeAdItem(int position, NativeExpressADView adView) {
        int removePosition = -1;
        int index = 0;
        for (BookInfo bookInfo : mData) {
            if (adView == bookInfo.adView) {
                removePosition = index;
                break;
            }
            index++;
        }
        if (removePosition < 0) {
            return;
        } else {
            mData.remove(removePosition);
            notifyDataSetChanged();
        }
    }
}
