/*
 * Shows a recommendation section as a row of up to three book cells, each with a cover, a title
 * and tags, and a tap on a cell opens that book's detail screen. refresh stores the bean, and
 * onMoreClick later reads its classify_id to open the matching book list. Until the first refresh,
 * onMoreClick does nothing. init looks up the row after super.init, and refresh relies on that row
 * already being found.
 */
package com.rallatec.cartoon.mankan.module.home.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.imageloader.GlideImageLoader;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.module.book.activity.BookDetailActivity;
import com.rallatec.cartoon.mankan.module.book.utils.BookUtils;
import com.rallatec.cartoon.mankan.module.home.activity.NewSubTwoHomeBookListActivity;
import com.rallatec.cartoon.mankan.module.home.bean.RecommondBean;

public class AdRecommendItem11Layout extends AdBaseRecommendItemLayout {
    LinearLayout mTopContainer;
    /**
     * Set by refresh and read by onMoreClick; it is null until the first refresh.
     */
    RecommondBean mRecommondBean;

    public AdRecommendItem11Layout(Context context) {
        super(context);
    }


    public AdRecommendItem11Layout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AdRecommendItem11Layout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        super.init();
        mTopContainer = (LinearLayout) findViewById(R.id.top_container);
    }

    @Override
    public void refresh(RecommondBean bean, Object data) {
        mRecommondBean = bean;
        mMainTitle.setText(bean.classify_name);

        // Every cell is hidden first, so cells left over from an earlier bean with more books
        // don't stay on screen.
        for (int i = 0; i < mTopContainer.getChildCount(); i++) {
            mTopContainer.getChildAt(i).setVisibility(GONE);
        }


        if (!Utils.isEmptyList(bean.data)) {
            // This replaces bean.data with a subList view, so the caller's bean keeps at most
            // three books. For example, five books are cut to indices 0 to 2. The row must have at
            // least as many child cells as the books that stay.
            if (bean.data.size() > 3) {
                bean.data = bean.data.subList(0, 3);
            }
            for (int i = 0; i < bean.data.size(); i++) {
                mTopContainer.getChildAt(i).setVisibility(VISIBLE);
                // Each cell is expected to hold the image, the title and the tags as its children
                // 0, 1 and 2.
                LinearLayout linearLayout = ((LinearLayout) mTopContainer.getChildAt(i));
                final ImageView image = ((ImageView) linearLayout
                        .getChildAt(0));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                TextView bookTitle = ((TextView) linearLayout.getChildAt(1));
                TextView bookTags = ((TextView) linearLayout.getChildAt(2));
                GlideImageLoader.load(bean.data.get(i).logo, image);
                bookTitle.setText(bean.data.get(i).book_title);
                bookTags.setText(BookUtils.getTags(bean.data.get(i).tag));
                // The book id is kept as the cell's tag and cast back to String on click, so a tap
                // opens whatever id the cell holds at that moment.
                linearLayout.setTag(bean.data.get(i).book_id);
                linearLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BookDetailActivity.actionStart(linearLayout.getContext(), (String) linearLayout.getTag());
                    }
                });

            }
        }

    }

    @Override
    public void reset() {

    }

    @Override
    protected void onMoreClick() {
        if (mRecommondBean == null) {
            return;
        }
        // The title passed on is the text on screen, which refresh set from classify_name.
        NewSubTwoHomeBookListActivity.actionStart(getContext(), mMainTitle.getText().toString(), mRecommondBean.classify_id, "");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ad_recommend_item_style11_layout;
    }
}
