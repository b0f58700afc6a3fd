package com.rallatec.cartoon.mankan.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallatec.cartoon.mankan.host.AppTest;
import com.rallatec.cartoon.mankan.module.book.activity.CartoonReaderActivity;
import com.rallatec.cartoon.mankan.module.book.activity.LastPageInfoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** The reader: D1-D6 run from the home screen (or the reader's own starter) against the replacement server. */
public class ReaderJobsTest extends AppTest {

    @Test
    public void D1_readsAChapterAndSavesProgress() {
        host.toMain();
        host.click("ib_cancel");
        clickText("星火少年");
        assertEquals("BookDetailActivity", host.describe());
        host.click("btn_read").waitFor(3);
        assertEquals("CartoonReaderActivity", host.describe());
        assertTrue(host.texts().toString(), host.texts().contains("第1话 火种"));
        // three pages of chapter 1 from the server, then the between-chapter item
        assertTrue(((RecyclerView) host.find("rv_page")).getAdapter().getItemCount() > 3);
        host.click("next").waitFor(3);
        assertTrue(host.texts().toString(), host.texts().contains("第2话 启程"));
        // chapter 3 is locked: the reader hands over to the purchase dialog
        host.click("next").waitFor(3);
        assertTrue(host.texts().toString(), host.texts().contains("本章节支付 30金币/钻石"));
        assertTrue(host.texts().toString(), host.texts().contains("立即购买"));
        host.back();
        leave();
        assertEquals("BookDetailActivity", host.describe());
        // the progress saved on leaving brings the reader back to chapter 2
        host.click("btn_read").waitFor(3);
        assertTrue(host.texts().toString(), host.texts().contains("第2话 启程"));
    }

    @Test
    public void D2_jumpsToAChapterFromTheCatalogue() {
        enter(c -> CartoonReaderActivity.actionStart(c, "3", "1"));
        assertTrue(host.texts().toString(), host.texts().contains("第1话"));
        host.click("catalogue").waitFor(2);
        assertTrue(host.texts().toString(), host.texts().contains("共3话"));
        clickText("3");
        assertEquals("CartoonReaderActivity", host.describe());
        assertTrue(host.texts().toString(), host.texts().contains("第3话 猫的报告"));
    }

    @Test
    public void D3_actsOnTheBookBetweenChapters() {
        enter(c -> CartoonReaderActivity.actionStart(c, "3", "1"));
        RecyclerView pages = (RecyclerView) host.find("rv_page");
        pages.scrollToPosition(pages.getAdapter().getItemCount() - 1);
        host.waitFor(1);
        assertTrue(host.texts().toString(), host.texts().contains("收藏"));
        assertTrue(host.texts().toString(), host.texts().contains("860"));
        host.click("btn_fav").waitFor(2);
        assertTrue(host.texts().toString(), host.texts().contains("已收藏"));
        assertTrue(host.texts().toString(), host.texts().contains("861"));
        host.click("btn_pay").waitFor(2);
        assertTrue(host.texts().toString(), host.texts().contains("本书共打赏900金币"));
        host.click("close");
        host.click("btn_share").waitFor(2);
        assertEquals("ShareDialog", org.robolectric.shadows.ShadowDialog.getLatestDialog().getClass().getSimpleName());
    }

    @Test
    public void D4_finishesABookAndAsksForUpdates() {
        enter(c -> CartoonReaderActivity.actionStart(c, "3", "3"));
        // reached by scrolling on past the last page twice
        host.swipe("rv_page").waitFor(1);
        host.swipe("rv_page").waitFor(2);
        assertEquals("LastPageInfoActivity", host.describe());
        assertTrue(host.texts().toString(), host.texts().contains("催更20次"));
        host.click("btn_remind").waitFor(2);
        assertTrue(host.texts().toString(), host.texts().contains("已催更21次"));
    }

    @Test
    public void D5_opensTheEndOfBookImage() {
        enter(c -> CartoonReaderActivity.actionStart(c, "3", "3"));
        // the last chapter ends with the book's end image, below the pages
        RecyclerView pages = (RecyclerView) host.find("rv_page");
        pages.scrollToPosition(pages.getAdapter().getItemCount() - 1);
        host.waitFor(2);
        // shared to WeChat from the top bar while the image shows: the reader stays
        host.click("share").click("wechat").waitFor(1);
        assertEquals("CartoonReaderActivity", host.describe());
        assertTrue(host.find("last_image").isShown());
        // the reader took the share: none of its event handlers threw (the event bus logs such a throw and goes on)
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EventBus")) {
            assertFalse(item.msg + "\n" + item.throwable, item.msg.startsWith("Could not dispatch event"));
        }
        host.click("last_image").waitFor(2);
        // this book's end image links to the ranking list
        assertEquals("RankingListActivity", host.describe());
    }

    @Test
    public void D6_recommendsABookPastTheLastChapter() {
        enter(c -> CartoonReaderActivity.actionStart(c, "3", "3"));
        host.click("next").waitFor(2);
        host.click("cover").waitFor(2);
        assertEquals("CommonH5Activity", host.describe());
    }

    /** Starts the app from its launcher, then goes where one of its own starters leads, from the screen on top. */
    private void enter(java.util.function.Consumer<android.content.Context> starter) {
        host.launch(6);
        starter.accept(host.current());
        host.waitFor(3);
    }

    /**
     * The back key on the screen on top, which is not the first of its task: its own onBackPressed runs, then it closes
     * (under Robolectric every activity counts as the root of its task, whose back key only moves the task back).
     */
    private void leave() {
        android.app.Activity top = host.current();
        host.back();
        if (!top.isFinishing()) top.finish();
        host.waitFor(1);
    }

    /** A person taps the shown text (the nearest clickable view holding it). */
    private void clickText(String text) {
        host.tap(text).waitFor(2.5);
    }
}
