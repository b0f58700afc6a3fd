/*
 * Builds a row of equal-width tabs from a list of TabEntity. Each tab is a FrameLayout holding an
 * icon above a title, plus a badge view that starts hidden. The icon, title and badge views are
 * kept in three lists filled in the same order as mList, so position i in each list and in mList
 * describes the same tab. A tap on a tab that is not current restyles all tabs and then calls the
 * listener, while setCurrentIndexForCustom restyles without notifying. setNewsForCustom switches a
 * badge between hidden, dot and count.
 */
package com.rallatec.cartoon.mankan.common.view.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom navigation bar: one icon-and-title tab per {@link TabEntity}, laid out in equal widths.
 * A tab can carry a red dot or a message count at its top right corner.
 */
public class BottomTabLayout extends LinearLayout {
    /**
     * Holds the caller's list itself, not a copy. setCurrentIndexForCustom walks it and expects it
     * to match the view lists built from it.
     */
    private List<TabEntity> mList = new ArrayList<>();
    private final List<ImageView> mIcons = new ArrayList<>();
    private final List<TextView> mTitles = new ArrayList<>();
    private final List<TextView> mNews = new ArrayList<>();
    /**
     * -1 means no tab is current, so the first tap on any tab selects it and notifies the
     * listener.
     */
    private int mCurrentIndex = -1;
    private OnTabSelectedListener mListener;

    public BottomTabLayout(Context context) {
        this(context, null);
    }

    public BottomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Builds one tab per entity; no tab is selected until setCurrentIndexForCustom.
     */
    public void setListForCustom(List<TabEntity> list) {
        mList = list;
        // All views and the per-index lists are reset together, so no index from an earlier list
        // points at a stale view.
        removeAllViews();
        mIcons.clear();
        mTitles.clear();
        mNews.clear();
        // Without this reset, a tap on the tab at the old current index of the new list would be
        // mistaken for a re-tap and ignored.
        mCurrentIndex = -1;
        for (int i = 0; i < list.size(); i++) {
            addTab(i, list.get(i));
        }
    }

    private void addTab(final int index, TabEntity entity) {
        FrameLayout tab = new FrameLayout(getContext());
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(VERTICAL);
        content.setGravity(Gravity.CENTER);

        ImageView icon = new ImageView(getContext());
        // Every tab starts with its unselected look; the selected icon appears only after
        // setCurrentIndexForCustom.
        icon.setImageResource(entity.unselectedIcon);
        content.addView(icon, new LinearLayout.LayoutParams(dp(24), dp(24)));

        TextView title = new TextView(getContext());
        title.setText(entity.title);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        title.setTextColor(entity.textColor);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = dp(2);
        content.addView(title, titleParams);
        tab.addView(content, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Red dot or count, placed just right of the icon's top edge.
        TextView news = new TextView(getContext());
        news.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        news.setTextColor(Color.WHITE);
        news.setGravity(Gravity.CENTER);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#FF3B30"));
        bg.setCornerRadius(dp(8));
        news.setBackground(bg);
        news.setVisibility(GONE);
        FrameLayout.LayoutParams newsParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // With top and horizontal-center gravity the badge is first centered, then this margin
        // pushes it 20dp right, past the edge of the 24dp icon, whose half-width is 12dp.
        newsParams.leftMargin = dp(20);
        newsParams.topMargin = dp(3);
        tab.addView(news, newsParams);

        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-tapping the current tab neither restyles the tabs nor calls the listener.
                if (index == mCurrentIndex) {
                    return;
                }
                // Styles are updated before the listener runs, so the listener sees the new tab as
                // current.
                setCurrentIndexForCustom(index);
                if (mListener != null) {
                    mListener.onSelected(index);
                }
            }
        });
        // Zero width with weight 1 gives every tab the same share of the row, e.g. four tabs in a
        // 360dp row get 90dp each.
        addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        mIcons.add(icon);
        mTitles.add(title);
        mNews.add(news);
    }

    public List<TabEntity> getList() {
        return mList;
    }

    public void setSelectedListener(OnTabSelectedListener listener) {
        mListener = listener;
    }

    /**
     * Shows the tab at index as selected without telling the listener.
     */
    public void setCurrentIndexForCustom(int index) {
        // An index outside the list is stored as is; no position matches it, so every tab shows
        // its unselected look.
        mCurrentIndex = index;
        for (int i = 0; i < mList.size(); i++) {
            TabEntity entity = mList.get(i);
            boolean selected = i == index;
            mIcons.get(i).setImageResource(selected ? entity.selectedIcon : entity.unselectedIcon);
            mTitles.get(i).setTextColor(selected ? entity.selectedTextColor : entity.textColor);
        }
    }

    /**
     * A negative count hides the mark, 0 shows a red dot and a positive count shows the number
     * (more than 99 shows "99+").
     */
    public void setNewsForCustom(int count, int index) {
        // Indices outside the built tabs are ignored without error.
        if (index < 0 || index >= mNews.size()) {
            return;
        }
        TextView news = mNews.get(index);
        if (count < 0) {
            news.setVisibility(GONE);
            return;
        }
        showNews(news, count);
        news.setVisibility(VISIBLE);
    }

    private void showNews(TextView news, int count) {
        // The cast holds because addTab attached the badge with FrameLayout params.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) news.getLayoutParams();
        // A count of 0 gives an empty 8dp circle, since the 8dp corner radius fully rounds an 8dp
        // square.
        if (count == 0) {
            news.setText("");
            news.setPadding(0, 0, 0, 0);
            lp.width = dp(8);
            lp.height = dp(8);
        } else {
            news.setText(count > 99 ? "99+" : String.valueOf(count));
            // The badge is 16dp high with an 8dp corner radius, so "5" is a circle at least 16dp
            // wide and "99+" is a wider pill padded 4dp on each side.
            news.setPadding(dp(4), 0, dp(4), 0);
            news.setMinWidth(dp(16));
            lp.width = LayoutParams.WRAP_CONTENT;
            lp.height = dp(16);
        }
        // Setting the params back makes the view lay out again at its changed size.
        news.setLayoutParams(lp);
    }

    public void cleanNewsForCustom(int index) {
        setNewsForCustom(-1, index);
    }

    private int dp(float dp) {
        // Rounds to the nearest pixel, e.g. 3dp at density 2.75 is 8.25 + 0.5, truncated to 8.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
