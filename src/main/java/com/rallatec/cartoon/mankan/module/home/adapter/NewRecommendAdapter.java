/*
 * Drives a recommendation list on a plain RecyclerView adapter, with an optional single header and
 * footer around a list of RecommondBean. getItemViewType returns the header or footer type at the
 * edge positions and the bean's own type everywhere else. onCreateViewHolder builds a custom
 * layout view for types 10 to 20 and a default layout for any other value. onBindViewHolder hands
 * the bean to views that implement IRefresh. getItemViewType and getItem both turn a position into
 * a list index by subtracting the header count.
 */
package com.rallatec.cartoon.mankan.module.home.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dl7.recycler.adapter.BaseViewHolder;
import com.rallatec.cartoon.mankan.module.home.bean.RecommondBean;
import com.rallatec.cartoon.mankan.module.home.widget.AdRecommendItem10Layout;
import com.rallatec.cartoon.mankan.module.home.widget.AdRecommendItem11Layout;
import com.rallatec.cartoon.mankan.module.home.widget.AdRecommendItem1Layout;
import com.rallatec.cartoon.mankan.module.home.widget.AdRecommendItem2Layout;
import com.rallatec.cartoon.mankan.module.home.widget.AdRecommendItem3Layout;
import com.rallatec.cartoon.mankan.module.home.widget.AdRecommendItem4Layout;
import com.rallatec.cartoon.mankan.module.home.widget.AdRecommendItem5Layout;
import com.rallatec.cartoon.mankan.module.home.widget.AdRecommendItem6Layout;
import com.rallatec.cartoon.mankan.module.home.widget.AdRecommendItem7Layout;
import com.rallatec.cartoon.mankan.module.home.widget.AdRecommendItem8Layout;
import com.rallatec.cartoon.mankan.module.home.widget.AdRecommendItem9Layout;
import com.rallatec.cartoon.mankan.module.home.widget.DefaultItemLayout;
import com.rallatec.cartoon.mankan.module.home.widget.IRefresh;

import java.util.List;

/**
 * Description:<br>
 * 漫画页推荐<br>
 */
public class NewRecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Bean types share one number space with these header and footer constants. A bean whose type
     * equals one of them is built as that header or footer holder.
     */
    public static final int HEADER_VIEW = 0x00000111;
    public static final int FOOTER_VIEW = 0x00000112;

    private Context mContext;

    /**
     * Must be non-null, because getItemCount reads its size directly.
     */
    private List<RecommondBean> mDatas;

    /**
     * There is at most one header and one footer, and each counts as one position when set.
     */
    protected View mHeaderView;
    protected View mFooterView;

    public NewRecommendAdapter(Context context, List<RecommondBean> mDatas) {
        this.mContext = context;
        this.mDatas = mDatas;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Header and footer holders wrap the stored views themselves rather than new ones.
        BaseViewHolder result;
        switch (viewType) {
            case HEADER_VIEW:
                result = new BaseViewHolder(mHeaderView);
                break;
            case FOOTER_VIEW:
                result = new BaseViewHolder(mFooterView);
                break;

            // The mapping goes by case, not by class number: 10 to 13 use Item1 to Item4, 14 uses
            // Item6, 15 to 19 use Item7 to Item11, and 20 uses Item5.
            case 10:
                AdRecommendItem1Layout adRecommendItem1Layout = new AdRecommendItem1Layout(parent.getContext());
                result = new BaseViewHolder(wrapItemView(adRecommendItem1Layout));
                break;
            case 11:
                AdRecommendItem2Layout adRecommendItem2Layout = new AdRecommendItem2Layout(parent.getContext());
                result = new BaseViewHolder(wrapItemView(adRecommendItem2Layout));
                break;
            case 12:
                AdRecommendItem3Layout adRecommendItem3Layout = new AdRecommendItem3Layout(parent.getContext());
                result = new BaseViewHolder(wrapItemView(adRecommendItem3Layout));
                break;
            case 13:
                AdRecommendItem4Layout adRecommendItem4Layout = new AdRecommendItem4Layout(parent.getContext());
                result = new BaseViewHolder(wrapItemView(adRecommendItem4Layout));
                break;
            case 14:
                AdRecommendItem6Layout adRecommendItem6Layout = new AdRecommendItem6Layout(parent.getContext());
                result = new BaseViewHolder(wrapItemView(adRecommendItem6Layout));
                break;
            case 15:
                AdRecommendItem7Layout adRecommendItem7Layout = new AdRecommendItem7Layout(parent.getContext());
                result = new BaseViewHolder(wrapItemView(adRecommendItem7Layout));
                break;
            case 16:
                AdRecommendItem8Layout adRecommendItem8Layout = new AdRecommendItem8Layout(parent.getContext());
                result = new BaseViewHolder(wrapItemView(adRecommendItem8Layout));
                break;
            case 17:
                AdRecommendItem9Layout adRecommendItem9Layout = new AdRecommendItem9Layout(parent.getContext());
                result = new BaseViewHolder(wrapItemView(adRecommendItem9Layout));
                break;
            case 18:
                AdRecommendItem10Layout adRecommendItem10Layout = new AdRecommendItem10Layout(parent.getContext());
                result = new BaseViewHolder(wrapItemView(adRecommendItem10Layout));
                break;
            case 19:
                AdRecommendItem11Layout adRecommendItem11Layout = new AdRecommendItem11Layout(parent.getContext());
                result = new BaseViewHolder(wrapItemView(adRecommendItem11Layout));
                break;
            case 20:
                AdRecommendItem5Layout adRecommendItem5Layout = new AdRecommendItem5Layout(parent.getContext());
                result = new BaseViewHolder(wrapItemView(adRecommendItem5Layout));
                break;
            // Any other bean type gets a DefaultItemLayout, which onBindViewHolder never fills.
            default:
                DefaultItemLayout defaultItemLayout = new DefaultItemLayout(parent.getContext());
                result = new BaseViewHolder(wrapItemView(defaultItemLayout));
        }
        return result;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BaseViewHolder baseViewHolder = (BaseViewHolder) holder;
        RecommondBean data;
        // Only types 10 to 20 are bound. Header, footer and default rows are left as they were
        // created.
        switch (getItemViewType(position)) {
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
                View convertView = baseViewHolder.getConvertView();
                // Views that do not implement IRefresh are left unbound.
                if (convertView instanceof IRefresh) {
                    data = getItem(position);
                    ((IRefresh) convertView).refresh(data, null);
                }
                break;
        }
    }

    /**
     * Gives each item built in code the full list width and its content height, and returns the
     * same view so it can go straight into the holder.
     */
    private ViewGroup wrapItemView(ViewGroup itemView) {
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return itemView;
    }

    @Override
    public int getItemCount() {
        // For example, 5 beans with a header and a footer give 7 positions.
        return mDatas.size() + getHeaderViewsCount() + getFooterViewsCount();
    }

    @Override
    public int getItemViewType(int position) {
        // The header check comes first, so with only a header and an empty list, position 0 is the
        // header.
        if (mHeaderView != null && position == 0) {
            return HEADER_VIEW;
        } else if (mFooterView != null && position == getItemCount() - 1) {
            return FOOTER_VIEW;
        }
        // With a header, position 1 reads index 0. Without one, the position and the index match.
        position = position - getHeaderViewsCount();
        RecommondBean item = mDatas.get(position);
        return item.type;
    }

    public int getHeaderViewsCount() {
        return mHeaderView == null ? 0 : 1;
    }


    public int getFooterViewsCount() {
        return mFooterView == null ? 0 : 1;
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    public void addHeaderView(View headerView) {
        headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Records whether a header existed before, so a first header is reported as an insert and
        // a replacement as a change at position 0.
        boolean added = mHeaderView == null;
        mHeaderView = headerView;
        if (added) {
            notifyItemInserted(0);
        } else {
            notifyItemChanged(0);
        }
    }

    public View getFooterView() {
        return mFooterView;
    }

    public void addFooterView(View footerView) {
        footerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        boolean added = mFooterView == null;
        mFooterView = footerView;
        if (added) {
            // getItemCount already counts the new footer here, so with 5 beans and a header the
            // footer is inserted at position 6.
            notifyItemInserted(getItemCount() - 1);
        } else {
            notifyItemChanged(getItemCount() - 1);
        }
    }

    /**
     * Expects a data position: with a header, position 3 returns element 2 of mDatas.
     */
    public RecommondBean getItem(int position) {
        position = position - getHeaderViewsCount();
        RecommondBean articleData = mDatas.get(position);
        return articleData;
    }

    /**
     * Keeps the given list reference rather than a copy and then redraws everything, so later
     * changes to that list show up on the next bind.
     */
    public void setDatas(List<RecommondBean> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    /**
     * Returns the same list the adapter reads from.
     */
    public List<RecommondBean> getDatas() {
        return mDatas;
    }
}
