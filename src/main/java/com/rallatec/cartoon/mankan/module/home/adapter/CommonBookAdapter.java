/*
 * Binds BookInfo entries into comic list rows and mixes native ad views into the same list as a
 * row type of their own. getItemViewType reports any entry holding an adView as type 2457,
 * onCreateViewHolder gives that type an empty container, and convert moves the ad view into it
 * instead of binding book fields. For book rows, convert fills the cover, title, chapter count and
 * click count, then handleLabels, handleRanking, handleKeyWord and handleShowLook adjust the row
 * according to adapter-wide fields. The setters only store those fields, so they must be called
 * before rows bind, or be followed by a refresh, to show. removeAdItem drops the entry that holds
 * a given ad view.
 */
package com.rallatec.cartoon.mankan.module.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dl7.recycler.adapter.BaseQuickAdapter;
import com.dl7.recycler.adapter.BaseViewHolder;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.umeng.analytics.MobclickAgent;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.common.imageloader.GlideImageLoader;
import com.rallatec.cartoon.mankan.common.util.DisplayUtils;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.common.view.supertextview.SuperTextView;
import com.rallatec.cartoon.mankan.module.book.activity.CartoonReaderActivity;
import com.rallatec.cartoon.mankan.module.book.bean.BookInfo;
import com.rallatec.cartoon.mankan.module.book.retrofit.requestparams.BookListReqParams;
import com.rallatec.cartoon.mankan.module.book.utils.BookUtils;

import java.util.List;

/**
 * 普通漫画的Adapter积累
 * <p>
 * <p>
 * 可显示普通书籍和取书籍
 */
public class CommonBookAdapter extends BaseQuickAdapter<BookInfo> {

    /**
     * When non-null this turns on ranking mode in handleRanking: its classs picks the counter
     * family shown in num, and its types picks the week, month or total value. When null, rows get
     * no medal, no extra padding and no ranking counter.
     */
    private BookListReqParams mShowRankParams;

    public void setShowRankParams(BookListReqParams showRankParams) {
        mShowRankParams = showRankParams;
    }

    /**
     * handleKeyWord matches this case-sensitively against the title, and a null or empty value
     * turns highlighting off.
     */
    private String mKeyWord;//需要高亮的keyword

    public void setKeyWord(String keyword) {
        mKeyWord = keyword;
    }


    @Override
    public int getItemViewType(int position) {
        int type = super.getItemViewType(position);
        // Type 0 is the ordinary data row, the one onCreateViewHolder builds the default holder
        // for. Only those rows are looked up, at position minus header count, and an entry
        // carrying an adView is reported as 2457 so it gets the ad container instead of the book
        // layout.
        if (type == 0) {
            BookInfo bookInfo = getData().get(position - getHeaderViewsCount());
            if (bookInfo.adView != null) {
                // 广告条目
                return 2457;
            }
        }
        return type;
    }

    //是否展示最新一话
    private boolean isShowLook;

    /**
     * handleShowLook reads this during binding, and when it is true every book row shows the look
     * button with taller vertical padding.
     */
    public void setShowLook(boolean showLook) {
        isShowLook = showLook;
    }

    //是否显示最终话
    private boolean isShowEnd;

    /**
     * When true, convert overwrites the "更新至N话" text with "共N话", so a book with count 12 reads
     * 共12话.
     */
    public void setShowEnd(boolean showEnd) {
        isShowEnd = showEnd;
    }

    public CommonBookAdapter(Context context) {
        super(context);
    }

    public CommonBookAdapter(Context context, List<BookInfo> data) {
        super(context, data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the first parent seen is kept, and later calls with another parent leave
        // mParentView unchanged.
        if (mParentView == null) {
            this.mParentView = parent;
        }
        // Header (273), footer (819), loading (546) and empty (1365) reuse the single views held
        // by the base adapter. 2457 inflates empty_container, whose root the ad branch of convert
        // fills. None of these holders get the view-holder tag or the item click listener.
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
        // Only type 0 and unlisted types reach here: the layout from attachLayoutRes is inflated,
        // the holder is stored as a tag on its itemView, and item clicks are wired.
        BaseViewHolder baseViewHolder = onCreateDefViewHolder(parent, viewType);
        baseViewHolder.itemView.setTag(R.id.view_holder_tag, baseViewHolder);
        _initItemClickListener(baseViewHolder);
        return baseViewHolder;
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.item_comm_manhua_book_layout;
    }

    @Override
    protected void convert(BaseViewHolder holder, final BookInfo info, int position) {
        if (info == null) {
            return;
        }
        // A View can have only one parent, and adding one that is still attached throws. So the ad
        // view is first detached from whichever row held it before, then the container is emptied
        // so a recycled holder never keeps a previous ad.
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
            // Returning here skips all book binding, so the book fields of an ad entry are never
            // read.
            return;
        }

        GlideImageLoader.load(info.logo, (ImageView) holder.getView(com.rallatec.cartoon.mankan.R.id.cover));
        // num starts as total_click_num, and handleRanking may later overwrite it with the counter
        // chosen by mShowRankParams.
        holder.setText(R.id.title, info.book_title)
                .setText(R.id.update, "更新至" + info.count + "话")
                .setText(R.id.num, BookUtils.formatNum(info.total_click_num));
        if (isShowEnd) {
            holder.setText(R.id.update, "共" + info.count + "话");
        }
        //handleLabels
        handleLabels(holder, info);

        handleRanking(position, info, holder);
        // This must run after the title is set above, because it replaces that plain title with a
        // highlighted copy.
        handleKeyWord(holder, info);

        handleShowLook(holder, info);
    }

    /**
     * 处理取标签
     *
     * @param holder
     * @param info
     */

    private void handleLabels(BaseViewHolder holder, BookInfo info) {
        // Shows at most three tags. The first three children are hidden first so a recycled row
        // drops its previous book's labels, then child i is shown with tag i only when that tag is
        // non-empty. With tags [a, "", b, c], a appears in slot 0, slot 1 stays hidden, b appears
        // in slot 2, and c is cut off.
        LinearLayout labelContainer = (LinearLayout) holder.getView(R.id.label_container);
        if (!Utils.isEmptyList(info.tag)) {
            List<String> labels;
            if (info.tag.size() > 3) {
                labels = info.tag.subList(0, 3);
            } else {
                labels = info.tag;
            }
            labelContainer.setVisibility(View.VISIBLE);
            for (int i = 0; i < 3; i++) {
                labelContainer.getChildAt(i).setVisibility(View.GONE);
            }
            for (int i = 0; i < labels.size(); i++) {
                if (!TextUtils.isEmpty(labels.get(i))) {
                    labelContainer.getChildAt(i).setVisibility(View.VISIBLE);
                    ((SuperTextView) labelContainer.getChildAt(i)).setText(labels.get(i));
                }
            }
        } else {
            // When Utils.isEmptyList reports the tag list empty, the whole container is hidden.
            labelContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 处理排名相关的
     *
     * @param position
     * @param info
     * @param holder
     */
    private void handleRanking(final int position, BookInfo info, BaseViewHolder holder) {
        // Outside ranking mode nothing here runs, so padding, medal and num keep what the layout
        // and convert set.
        if (mShowRankParams != null) {
            ((RelativeLayout) holder.getView(R.id.root)).setPadding(DisplayUtils.dip2px(mContext, 15), 0, DisplayUtils.dip2px(mContext, 15), 0);
            ImageView rightFlag = (ImageView) holder.getView(R.id.right_flag);
            // The medal follows the index among data entries, not the adapter position. With one
            // header, adapter position 1 is index 0 and gets gold, positions 2 and 3 get silver
            // and bronze, and index 3 onward hides the flag.
            final int newPos = position - getHeaderViewsCount();
            if (newPos == 0) {
                rightFlag.setImageResource(R.mipmap.ic_gold);
                rightFlag.setVisibility(View.VISIBLE);
            } else if (newPos == 1) {
                rightFlag.setImageResource(R.mipmap.ic_silver);
                rightFlag.setVisibility(View.VISIBLE);
            } else if (newPos == 2) {
                rightFlag.setVisibility(View.VISIBLE);
                rightFlag.setImageResource(R.mipmap.ic_bronze);
            } else {
                rightFlag.setVisibility(View.GONE);
            }

            TextView numText = (TextView) holder.getView(R.id.num);
            // s uses the collect counters with the collect icon, while d and n use click counters
            // and x uses amount counters, each with the people icon. Then w, m or t in types picks
            // the week, month or total value. If classs or types matches none of these, num keeps
            // the total click count from convert.
            if ("s".equals(mShowRankParams.classs)) {//收藏
                numText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_collect_for_list, 0, 0, 0);
                if ("w".equals(mShowRankParams.types)) {
                    holder.setText(R.id.num, BookUtils.formatNum(info.week_collect_num));
                    // The analytics event fires inside binding, so it is sent once for each ranked
                    // row bound, and again when a row is rebound while scrolling.
                    MobclickAgent.onEvent(Xutils.getContext(), Xutils.getContext().getString(R.string.ranking_700301));
                } else if ("m".equals(mShowRankParams.types)) {
                    holder.setText(R.id.num, BookUtils.formatNum(info.month_collect_num));
                    MobclickAgent.onEvent(Xutils.getContext(), Xutils.getContext().getString(R.string.ranking_700302));
                } else if ("t".equals(mShowRankParams.types)) {
                    holder.setText(R.id.num, BookUtils.formatNum(info.total_collect_num));
                    MobclickAgent.onEvent(Xutils.getContext(), Xutils.getContext().getString(R.string.ranking_700303));
                }
            } else if ("d".equals(mShowRankParams.classs)) {//点击
                numText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_people_num, 0, 0, 0);
                if ("w".equals(mShowRankParams.types)) {
                    holder.setText(R.id.num, BookUtils.formatNum(info.week_click_num));
                    MobclickAgent.onEvent(Xutils.getContext(), Xutils.getContext().getString(R.string.ranking_700101));
                } else if ("m".equals(mShowRankParams.types)) {
                    holder.setText(R.id.num, BookUtils.formatNum(info.month_click_num));
                    MobclickAgent.onEvent(Xutils.getContext(), Xutils.getContext().getString(R.string.ranking_700102));
                } else if ("t".equals(mShowRankParams.types)) {
                    holder.setText(R.id.num, BookUtils.formatNum(info.total_click_num));
                    MobclickAgent.onEvent(Xutils.getContext(), Xutils.getContext().getString(R.string.ranking_700103));
                }
            } else if ("x".equals(mShowRankParams.classs)) {
                numText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_people_num, 0, 0, 0);
                if ("w".equals(mShowRankParams.types)) {
                    holder.setText(R.id.num, BookUtils.formatNum(info.week_amount_num));
                    MobclickAgent.onEvent(Xutils.getContext(), Xutils.getContext().getString(R.string.ranking_700201));
                } else if ("m".equals(mShowRankParams.types)) {
                    holder.setText(R.id.num, BookUtils.formatNum(info.month_amount_num));
                    MobclickAgent.onEvent(Xutils.getContext(), Xutils.getContext().getString(R.string.ranking_700202));
                } else if ("t".equals(mShowRankParams.types)) {
                    holder.setText(R.id.num, BookUtils.formatNum(info.total_amount_num));
                    MobclickAgent.onEvent(Xutils.getContext(), Xutils.getContext().getString(R.string.ranking_700203));
                }
            } else if ("n".equals(mShowRankParams.classs)) {
                // The n class shows the same click counters as d but sends no analytics event.
                numText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_people_num, 0, 0, 0);
                if ("w".equals(mShowRankParams.types)) {
                    numText.setText(BookUtils.formatNum(info.week_click_num));
                } else if ("m".equals(mShowRankParams.types)) {
                    numText.setText(BookUtils.formatNum(info.month_click_num));
                } else if ("t".equals(mShowRankParams.types)) {
                    numText.setText(BookUtils.formatNum(info.total_click_num));
                }
            }
        }
    }

    /**
     * 处理关键字高亮
     *
     * @param holder
     * @param info
     */
    private void handleKeyWord(BaseViewHolder holder, BookInfo info) {
        if (!TextUtils.isEmpty(mKeyWord)) {
            String bookName = info.book_title;
            // Only the first occurrence is highlighted. For the title "ABCB" and the keyword "B",
            // num is 1 and the span covers characters from index 1 up to, but not including, index
            // 2.
            int num = bookName.indexOf(mKeyWord);
            // With no match, the plain title set in convert stays.
            if (num != -1) {
                TextView title = (TextView) holder.getView(R.id.title);
                SpannableString titleSpannableString = new SpannableString(bookName);
                ForegroundColorSpan titleSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.theme));
                titleSpannableString.setSpan(titleSpan, num, num + mKeyWord.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                title.setText(titleSpannableString);
            }
        }
    }

    /**
     * 处理是否展示读最新一话
     *
     * @param holder
     * @param info
     */
    private void handleShowLook(BaseViewHolder holder, final BookInfo info) {
        if (isShowLook) {
            holder.setVisible(R.id.look, true);
            holder.getView(R.id.root).setPadding(DisplayUtils.dip2px(mContext, 15), DisplayUtils.dip2px(mContext, 19), DisplayUtils.dip2px(mContext, 15), DisplayUtils.dip2px(mContext, 19));
            // The click opens the reader for this row's book_id. info is final so that the
            // anonymous listener can capture it.
            holder.setOnClickListener(R.id.look, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CartoonReaderActivity.actionStart(mContext, info.book_id);
                }
            });
        }
    }

    public void removeAdItem(int position, NativeExpressADView nativeExpressADView) {
        // Entries are matched by reference on adView, not by equals, and only the first hit is
        // removed. A view that is not in the list leaves the data unchanged.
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
            // A full refresh is used, so every row after the removed one rebinds at its shifted
            // position.
            notifyDataSetChanged();
        }
    }

}
