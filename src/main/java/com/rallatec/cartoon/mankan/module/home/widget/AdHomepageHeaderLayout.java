/*
 * Drives the homepage header: a banner, a "continue reading" bar, up to five remotely configured
 * shortcut buttons, and a scrolling marquee of invite messages. init inflates and binds the views,
 * then starts two network loads whose callbacks fill the button row and the marquee. refresh()
 * repeats those loads. refresh(bean) redraws the recent-read bar from SettingManager and the
 * banner from the bean's items. mDataList and mMarqueeSwitch are shared by setMarqueeSwitch and
 * the invite callback, so the marquee starts whichever of them arrives last, provided the list is
 * non-empty and the switch is "1".
 */
package com.rallatec.cartoon.mankan.module.home.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.imageloader.GlideImageLoader;
import com.rallatec.cartoon.mankan.common.net.INetCommCallback;
import com.rallatec.cartoon.mankan.common.urlrouter.UrlRouter;
import com.rallatec.cartoon.mankan.common.util.DisplayUtils;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.common.view.BannerLayout;
import com.rallatec.cartoon.mankan.common.view.MarqueeView;
import com.rallatec.cartoon.mankan.module.ad.presenter.AdPresenter;
import com.rallatec.cartoon.mankan.module.book.activity.CartoonReaderActivity;
import com.rallatec.cartoon.mankan.module.book.bean.BookInfo;
import com.rallatec.cartoon.mankan.module.book.bean.ReaderPageInfo;
import com.rallatec.cartoon.mankan.module.book.bean.RecommendBookInfo;
import com.rallatec.cartoon.mankan.module.book.manager.SettingManager;
import com.rallatec.cartoon.mankan.module.book.presenter.BookListPresenter;
import com.rallatec.cartoon.mankan.module.book.utils.BookUtils;
import com.rallatec.cartoon.mankan.module.home.bean.ButtonInfo;
import com.rallatec.cartoon.mankan.module.home.bean.InviteBean;
import com.rallatec.cartoon.mankan.module.home.bean.RecommondBean;
import com.rallatec.cartoon.mankan.module.personal.activity.InviteCodeActivity;

import java.util.ArrayList;
import java.util.List;

public class AdHomepageHeaderLayout extends LinearLayout {
    @BindView(R.id.banner)
    BannerLayout mBanner;
    @BindView(R.id.homepage_recent_read)
    TextView mHomepageRecentRead;
    @BindView(R.id.homepage_recent_read_container)
    RelativeLayout mHomepageRecentReadContainer;
    @BindView(R.id.receiver)
    LinearLayout mReceiver;
    @BindView(R.id.top_btns_container)
    LinearLayout mTopBtnsContainer;
    @BindView(R.id.marquee)
    MarqueeView mMarquee;
    /**
     * Marquee lines from the last non-empty invite response. They are kept between calls so
     * setMarqueeSwitch can start the marquee after the list has loaded.
     */
    private List<String> mDataList = new ArrayList<>();

    /**
     * Starts at "1", so an invite list that arrives before any switch value is set is shown at
     * once.
     */
    private String mMarqueeSwitch = "1";

    public void setMarqueeSwitch(String marqueeSwitch) {
        mMarqueeSwitch = marqueeSwitch;
        // Showing the row needs both loaded marquee entries and switch "1". Showing it also starts
        // the marquee with the loaded list, so a list loaded while the switch was off is scrolled.
        if (mMarquee != null && !Utils.isEmptyList(mDataList) && "1".equals(marqueeSwitch)) {
            DisplayUtils.visible(mReceiver);
            mMarquee.startWithList(mDataList);
            mMarquee.setOnItemClickListener((position, textView) -> {
                InviteCodeActivity.actionStart(getContext());
            });
        } else {
            DisplayUtils.gone(mReceiver);
        }
    }

    public AdHomepageHeaderLayout(Context context) {
        super(context);
        init();
    }

    public AdHomepageHeaderLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AdHomepageHeaderLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_ad_homepage_header_layout, this);
        ButterKnife.bind(view);

        refreshBtnInfos();
        refreshInviteList();
    }

    @OnClick({R.id.continue_cartoon, R.id.finish, R.id.free, R.id.expand, R.id.ranking, R.id.new_book, R.id.homepage_recent_read_del, R.id.receiver, R.id.homepage_recent_read_container})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.continue_cartoon:
                UrlRouter.from(getContext()).jump("client://kanshu/strip?title=条漫");
                break;
            case R.id.finish:
                UrlRouter.from(getContext()).jump("client://kanshu/finish?title=完结&classs=d&types=t&load_status=1");
                break;
            case R.id.free:
                UrlRouter.from(getContext()).jump("client://kanshu/free?title=免费&classs=d&types=t&is_pay=0");
                break;
            case R.id.expand:
            case R.id.receiver:
                AdPresenter.pVUVStatics(R.string.home_3010130);
                InviteCodeActivity.actionStart(getContext());
                break;
            case R.id.ranking:
                UrlRouter.from(getContext()).jump("client://kanshu/ranking?title=排行");
                break;
            case R.id.new_book:
                UrlRouter.from(getContext()).jump("client://kanshu/new_books?title=新作&classs=n&types=t&load_status=0");
                break;
            case R.id.homepage_recent_read_del:
                hideRecentReadBar();
                break;
            case R.id.homepage_recent_read_container:
                AdPresenter.pVUVStatics(R.string.home_3010120);
                // The tag is the book id set by processRecentReadbar and stays null until that
                // finds a book. TextUtils.isEmpty covers null, and the reader opens only while
                // read progress for that book is still stored.
                String bookId = (String) view.getTag();
                if (!TextUtils.isEmpty(bookId)) {
                    ReaderPageInfo readerPageInfo = SettingManager.getInstance().getCartoonReadProgress(bookId);
                    if (readerPageInfo != null) {
                        CartoonReaderActivity.actionStart(getContext(), bookId);
                    }
                }
                break;
        }
    }

    /**
     * The recent-read bar is processed before the null checks, so it updates even when the bean or
     * its data is null. Non-null items fill the parallel lists temp and infos, so banner position
     * i maps to infos i. For example, data [A, null, B] gives pictures [A, B], and tapping
     * position 1 opens B.
     */
    public void refresh(RecommondBean bean) {
        processRecentReadbar();
        if (bean == null || bean.data == null) {
            return;
        }

        final List<String> temp = new ArrayList<>();
        final List<RecommendBookInfo> infos = new ArrayList<>();
        for (RecommendBookInfo recommendBookInfo : bean.data) {
            if (recommendBookInfo == null ) {
                continue;
            }
            temp.add(recommendBookInfo.slide_pic);
            infos.add(recommendBookInfo);
        }

        // With no non-null items the banner keeps whatever it showed before.
        if (Utils.isEmptyList(temp)) {
            return;
        }

        mBanner.setViewUrls(temp);
        mBanner.setOnBannerItemClickListener(new BannerLayout.OnBannerItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // type must be a decimal string; otherwise Integer.parseInt throws
                // NumberFormatException inside the click.
                BookUtils.processJump(getContext(), Integer.parseInt(infos.get(position).type), infos.get(position).slide_url, infos.get(position).slide_name);
            }
        });
    }

    /**
     * 获取五个按钮信息
     */
    private void refreshBtnInfos() {
        // The button row is made visible on both response and error. On an empty response or an
        // error, the slots keep their earlier state.
        new BookListPresenter(null).getFiveButtonInfos(new INetCommCallback<List<ButtonInfo>>() {
            @Override
            public void onResponse(List<ButtonInfo> buttonInfos) {
                DisplayUtils.visible(mTopBtnsContainer);
                if (Utils.isEmptyList(buttonInfos)) {
                    return;
                }

                // The row has fixed slots addressed by index. Up to five entries are filled, and
                // the container needs at least that many children, each a LinearLayout with an
                // ImageView first and a TextView second.
                if (buttonInfos.size() > 5) {
                    buttonInfos = buttonInfos.subList(0, 5);
                }

                // Hiding every slot first clears leftovers from a longer earlier response. For
                // example, 5 buttons followed by 3 leaves slots 3 and 4 hidden.
                for (int i = 0; i < mTopBtnsContainer.getChildCount(); i++) {
                    mTopBtnsContainer.getChildAt(i).setVisibility(GONE);
                }

                for (int i = 0; i < buttonInfos.size(); i++) {
                    LinearLayout child = (LinearLayout) mTopBtnsContainer.getChildAt(i);
                    child.setVisibility(VISIBLE);
                    ImageView icon = (ImageView) child.getChildAt(0);
                    TextView title = (TextView) child.getChildAt(1);
                    GlideImageLoader.load(buttonInfos.get(i).img_url, icon, GlideImageLoader.getEmptyConfig());
                    title.setText(buttonInfos.get(i).title);
                    // The route is kept in the tag so the shared listener reads it from whichever
                    // view was tapped.
                    child.setTag(buttonInfos.get(i).url);
                    child.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String url = (String) view.getTag();
                            // Jumps first, then records a statistic by substring. The first match
                            // wins, so a URL containing both "ranking" and "free" is counted as
                            // ranking, and an unmatched URL records nothing.
                            UrlRouter.from(getContext()).jump(url);

                            if (!TextUtils.isEmpty(url)) {
                                if (url.contains("ranking")) {
                                    AdPresenter.pVUVStatics(R.string.home_3010101);
                                } else if (url.contains("strip")) {
                                    AdPresenter.pVUVStatics(R.string.home_3010102);
                                } else if (url.contains("new_books")) {
                                    AdPresenter.pVUVStatics(R.string.home_3010103);
                                } else if (url.contains("finish")) {
                                    AdPresenter.pVUVStatics(R.string.home_3010104);
                                } else if (url.contains("free")) {
                                    AdPresenter.pVUVStatics(R.string.home_3010105);
                                }
                            }
                        }
                    });
                }

            }

            @Override
            public void onError(int code, String msg) {
                DisplayUtils.visible(mTopBtnsContainer);
            }
        });
    }

    /**
     * The receiver row is hidden first and shown again only after a non-empty list loads while the
     * switch is "1". An empty or failed response leaves mDataList unchanged, so a later
     * setMarqueeSwitch("1") can still show the old lines.
     */
    private void refreshInviteList() {
        new BookListPresenter(null).getInviteList(new INetCommCallback<List<InviteBean>>() {
            @Override
            public void onResponse(List<InviteBean> inviteBeans) {
                DisplayUtils.gone(mReceiver);
                if (Utils.isEmptyList(inviteBeans)) {
                    return;
                }
                // Clearing first stops repeated refreshes from appending duplicate lines.
                mDataList.clear();
                for (InviteBean inviteBean : inviteBeans) {
                    mDataList.add(inviteBean.from_nickname + "邀请了" + inviteBean.nickname + "赚了" + inviteBean.coin + "钻石");
                }
                if ("1".equals(mMarqueeSwitch)) {
                    DisplayUtils.visible(mReceiver);
                    mMarquee.startWithList(mDataList);//开始轮播
                    mMarquee.setOnItemClickListener((position, textView) -> {
                        InviteCodeActivity.actionStart(getContext());
                    }); //设置点击事件
                }
            }

            @Override
            public void onError(int code, String msg) {
                DisplayUtils.gone(mReceiver);
            }
        });
    }

    /**
     * Only hides the bar; the next processRecentReadbar call can show it again.
     */
    public void hideRecentReadBar() {
        DisplayUtils.gone(mHomepageRecentReadContainer);
    }

    /**
     * Shows the bar only when there is a recent book and stored progress for it. The text joins
     * the title and chapter index; for example, title "Foo" at chapterIndex 3 gives "续看: Foo第3话".
     * The tag is set before the progress check, so it may hold a book id while the bar is hidden.
     */
    public void processRecentReadbar() {
        // 设置最近章节提示
        BookInfo lastChapterInfo = SettingManager.getInstance().getRecentBookChapterInfo();
        if (lastChapterInfo != null) {
            mHomepageRecentReadContainer.setTag(lastChapterInfo.book_id);
            DisplayUtils.visible(mHomepageRecentReadContainer);

            ReaderPageInfo readerPageInfo = SettingManager.getInstance().getCartoonReadProgress(lastChapterInfo.book_id);
            if (readerPageInfo != null) {
                String bookname = "续看: " + lastChapterInfo.book_title;
                bookname += ("第" + readerPageInfo.chapterIndex + "话") ;
                mHomepageRecentRead.setText(bookname);
            } else {
                DisplayUtils.gone(mHomepageRecentReadContainer);
            }
        } else {
            DisplayUtils.gone(mHomepageRecentReadContainer);
        }
    }

    /**
     * Reloads only the network-backed parts. The banner and recent-read bar change only through
     * refresh(bean).
     */
    public void refresh() {
        refreshInviteList(); //刷新跑马灯消息
        refreshBtnInfos(); //刷新5个按钮
    }
}
