/*
 * Lays out up to four books as a two-by-two grid. Books 0 and 1 go into the top row and books 2
 * and 3 into the bottom row, and each cell shows a recommendation image, a title and a notice
 * line. A tap on a cell opens the book's detail screen. onMoreClick does not use the bean, so it
 * opens the same list no matter what refresh received.
 */
package com.rallatec.cartoon.mankan.module.home.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.imageloader.GlideImageLoader;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.module.book.activity.BookDetailActivity;
import com.rallatec.cartoon.mankan.module.home.activity.NewSubOneHomeBookListActivity;
import com.rallatec.cartoon.mankan.module.home.bean.RecommondBean;

/**
 * 一类型
 */

public class AdRecommendItem1Layout extends AdBaseRecommendItemLayout {
    GridLayout mGridContainter;
    LinearLayout mTopContainer;
    LinearLayout mBottomContainer;

    public AdRecommendItem1Layout(Context context) {
        super(context);
    }


    public AdRecommendItem1Layout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AdRecommendItem1Layout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        super.init();
        mTopContainer = (LinearLayout) findViewById(R.id.top_container);
        mBottomContainer = (LinearLayout) findViewById(R.id.bottom_container);
    }

    @Override
    public void refresh(RecommondBean bean, Object data) {
        mMainTitle.setText(bean.classify_name);
        // Only two cells per row are reset. INVISIBLE keeps each cell's space, so a row with a
        // single book keeps its column width instead of letting that book stretch.
        for (int i = 0; i < 2; i++) {
            mTopContainer.getChildAt(i).setVisibility(INVISIBLE);
            mBottomContainer.getChildAt(i).setVisibility(INVISIBLE);
        }


        if (!Utils.isEmptyList(bean.data)) {
            // bean.data itself is cut to its first four entries, which changes the caller's bean
            // as well.
            if (bean.data.size() > 4) {
                bean.data = bean.data.subList(0, 4);
            }
            for (int i = 0; i < bean.data.size(); i++) {
                LinearLayout linearLayout;
                // Index mapping: i = 0 and 1 go to top cells 0 and 1, while i = 2 and 3 go to
                // bottom cells 0 and 1 through i - 2.
                if (i < 2) {
                    linearLayout = (LinearLayout) mTopContainer
                            .getChildAt(i);
                } else {
                    linearLayout = (LinearLayout) mBottomContainer
                            .getChildAt(i - 2);
                }

                linearLayout.setVisibility(VISIBLE);
                final ImageView image = (ImageView) linearLayout
                        .getChildAt(0);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                TextView bookTitle = (TextView) linearLayout.getChildAt(1);
                TextView bookDesc = (TextView) linearLayout.getChildAt(2);
                // This style reads commend_img and notic, while the other styles read logo and the
                // tags.
                GlideImageLoader.load(bean.data.get(i).commend_img, image);
                bookTitle.setText(bean.data.get(i).book_title);
                bookDesc.setText(bean.data.get(i).notic);
                linearLayout.setTag(bean.data.get(i).book_id);
                // The listener reads the tag through clickedLayout when it is clicked, so it opens
                // the book id stored in that cell at the time of the click.
                final LinearLayout clickedLayout = linearLayout;
                linearLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BookDetailActivity.actionStart(clickedLayout.getContext(), (String) clickedLayout.getTag());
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
        // The shown title and a fixed "1" are passed on, and nothing from the bean is used.
        NewSubOneHomeBookListActivity.actionStart(getContext(), mMainTitle.getText().toString(), "1");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ad_recommend_item_style1_layout;
    }
}
