/*
 * Fills a recommendation card with one featured book and up to three smaller book slots, built on
 * the shared card frame. The init override runs inside the base constructor after both layouts are
 * inflated, so it can look up the cover, title, label, slot row and update text. refresh shows the
 * classify name, hides every slot, trims the data to four items, and fills the featured area from
 * item 0 and the slots from items 1 to 3. "More" opens a book list screen with fixed filter
 * arguments.
 */
package com.rallatec.cartoon.mankan.module.home.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.OnClick;

import com.rallatec.cartoon.mankan.R;
import com.makeramen.roundedimageview.RoundedImageView;
import com.rallatec.cartoon.mankan.common.imageloader.GlideImageLoader;
import com.rallatec.cartoon.mankan.common.util.DisplayUtils;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.common.view.supertextview.SuperTextView;
import com.rallatec.cartoon.mankan.module.book.activity.BookDetailActivity;
import com.rallatec.cartoon.mankan.module.book.bean.RecommendBookInfo;
import com.rallatec.cartoon.mankan.module.book.utils.BookUtils;
import com.rallatec.cartoon.mankan.module.home.activity.NewSubTwoHomeBookListActivity;
import com.rallatec.cartoon.mankan.module.home.bean.RecommondBean;

public class AdRecommendItem10Layout extends AdBaseRecommendItemLayout {
    /**
     * These fields have no initializers on purpose. They are assigned in init during the super
     * constructor, and an initializer here would run afterwards and overwrite them with null.
     */
    LinearLayout mTopContainer;
    TextView mUpdateToInfo;
    RoundedImageView mCover;
    TextView mBookTitle;
    SuperTextView mLabel;
    public AdRecommendItem10Layout(Context context) {
        super(context);
    }

    public AdRecommendItem10Layout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AdRecommendItem10Layout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        // Must come first because the base inflates the layout that holds the ids looked up below.
        super.init();
        mCover = (RoundedImageView) findViewById(R.id.cover);
        mBookTitle = (TextView) findViewById(R.id.book_title);
        mLabel = findViewById(com.rallatec.cartoon.mankan.R.id.label);
        mTopContainer = findViewById(com.rallatec.cartoon.mankan.R.id.top_container);
        mUpdateToInfo = findViewById(com.rallatec.cartoon.mankan.R.id.update_to_info);
    }

    @Override
    protected int getLayoutId() {
        return com.rallatec.cartoon.mankan.R.layout.ad_recommend_item_style10_layout;
    }

    @Override
    public void refresh(final RecommondBean recommondBean, Object extra) {
        mMainTitle.setText(recommondBean.classify_name);

        // INVISIBLE keeps each slot's space so the row does not shift. It also hides slots left
        // over from a longer earlier bean.
        for (int i = 0; i < mTopContainer.getChildCount(); ++i) {
            mTopContainer.getChildAt(i).setVisibility(INVISIBLE);
        }

        if (Utils.isEmptyList(recommondBean.data)) {
            return;
        }

        // Replaces the caller's bean.data with a subList view, so the trim is visible outside. For
        // example, 6 items become 4: one featured item and three slots.
        if (recommondBean.data.size() > 4) {
            recommondBean.data = recommondBean.data.subList(0, 4);
        }

        final RecommendBookInfo first = recommondBean.data.get(0);
        mCover.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads item 0 from the bean at tap time rather than from first, so a later change
                // to bean.data changes which book opens.
                BookDetailActivity.actionStart(getContext(), recommondBean.data.get(0).book_id);
            }
        });
        GlideImageLoader.load(first.logo_hb, mCover, GlideImageLoader.sBigImageConfig);
        mBookTitle.setText(first.book_title);
        // Only the first tag is shown on the featured cover.
        if (!Utils.isEmptyList(first.tag)) {
            DisplayUtils.visible(mLabel);
            mLabel.setText(first.tag.get(0));
        } else {
            DisplayUtils.gone(mLabel);
        }

        mUpdateToInfo.setText("完结 " + first.last_chapter_title);

        // Item i fills slot i-1. For example, 3 items fill slots 0 and 1, while slot 2 stays
        // invisible. The slot row needs three LinearLayout children, each holding an ImageView and
        // two TextViews.
        for (int i = 1; i < recommondBean.data.size(); ++i) {
            mTopContainer.getChildAt(i - 1).setVisibility(VISIBLE);

            final LinearLayout child = (LinearLayout) mTopContainer.getChildAt(i - 1);
            ImageView icon = (ImageView) child.getChildAt(0);
            icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            TextView title = (TextView) child.getChildAt(1);
            TextView secondtitle = (TextView) child.getChildAt(2);

            GlideImageLoader.load(recommondBean.data.get(i).logo, icon);
            title.setText(recommondBean.data.get(i).book_title);
            secondtitle.setText(BookUtils.getTags(recommondBean.data.get(i).tag));
            // The book id goes in the tag, and the listener reads it back at tap time.
            child.setTag(recommondBean.data.get(i).book_id);
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    BookDetailActivity.actionStart(child.getContext(), (String) child.getTag());
                }
            });
        }
    }

    @Override
    protected void onMoreClick() {
        // Passes the title currently shown, which refresh set from classify_name, plus fixed
        // filter arguments.
        NewSubTwoHomeBookListActivity.actionStart(getContext(), mMainTitle.getText().toString(), "", "d", "1", "t", "");
    }

    @OnClick(com.rallatec.cartoon.mankan.R.id.expand)
    public void onViewClicked() {

    }

    @Override
    public void reset() {

    }
}
