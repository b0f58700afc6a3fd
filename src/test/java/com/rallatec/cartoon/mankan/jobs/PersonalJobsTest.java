/*
 * Drives the person tab's secondary screens under Robolectric through the inherited host: night
 * mode, reading and download switches, cache clearing, the about and agreement pages, feedback
 * with its FAQs, history and deletion, system notices, comment replies, and coin, diamond and
 * read-card records. Most tests first sign in with logIn, open a screen through its static
 * starter, then assert on the screen name, visible texts, views by id and the latest toast. Rows
 * built from lists are reached by the "id#n" form, which count walks until host.find throws.
 * pushComment feeds a comment reply in through the app's push broadcast before the message screen
 * is opened. findText and find walk the view tree depth-first for views that have no id.
 */
package com.rallatec.cartoon.mankan.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.base.baseui.BaseActivity;
import com.rallatec.cartoon.mankan.app.constants.Constants;
import com.rallatec.cartoon.mankan.common.util.FileUtils;
import com.rallatec.cartoon.mankan.host.AppTest;
import com.rallatec.cartoon.mankan.module.book.manager.SettingManager;
import com.rallatec.cartoon.mankan.module.login.activity.LoginActivity;
import com.rallatec.cartoon.mankan.module.personal.activity.AssetsActivity;
import com.rallatec.cartoon.mankan.module.personal.activity.FeedbackActivity;
import com.rallatec.cartoon.mankan.module.personal.activity.MyMessageActivity;
import com.rallatec.cartoon.mankan.module.personal.activity.MySettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Area I: night mode, settings, cache, about/agreement, feedback, FAQs, messages, comment replies, asset records. */
public class PersonalJobsTest extends AppTest {

    @Test
    public void I1_switchesNightModeOnAndOff() {
        // Uses the local toMain, which also closes an update dialog, before switching to the
        // person tab at index 3.
        toMain().tab(3);
        View cover = null;
        // The night cover is a sibling of bottom_bar with id R.id.cover; if it is not found, cover
        // stays null and the visibility checks below throw.
        ViewGroup frame = (ViewGroup) host.find("bottom_bar").getParent();
        for (int i = 0; i < frame.getChildCount(); i++) if (frame.getChildAt(i).getId() == R.id.cover) cover = frame.getChildAt(i);
        // Each click both flips the stored setting and shows or hides the cover: VISIBLE when on,
        // GONE when off.
        host.click("switch_night_mode");
        assertTrue(SettingManager.getInstance().isNightMode());
        assertEquals(View.VISIBLE, cover.getVisibility());
        host.click("switch_night_mode");
        assertFalse(SettingManager.getInstance().isNightMode());
        assertEquals(View.GONE, cover.getVisibility());
    }

    @Test
    public void I2_changesReadingAndDownloadSettings() {
        logIn("13800000001", "abc123");
        host.open(MySettingActivity::actionStart);
        // The starting states are recorded first, so the test holds whatever values earlier runs
        // left in the settings.
        boolean buy = checked("switch_auto_buy");
        boolean wifi = checked("switch_auto_download_wifi");
        boolean mobile = checked("switch_auto_download_mobile");
        host.click("switch_auto_buy").click("switch_auto_download_wifi").click("switch_auto_download_mobile");
        SettingManager settings = SettingManager.getInstance();
        // isAutoBuy returns an int, 1 for on and 0 for off; if buy started true, one click flips
        // it and 0 is expected.
        assertEquals(buy ? 0 : 1, settings.isAutoBuy());
        assertEquals(!wifi, settings.isAutoDownloadWifi());
        assertEquals(!mobile, settings.isAutoDownloadMobile());
        // Reopening the screen shows the switches read back the saved values rather than keeping
        // what was clicked.
        back();
        host.open(MySettingActivity::actionStart);
        assertEquals(!buy, checked("switch_auto_buy"));
        assertEquals(!wifi, checked("switch_auto_download_wifi"));
        assertEquals(!mobile, checked("switch_auto_download_mobile"));
    }

    @Test
    public void I3_clearsTheCache() throws Exception {
        // A 4096-byte file is written under the imgcache folder before the settings screen opens,
        // so the shown cache size cannot be "0.0Byte".
        File images = new File(FileUtils.getCacheDir(RuntimeEnvironment.getApplication()), "imgcache");
        images.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(images, "page.0"))) {
            out.write(new byte[4096]);
        }
        logIn("13800000001", "abc123");
        host.open(MySettingActivity::actionStart).waitFor(1);
        String before = text("cache_size");
        assertNotEquals("0.0Byte", before);
        host.click("clear_cache");
        // Cancelling the confirm dialog leaves the size unchanged; only "确定" clears the cache,
        // after which the size reads "0.0Byte".
        clickText("取消");
        assertEquals(before, text("cache_size"));
        host.click("clear_cache");
        clickText("确定");
        host.waitFor(1);
        assertEquals("0.0Byte", text("cache_size"));
    }

    @Test
    public void I4_readsAboutUsAndTheUserAgreement() {
        logIn("13800000001", "abc123");
        host.open(MySettingActivity::actionStart);
        host.click("about_us");
        assertEquals("AboutUsActivity", host.describe());
        // The about page shows the app_name string resource among its texts.
        assertTrue(host.texts().toString(), host.texts().contains(host.current().getString(R.string.app_name)));
        host.open(MySettingActivity::actionStart).click("user_protocol");
        assertEquals("UserProtocolActivity", host.describe());
        assertTrue(host.texts().toString(), host.texts().contains("用户协议"));
        // The first WebView under the decor view, found depth-first, must have last loaded the
        // agreement URL constant.
        WebView web = find(host.current().getWindow().getDecorView(), WebView.class);
        assertNotNull(web);
        assertEquals(Constants.URL_USER_PROTOCOL, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void I5_sendsFeedbackWithAPicture() throws Exception {
        logIn("13800000001", "abc123");
        host.open(FeedbackActivity::actionStart);
        assertTrue(host.texts().toString(), host.texts().contains("阅读问题"));
        // Submitting without a feedback type gives a toast before the content is checked at all.
        host.text("feedback_content", "翻页卡顿").click("submit");
        assertEquals("请选择反馈类型", toast());
        // With a type chosen, the four-character text is under the five-character minimum, and
        // this is reported in a dialog rather than a toast, which clickText then confirms.
        host.click("func_error").click("submit");
        assertTrue(host.texts().toString(), host.texts().contains("至少输入5个字"));
        clickText("确定");

        host.click("btn_select_img").waitFor(1); // the phone's gallery answers with a picture
        // A BitmapDrawable on the button shows that the picture returned from the gallery was
        // attached.
        assertTrue(((ImageView) host.find("btn_select_img")).getDrawable() instanceof BitmapDrawable);
        host.text("feedback_content", "翻页的时候偶尔会卡顿一下").text("contact", "13800000001").click("submit").waitFor(1);
        assertEquals("反馈提交成功", toast());
        // After a successful submit the content field is cleared, so the next submit needs new
        // text.
        assertEquals("", text("feedback_content"));
        host.click("advice").text("feedback_content", "希望增加横屏阅读模式").click("submit").waitFor(1);
        assertEquals("反馈提交成功", toast());
    }

    @Test
    public void I6_browsesFaqsByCategory() {
        logIn("13800000001", "abc123");
        host.open(FeedbackActivity::actionStart);
        // Each category opens ProblemDetailsActivity with only that category's questions, so the
        // reading question is absent under the recharge category.
        clickText("阅读问题");
        assertEquals("ProblemDetailsActivity", host.describe());
        assertTrue(host.texts().toString(), host.texts().contains("图片加载不出来怎么办？"));
        assertTrue(host.texts().toString(), host.texts().contains("如何切换翻页模式？"));
        host.open(FeedbackActivity::actionStart);
        clickText("充值问题");
        assertTrue(host.texts().toString(), host.texts().contains("金币和钻石有什么区别？"));
        assertFalse(host.texts().toString(), host.texts().contains("如何切换翻页模式？"));
    }

    @Test
    public void I7_reviewsMarksAndDeletesFeedback() {
        logIn("13800000002", "qwe456");
        host.open(FeedbackActivity::actionStart);
        // Account 2 submits two items; other_comment-style fields are not involved, only the type
        // and content.
        host.click("other").text("feedback_content", "书架上的漫画能不能排序").click("submit").waitFor(1);
        host.text("feedback_content", "希望增加夜间模式的亮度调节").click("submit").waitFor(1);
        clickText("我的反馈");
        assertEquals("FeedBackHistoryActivity", host.describe());
        // Two history rows are expected; flag#1 being shown marks the second row.
        assertEquals(host.texts().toString(), 2, count("titleContainer"));
        assertTrue(host.find("flag#1").isShown());
        // Row 0 opens the later submission, together with the support reply text.
        host.click("titleContainer#0").waitFor(1);
        assertTrue(host.texts().toString(), host.texts().contains("希望增加夜间模式的亮度调节"));
        assertTrue(host.texts().toString(), host.texts().contains("客服回复: 感谢您的反馈，我们已收到并会尽快处理。"));

        // edit mode: nothing selected deletes nothing, then one selected is deleted
        ((BaseActivity) host.current()).getTitlebarView().getRightContainer().getChildAt(0).performClick();
        // Deleting with nothing selected keeps both rows; selecting row 0 and deleting leaves one.
        host.waitFor(0.5).click("btn_del");
        assertEquals(host.texts().toString(), 2, count("titleContainer"));
        host.click("select#0").click("btn_del").waitFor(1);
        assertEquals(host.texts().toString(), 1, count("titleContainer"));
        // Reopening the history from the feedback screen shows the deletion was saved, not just
        // removed from the list on screen.
        host.open(FeedbackActivity::actionStart);
        clickText("我的反馈");
        assertEquals(host.texts().toString(), 1, count("titleContainer"));
    }

    @Test
    public void I8_opensAndDeletesSystemNotices() {
        logIn("13800000001", "abc123");
        // The lambda passes the notice type, since this starter takes a type as well as the
        // context.
        host.open(c -> MyMessageActivity.actionStart(c, MyMessageActivity.TYPE_NOTIFY_MSG)).waitFor(1);
        assertTrue(host.texts().toString(), host.texts().containsAll(java.util.Arrays.asList("签到领钻石", "《星火少年》更新啦", "新春集福活动")));
        clickText("签到领钻石");
        host.waitFor(1);
        assertEquals("PunchInActivity", host.describe());
        back();
        if (host.describe().equals("PunchInActivity")) back(); // the first back closed the sign-in dialog
        assertEquals("MyMessageActivity", host.describe());

        // A long press opens a menu; "取消" keeps the notice, while "删除" removes it with a success
        // toast.
        longClickText("《星火少年》更新啦");
        clickText("取消");
        assertTrue(host.texts().toString(), host.texts().contains("《星火少年》更新啦"));
        longClickText("《星火少年》更新啦");
        clickText("删除");
        host.waitFor(1);
        assertEquals("删除成功", toast());
        assertFalse(host.texts().toString(), host.texts().contains("《星火少年》更新啦"));
        // This notice opens CommonH5Activity instead of PunchInActivity, so notices route to
        // different screens.
        clickText("新春集福活动");
        host.waitFor(1);
        assertEquals("CommonH5Activity", host.describe());
    }

    @Test
    public void I9_readsCommentRepliesAndAnswersThem() {
        logIn("13800000001", "abc123");
        // Arguments are message id, replier nickname, their reply and the user's own comment; both
        // replies must then show on the comment tab.
        pushComment("1", "夜读人", "同等更新，周四也有哦。", "火种太可爱了，每周一都在等更新！");
        pushComment("6", "橘子汽水", "加一，求学长视角番外。", "结局好甜，想要番外。");
        host.open(c -> MyMessageActivity.actionStart(c, MyMessageActivity.TYPE_NOTIFY_COMMENT)).waitFor(1);
        assertTrue(host.texts().toString(), host.texts().contains("同等更新，周四也有哦。"));
        assertTrue(host.texts().toString(), host.texts().contains("加一，求学长视角番外。"));
        // reply#0 opens the answer input for the first reply row.
        host.click("reply#0");
        host.text("input", "谢谢，已经追上了").click("send").waitFor(1);
        assertEquals("ヾ(^∀^)ﾉ 评论发表成功啦", toast());
        // a second answer right away is refused by the server's comment interval
        host.text("input", "再回复一次").click("send").waitFor(1);
        assertNotEquals("ヾ(^∀^)ﾉ 评论发表成功啦", toast());
    }

    @Test
    public void I10_showsCoinAndDiamondRecords() {
        logIn("13800000001", "abc123");
        // The balance 275 is passed in by the caller; the coin records show income entries, and
        // the record_use tab shows spending.
        host.open(c -> AssetsActivity.actionStart(c, AssetsActivity.TYPE_COIN, 275)).waitFor(1);
        assertTrue(host.texts().toString(), host.texts().containsAll(java.util.Arrays.asList("275", "新用户礼包", "充值")));
        host.click("record_use").waitFor(1);
        assertTrue(host.texts().toString(), host.texts().contains("订阅"));
        back();
        host.open(c -> AssetsActivity.actionStart(c, AssetsActivity.TYPE_DIAMOND, 20)).waitFor(1);
        // Exactly two sign-in reward rows are expected among the diamond records.
        assertEquals(host.texts().toString(), 2, java.util.Collections.frequency(host.texts(), "签到奖励"));
    }

    @Test
    public void I11_opensReadCardListAndExchangeRecords() {
        logIn("13800000001", "abc123");
        host.open(c -> AssetsActivity.actionStart(c, AssetsActivity.TYPE_DIAMOND, 20)).waitFor(1);
        clickText("兑换记录");
        assertEquals("ExchangeRecordsActivity", host.describe());
        host.waitFor(2);
        // two sign-in rewards and one exchange of diamonds for coins
        assertEquals(host.texts().toString(), 2, java.util.Collections.frequency(host.texts(), "签到"));
        assertTrue(host.texts().toString(), host.texts().containsAll(java.util.Arrays.asList("兑换", "钻石-5", "金币+5")));
        // The monthly filter with the typed year and month produces the year_month_tips string as
        // a toast.
        host.click("monthly").text("input_year", "2017").text("input_month", "5").click("btn_confirm");
        assertEquals(host.current().getString(R.string.year_month_tips), toast());
        // The read-card screen takes count 2 and lists both cards, numbered 1009 and 1008.
        host.open(c -> AssetsActivity.actionStart(c, AssetsActivity.TYPE_READ_CARD, 2)).waitFor(1);
        clickText("阅读卡记录");
        assertEquals("ReadCardListActivity", host.describe());
        assertTrue(host.texts().toString(), host.texts().containsAll(java.util.Arrays.asList("卡号：1009", "卡号：1008")));
    }

    // ---- small helpers ----

    /** Cold start to the main screen; "以后再说" on the update dialog when it shows. */
    private com.rallatec.cartoon.mankan.host.Host toMain() {
        // host.click throws IllegalStateException when ib_cancel is absent, which here just means
        // no update dialog was offered.
        host.toMain().waitFor(1);
        try {
            host.click("ib_cancel");
        } catch (IllegalStateException noUpdateDialog) {
            // no update offered this time
        }
        // Returns host after a further second so callers can chain tab and click calls.
        return host.waitFor(1);
    }

    /** Back on the current screen (a dialog left showing over an earlier screen is not in the way). */
    private void back() {
        // The latest dialog may belong to an earlier screen; the press goes to the dialog only
        // when its unwrapped context is the current activity, otherwise straight to onBackPressed.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) System.out.println("[test] dialog showing: " + dialog.getClass().getName());
        Context owner = dialog == null ? null : dialog.getContext();
        while (owner instanceof ContextWrapper && !(owner instanceof Activity)) owner = ((ContextWrapper) owner).getBaseContext();
        if (dialog != null && dialog.isShowing() && owner == host.current()) host.back();
        else host.current().onBackPressed();
        host.waitFor(1);
    }

    /**
     * Success is not checked here; callers rely on the two-second wait and then on later
     * assertions.
     */
    private void logIn(String phone, String password) {
        host.open(LoginActivity::actionStartForNewTask);
        host.text("phone", phone).text("password", password).click("login").waitFor(2);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private boolean checked(String id) {
        return ((CheckBox) host.find(id)).isChecked();
    }

    private String text(String id) {
        return ((TextView) host.find(id)).getText().toString();
    }

    /**
     * Probes id#0, id#1 and so on until host.find throws; with two rows it finds #0 and #1, fails
     * on #2 and returns 2, so the indices must be contiguous.
     */
    private int count(String id) {
        int n = 0;
        while (true) {
            try {
                host.find(id + "#" + n);
                n++;
            } catch (IllegalStateException e) {
                return n;
            }
        }
    }

    /** A comment reply as the push service delivers it. */
    private void pushComment(String id, String nickname, String theirs, String mine) {
        // msg_time is in seconds; the values are inserted into the JSON as they are, so they must
        // not contain quotes or backslashes.
        String json = "{\"message_id\":\"" + id + "\",\"msg_time\":" + (System.currentTimeMillis() / 1000)
                + ",\"type\":2,\"content\":{\"user_id\":\"3\",\"nickname\":\"" + nickname + "\",\"book_id\":\"1\","
                + "\"source\":\"星火少年\",\"other_comment\":\"" + theirs + "\",\"my_comment\":\"" + mine + "\"}}";
        Context app = RuntimeEnvironment.getApplication();
        // The intent is limited to this app's package and carries the package name as its
        // category, so the app's own receiver handles it.
        Intent intent = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED");
        intent.setPackage(app.getPackageName());
        intent.addCategory(app.getPackageName());
        intent.putExtra("cn.jpush.android.MESSAGE", json);
        app.sendBroadcast(intent);
        host.waitFor(0.5);
    }

    /** Clicks the view on screen (dialog first) that shows this text, for views the app makes without an id. */
    private void clickText(String text) {
        // No wait follows the tap; callers add host.waitFor where the tap loads data.
        host.tap(text);
    }

    private void longClickText(String text) {
        // Throws if no visible TextView holds exactly this text, then climbs to the nearest
        // long-clickable ancestor, or up to the root if there is none.
        View view = findText(host.screen(), text);
        if (view == null) throw new IllegalStateException("no '" + text + "' on " + host.describe());
        while (!view.isLongClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performLongClick();
        host.waitFor(0.5);
    }

    private static View findText(View view, String text) {
        // Hidden subtrees are skipped, and the search is depth-first, so the first visible exact
        // match in child order is returned.
        if (!view.isShown()) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Unlike findText, it does not skip hidden views, and it returns the first view of the type in
     * depth-first order, or null.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
