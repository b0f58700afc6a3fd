/*
 * Shows a single topic taken from the first entry of the bean's data: its name as the subtitle,
 * its image as the cover, and its content as the text. A tap anywhere on the item logs a statistic
 * and opens that topic's detail screen. onMoreClick logs a different statistic and opens the topic
 * list.
 */
package com.rallatec.cartoon.mankan.module.home.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.rallatec.cartoon.mankan.R;
import com.makeramen.roundedimageview.RoundedImageView;
import com.rallatec.cartoon.mankan.common.imageloader.GlideImageLoader;
import com.rallatec.cartoon.mankan.common.util.DisplayUtils;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.module.ad.presenter.AdPresenter;
import com.rallatec.cartoon.mankan.module.home.activity.TopicDetailActivity;
import com.rallatec.cartoon.mankan.module.home.activity.TopicListActivity;
import com.rallatec.cartoon.mankan.module.home.bean.RecommondBean;

/**
 * 四类型
 */

public class AdRecommendItem4Layout extends AdBaseRecommendItemLayout {
    RoundedImageView mCover;
    TextView mTitle;

    public AdRecommendItem4Layout(Context context) {
        super(context);
    }


    public AdRecommendItem4Layout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AdRecommendItem4Layout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        super.init();
        mCover = (RoundedImageView) findViewById(R.id.cover);
        mTitle = (TextView) findViewById(com.rallatec.cartoon.mankan.R.id.title);
    }

    @Override
    public void refresh(final RecommondBean data, Object type) {
        mMainTitle.setText(data.classify_name);
        // The subtitle is hidden first and shown again only when a topic exists. With empty data,
        // the cover and the text still keep what an earlier refresh showed.
        DisplayUtils.gone(mSubTitle);
        if (!Utils.isEmptyList(data.data)) {
            DisplayUtils.visible(mSubTitle);
            mSubTitle.setText(data.data.get(0).special_name);
            GlideImageLoader.load(data.data.get(0).img_url,mCover);
            mTitle.setText(data.data.get(0).content);
        }
        // Each refresh replaces the item's click listener, and the new one captures this refresh's
        // bean.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The statistic is logged before the empty check, so it is counted even when no
                // topic opens.
                AdPresenter.pVUVStatics(com.rallatec.cartoon.mankan.R.string.home_3010151);
                // Without a topic there is nothing to open
                if (Utils.isEmptyList(data.data)) {
                    return;
                }
                // Both the topic's name and its id are passed to the detail screen.
                TopicDetailActivity.actionStart(getContext(), data.data.get(0).special_name, data.data.get(0).id);
            }
        });


    }

    @Override
    public void reset() {

    }

    @Override
    protected void onMoreClick() {
        // The statistic is logged before the list opens.
        AdPresenter.pVUVStatics(com.rallatec.cartoon.mankan.R.string.home_3010152);
        TopicListActivity.actionStart(getContext());
    }

    @Override
    protected int getLayoutId() {
        return com.rallatec.cartoon.mankan.R.layout.ad_recommend_item_style4_layout;
    }
}
