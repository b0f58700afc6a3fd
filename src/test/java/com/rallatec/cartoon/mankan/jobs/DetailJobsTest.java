package com.rallatec.cartoon.mankan.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.rallatec.cartoon.mankan.host.AppTest;
import com.rallatec.cartoon.mankan.module.book.activity.BookDetailActivity;
import com.rallatec.cartoon.mankan.module.book.activity.CartoonReaderActivity;
import com.rallatec.cartoon.mankan.module.book.activity.MoreCommentActivity;
import com.rallatec.cartoon.mankan.module.home.activity.SearchActivity;
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** JOBS.md areas B, C and F: search, a book's detail page and its comments. */
public class DetailJobsTest extends AppTest {

    @Test
    public void B1_searchesABookByTitle() {
        openSearch();
        seesAll("热门搜索", "云端恋曲", "星火少年", "喵星来客");
        // typing asks for suggestions
        host.text("edit_info", "星火").waitFor(1);
        seesAll("星火少年");
        // blanks only: refused
        host.text("edit_info", "  ");
        search();
        toasted("请输入作品名吧");
        host.text("edit_info", "星");
        search();
        seesAll("星火少年", "喵星来客");
        assertFalse(host.texts().contains("云端恋曲"));
        // straight on to a title nobody wrote: the rows go, the notice shows
        host.text("edit_info", "没有的书");
        search();
        seesAll("大王饶命啊，小的没有找到\"没有的书\"");
        assertFalse(host.texts().contains("喵星来客"));
        // the ✕ in the box, then a title nobody wrote
        host.click("del").text("edit_info", "不存在的书");
        search();
        seesAll("大王饶命啊，小的没有找到\"不存在的书\"");
        host.click("del").text("edit_info", "雾城");
        search();
        tap("雾城疑案");
        assertEquals("BookDetailActivity", host.describe());
        seesAll("雾城疑案", "作者：陈默");
    }

    @Test
    public void B2_keepsReusesAndDeletesSearchHistory() {
        // the first open logs the visitor in (the history is kept per user)
        openSearch();
        back();
        openSearch();
        for (String words : new String[]{"星", "雾城", "星"}) {
            host.text("edit_info", words);
            search();
            host.click("del");
        }
        // newest first, a repeated term only once
        seesInOrder("搜索历史", "星", "雾城");
        // a tap on a kept term searches it again
        ListView history = (ListView) host.find("history");
        history.performItemClick(history.getChildAt(1), 1, 1);
        host.waitFor(1);
        seesAll("雾城疑案");
        assertEquals("雾城", ((TextView) host.find("edit_info")).getText().toString());
        host.click("del");
        seesInOrder("搜索历史", "雾城", "星");
        // ✕ on a row deletes it, and the history stays so after the screen is closed
        host.click("del#1");
        back();
        openSearch();
        seesInOrder("搜索历史", "雾城");
        assertFalse(host.texts().contains("星"));
    }

    /** The history rule: the ten newest terms, newest first; an eleventh pushes the oldest out. */
    @Test
    public void searchHistoryKeepsTheTenNewestTerms() {
        openSearch();
        back();
        openSearch();
        for (int i = 1; i <= 11; i++) {
            host.text("edit_info", "词" + i);
            search();
            host.click("del");
        }
        seesInOrder("搜索历史", "词11", "词10", "词9", "词8", "词7", "词6", "词5", "词4", "词3", "词2");
        assertFalse(host.texts().contains("词1"));
        back();
        openSearch();
        assertEquals(10, ((ListView) host.find("history")).getCount());
        assertFalse(host.texts().contains("词1"));
    }

    @Test
    public void C1_showsABooksDetailPage() {
        openDetail("1");
        seesAll("星火少年", "详情", "目录", "作者：墨白", "1200", "收藏", "开始阅读", "看过的人还看了");
        assertTrue(host.texts().toString(), host.texts().contains("简介：[连载中] [每周一、周四更新]\n"
                + "边陲小镇的少年捡到一枚会说话的火种，从此踏上守护家乡的旅途。"));
        // the header shows in full: a pull down refreshes the page
        assertTrue("pull to refresh is off", host.find("swipeLayout").isEnabled());
        // collect: the visitor is logged in by itself, the shelf gets the book
        host.click("btn_collect").waitFor(1);
        toasted("收藏成功了哦");
        seesAll("已收藏", "1201");
        host.click("share");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        host.back();
        host.click("btn_read").waitFor(1);
        assertEquals("CartoonReaderActivity", host.describe());
        assertEquals("1", host.current().getIntent().getStringExtra(CartoonReaderActivity.EXTRA_BOOK_ID));
        back();
        // a second visit: the shelf says collected
        back();
        openDetail("1");
        seesAll("已收藏");
        // a starter without a book id: the page closes
        back();
        host.open(c -> BookDetailActivity.actionStart(c, ""));
        assertFalse("BookDetailActivity".equals(host.describe()));
    }

    @Test
    public void C2_browsesTheContentsAndOpensAChapter() {
        openDetail("1");
        host.tab(1).waitFor(1);
        seesInOrder("连载中  共5话", "1-第1话 火种", "2-第2话 启程", "3-第3话 山谷之战");
        host.click("desc").waitFor(1);
        seesInOrder("5-第5话 星火燎原", "4-第4话 旧友", "3-第3话 山谷之战");
        tap("4-第4话 旧友");
        assertEquals("CartoonReaderActivity", host.describe());
        Intent intent = host.current().getIntent();
        assertEquals("1", intent.getStringExtra(CartoonReaderActivity.EXTRA_BOOK_ID));
        assertEquals("4", intent.getStringExtra(CartoonReaderActivity.EXTRA_CHAPTER_INDEX));
    }

    @Test
    public void C3_showsTheAuthorsOtherBooks() {
        openDetail("1");
        host.click("author").waitFor(1);
        assertEquals("AuthorActivity", host.describe());
        seesAll("墨白", "TA的作品", "星火少年", "喵星来客");
        assertFalse(host.texts().contains("云端恋曲"));
        tap("喵星来客");
        assertEquals("BookDetailActivity", host.describe());
        seesAll("喵星来客", "作者：墨白");
    }

    @Test
    public void F1_readsABooksComments() {
        openDetail("1");
        // the top 3 by likes
        seesInOrder("评论", "火种太可爱了，每周一都在等更新！", "山谷之战那一话画面好燃。", "旧友是不是以后会反派？");
        host.click("more_comment").waitFor(1);
        assertEquals("MoreCommentActivity", host.describe());
        seesInOrder("热门", "全部", "火种太可爱了，每周一都在等更新！", "36", "山谷之战那一话画面好燃。", "12");
        assertFalse("a reply is not a top comment", host.texts().contains("同等更新，周四也有哦。"));
        host.tab(1).waitFor(1);
        seesInOrder("旧友是不是以后会反派？", "山谷之战那一话画面好燃。", "火种太可爱了，每周一都在等更新！");
        // a book nobody has talked about
        back();
        back();
        openDetail("5");
        seesAll("暂无评论，快来抢沙发吧");
    }

    @Test
    public void F2_postsAComment() {
        openDetail("2");
        host.click("btn_comment");
        assertEquals("点我发评论哦", ((TextView) host.find("input")).getHint().toString());
        // nothing typed: nothing sent, the box stays
        host.click("send").waitFor(1);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        host.text("input", "番外什么时候出？").click("send").waitFor(1);
        toasted("ヾ(^∀^)ﾉ 评论发表成功啦");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // fewer than 3 comments shown: the list reloads with the new one
        seesAll("番外什么时候出？", "结局好甜，想要番外。");
        // an account the server no longer knows is sent to log in
        UserUtils.saveUserId("987654");
        host.click("btn_comment").text("input", "再来一条").click("send").waitFor(1);
        assertEquals("LoginActivity", host.describe());
    }

    @Test
    public void F3_repliesToAComment() {
        host.open(c -> MoreCommentActivity.actionStart(c, "1")).waitFor(1);
        host.click("reply#0");
        assertEquals("回复追更小能手", ((TextView) host.find("input")).getHint().toString());
        host.text("input", "我也在等周一！").click("send").waitFor(1);
        toasted("报告大王,您的圣旨颁布成功啦~");
        // a second post right away: the server's message
        host.click("reply#0").text("input", "再说一句").click("send").waitFor(1);
        toasted("评论太频繁，请稍后再试");
        // the reply is in the thread, not among the top comments
        host.tab(1).waitFor(1);
        assertFalse(host.texts().contains("我也在等周一！"));
        host.tab(0).waitFor(1);
        tap("火种太可爱了，每周一都在等更新！");
        assertEquals("CommentDetailActivity", host.describe());
        seesAll("我也在等周一！", "共有3条回复");
    }

    @Test
    public void F4_likesAComment() {
        openDetail("1");
        TextView like = (TextView) host.find("like#0");
        assertEquals("36", like.getText().toString());
        host.click("like#0").waitFor(1);
        like = (TextView) host.find("like#0");
        assertEquals("37", like.getText().toString());
        assertTrue(like.isSelected());
        // liked already: nothing is sent again
        host.click("like#0").waitFor(1);
        assertEquals("37", ((TextView) host.find("like#0")).getText().toString());
        // the server kept it: the full list shows it liked
        host.click("more_comment").waitFor(1);
        like = (TextView) host.find("like#0");
        assertEquals("37", like.getText().toString());
        assertTrue(like.isSelected());
        // a like in the list reaches the detail page's comments too
        host.click("like#1").waitFor(1);
        assertEquals("13", ((TextView) host.find("like#1")).getText().toString());
        back();
        assertEquals("13", ((TextView) host.find("like#1")).getText().toString());
    }

    @Test
    public void F5_viewsACommentThread() {
        openDetail("1");
        tap("火种太可爱了，每周一都在等更新！");
        assertEquals("CommentDetailActivity", host.describe());
        // the comment, then its replies by likes
        seesInOrder("火种太可爱了，每周一都在等更新！", "共有2条回复", "火种什么时候能变成人形啊？", "同等更新，周四也有哦。");
        // nothing typed: nothing sent
        host.click("send").waitFor(1);
        assertEquals("共有2条回复", texts("共有"));
        host.text("input", "火种会长大吗").click("send").waitFor(1);
        toasted("ヾ(^∀^)ﾉ 评论发表成功啦");
        seesAll("火种会长大吗", "共有3条回复");
        // a like on a reply
        host.click("like#2").waitFor(1);
        assertEquals("4", ((TextView) host.find("like#2")).getText().toString());
    }

    // ---- a person's ways in and around ----

    private void openSearch() {
        host.open(c -> SearchActivity.actionStart(c)).waitFor(1);
        assertEquals("SearchActivity", host.describe());
    }

    private void openDetail(String bookId) {
        host.open(c -> BookDetailActivity.actionStart(c, bookId)).waitFor(1);
        assertEquals("BookDetailActivity", host.describe());
    }

    /** The search key of the keyboard. */
    private void search() {
        TextView box = (TextView) host.find("edit_info");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        host.waitFor(1);
    }

    /**
     * Back, once per screen: the host may hold one start of a screen twice (the same intent), and a person leaves that
     * screen with one press.
     */
    private void back() {
        Activity top = host.current();
        Intent intent = top.getIntent();
        host.back();
        while (host.current() != null && host.current() != top && host.current().getClass() == top.getClass()
                && host.current().getIntent().filterEquals(intent)
                && String.valueOf(host.current().getIntent().getExtras()).equals(String.valueOf(intent.getExtras()))) {
            top = host.current();
            host.back();
        }
    }

    /** A person taps the shown text (the nearest clickable view holding it). */
    private void tap(String text) {
        host.tap(text).waitFor(1.5);
    }

    private static void toasted(String text) {
        assertTrue("no toast " + text, ShadowToast.showedToast(text));
    }

    private String texts(String prefix) {
        for (String text : host.texts()) if (text.startsWith(prefix)) return text;
        return null;
    }

    private void seesAll(String... words) {
        List<String> texts = host.texts();
        for (String word : words) assertTrue(word + " not on " + host.describe() + " " + texts, texts.contains(word));
    }

    private void seesInOrder(String... words) {
        List<String> texts = host.texts();
        int at = -1;
        for (String word : words) {
            int next = texts.subList(at + 1, texts.size()).indexOf(word);
            assertTrue(word + " not after " + (at < 0 ? "start" : texts.get(at)) + " on " + host.describe() + " " + texts,
                    next >= 0);
            at += next + 1;
        }
    }
}
