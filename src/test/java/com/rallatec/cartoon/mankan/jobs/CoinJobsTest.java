/*
 * Drives the app through the shared host from AppTest, as a person would. Each test first
 * cold-starts to the main screen with toMainWithGift, so the balance checks count from 200 coins
 * and 0 diamonds. Screens are started with open, views are clicked by id and given time with
 * waitFor, and each step is checked against the texts on screen or the latest toast. Purchases,
 * rewards and records then show how the server's ledger moves that balance, while recharges stay
 * unpaid.
 */
package com.rallatec.cartoon.mankan.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.rallatec.cartoon.mankan.host.AppTest;
import com.rallatec.cartoon.mankan.module.book.activity.CartoonReaderActivity;
import com.rallatec.cartoon.mankan.module.pay.activity.ChargeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Coins: G1-G9 against the replacement server. The coins spent come only from the server's own rules (here the
 * new-user gift of 200 coins claimed on the main screen); the payment stand-ins answer unpaid.
 */
public class CoinJobsTest extends AppTest {

    /** Cold start to the main screen, where the new-user gift is claimed, then closes the update dialog. */
    private void toMainWithGift() {
        host.toMain();
        host.click("ib_cancel").waitFor(1);
    }

    @Test
    public void G9_newUserGiftArrivesOnTheMainScreen() {
        toMainWithGift();
        open(c -> ChargeActivity.actionStart(c));
        // The charge screen writes the balance with a space before 金币 and 钻石, and the reader
        // writes it without one, so the two checks use different strings. Passing all texts as the
        // message shows the whole screen when a check fails.
        assertTrue(host.texts().toString(), host.texts().contains("余额: 200 金币  0 钻石"));
    }

    @Test
    public void G1_unpaidRechargeShowsFailureAndNoCoins() {
        toMainWithGift();
        open(c -> ChargeActivity.actionStart(c));
        host.click("container#1");
        host.click("btn_charge").waitFor(1);
        // The package picked earlier is the 30 yuan one, as this dialog title shows.
        assertTrue(host.texts().toString(), host.texts().contains("充值30元"));
        host.click("ali_container");
        host.click("pay").waitFor(3);
        assertEquals("支付失败，请重试", ShadowToast.getTextOfLatestToast());
        assertTrue(host.texts().toString(), host.texts().contains("余额: 200 金币  0 钻石"));
    }

    @Test
    public void G2_newYearBannerOffersItsPackage() {
        toMainWithGift();
        open(c -> ChargeActivity.actionStart(c));
        host.click("banner").waitFor(2); // the picture shown
        assertTrue(host.texts().toString(), host.texts().contains("充值6元"));
    }

    @Test
    public void G3_buysOneChapterThenABatch() {
        toMainWithGift();
        open(c -> CartoonReaderActivity.actionStart(c, "2", "3"));
        // Worked numbers: the balance is 200 coins now. After chapter 3 here and the auto-bought
        // chapter 4 it is 150, so the two chapters cost 50 together.
        assertTrue(host.texts().toString(), host.texts().contains("余额: 200金币  0钻石"));
        host.click("login_or_charge").waitFor(3);
        assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
        assertTrue(host.texts().toString(), host.texts().contains("第3话 雨天"));
        // the first purchase switches on auto-buy for the book: the next locked chapter is bought as it opens
        host.click("next").waitFor(3);
        assertTrue(host.texts().toString(), host.texts().contains("第4话 未完成的歌"));
        // the next three locked chapters of another book at their discount
        open(c -> CartoonReaderActivity.actionStart(c, "4", "2"));
        // From 150, the batch of three leaves 42 in the reward panel below, so the three
        // discounted chapters cost 108.
        assertTrue(host.texts().toString(), host.texts().contains("余额: 150金币  0钻石"));
        clickText("后3话");
        host.click("login_or_charge").waitFor(3);
        assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
        assertTrue(host.texts().toString(), host.texts().contains("第2话 码头"));
        host.click("reward").waitFor(2);
        assertTrue(host.texts().toString(), host.texts().contains("金币余额: 42金币"));
    }

    @Test
    public void G4_unlocksAChapterWithAReadCard() {
        toMainWithGift();
        open(c -> com.rallatec.cartoon.mankan.module.login.activity.LoginActivity.actionStart(c));
        host.text("phone", "13800000001").text("password", "abc123");
        host.click("login").waitFor(3);
        open(c -> CartoonReaderActivity.actionStart(c, "1", "3"));
        assertTrue(host.texts().toString(), host.texts().contains("您还有2张阅读卡未使用，"));
        host.click("tv_diamond_exchange").waitFor(3);
        assertTrue(host.texts().toString(), host.texts().contains("第3话 山谷之战"));
    }

    @Test
    public void G5_rewardsTheBook() {
        toMainWithGift();
        open(c -> CartoonReaderActivity.actionStart(c, "5", "1"));
        host.click("reward").waitFor(2);
        // One reward with the default pick costs 10: the book's total goes from 1300 to 1310 and
        // the balance from 200 to 190.
        assertTrue(host.texts().toString(), host.texts().contains("本书共打赏1300金币"));
        assertTrue(host.texts().toString(), host.texts().contains("金币余额: 200金币"));
        host.click("action").waitFor(2);
        assertEquals("打赏成功", ShadowToast.getTextOfLatestToast());
        host.click("reward").waitFor(2);
        assertTrue(host.texts().toString(), host.texts().contains("本书共打赏1310金币"));
        assertTrue(host.texts().toString(), host.texts().contains("金币余额: 190金币"));
        // a rocket costs more than is left: the app sends the reader to recharge
        android.widget.GridView grid = (android.widget.GridView) host.find("grid");
        // performItemClick selects position 3 with id 3, as a tap on that grid cell would.
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        host.click("action").waitFor(2);
        // Nothing is spent on the rocket: the recharge screen still shows 190.
        assertEquals("ChargeActivity", host.describe());
        assertTrue(host.texts().toString(), host.texts().contains("余额: 190 金币  0 钻石"));
    }

    @Test
    public void G6_seesWhoRewardedTheBook() {
        toMainWithGift();
        open(c -> CartoonReaderActivity.actionStart(c, "5", "1"));
        host.click("reward").waitFor(2);
        // Two rewards go out, the default pick and then the grid item at position 1, so the list
        // below holds two gift names.
        host.click("action").waitFor(2);
        host.click("reward").waitFor(2);
        android.widget.GridView grid = (android.widget.GridView) host.find("grid");
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        host.click("action").waitFor(2);
        host.click("reward").waitFor(2);
        host.click("entry_reward_list").waitFor(2);
        assertEquals("RewardListActivity", host.describe());
        assertTrue(host.texts().toString(), host.texts().contains("打赏榜"));
        assertTrue(host.texts().toString(), host.texts().contains("鲜花"));
        assertTrue(host.texts().toString(), host.texts().contains("咖啡"));
    }

    @Test
    public void G8_recordsFollowTheLedger() {
        toMainWithGift();
        open(c -> CartoonReaderActivity.actionStart(c, "6", "2"));
        // Buying chapter 2 of book 6 is the consumption entry checked below at 15 coins.
        host.click("login_or_charge").waitFor(3);
        open(c -> ChargeActivity.actionStart(c));
        // The first package; its unpaid order is the 6.0 yuan recharge entry checked below.
        host.click("container#0");
        host.click("btn_charge").waitFor(1);
        host.click("ali_container");
        host.click("pay").waitFor(3);
        clickText("充值记录");
        assertEquals("MyAccountActivity", host.describe());
        // the unpaid order stands in the recharge records, the chapter bought in the consumption records
        assertTrue(host.texts().toString(), host.texts().contains("充值6.0元"));
        // Tab 1 holds the consumption records.
        host.tab(1);
        assertTrue(host.texts().toString(), host.texts().contains("第2话 雷阵雨"));
        assertTrue(host.texts().toString(), host.texts().contains("订阅15金币"));
    }

    /**
     * Starts the screen from the host's current activity as context, then waits 3 so its requests
     * are answered before the caller reads texts.
     */
    private void open(java.util.function.Consumer<android.content.Context> starter) {
        starter.accept(host.current());
        host.waitFor(3);
    }

    /** A person taps the shown text (the nearest clickable view holding it). */
    private void clickText(String text) {
        host.tap(text).waitFor(2.5);
    }
}
