package com.rallatec.cartoon.mankan.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.rallatec.cartoon.mankan.app.JsBridge;
import com.rallatec.cartoon.mankan.common.urlrouter.UrlRouter;
import com.rallatec.cartoon.mankan.host.AppTest;
import com.rallatec.cartoon.mankan.module.book.activity.CartoonReaderActivity;
import com.rallatec.cartoon.mankan.module.home.activity.NewSubFourHomeBookListActivity;
import com.rallatec.cartoon.mankan.module.home.activity.NewSubOneHomeBookListActivity;
import com.rallatec.cartoon.mankan.module.home.activity.NewSubThreeHomeBookListActivity;
import com.rallatec.cartoon.mankan.module.home.activity.NewSubTwoHomeBookListActivity;
import com.rallatec.cartoon.mankan.module.home.activity.PersonCustomActivity;
import com.rallatec.cartoon.mankan.module.home.activity.TopicDetailActivity;
import com.rallatec.cartoon.mankan.module.home.activity.TopicListActivity;

import org.junit.Test;

import java.util.List;

/** JOBS.md area A: the home tab, its header, cards and the lists they open (A7-A18). */
public class HomeJobsTest extends AppTest {

    /** Cold start to the home tab ("推荐" open), past the update dialog when it shows. */
    /** A person taps the shown text (the nearest clickable view holding it). */
    private void tap(String text) {
        host.tap(text).waitFor(1.5);
    }

    /**
     * Back until the screen changes: the host now and then holds a started screen twice (it follows a start both from the
     * activity's and from the application's record of it).
     */
    private void leave() {
        String from = host.describe();
        for (int i = 0; i < 3 && from.equals(host.describe()); i++) host.back().waitFor(1);
    }

    private void seesAll(String... words) {
        List<String> texts = host.texts();
        for (String word : words) assertTrue(word + " not on " + host.describe() + " " + texts, texts.contains(word));
    }

    private WebView webView() {
        return findWebView(host.current().getWindow().getDecorView());
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void A7_newestReleasesOfTodayAndTheirDetail() {
        host.toHome();
        tap("最新");
        // seven date tabs, the last one today; 夏日便利店 updates every day, and each day has a second book
        seesAll("今天", "夏日便利店");
        assertTrue(host.texts().toString(), host.texts().stream().filter(t -> t.startsWith("连载中")).count() >= 2);
        tap("夏日便利店");
        assertEquals("BookDetailActivity", host.describe());
    }

    @Test
    public void A8_recommendFeedWithCardsButtonsMarqueeAndBanner() {
        host.toHome();
        seesAll("条漫", "完结", "免费", "排行", "新作", "主编推荐", "独家连载", "星火少年");
        assertTrue(host.texts().toString(), host.texts().stream().anyMatch(t -> t.contains("邀请了") && t.endsWith("钻石")));
        host.swipe("recyler_view");
        seesAll("私人定制", "新作速递");
        // the section of a type without a layout ("新版专区") shows nothing
        assertFalse(host.texts().contains("新版专区"));
    }

    @Test
    public void A8_bannerOpensWhatItsTypeNames() {
        host.toHome();
        ViewPager pager = (ViewPager) ((ViewGroup) host.find("banner")).getChildAt(0);
        // the picture shown lies where the pager scrolls to show its current page: page × width, a pager's width wide
        int x = pager.getCurrentItem() * pager.getWidth();
        View shown = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == x) shown = pager.getChildAt(i);
        }
        assertNotNull("no page at " + x, shown);
        assertEquals(pager.getWidth(), shown.getWidth());
        // the target of the picture tapped: 星火少年 (type 1, detail), 喵星来客 (type 0, reader), 新春集福 (type 7, new-year page)
        int picture = pager.getCurrentItem() % 3;
        shown.performClick();
        host.waitFor(3);
        assertEquals(new String[]{"BookDetailActivity", "CartoonReaderActivity", "NewYearH5Activity"}[picture], host.describe());
        if (picture == 0) seesAll("星火少年");
        if (picture == 2) assertTrue(shadowOf(webView()).getLastLoadedUrl().contains("h5/page/newyear"));
    }

    @Test
    public void A9_continueTheLastReadBookFromTheHomeBar() {
        host.toHome();
        host.open(c -> CartoonReaderActivity.actionStart(c, "1"));
        host.waitFor(2);
        assertEquals("CartoonReaderActivity", host.describe());
        leave();
        assertEquals("AppMainActivity", host.describe());
        String bar = host.texts().stream().filter(t -> t.startsWith("续看: 星火少年")).findFirst().orElse(null);
        assertNotNull(host.texts().toString(), bar);
        tap(bar);
        assertEquals("CartoonReaderActivity", host.describe());
        leave();
        host.click("homepage_recent_read_del");
        assertFalse(host.texts().contains(bar));
    }

    @Test
    public void A10_themedBookListsFromCardsAndButtons() {
        // "更多" of the finished-books card
        host.open(c -> NewSubTwoHomeBookListActivity.actionStart(c, "完结佳作", "", "d", "1", "t", ""));
        seesAll("完结佳作", "云端恋曲", "雾城疑案");
        assertFalse(host.texts().contains("星火少年"));
        // "更多" of the editor's card: category 1
        host.open(c -> NewSubOneHomeBookListActivity.actionStart(c, "主编推荐", "1"));
        seesAll("主编推荐", "星火少年", "青竹剑歌");
        // a category without books shows the empty page
        host.open(c -> NewSubOneHomeBookListActivity.actionStart(c, "古风", "6"));
        seesAll("暂无数据");
        // "更多" of the personal card, logged out: every ongoing list
        host.open(c -> NewSubThreeHomeBookListActivity.actionStart(c, "私人定制"));
        seesAll("私人定制", "星火少年", "云端恋曲");
        // the "新作" button's link
        host.open(c -> UrlRouter.from(c).jump("client://kanshu/new_books?title=新作&classs=n&types=t&load_status=0"));
        assertEquals("NewSubTwoHomeBookListActivity", host.describe());
        seesAll("新作", "夏日便利店", "喵星来客");
        tap("喵星来客");
        assertEquals("BookDetailActivity", host.describe());
    }

    @Test
    public void A11_todaysFreeBooks() {
        host.open(c -> NewSubFourHomeBookListActivity.actionStart(c, "今日限免"));
        seesAll("今日限免", "青竹剑歌", "喵星来客");
        assertFalse(host.texts().contains("星火少年"));
        tap("青竹剑歌");
        assertEquals("BookDetailActivity", host.describe());
    }

    @Test
    public void A12_topicsAndATopicsBooks() {
        host.open(TopicListActivity::actionStart);
        seesAll("热血燃魂", "甜蜜时光");
        tap("热血燃魂");
        assertEquals("TopicDetailActivity", host.describe());
        seesAll("星火少年", "青竹剑歌");
        assertFalse(host.texts().contains("云端恋曲"));
        // a topic the server doesn't know: the page stays empty
        host.open(c -> TopicDetailActivity.actionStart(c, "旧专题", "99"));
        assertEquals("TopicDetailActivity", host.describe());
        assertFalse(host.texts().contains("星火少年"));
    }

    @Test
    public void A13_rankingAndStripComicsFromTheirLinks() {
        host.open(c -> UrlRouter.from(c).jump("client://kanshu/ranking?title=排行"));
        assertEquals("RankingListActivity", host.describe());
        seesAll("排行", "人气榜", "云端恋曲", "星火少年");
        tap("女生榜");
        seesAll("云端恋曲", "夏日便利店");
        assertFalse(host.texts().contains("星火少年"));
        host.open(c -> UrlRouter.from(c).jump("client://kanshu/strip?title=条漫"));
        assertEquals("ContinueCartoonActivity", host.describe());
        seesAll("条漫", "喵星来客");
    }

    @Test
    public void A14_personaliseTasteLabels() {
        host.open(c -> PersonCustomActivity.Companion.start(c));
        seesAll("+ 热血", "+ 恋爱", "+ 治愈");
        // a tap adds the label to mine, a tap on mine takes it back
        tap("+ 恋爱");
        seesAll("恋爱");
        assertFalse(host.texts().contains("+ 恋爱"));
        tap("恋爱");
        seesAll("+ 恋爱");
        tap("+ 悬疑");
        seesAll("悬疑");
        // the personal list follows my labels
        host.open(c -> NewSubThreeHomeBookListActivity.actionStart(c, "私人定制"));
        seesAll("雾城疑案");
        assertFalse(host.texts().contains("星火少年"));
    }

    @Test
    public void A15_browseByCategory() {
        host.toHome();
        tap("分类");
        seesAll("全部", "热血", "古风");
        tap("热血");
        seesAll("星火少年", "青竹剑歌");
        assertFalse(host.texts().contains("云端恋曲"));
        // a category without books: the list empties
        tap("古风");
        assertFalse(host.texts().contains("星火少年"));
    }

    @Test
    public void A16_contributionButtonOpensTheConfiguredPage() {
        host.toHome();
        host.click("contirbution").waitFor(2);
        assertEquals("CommonH5Activity", host.describe());
        seesAll("我要投稿");
        assertEquals("http://api.cartoonapp.example/h5/page/tougao", shadowOf(webView()).getLastLoadedUrl());
    }

    @Test
    public void A17_webPageWithTheAppsBridge() {
        host.open(c -> UrlRouter.from(c).jump("http://api.cartoonapp.example/h5/page/event"));
        assertEquals("CommonH5Activity", host.describe());
        assertEquals("http://api.cartoonapp.example/h5/page/event", shadowOf(webView()).getLastLoadedUrl());
        // the page's "exit" closes it, its "jump" opens an in-app link
        Activity page = host.current();
        ((JsBridge) shadowOf(webView()).getJavascriptInterface("JsBridge")).exit();
        host.waitFor(1);
        assertTrue(page.isFinishing());
        host.open(c -> UrlRouter.from(c).jump("http://api.cartoonapp.example/h5/page/event"));
        ((JsBridge) shadowOf(webView()).getJavascriptInterface("JsBridge")).jump("client://kanshu/ranking?title=排行");
        host.waitFor(2);
        assertEquals("RankingListActivity", host.describe());
    }

    @Test
    public void A18_signInBannerAndHeaderSearch() {
        host.toHome();
        // the device login of the first start has not signed in today
        seesAll("签到");
        host.click("iv_sign_in").waitFor(1);
        assertEquals("PunchInActivity", host.describe());
        leave();
        host.click("search").waitFor(1);
        assertEquals("SearchActivity", host.describe());
        leave();
        host.click("iv_sign_in_hide");
        assertFalse(host.texts().contains("签到"));
    }
}
