/*
 * Replacement for the com.dl7.recycler library, which can't be had here; written from the app's calls.
 * RecyclerView adapter over a list of items (mData, the caller's own list, not a copy): each data row is
 * inflated from attachLayoutRes() and filled by convert(holder, item, adapterPosition). Around the data
 * it shows at most one header view (position 0), one footer view, a load-more row (last, once
 * setRequestDataListener is set and there is data) and an empty view (only row, when there is neither
 * data, header nor footer). The load-more row asks the OnRequestDataListener for the next page when it
 * is bound or comes into view, once per page, until noMoreData(); it then shows the no-more text.
 * Click positions and convert positions are adapter positions: callers subtract getHeaderViewsCount().
 * In a GridLayoutManager the header, footer, load-more and empty rows span the whole width.
 */
package com.dl7.recycler.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dl7.recycler.listener.OnRecyclerViewItemClickListener;
import com.dl7.recycler.listener.OnRecyclerViewItemLongClickListener;
import com.dl7.recycler.listener.OnRequestDataListener;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int HEADER_VIEW = 0x111;
    public static final int LOADING_VIEW = 0x222;
    public static final int LOAD_MORE_VIEW = LOADING_VIEW;
    public static final int FOOTER_VIEW = 0x333;
    public static final int EMPTY_VIEW = 0x555;

    protected Context mContext;
    protected LayoutInflater mLayoutInflater;
    protected List<T> mData;
    protected int mLayoutResId;
    protected ViewGroup mParentView;

    protected View mHeaderView;
    protected View mFooterView;
    protected View mEmptyView;
    protected View mLoadingView;
    protected boolean mIsLoadMoreEnable;

    private ProgressBar mLoadingProgress;
    private TextView mLoadingText;
    private String mNoMoreDataDesc = "没有更多了";
    private boolean mIsNoMoreData;
    private boolean mIsLoading;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private OnRecyclerViewItemClickListener mOnItemClickListener;
    private OnRecyclerViewItemLongClickListener mOnItemLongClickListener;
    private OnRequestDataListener mRequestDataListener;

    public BaseQuickAdapter(Context context) {
        this(context, null);
    }

    public BaseQuickAdapter(Context context, List<T> data) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mData = data == null ? new ArrayList<T>() : data;
        mLayoutResId = attachLayoutRes();
        initLoadingView();
        // A page that arrived (or a refreshed list) allows the next load-more request.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                mIsLoading = false;
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                mIsLoading = false;
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                mIsLoading = false;
            }
        });
    }

    protected abstract int attachLayoutRes();

    protected abstract void convert(BaseViewHolder holder, T item, int position);

    private void initLoadingView() {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        int padding = dp(12);
        layout.setPadding(0, padding, 0, padding);
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mLoadingProgress = new ProgressBar(mContext, null, android.R.attr.progressBarStyleSmall);
        layout.addView(mLoadingProgress, new LinearLayout.LayoutParams(dp(16), dp(16)));
        mLoadingText = new TextView(mContext);
        mLoadingText.setTextColor(Color.parseColor("#999999"));
        mLoadingText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = dp(8);
        layout.addView(mLoadingText, lp);
        mLoadingView = layout;
        showLoadingState();
    }

    private int dp(int value) {
        return (int) (value * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    private void showLoadingState() {
        if (mIsNoMoreData) {
            mLoadingProgress.setVisibility(View.GONE);
            mLoadingText.setText(mNoMoreDataDesc);
            mLoadingText.setVisibility(mNoMoreDataDesc == null || mNoMoreDataDesc.length() == 0
                    ? View.GONE : View.VISIBLE);
        } else {
            mLoadingProgress.setVisibility(View.VISIBLE);
            mLoadingText.setText("正在加载...");
            mLoadingText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        int count = mData.size() + getHeaderViewsCount() + getFooterViewsCount();
        if (count == 0 && mEmptyView != null) {
            return 1;
        }
        if (mIsLoadMoreEnable && !mData.isEmpty()) {
            count++;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        if (mHeaderView != null && position == 0) {
            return HEADER_VIEW;
        }
        if (mEmptyView != null && mData.size() + getHeaderViewsCount() + getFooterViewsCount() == 0) {
            return EMPTY_VIEW;
        }
        if (mIsLoadMoreEnable && !mData.isEmpty()) {
            if (position == getItemCount() - 1) {
                return LOADING_VIEW;
            }
            if (mFooterView != null && position == getItemCount() - 2) {
                return FOOTER_VIEW;
            }
        } else if (mFooterView != null && position == getItemCount() - 1) {
            return FOOTER_VIEW;
        }
        return getDefItemViewType(position - getHeaderViewsCount());
    }

    /** View type of the data row at mData index position; 0 unless a subclass says otherwise. */
    protected int getDefItemViewType(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mParentView == null) {
            mParentView = parent;
        }
        switch (viewType) {
            case HEADER_VIEW:
                return new BaseViewHolder(mHeaderView);
            case FOOTER_VIEW:
                return new BaseViewHolder(mFooterView);
            case LOADING_VIEW:
                return new BaseViewHolder(mLoadingView);
            case EMPTY_VIEW:
                if (mEmptyView != null) {
                    return new BaseViewHolder(mEmptyView);
                }
                return onCreateDefViewHolder(parent, viewType);
            default:
                BaseViewHolder holder = onCreateDefViewHolder(parent, viewType);
                _initItemClickListener(holder);
                return holder;
        }
    }

    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, mLayoutResId);
    }

    protected BaseViewHolder createBaseViewHolder(ViewGroup parent, int layoutResId) {
        return new BaseViewHolder(mLayoutInflater.inflate(layoutResId, parent, false));
    }

    /** Item click and long click of a data row, reported with its adapter position. */
    protected void _initItemClickListener(final BaseViewHolder holder) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getLayoutPosition();
                if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(v, position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getLayoutPosition();
                return mOnItemLongClickListener != null && position != RecyclerView.NO_POSITION
                        && mOnItemLongClickListener.onItemLongClick(v, position);
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case HEADER_VIEW:
            case FOOTER_VIEW:
            case EMPTY_VIEW:
                break;
            case LOADING_VIEW:
                requestMoreData();
                break;
            default:
                convert((BaseViewHolder) holder, mData.get(position - getHeaderViewsCount()), position);
                break;
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder.getItemViewType() == LOADING_VIEW) {
            requestMoreData();
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Scrolled away: coming back to the end asks again (e.g. after a failed request).
        if (holder.getItemViewType() == LOADING_VIEW) {
            mIsLoading = false;
        }
    }

    private void requestMoreData() {
        if (mRequestDataListener == null || mIsNoMoreData || mIsLoading) {
            return;
        }
        mIsLoading = true;
        // Posted: the listener may change the list, which must not happen during a layout pass.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mRequestDataListener != null && !mIsNoMoreData) {
                    mRequestDataListener.onLoadMore();
                }
            }
        });
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) manager;
            // A lookup the app set itself is kept.
            if (gridManager.getSpanSizeLookup() instanceof GridLayoutManager.DefaultSpanSizeLookup) {
                gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        switch (getItemViewType(position)) {
                            case HEADER_VIEW:
                            case FOOTER_VIEW:
                            case LOADING_VIEW:
                            case EMPTY_VIEW:
                                return gridManager.getSpanCount();
                            default:
                                return 1;
                        }
                    }
                });
            }
        }
    }

    /** Views without layout params would be laid out with wrap_content width. */
    private static void fillWidth(View view) {
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void addHeaderView(View header) {
        fillWidth(header);
        mHeaderView = header;
        notifyDataSetChanged();
    }

    public void addFooterView(View footer) {
        fillWidth(footer);
        mFooterView = footer;
        notifyDataSetChanged();
    }

    public View getFooterView() {
        return mFooterView;
    }

    public int getHeaderViewsCount() {
        return mHeaderView == null ? 0 : 1;
    }

    public int getFooterViewsCount() {
        return mFooterView == null ? 0 : 1;
    }

    public void setEmptyView(View emptyView) {
        fillWidth(emptyView);
        mEmptyView = emptyView;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnRecyclerViewItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    /** Turns on the load-more row; listener.onLoadMore() is asked for each next page. */
    public void setRequestDataListener(OnRequestDataListener listener) {
        mRequestDataListener = listener;
        mIsLoadMoreEnable = listener != null;
        notifyDataSetChanged();
    }

    /** false: more pages may follow (the load-more row asks again); true: the last page is shown. */
    public void setIsNoMoreData(boolean isNoMoreData) {
        mIsNoMoreData = isNoMoreData;
        mIsLoading = false;
        showLoadingState();
    }

    public void noMoreData() {
        setIsNoMoreData(true);
    }

    /** Text of the load-more row once there is no more data; "" leaves the row blank. */
    public void setNoMoreDataDesc(String desc) {
        mNoMoreDataDesc = desc;
        showLoadingState();
    }

    public void setLoadingViewBg(int color) {
        mLoadingView.setBackgroundColor(color);
    }

    public List<T> getData() {
        return mData;
    }

    /** Shows the given list (kept as mData, not copied). */
    public void updateItems(List<T> items) {
        mData = items == null ? new ArrayList<T>() : items;
        notifyDataSetChanged();
    }

    public void addItems(List<T> items) {
        mData.addAll(items);
        notifyDataSetChanged();
    }

    /** Inserts item at mData index position. */
    public void addItem(T item, int position) {
        mData.add(position, item);
        notifyDataSetChanged();
    }

    public void cleanItems() {
        mData.clear();
        notifyDataSetChanged();
    }
}
