/*
 * Shows a book's chapter list and picks, per row, a plain layout or a layout with a cover image,
 * depending on whether the chapter has an image URL. getItemViewType sorts adapter positions into
 * empty, header, footer and load-more types. Every other position goes to getDefItemViewType with
 * the header offset removed. onCreateDefViewHolder then picks the layout, and convert fills the
 * row. convert reads the saved reading progress from SettingManager to mark the current chapter,
 * and sets the lock and new badges from the is_vip, is_look and is_new flags.
 */
package com.rallatec.cartoon.mankan.module.book.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dl7.recycler.adapter.BaseQuickAdapter;
import com.dl7.recycler.adapter.BaseViewHolder;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.imageloader.GlideImageLoader;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.module.book.bean.ManhuaChapterBean;
import com.rallatec.cartoon.mankan.module.book.bean.ReaderPageInfo;
import com.rallatec.cartoon.mankan.module.book.manager.SettingManager;

import java.util.List;

public class ChapterListAdapter extends BaseQuickAdapter<ManhuaChapterBean> {

    public ChapterListAdapter(Context context) {
        super(context);
    }

    public ChapterListAdapter(Context context,List<ManhuaChapterBean> mData) {
        super(context,mData);
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.item_detail_chapterlist_layout;
    }

    public static final int IMAGE_ITEM = 0x1000;
    public static final int NO_IMAGE = 0x0;

    @Override
    protected int getDefItemViewType(int position) {
        // position is already a data index here; a null or empty img_url gives the plain layout.
        return TextUtils.isEmpty(mData.get(position).img_url) ? NO_IMAGE : IMAGE_ITEM;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Any type other than IMAGE_ITEM, including NO_IMAGE, uses the layout returned by
        // attachLayoutRes.
        final int layoutId = (viewType == IMAGE_ITEM) ? R.layout
                .item_detail_chapterlist_layout_img : mLayoutResId;
        return createBaseViewHolder(parent, layoutId);
    }

    @Override
    protected void convert(BaseViewHolder helper, final ManhuaChapterBean item,int i) {
        ReaderPageInfo progress = SettingManager.getInstance().getCartoonReadProgress(item.book_id);
        // "0" means no chapter is recorded, and it stays "0" when no progress is saved for this
        // book.
        String book_current_chapter = "0";

        if (progress != null) {
            book_current_chapter = progress.chapterIndex;
        }
        helper.setText(R.id.chapter_title, item.sortorder + "-" + item.ch_title)
                .setText(R.id.time, item.create_time);

        // Resource 0 clears the image, so a recycled row never keeps a stale marker. Otherwise the
        // stored chapterIndex is compared with equals against sortorder: progress "12" marks only
        // the row whose sortorder equals "12".
        if (TextUtils.isEmpty(book_current_chapter) || book_current_chapter.equals("0")) {
            helper.setImageResource(R.id.location_flag, 0);
        } else {
            if (book_current_chapter.equals(item.sortorder)) {
                helper.setImageResource(R.id.location_flag, R.mipmap.ic_location);
            } else {
                helper.setImageResource(R.id.location_flag, 0);
            }
        }

        helper.setVisible(R.id.new_tip,item.is_new==1);

        // With is_vip 0 the lock flag is hidden. Otherwise it shows the open icon when is_look is
        // 1 and the closed icon for any other value.
        if (item.is_vip == 0) {
            helper.setVisible(R.id.lock_flag, false);
        } else {
            helper.setVisible(R.id.lock_flag, true);
            if (item.is_look == 1) {
                helper.setImageResource(R.id.lock_flag, R.mipmap.ic_lock_off);
            } else {
                helper.setImageResource(R.id.lock_flag, R.mipmap.ic_lock_on);
            }
        }

        // Image rows override the lock visibility set above. frame and lock_flag show only for
        // is_vip 1 with is_look not 1, and lock_flag2 only for is_vip 1 with is_look 1.
        if(getItemViewType(i) == IMAGE_ITEM) {
            helper.setVisible(R.id.frame,item.is_vip==1 && item.is_look!=1);
            helper.setVisible(R.id.lock_flag, (item.is_vip==1)&&(item.is_look!=1));
            helper.setVisible(R.id.lock_flag2,(item.is_vip==1)&&(item.is_look==1));
            ImageView img = helper.getView(R.id.img);
            GlideImageLoader.load(item.img_url,img);
        }
    }

    /**
     * 获取条目类型
     * @param position
     * @return
     */
    @Override
    public int getItemViewType(int position) {
        // 集合为空时为空类型
        if (Utils.isEmptyList(mData) ){
            // An empty data list makes every position the empty type, even when a header is set.
            return BaseQuickAdapter.EMPTY_VIEW;
        }
        // 添加头部
        if (mHeaderView != null && position == 0) {
            return BaseQuickAdapter.HEADER_VIEW;
        }
        // 加载更多
        if (mIsLoadMoreEnable) {
            // With load-more on, the last position is the load-more row and a footer sits one
            // before it. For example, with 10 rows, position 9 is load-more and position 8 is the
            // footer.
            if (position == getItemCount() - 1) {
                return BaseQuickAdapter.LOAD_MORE_VIEW;
            }
            if (mFooterView != null && position == getItemCount() - 2) {
                return BaseQuickAdapter.FOOTER_VIEW;
            }
        } else {
            if (mFooterView != null && position == getItemCount() - 1) {
                return BaseQuickAdapter.FOOTER_VIEW;
            }
        }
        // Any position left is a data row. Subtracting the header count maps adapter position 1 to
        // data index 0 when there is one header.
        return getDefItemViewType(position - getHeaderViewsCount());
    }


}
