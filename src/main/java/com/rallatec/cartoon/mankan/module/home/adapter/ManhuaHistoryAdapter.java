/*
 * Binds reading-history entries into shelf rows and mixes native ad views into the list the same
 * way CommonBookAdapter does: entries with an adView get view type 2457 and an empty container
 * holder, which is filled with the ad instead of book data. Book rows show the cover, the title,
 * the latest chapter, the last-read chapter from SettingManager, an edit-mode checkbox, and a
 * collect button that is shown only when is_collection is "0". The collect button calls
 * BookUtils.addToShelf with the Subject given to setLifeCyclerSubject. On success it marks the
 * matching entry collected and redraws, which hides the button. removeAdItem drops the entry
 * holding a given ad view.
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

import com.dl7.recycler.adapter.BaseQuickAdapter;
import com.dl7.recycler.adapter.BaseViewHolder;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.common.imageloader.GlideImageLoader;
import com.rallatec.cartoon.mankan.common.net.INetCommCallback;
import com.rallatec.cartoon.mankan.common.util.DisplayUtils;
import com.rallatec.cartoon.mankan.common.util.ToastUtil;
import com.rallatec.cartoon.mankan.common.view.supertextview.SuperTextView;
import com.rallatec.cartoon.mankan.module.book.bean.BookInfo;
import com.rallatec.cartoon.mankan.module.book.bean.ReaderPageInfo;
import com.rallatec.cartoon.mankan.module.book.manager.SettingManager;
import com.rallatec.cartoon.mankan.module.book.utils.BookUtils;

import io.reactivex.subjects.Subject;

import java.util.List;

public class ManhuaHistoryAdapter extends BaseQuickAdapter<BookInfo> {
    /**
     * Only the exact value "0" shows the collect button. An empty is_collection hides the
     * button.
     */
    private static final String IS_NOT_COLLECTION = "0";
    private boolean mIsEditable;
    private boolean mIsSelectAll;

    /**
     * Sets is_selected on every entry, ad entries included, to isSelectAll, then redraws so the
     * checkboxes follow mIsEditable.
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

    /**
     * This is passed to BookUtils.addToShelf with each collect request, and while it is null a tap
     * on the collect button does nothing.
     */
    private Subject<Integer> mLifeCyclerSubject;

    public void setLifeCyclerSubject(Subject<Integer> lifeCyclerSubject) {
        mLifeCyclerSubject = lifeCyclerSubject;
    }

    public ManhuaHistoryAdapter(Context context) {
        super(context);
    }

    public ManhuaHistoryAdapter(Context context, List<BookInfo> data) {
        super(context, data);
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.item_shelf_history_layout;
    }

    @Override
    protected void convert(BaseViewHolder holder, BookInfo info, int position) {
        // An ad view may have only one parent, so it is detached from any earlier row, placed
        // alone in root, and book binding is skipped.
        if (info.adView != null) {
            ViewParent parent = info.adView.getParent();
            if (parent != null) {
                ViewGroup viewGroup = (ViewGroup) parent;
                viewGroup.removeView(info.adView);
            }
            ViewGroup container = (ViewGroup) holder.getView(R.id.root);
            container.removeAllViews();
            container.addView(info.adView);
            Log.i("test", "height " + container.getHeight() + " width " + container.getWidth());
            return;
        }

        GlideImageLoader.load(info.logo, (ImageView) holder.getView(com.rallatec.cartoon.mankan.R.id.cover));

        // A book with no stored progress reads "上次阅读至0话", and one with chapterIndex 5 reads
        // "上次阅读至5话".
        ReaderPageInfo pageInfo = SettingManager.getInstance().getCartoonReadProgress(info.book_id);
        String updateText = "上次阅读至" + (pageInfo != null ? pageInfo.chapterIndex : "0") + "话";

        SuperTextView tvCollect = (SuperTextView) holder.getView(R.id.collect);
        //初始化布局
        holder.setText(R.id.title, info.book_title)
                .setText(R.id.update, "更新至" + info.last_chapter_title)
                .setVisible(R.id.checkbox, mIsEditable)
                .setText(R.id.last_read, updateText)
                .setImageResource(R.id.checkbox, info.is_selected ? R.mipmap.ic_pitch_pink : R.mipmap.ic_default_gray)
                .setOnClickListener(R.id.collect, v -> {
                    // The button stays disabled until onResponse or onError enables it again, so
                    // repeated taps cannot send duplicate requests while one is pending.
                    if (mLifeCyclerSubject != null) {
                        v.setEnabled(false);
                        BookUtils.addToShelf(info.book_id, mLifeCyclerSubject, new INetCommCallback<BookInfo>() {
                            @Override
                            public void onResponse(BookInfo response) {
                                // The toast shows even when response is null, and only a non-null
                                // response updates the list.
                                ToastUtil.showMessage(Xutils.getContext(), "收藏成功");
                                if (response != null) {
                                    // The entry is found by book_id in the current data rather
                                    // than through the captured info. Setting is_collection to "1"
                                    // makes the visibility check below hide the button on redraw.
                                    for (BookInfo bookInfo : mData) {
                                        if (TextUtils.equals(bookInfo.book_id, response.book_id)) {
                                            bookInfo.is_collection = "1";
                                            notifyDataSetChanged();
                                            break;
                                        }
                                    }
                                }
                                v.setEnabled(true);
                            }

                            @Override
                            public void onError(int code, String msg) {
                                v.setEnabled(true);
                            }
                        });
                    }
                });

        if (!TextUtils.isEmpty(info.is_collection)) {
            if (TextUtils.equals(info.is_collection, IS_NOT_COLLECTION)) {
                DisplayUtils.visible(tvCollect);
            } else {
                DisplayUtils.gone(tvCollect);
            }
        } else {
            DisplayUtils.gone(tvCollect);
        }
    }

    @Override
    public int getItemViewType(int position) {
        int type = super.getItemViewType(position);
        if (type == 0) {
            // Only ordinary rows (type 0) are looked up, at position minus header count, and an
            // entry with an adView becomes type 2457.
            BookInfo bookInfo = getData().get(position - getHeaderViewsCount());
            if (bookInfo.adView != null) {
                // 广告条目
                return 2457;
            }
        }
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mParentView == null) {
            this.mParentView = parent;
        }
        // Special types reuse the base adapter's header, footer, loading and empty views, and 2457
        // inflates empty_container for the ad. Only default rows get the view-holder tag and item
        // click wiring.
        switch (viewType) {
            case 0:
                break;
            case 273:
                return new BaseViewHolder(mHeaderView);
            case 2457:
                View inflate = mLayoutInflater.inflate(R.layout.empty_container, parent, false);
                return new BaseViewHolder(inflate);
            case 819:
                return new BaseViewHolder(mFooterView);
            case 546:
                return new BaseViewHolder(mLoadingView);
            case 1365:
                return new BaseViewHolder(mEmptyView);
        }
        BaseViewHolder baseViewHolder = onCreateDefViewHolder(parent, viewType);
        baseViewHolder.itemView.setTag(R.id.view_holder_tag, baseViewHolder);
        _initItemClickListener(baseViewHolder);
        return baseViewHolder;
    }

    public void removeAdItem(int position, NativeExpressADView nativeExpressADView) {
        // Finds the first entry whose adView is this exact instance, removes it and refreshes the
        // whole list. If nothing matches, the data is left untouched.
        int deleteIndex = -1;
        int index = 0;
        for (BookInfo bookInfo : mData) {
            if (nativeExpressADView == bookInfo.adView) {
                deleteIndex = index;
                break;
            }
            index++;
        }
        if (deleteIndex >= 0) {
            mData.remove(deleteIndex);
            notifyDataSetChanged();
        }
    }
}
