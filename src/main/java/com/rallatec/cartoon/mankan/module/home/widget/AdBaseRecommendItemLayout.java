/*
 * Builds the shared frame for home-feed recommendation cards as a white vertical LinearLayout.
 * Each constructor runs init, which inflates a common header into this view. The header holds the
 * main and sub titles, left and right title slots and a "more" text. init then inflates the
 * subclass's own layout from getLayoutId into the root container and sends taps on "more" to
 * onMoreClick. Subclasses supply those two hooks and fill the views through the IRefresh methods.
 */
package com.rallatec.cartoon.mankan.module.home.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.module.home.bean.RecommondBean;

public abstract class AdBaseRecommendItemLayout extends LinearLayout implements IRefresh<RecommondBean> {
    protected FrameLayout mTitleLeftContainer;
    protected FrameLayout mTitleRightContainer;
    protected TextView mMore;
    protected TextView mMainTitle;
    protected TextView mSubTitle;
    protected View mContentView;

    protected LinearLayout mRootContainer;

    protected boolean mRefreshed; //是否已经刷新过

    public AdBaseRecommendItemLayout(Context context) {
        super(context);
        init();
    }

    public AdBaseRecommendItemLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AdBaseRecommendItemLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Runs inside every constructor, so an override in a subclass runs before that subclass's own
     * field initializers. Overrides must call super.init first, because the ids they look up exist
     * only after both inflations here.
     */
    protected void init() {
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        LayoutInflater.from(getContext()).inflate(R.layout.ad_item_recommend_base_style, this);
        mRootContainer = findViewById(R.id.root_container);
        mTitleLeftContainer = findViewById(R.id.left);
        mTitleRightContainer = findViewById(R.id.right);
        mMore = findViewById(R.id.more);
        mMainTitle = findViewById(R.id.main_title);
        mSubTitle = findViewById(R.id.sub_title);

        // Inflating with a non-null root attaches the content layout to mRootContainer and returns
        // that root. So mContentView refers to mRootContainer, not to the content layout's top
        // view.
        mContentView = LayoutInflater.from(getContext()).inflate(getLayoutId(), mRootContainer);

        mMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onMoreClick();
            }
        });
    }

    protected abstract int getLayoutId();

    protected abstract void onMoreClick();
}
