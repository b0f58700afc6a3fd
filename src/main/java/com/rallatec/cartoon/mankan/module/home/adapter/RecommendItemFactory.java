/*
 * Fills recycled home-page recommendation rows from a RecommondBean, with getRecommendItemView
 * choosing one handleStyle method per bean.getItemType(). Each handler sets the section header
 * (title, optional colour, icon). It then fills a fixed set of already-inflated child views, such
 * as grid cells, a horizontal list with its own adapter, or a featured cover over a bottom row,
 * and hides slots with no book. Several handlers trim bean.data in place to the number of slots
 * they own. Clicks log an analytics event and open the book detail or a book-list screen. The
 * static isFirst flag and sCountdownView let the Style-4 countdown start only once, until
 * clearReference resets both.
 */
package com.rallatec.cartoon.mankan.module.home.adapter;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dl7.recycler.adapter.BaseViewHolder;
import com.umeng.analytics.MobclickAgent;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.common.imageloader.GlideImageLoader;
import com.rallatec.cartoon.mankan.common.util.DisplayUtils;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.common.view.HorizontalListView;
import com.rallatec.cartoon.mankan.common.view.countdownview.CountdownView;
import com.rallatec.cartoon.mankan.common.view.supertextview.SuperTextView;
import com.rallatec.cartoon.mankan.module.book.activity.BookDetailActivity;
import com.rallatec.cartoon.mankan.module.book.bean.RecommendBookInfo;
import com.rallatec.cartoon.mankan.module.book.utils.BookUtils;
import com.rallatec.cartoon.mankan.module.home.activity.SubHomeBookListActivity;
import com.rallatec.cartoon.mankan.module.home.bean.RecommondBean;

/**
 * 首页推荐项的创建工厂
 */
public class RecommendItemFactory {

    /**
     * Holds the countdown view started by handleStyle4 so that clearReference can stop it later;
     * being static, it is shared by every row and every caller of this factory.
     */
    private static CountdownView sCountdownView;
    //不同的Style类型
    public static final int STYLE_1 = 1; //推荐标签样式
    /**
     * These values are matched against bean.getItemType() in getRecommendItemView; Style-7 reuses
     * the Style-2 square grid and adds a visible more button.
     */
    public static final int STYLE_2 = 2; //标签小说列表-方形
    public static final int STYLE_3 = 3; //标签小说列表-圆角
    public static final int STYLE_4 = 4; //限时免费
    public static final int STYLE_5 = 5;//推荐最近站-书籍连载
    public static final int STYLE_6 = 6;//推荐最近站-书籍完结
    public static final int STYLE_7 = 7;//推荐最近站-付费
    /**
     * Becomes true once handleStyle4 has started the countdown and stays true until
     * clearReference, so later Style-4 binds of a recycled holder do not restart the timer.
     */
    private static boolean isFirst;

    /**
     * 获取不同Style类型的itemView
     *
     * @param holder     RecyclerView的ViewHolder
     * @param bean       Style类型的bean
     * @param totalDy    总的垂直滚动
     * @param mViewPager 水平滚动列表所在的ViewPager
     */
    public static void getRecommendItemView(BaseViewHolder holder,
                                            final RecommondBean bean, int totalDy, ViewPager mViewPager) {
        // A type outside 1..7 falls to default and writes nothing, so the holder keeps whatever it
        // showed from its previous bind; only styles 3 and 4 receive the ViewPager, because only
        // they host a horizontal list.
        switch (bean.getItemType()) {
            case STYLE_1:
                handleStyle1(holder, bean, totalDy);
                break;
            case STYLE_2:
                handleStyle2(holder, bean, totalDy);
                break;
            case STYLE_3:
                handleStyle3(holder, bean, totalDy, mViewPager);
                break;
            case STYLE_4:
                handleStyle4(holder, bean, totalDy,mViewPager);
                break;
            case STYLE_5:
                handleStyle5(holder, bean, totalDy);
                break;
            case STYLE_6:
                handleStyle6(holder, bean, totalDy);
                break;
            case STYLE_7:
                handleStyle7(holder, bean, totalDy);
                break;
            default:
                break;
        }
    }

    /**
     * Style-1-推荐标签样式
     */
    public static void handleStyle1(BaseViewHolder holder,
                                     final RecommondBean bean, int totalDy) {
        // Header: the title is always written, the colour only when font_color is non-empty, and
        // the icon is loaded with the loader's empty config.
        holder.setText(R.id.label, bean.classify_name);
        if (!TextUtils.isEmpty(bean.font_color)) {
            BookUtils.parseColor((TextView) holder.getView(R.id.label), bean.font_color);
        }
        GlideImageLoader.load(bean.img_url, (ImageView) holder.getView(R.id.label_icon), GlideImageLoader.getEmptyConfig());

        // The grid must have at least four children, since indexes 0..3 are read without a check;
        // each cell gets half of the screen width less 11dp, e.g. a 1080 px screen where dip2px
        // gives 33 px yields (1080 - 33) / 2 = 523 px.
        GridLayout grid_containter = holder.getView(R.id.grid_containter);
        //宽默认列数*2,大括号里面默认管里四个Item，最多四个
        for (int i = 0; i < 4; i++) {
            GridLayout.LayoutParams layoutParams = (GridLayout.LayoutParams) grid_containter.getChildAt(i).getLayoutParams();
            layoutParams.width = (DisplayUtils.getScreenWidth(grid_containter.getContext()) - DisplayUtils.dip2px(grid_containter.getContext(), 11)) / 2;
            grid_containter.getChildAt(i).setLayoutParams(layoutParams);
            // All four cells are hidden first because the holder is recycled; only cells that
            // receive a book below are shown again, so a list of two leaves cells 2 and 3 hidden.
            grid_containter.getChildAt(i).setVisibility(View.GONE);
        }

        if (Utils.isEmptyList(bean.data)) {
            return;
        }
        // The bean is changed in place: bean.data becomes a subList view of its first four
        // entries, so later binds of the same bean already see at most four.
        if (bean.data.size() > 4) {
            bean.data = bean.data.subList(0, 4);
        }
        // Book j goes into cell j, and each cell is read as a LinearLayout holding cover, name and
        // description at child indexes 0, 1 and 2.
        for (int j = 0; j < bean.data.size(); j++) {
            final LinearLayout itemContainer = (LinearLayout) grid_containter.getChildAt(j);
            itemContainer.setVisibility(View.VISIBLE);
            ImageView cover = (ImageView) itemContainer.getChildAt(0);
            cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            TextView name = (TextView) itemContainer.getChildAt(1);
            TextView desc = (TextView) itemContainer.getChildAt(2);
            GlideImageLoader.load(bean.data.get(j).commend_img, cover);
            name.setText(bean.data.get(j).book_title);
            desc.setText(bean.data.get(j).notic);
            // The book_id is stored as the cell's tag and read back and cast to String on click,
            // so the listener follows whatever book the cell holds after a rebind.
            itemContainer.setTag(bean.data.get(j).book_id);
            itemContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(Xutils.getContext(), Xutils.getContext().getString(R.string.home_000501));
                    BookDetailActivity.actionStart(itemContainer.getContext(), (String) itemContainer.getTag());
                }
            });
        }
    }

    /**
     * Style-2-标签小说列表-方形
     */
    public static void handleStyle2(BaseViewHolder holder,
                                     final RecommondBean bean, int totalDy) {
        // Computed once and captured by the click listener: sections whose title contains "VIP"
        // log home_000801, all others log home_000601.
        final boolean isVip = bean.classify_name.contains("VIP");
        holder.setText(R.id.label, bean.classify_name);
        // The more button is hidden here; handleStyle7 calls this method and then shows it again,
        // so that order must be kept.
        holder.setVisible(R.id.more, false);
        // The same colour is applied to the more button's stroke and text; Color.parseColor throws
        // IllegalArgumentException for a string it cannot parse as a colour.
        if (!TextUtils.isEmpty(bean.font_color)) {
            BookUtils.parseColor((TextView) holder.getView(R.id.label), bean.font_color);
            SuperTextView more = holder.getView(R.id.more);
            more.setStrokeColor(Color.parseColor(bean.font_color));
            more.setTextColor(Color.parseColor(bean.font_color));
        }
        GlideImageLoader.load(bean.img_url, (ImageView) holder.getView(R.id.label_icon), GlideImageLoader.getEmptyConfig());

        GridLayout container = holder.getView(com.rallatec.cartoon.mankan.R.id.container);
        //宽默认列数*3,大括号里面默认管里六个Item，最多六个
        for (int i = 0; i < 6; i++) {
            GridLayout.LayoutParams layoutParams = (GridLayout.LayoutParams) container.getChildAt(i).getLayoutParams();
            // Each of the six cells gets a third of the screen width less 20dp, e.g. 1080 px with
            // 60 px for 20dp gives (1080 - 60) / 3 = 340 px.
            layoutParams.width = (DisplayUtils.getScreenWidth(container.getContext()) - DisplayUtils.dip2px(container.getContext(), 20)) / 3;
            container.getChildAt(i).setLayoutParams(layoutParams);
            container.getChildAt(i).setVisibility(View.GONE);
        }

        if (Utils.isEmptyList(bean.data)) {
            return;
        }
        // At most six books fit the grid, so bean.data is trimmed in place to its first six.
        if (bean.data.size() > 6) {
            bean.data = bean.data.subList(0, 6);
        }
        for (int j = 0; j < bean.data.size(); j++) {
            final LinearLayout itemContainer = (LinearLayout) container.getChildAt(j);
            itemContainer.setVisibility(View.VISIBLE);
            ImageView cover = (ImageView) itemContainer.getChildAt(0);
            cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            TextView name = (TextView) itemContainer.getChildAt(1);
            TextView desc = (TextView) itemContainer.getChildAt(2);
            GlideImageLoader.load(bean.data.get(j).commend_img, cover);
            name.setText(bean.data.get(j).book_title);
            // With no tags the description line is hidden; otherwise each tag is followed by two
            // spaces, so ["A", "B"] is shown as "A  B  ".
            if (Utils.isEmptyList(bean.data.get(j).tag)) {
                desc.setVisibility(View.GONE);
            } else {
                desc.setVisibility(View.VISIBLE);
                String tagText = "";
                for (int i = 0; i < bean.data.get(j).tag.size(); i++) {
                    tagText = tagText + bean.data.get(j).tag.get(i) + "  ";
                }
                desc.setText(tagText);
            }
            itemContainer.setTag(bean.data.get(j).book_id);
            itemContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isVip) {
                        MobclickAgent.onEvent(Xutils.getContext(), Xutils.getContext().getString(R.string.home_000801));
                    } else {
                        MobclickAgent.onEvent(Xutils.getContext(), Xutils.getContext().getString(R.string.home_000601));
                    }
                    BookDetailActivity.actionStart(itemContainer.getContext(), (String) itemContainer.getTag());
                }
            });
        }

    }

    /**
     * Style-3-标签小说列表-圆角
     */
    public static void handleStyle3(BaseViewHolder holder,
                                     final RecommondBean bean, int totalDy, ViewPager mViewPager) {
        holder.setText(R.id.label, bean.classify_name);
        if (!TextUtils.isEmpty(bean.font_color)) {
            BookUtils.parseColor((TextView) holder.getView(R.id.label), bean.font_color);
        }
        GlideImageLoader.load(bean.img_url, (ImageView) holder.getView(R.id.label_icon), GlideImageLoader.getEmptyConfig());

        // The list is stretched to the full screen width and given the enclosing ViewPager before
        // its layout params are reapplied.
        final HorizontalListView listView = holder.getView(com.rallatec.cartoon.mankan.R.id.list_container);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listView.getLayoutParams();
        params.width = DisplayUtils.getScreenWidth(Xutils.getContext());
        listView.setHorizontalScrollContainer(mViewPager);
        listView.setLayoutParams(params);

        // A new adapter over bean.data is built on every bind; with no books the list is hidden
        // instead.
        if (!Utils.isEmptyList(bean.data)) {
            listView.setVisibility(View.VISIBLE);
            Style3Adapter style3Adapter = new Style3Adapter(listView.getContext(), R.layout.item_recommond_style3_item_layout, bean.data);
            listView.setAdapter(style3Adapter);
        } else {
            listView.setVisibility(View.GONE);
        }

        // Positions at or beyond the number of books are ignored, so a tap outside the data range
        // opens nothing.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position >= bean.data.size()) {
                    return;
                }
                MobclickAgent.onEvent(Xutils.getContext(), Xutils.getContext().getString(R.string.home_000701));
                BookDetailActivity.actionStart(listView.getContext(), bean.data.get(position).book_id);
            }
        });

        holder.setOnClickListener(R.id.more, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(Xutils.getContext(), Xutils.getContext().getString(R.string.home_000702));
                // Opens the book list for this section by its classify_name, with the fixed
                // argument "25".
                SubHomeBookListActivity.actionStart(listView.getContext(), bean.classify_name, "25", null, null);
            }
        });
    }

    /**
     * Style-4-标签小说列表-限时免费
     */
    public static void handleStyle4(BaseViewHolder holder,
                                     final RecommondBean bean, int totalDy, ViewPager mViewPager) {
        holder.setText(R.id.label, bean.classify_name);
        if (!TextUtils.isEmpty(bean.font_color)) {
            BookUtils.parseColor((TextView) holder.getView(R.id.label), bean.font_color);
        }
        GlideImageLoader.load(bean.img_url, (ImageView) holder.getView(R.id.label_icon), GlideImageLoader.getEmptyConfig());

        final HorizontalListView listView = holder.getView(com.rallatec.cartoon.mankan.R.id.list_container);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listView.getLayoutParams();
        params.width = DisplayUtils.getScreenWidth(Xutils.getContext());
        listView.setHorizontalScrollContainer(mViewPager);
        listView.setLayoutParams(params);

        if (!Utils.isEmptyList(bean.data)) {
            listView.setVisibility(View.VISIBLE);
            Style4Adapter style4Adapter = new Style4Adapter(listView.getContext(), R.layout.item_recommond_style4_item_layout, bean.data);
            listView.setAdapter(style4Adapter);
        } else {
            listView.setVisibility(View.GONE);
        }

        // Only the first Style-4 bind after a reset starts the timer, so the end_time of that
        // first bean sets the countdown and later binds leave the running view as it is.
        CountdownView countDownView = holder.getView(R.id.time);
        if (!isFirst) {
            // end_time is in seconds and is scaled to milliseconds before comparing with the
            // clock. If end_time * 1000 is 90,000 ms past now, the countdown runs 90,000 ms (90
            // s). An end_time already in the past gives a span of zero.
            countDownView.start(Math.max(0L, bean.end_time * 1000L - System.currentTimeMillis()));
            // Tells the view not to stop when detached, and the static reference below keeps it
            // reachable so clearReference can stop it.
            countDownView.setNeedStopWhenDetach(false);
            sCountdownView = countDownView;
            isFirst = true;
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position >= bean.data.size()) {
                    return;
                }
                // Same bounds check as Style-3, but logged under home_000901.
                MobclickAgent.onEvent(Xutils.getContext(), Xutils.getContext().getString(R.string.home_000901));
                BookDetailActivity.actionStart(listView.getContext(), bean.data.get(position).book_id);
            }
        });
    }

    /**
     * Style-5-推荐最近站-书籍连载
     */
    public static void handleStyle5(BaseViewHolder holder,
                                     final RecommondBean bean, int totalDy) {
        // Style-5 writes its title into label_5 rather than label, and always shows the update
        // flag.
        holder.setText(R.id.label_5, bean.classify_name);
        if (!TextUtils.isEmpty(bean.font_color)) {
            BookUtils.parseColor((TextView) holder.getView(R.id.label_5), bean.font_color);
        }
        GlideImageLoader.load(bean.img_url, (ImageView) holder.getView(R.id.label_icon), GlideImageLoader.getEmptyConfig());
        ImageView updateFlg = holder.getView(R.id.update_flg);
        updateFlg.setVisibility(View.VISIBLE);
        // With no books the method returns before the cover, labels and bottom row are set, so
        // those keep their previous contents.
        if (Utils.isEmptyList(bean.data)) {
            return;
        }
        // The first book is the featured entry; its cover click always opens bean.data.get(0).
        final ImageView cover = holder.getView(com.rallatec.cartoon.mankan.R.id.cover);
        cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(Xutils.getContext(), Xutils.getContext().getString(R.string.home_001001));
                BookDetailActivity.actionStart(cover.getContext(), bean.data.get(0).book_id);
            }
        });
        RecommendBookInfo d = bean.data.get(0);
        // The featured cover is loaded from logo_hb as a bitmap with a fade animation and a
        // default placeholder while loading.
        Glide.with(cover.getContext())
                .load(d.logo_hb)
                .asBitmap()
                .animate(R.anim.fade_out)//设置渐入动画，加载显示有渐变的过程
                .placeholder(R.mipmap.ic_default_big)//默认显示图片控件ImageView填充区域避免了闪烁的不美观效果
                .into(cover);
        LinearLayout labelLayout = holder.getView(R.id.label_container);
        // The click count is formatted by BookUtils.formatNum; the "连载至" chapter line is hidden
        // when load_status equals "1", and a null load_status keeps it visible.
        holder.setText(R.id.num, BookUtils.formatNum(d.total_click_num))
                .setText(R.id.update_info, "连载至" + d.last_chapter_title)
                .setText(R.id.name, d.book_title)
                .setVisible(R.id.update_info, !"1".equals(d.load_status));
        // All three label children are hidden first so stale labels from a previous bind do not
        // show.
        for (int i = 0; i < 3; i++) {
            ((SuperTextView) labelLayout.getChildAt(i)).setVisibility(View.GONE);
        }
        if (Utils.isEmptyList(d.tag)) {
            labelLayout.setVisibility(View.INVISIBLE);
        } else {
            labelLayout.setVisibility(View.VISIBLE);
            // The loop runs once, so only the first tag is checked; when it is non-empty the first
            // label shows class_name, not the tag text, filled with c_color.
            for (int i = 0; i < 1; i++) {
                if (!TextUtils.isEmpty(d.tag.get(i))) {
                    ((SuperTextView) labelLayout.getChildAt(i)).setText(d.class_name);
                    BookUtils.parseFillColor((SuperTextView) labelLayout.getChildAt(i), d.c_color);
                    ((SuperTextView) labelLayout.getChildAt(i)).setVisibility(View.VISIBLE);
                }
            }
        }
        holder.setVisible(R.id.divider, false);

        LinearLayout bottomPartContainer = holder.getView(R.id.bottom_part_container);
        if (bean.data.size() < 1) {
            bottomPartContainer.setVisibility(View.GONE);
            return;
        }
        // The featured book plus two bottom slots means at most three books are used; bean.data is
        // trimmed in place.
        if (bean.data.size() > 3) {
            bean.data = bean.data.subList(0, 3);
        }
        for (int i = 0; i < 2; i++) {
            bottomPartContainer.getChildAt(i).setVisibility(View.GONE);
        }
        // Book j fills bottom slot j - 1, e.g. three books fill slots 0 and 1, while two books
        // fill only slot 0 and slot 1 stays hidden.
        for (int j = 1; j < bean.data.size(); j++) {
            bottomPartContainer.getChildAt(j - 1).setVisibility(View.VISIBLE);
            final LinearLayout item = (LinearLayout) bottomPartContainer.getChildAt(j - 1);

            // Each bottom slot holds a FrameLayout with cover and mask at indexes 0 and 1, then
            // name and description at 1 and 2 of the item.
            FrameLayout coverContainer = (FrameLayout) item.getChildAt(0);
            ImageView cover2 = (ImageView) coverContainer.getChildAt(0);
            ImageView mask = (ImageView) coverContainer.getChildAt(1);
            mask.setVisibility(View.VISIBLE);
            TextView name2 = (TextView) item.getChildAt(1);
            TextView desc2 = (TextView) item.getChildAt(2);
            GlideImageLoader.load(bean.data.get(j).logo_hb, cover2);
            name2.setText(bean.data.get(j).book_title);
            desc2.setText("连载至" + bean.data.get(j).last_chapter_title);
            item.setTag(bean.data.get(j).book_id);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(Xutils.getContext(), Xutils.getContext().getString(R.string.home_001001));
                    BookDetailActivity.actionStart(item.getContext(), (String) item.getTag());
                }
            });
            // The more listener is set inside the loop, so with only the featured book this call
            // does not set it; otherwise the last pass wins, and each pass differs only in which
            // item supplies the context.
            holder.setOnClickListener(R.id.more, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(Xutils.getContext(), Xutils.getContext().getString(R.string.home_001002));
                    // Opens the book list for this section with "0" as the fourth argument, where
                    // Style-6 passes "1".
                    SubHomeBookListActivity.actionStart(item.getContext(), bean.classify_name, null, "0", null);
                }
            });
        }

    }

    /**
     * Style-6-推荐最近站-书籍完结
     */
    public static void handleStyle6(BaseViewHolder holder,
                                     final RecommondBean bean, int totalDy) {
        // Style-6 writes its title into label_6 and, unlike Style-5, shows no update flag.
        holder.setText(R.id.label_6, bean.classify_name);
        if (!TextUtils.isEmpty(bean.font_color)) {
            BookUtils.parseColor((TextView) holder.getView(R.id.label_6), bean.font_color);
        }
        GlideImageLoader.load(bean.img_url, (ImageView) holder.getView(R.id.label_icon), GlideImageLoader.getEmptyConfig());
        if (Utils.isEmptyList(bean.data)) {
            return;
        }
        final ImageView cover = holder.getView(com.rallatec.cartoon.mankan.R.id.cover);
        cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(Xutils.getContext(), Xutils.getContext().getString(R.string.home_001101));
                BookDetailActivity.actionStart(cover.getContext(), bean.data.get(0).book_id);
            }
        });
        RecommendBookInfo d = bean.data.get(0);
        Glide.with(cover.getContext())
                .load(d.logo_hb)
                .asBitmap()
                .animate(R.anim.fade_out)//设置渐入动画，加载显示有渐变的过程
                .placeholder(R.mipmap.ic_default_big)//默认显示图片控件ImageView填充区域避免了闪烁的不美观效果
                .into(cover);
        LinearLayout labelLayout = holder.getView(R.id.label_container);
        holder.setText(R.id.num, BookUtils.formatNum(d.total_click_num))
                .setText(R.id.update_info, "连载至" + d.last_chapter_title)
                .setText(R.id.name, d.book_title);
        // This overwrites the "连载至" text set just above with the episode count, e.g. count 120
        // gives "第120话(完结)"; this method never changes the line's visibility.
        holder.setText(R.id.update_info, "第" + d.count + "话(完结)");
        for (int i = 0; i < 3; i++) {
            ((SuperTextView) labelLayout.getChildAt(i)).setVisibility(View.GONE);
        }
        if (Utils.isEmptyList(d.tag)) {
            labelLayout.setVisibility(View.INVISIBLE);
        } else {
            labelLayout.setVisibility(View.VISIBLE);
            // As in Style-5, only the first tag is checked, and the label shows class_name filled
            // with c_color.
            for (int i = 0; i < 1; i++) {
                if (!TextUtils.isEmpty(d.tag.get(i))) {
                    ((SuperTextView) labelLayout.getChildAt(i)).setText(d.class_name);
                    BookUtils.parseFillColor((SuperTextView) labelLayout.getChildAt(i), d.c_color);

                    ((SuperTextView) labelLayout.getChildAt(i)).setVisibility(View.VISIBLE);
                }
            }
        }
        holder.setVisible(R.id.divider, false);

        LinearLayout bottomPartContainer = holder.getView(R.id.bottom_part_container);
        if (bean.data.size() < 1) {
            bottomPartContainer.setVisibility(View.GONE);
            return;
        }
        // The featured book plus three bottom slots gives at most four books; bean.data is trimmed
        // in place.
        if (bean.data.size() > 4) {
            bean.data = bean.data.subList(0, 4);
        }
        // All three bottom slots are hidden before books 1..3 refill slots 0..2.
        for (int i = 0; i < 3; i++) {
            bottomPartContainer.getChildAt(i).setVisibility(View.GONE);
        }
        for (int j = 1; j < bean.data.size(); j++) {
            bottomPartContainer.getChildAt(j - 1).setVisibility(View.VISIBLE);
            final LinearLayout item = (LinearLayout) bottomPartContainer.getChildAt(j - 1);
            // Unlike Style-5, the cover is the item's direct first child, with no mask, and it
            // loads logo rather than logo_hb.
            ImageView cover2 = (ImageView) item.getChildAt(0);
            TextView name2 = (TextView) item.getChildAt(1);
            TextView desc2 = (TextView) item.getChildAt(2);
            GlideImageLoader.load(bean.data.get(j).logo, cover2);
            name2.setText(bean.data.get(j).book_title);


            // Tags are joined with two trailing spaces each, and the description is hidden when
            // there are none.
            if (Utils.isEmptyList(bean.data.get(j).tag)) {
                desc2.setVisibility(View.GONE);
            } else {
                desc2.setVisibility(View.VISIBLE);
                String tagText = "";
                for (int i = 0; i < bean.data.get(j).tag.size(); i++) {
                    tagText = tagText + bean.data.get(j).tag.get(i) + "  ";
                }
                desc2.setText(tagText);
            }

            item.setTag(bean.data.get(j).book_id);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(Xutils.getContext(), Xutils.getContext().getString(R.string.home_001101));
                    BookDetailActivity.actionStart(item.getContext(), (String) item.getTag());
                }
            });
            // Set once per bottom item, so it is only set when there is more than one book; the
            // list opens with "1" as the fourth argument.
            holder.setOnClickListener(R.id.more, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(Xutils.getContext(), Xutils.getContext().getString(R.string.home_001102));
                    SubHomeBookListActivity.actionStart(item.getContext(), bean.classify_name, null, "1", null);
                }
            });
        }
    }

    /**
     * Style-7-标签小说列表-方形
     */
    public static void handleStyle7(final BaseViewHolder holder,
                                     final RecommondBean bean, int totalDy) {
        // Builds the Style-2 square grid first; because handleStyle2 hides the more button,
        // showing it and replacing its listener must come after this call.
        handleStyle2(holder, bean, totalDy);
        holder.setVisible(R.id.more, true);
        holder.setOnClickListener(R.id.more, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list opens from the holder's root view context with classify_name and the
                // fixed argument "22", and no analytics event is logged.
                SubHomeBookListActivity.actionStart(holder.getConvertView().getContext(), bean.classify_name, "22", null, null);
            }
        });
    }

    /**
     * Lets the next Style-4 bind start a fresh countdown by resetting the shared flag and stopping
     * the view it saved.
     */
    public static void clearReference() {
        isFirst = false;
        // The null check covers calls made before any Style-4 row was bound; the reference is
        // dropped after stopping so the static field no longer holds the view.
        if (sCountdownView != null) {
            sCountdownView.stop();
            sCountdownView = null;
        }
    }
}
