/*
 * Shows one large featured book followed by up to four smaller book slots held in a container row.
 * refresh sets the title, stops early on an empty list, and caps the list at five books. It fills
 * the large card from the first book, then hides all four small slots and reveals one slot per
 * remaining book. Each card opens BookDetailActivity for its own book id. No adapter is cached, so
 * every refresh rebinds the views directly.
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
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.module.book.activity.BookDetailActivity;
import com.rallatec.cartoon.mankan.module.book.bean.RecommendBookInfo;
import com.rallatec.cartoon.mankan.module.book.utils.BookUtils;
import com.rallatec.cartoon.mankan.module.home.activity.NewSubOneHomeBookListActivity;
import com.rallatec.cartoon.mankan.module.home.bean.RecommondBean;

import java.util.List;

/**
 * 大图推荐加最多四本小图推荐
 */
public class AdRecommendItem6Layout extends AdBaseRecommendItemLayout {

    RoundedImageView mCover;
    TextView mBookTitle;
    TextView mLabel;
    TextView mBookDesc;
    LinearLayout mTopContainer;
    View mBigTop;

    public AdRecommendItem6Layout(Context context) {
        super(context);
    }

    public AdRecommendItem6Layout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AdRecommendItem6Layout(Context context, @Nullable AttributeSet attrs,
                                  int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        super.init();
        mCover = findViewById(R.id.cover);
        mBookTitle = findViewById(R.id.book_title);
        mLabel = findViewById(com.rallatec.cartoon.mankan.R.id.label);
        mBookDesc = findViewById(com.rallatec.cartoon.mankan.R.id.book_desc);
        mTopContainer = findViewById(com.rallatec.cartoon.mankan.R.id.top_container);
        mBigTop = findViewById(com.rallatec.cartoon.mankan.R.id.big_top);
    }

    @Override
    public void refresh(RecommondBean recommondBean, Object object) {
        mMainTitle.setText(recommondBean.classify_name);

        List<RecommendBookInfo> bookInfos = recommondBean.data;
        // An empty list returns after only the title changes, so the cover and the small slots
        // keep whatever an earlier refresh showed.
        if (Utils.isEmptyList(bookInfos)) {
            return;
        }

        // At most five books are used: one for the large card and four for the small slots.
        if (bookInfos.size() > 5) {
            bookInfos = bookInfos.subList(0, 5);
        }

        // A final alias lets the large card's click listener read the first book.
        final List<RecommendBookInfo> finalData = bookInfos;

        // Hide all four small slots. Each book after the first makes its slot visible again
        // below.
        for (int i = 0; i < 4; i++) {
            // INVISIBLE keeps each slot's space, so the row does not reflow when fewer than four
            // small books arrive.
            mTopContainer.getChildAt(i).setVisibility(INVISIBLE);
        }

        GlideImageLoader.load(bookInfos.get(0).commend_img, mCover);
        mBookTitle.setText(bookInfos.get(0).book_title);
        mLabel.setText(BookUtils.getTags(bookInfos.get(0).tag));
        mBookDesc.setText(bookInfos.get(0).notic);
        mBigTop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                BookDetailActivity
                        .actionStart(getContext(), finalData.get(0).book_id);
            }
        });

        // Book i fills slot i-1; for example, with three books slots 0 and 1 are shown, while
        // slots 2 and 3 stay invisible from the loop above.
        for (int i = 1; i < bookInfos.size(); i++) {
            mTopContainer.getChildAt(i - 1).setVisibility(VISIBLE);
            final LinearLayout linearLayout = (LinearLayout) mTopContainer.getChildAt(i - 1);

            // Each slot is expected to hold the cover at child 0, the title at 1 and the tag label
            // at 2; the casts fail if the slot layout differs.
            ImageView imageView = (ImageView) linearLayout.getChildAt(0);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            TextView bookTitle = (TextView) linearLayout.getChildAt(1);
            TextView label = (TextView) linearLayout.getChildAt(2);

            // Reading recommondBean.data gives the same books as bookInfos here, because i stays
            // below five and the sublist shares those first elements.
            GlideImageLoader.load(recommondBean.data.get(i).commend_img, imageView);
            bookTitle.setText(recommondBean.data.get(i).book_title);
            label.setText(BookUtils.getTags(recommondBean.data.get(i).tag));

            // The book id is stored in the view tag and read back as a String at click time, so
            // each slot opens the book it last displayed.
            linearLayout.setTag(recommondBean.data.get(i).book_id);
            linearLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    BookDetailActivity.actionStart(linearLayout.getContext(),
                            (String) linearLayout.getTag());
                }
            });
        }
    }

    /**
     * Nothing is cached between refreshes, so there is no state to clear here.
     */
    @Override
    public void reset() {

    }

    @Override
    protected void onMoreClick() {
        // Opens the list screen with the shown title and a fixed identifier string.
        NewSubOneHomeBookListActivity
                .actionStart(getContext(), mMainTitle.getText().toString(), "22");
    }

    @OnClick(com.rallatec.cartoon.mankan.R.id.expand)
    public void onViewClicked() {
    }

    @Override
    protected int getLayoutId() {
        return com.rallatec.cartoon.mankan.R.layout.ad_recommend_item_style6_layout;
    }
}
