/*
 * Fills a section made of one large book card and up to two smaller cells. Book 0 goes into the
 * large card, and books 1 and 2 go into the cells of the top row. Each tap logs a page-view
 * statistic through AdPresenter.pVUVStatics, using its own string resource, and then opens the
 * book's detail screen. onMoreClick logs its own statistic and then opens the full list.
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
import com.makeramen.roundedimageview.RoundedImageView;
import com.rallatec.cartoon.mankan.common.imageloader.GlideImageLoader;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.module.ad.presenter.AdPresenter;
import com.rallatec.cartoon.mankan.module.book.activity.BookDetailActivity;
import com.rallatec.cartoon.mankan.module.book.bean.RecommendBookInfo;
import com.rallatec.cartoon.mankan.module.book.utils.BookUtils;
import com.rallatec.cartoon.mankan.module.home.activity.NewSubTwoHomeBookListActivity;
import com.rallatec.cartoon.mankan.module.home.bean.RecommondBean;

import java.util.List;

/**
 * 二类型
 * 1大2小
 */

public class AdRecommendItem2Layout extends AdBaseRecommendItemLayout {
    RoundedImageView mCover;
    TextView mBookTitle;
    TextView mLabel;
    TextView mBookDesc;
    LinearLayout mTopContainer;
    View mBigTop;

    public AdRecommendItem2Layout(Context context) {
        super(context);
    }


    public AdRecommendItem2Layout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AdRecommendItem2Layout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        super.init();
        mCover = (RoundedImageView) findViewById(R.id.cover);
        mBookTitle = (TextView) findViewById(R.id.book_title);
        mLabel = (TextView) findViewById(com.rallatec.cartoon.mankan.R.id.label);
        mBookDesc = (TextView) findViewById(com.rallatec.cartoon.mankan.R.id.book_desc);
        mTopContainer = (LinearLayout) findViewById(com.rallatec.cartoon.mankan.R.id.top_container);
        mBigTop = findViewById(com.rallatec.cartoon.mankan.R.id.big_top);
    }

    @Override
    public void refresh(RecommondBean bean, Object data) {
        mMainTitle.setText(bean.classify_name);
        // Cutting the list happens on this local reference, so bean.data itself stays unchanged,
        // unlike in the other styles.
        List<RecommendBookInfo> recommendBooks = bean.data;

        // When data is empty, nothing below runs. The large card and the small cells then keep
        // whatever an earlier refresh put in them.
        if (!Utils.isEmptyList(recommendBooks)) {
            if (recommendBooks.size() > 3) {
                recommendBooks = recommendBooks.subList(0, 3);
            }
            // Both small cells are hidden first, and only the ones that have a book are shown
            // again.
            for (int i = 0; i < 2; i++) {
                mTopContainer.getChildAt(i).setVisibility(INVISIBLE);

            }
            // The large card uses the first book's logo, its tags and its intro text.
            GlideImageLoader.load(recommendBooks.get(0).logo, mCover);
            mBookTitle.setText(recommendBooks.get(0).book_title);
            mLabel.setText(BookUtils.getTags(recommendBooks.get(0).tag));
            mBookDesc.setText(recommendBooks.get(0).intro);

            // A final copy is needed because recommendBooks is reassigned above, so the anonymous
            // listener can't capture it directly.
            final List<RecommendBookInfo> finalData = recommendBooks;
            mBigTop.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdPresenter.pVUVStatics(com.rallatec.cartoon.mankan.R.string.home_3010141);
                    BookDetailActivity.actionStart(getContext(), finalData.get(0).book_id);
                }
            });


            // Book i goes into cell i - 1. With two books, only cell 0 is shown and cell 1 stays
            // invisible.
            for (int i = 1; i < recommendBooks.size(); i++) {
                mTopContainer.getChildAt(i - 1).setVisibility(VISIBLE);
                LinearLayout linearLayout = (LinearLayout) mTopContainer
                        .getChildAt(i - 1);
                final ImageView image = (ImageView) linearLayout
                        .getChildAt(0);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                TextView bookTitle = (TextView) linearLayout.getChildAt(1);
                TextView bookLabel = (TextView) linearLayout.getChildAt(2);
                // bean.data is read here. Its entries at indices 1 and 2 are the same ones as in
                // the shortened list, so the index can't go past it. The cells use logo_hb as
                // their image.
                GlideImageLoader.load(bean.data.get(i).logo_hb, image);
                bookTitle.setText(bean.data.get(i).book_title);
                bookLabel.setText(BookUtils.getTags(bean.data.get(i).tag));
                linearLayout.setTag(bean.data.get(i).book_id);
                // pos is captured per cell, so cell 1 and cell 2 each log their own statistic id
                // before the book opens.
                final int pos = i;
                linearLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (pos == 1) {
                            AdPresenter.pVUVStatics(com.rallatec.cartoon.mankan.R.string.home_3010142);
                        } else if (pos == 2) {
                            AdPresenter.pVUVStatics(com.rallatec.cartoon.mankan.R.string.home_3010143);
                        }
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
        AdPresenter.pVUVStatics(com.rallatec.cartoon.mankan.R.string.home_3010140);
        // An empty classify id and a fixed "1" are passed along with the shown title.
        NewSubTwoHomeBookListActivity.actionStart(getContext(), mMainTitle.getText().toString(), "", "1");
    }

    @Override
    protected int getLayoutId() {
        return com.rallatec.cartoon.mankan.R.layout.ad_recommend_item_style2_layout;
    }
}
