/*
 * Runs the shelf's three pages (collected books, reading history and downloads) and the chapter
 * download flow as a user would, through the AppTest host. UI taps are mixed with direct HTTP
 * calls that change the server's data the way another device of the same user would. Most jobs
 * reach their screen through toShelf or toChapterSelection, find views by their shown text with
 * find and texts, and tap with clickText or longClickText. They then check toasts, shown texts,
 * the server's answer or the disk cache. network() switches the shadowed active network between
 * Wi-Fi, mobile data and none, which decides whether a download asks first, waits in the queue or
 * runs.
 */
package com.rallatec.cartoon.mankan.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.host.AppTest;
import com.bumptech.glide.disklrucache.DiskLruCache;
import com.rallatec.cartoon.mankan.common.util.DiskLruCacheUtils;
import com.rallatec.cartoon.mankan.module.book.activity.BookDetailActivity;
import com.rallatec.cartoon.mankan.module.book.activity.BookDownloadActivity;
import com.rallatec.cartoon.mankan.module.book.bean.BookInfo;
import com.rallatec.cartoon.mankan.module.book.bean.ChapterItem;
import com.rallatec.cartoon.mankan.module.book.download.DownloadDao;
import com.rallatec.cartoon.mankan.module.book.download.ImgCacheUtils;
import com.rallatec.cartoon.mankan.module.home.fragment.CollectFragment;
import com.rallatec.cartoon.mankan.module.home.fragment.DownloadFragment;
import com.rallatec.cartoon.mankan.module.home.fragment.HistoryFragment;
import com.rallatec.cartoon.mankan.module.home.fragment.ShelfFragment;
import com.rallatec.cartoon.mankan.module.personal.bean.UserBean;
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/** Shelf, history and downloads: jobs E1-E10, each run as a person would from where the job starts. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // E0 first: ImgCacheUtils keeps the first cache it opens for the process
public class ShelfJobsTest extends AppTest {

    @Test
    public void E1_shelfShowsCollectedBooksUnderItsHeader() throws Exception {
        // Books 1 and 2 are collected on the server before the shelf tab opens, so the list must
        // come from the server and not from local taps.
        toShelf("1", "2");
        List<String> shelf = texts(page(CollectFragment.class));
        assertTrue(shelf.toString(), shelf.contains("星火少年") && shelf.contains("云端恋曲"));
        // header: today's free book in the marquee and books not yet collected
        assertTrue(shelf.toString(), shelf.contains("今日限免") && shelf.contains("青竹剑歌"));
        assertTrue(shelf.toString(), shelf.contains("猜你喜欢") && shelf.contains("雾城疑案"));

        // Tapping a collected book opens the reader directly, not the detail page.
        clickText(page(CollectFragment.class), "云端恋曲");
        assertEquals("CartoonReaderActivity", host.describe());
    }

    @Test
    public void E2_collectOnTheDetailPageAddsTheBookToTheShelf() throws Exception {
        host.open(c -> BookDetailActivity.actionStart(c, "3")).waitFor(2);
        host.click("btn_collect").waitFor(2);
        // The server's own shelf list must now include book 3, so collecting reaches the server
        // and is not only shown locally.
        assertTrue(call("yd/bookcase/bookself_app", "user_id", UserUtils.getUserId()).contains("喵星来客"));
    }

    @Test
    public void E3_editModeDeletesTheSelectedBooks() throws Exception {
        toShelf("1", "2");
        // The long press enters edit mode, and the following tap selects the book. The delete
        // button then counts one selection.
        longClickText(page(CollectFragment.class), "星火少年");
        clickText(page(CollectFragment.class), "星火少年");
        assertEquals("删除(1)", ((TextView) host.find("del")).getText().toString());
        // btn_del asks first, and del_book confirms the deletion.
        host.click("btn_del").click("del_book").waitFor(2);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        String left = call("yd/bookcase/bookself_app", "user_id", UserUtils.getUserId());
        assertTrue(left, !left.contains("星火少年") && left.contains("云端恋曲"));
        assertFalse(texts(page(CollectFragment.class)).contains("星火少年"));

        // the other book was already taken off the shelf on another device: the server refuses, the app says so
        call("yd/bookcase/del_app", "user_id", UserUtils.getUserId(), "book_id", "2");
        // Book 2 was removed on the server just before, so the app's delete request is refused and
        // the failure toast shows.
        longClickText(page(CollectFragment.class), "云端恋曲");
        host.click("btn_select_all").click("btn_del").click("del_book").waitFor(2);
        assertEquals("删除失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void E4_historyListsReadBooksAndResumesOne() throws Exception {
        host.toMain().click("ib_cancel");
        // The two reads put two books into the history. The del_app call later in this test clears
        // them as books 2 and 4.
        read("2002");
        read("4003");
        bottomTab(0);
        subTab(1);
        List<String> history = texts(page(HistoryFragment.class));
        assertTrue(history.toString(), history.contains("雾城疑案") && history.contains("云端恋曲"));
        clickText(page(HistoryFragment.class), "雾城疑案");
        assertEquals("CartoonReaderActivity", host.describe());

        // the history is cleared on another device: a pull to refresh empties the list and says so
        backTo("AppMainActivity");
        call("yd/userread/del_app", "user_id", UserUtils.getUserId(), "book_id", "2,4");
        // After the server-side removal, a pull to refresh must replace the rows with the
        // empty-state text.
        host.swipe("swipe_refresh#1");
        history = texts(page(HistoryFragment.class));
        assertTrue(history.toString(), !history.contains("雾城疑案") && history.contains("书架空空如也,点击图片就可以看漫画哦。"));
    }

    @Test
    public void E5_editModeDeletesHistoryEntries() throws Exception {
        host.toMain().click("ib_cancel");
        read("2002");
        read("4003");
        bottomTab(0);
        subTab(1);
        // Here a header button starts edit mode, and a single tap then selects a row.
        host.click("head_del");
        clickText(page(HistoryFragment.class), "雾城疑案");
        host.click("btn_del").waitFor(2);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        String left = call("yd/userread/bookself", "user_id", UserUtils.getUserId());
        assertTrue(left, !left.contains("雾城疑案") && left.contains("云端恋曲"));

        // already deleted elsewhere: the server refuses, the app says so
        call("yd/userread/del_app", "user_id", UserUtils.getUserId(), "book_id", "2");
        // Select all includes book 2, already deleted on the server, so the request fails as a
        // whole.
        host.click("head_del").click("btn_select_all").click("btn_del").waitFor(2);
        assertEquals("删除失败", ShadowToast.getTextOfLatestToast());

        // the one book unticked: select-all is offered again; done, and the shelf tab pulls to refresh again
        clickText(page(HistoryFragment.class), "云端恋曲");
        // Unticking one row after select-all turns the button's label back from its selected state
        // to 全选.
        assertEquals("全选", ((TextView) host.find("select_all")).getText().toString());
        host.click("btn_complete");
        subTab(0);
        // After edit mode ends, the collect page's pull to refresh must be enabled.
        assertTrue(page(CollectFragment.class).findViewById(R.id.swipe_refresh).isEnabled());
    }

    @Test
    public void E6_choosesChaptersAndConfirmsTheDownloadOnMobileData() throws Exception {
        // Mobile data makes the download ask for confirmation before it starts.
        network(ConnectivityManager.TYPE_MOBILE);
        toChapterSelection("3");
        assertTrue(host.texts().toString(), host.texts().contains("共3话"));
        // the balance line shows until chapters are chosen
        assertTrue(host.texts().toString(), host.texts().stream().anyMatch(t -> t.startsWith("我的 钻石")));
        clickText(host.screen(), "全选");
        // Once every chapter is chosen, the balance line must be gone.
        assertFalse(host.texts().toString(), host.texts().stream().anyMatch(t -> t.startsWith("我的 钻石")));
        clickText(host.screen(), "下载");
        assertTrue(host.texts().toString(), host.texts().contains("您正在使用2G/3G/4G网络,是否确认下载"));
        clickText(host.screen(), "确定");
        host.waitFor(3);
        assertEquals("BookDownloadActivity", host.describe());
        assertTrue(host.texts().toString(), host.texts().contains("第3话 猫的报告"));

        // a paid chapter costs more coins than the new reader has: off to the recharge page
        toChapterSelection("1");
        // The third chapter of book 1 is paid, and the new reader's coins do not cover it, so the
        // app opens the recharge page instead of downloading.
        host.click("chapter_info#2");
        clickText(host.screen(), "下载");
        assertEquals("ChargeActivity", host.describe());
    }

    @Test
    public void E7_readsDownloadedChaptersOfflineAndDeletesThem() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        toChapterSelection("5");
        clickText(host.screen(), "全选");
        clickText(host.screen(), "下载");
        assertEquals("BookDownloadActivity", host.describe());
        BookInfo book = ((BookDownloadActivity) host.current()).getVm().getBook();
        // Waits up to 15 s until every stored chapter of book 5 reaches download_status 3. On
        // timeout waitUntil simply returns, and the later assertions fail instead.
        waitUntil(() -> new DownloadDao().query("5", UserUtils.getUserId()).stream().allMatch(d -> d.download_status == 3), 15);
        // the list shows what was stored when it opened: come back to it
        backTo("BookDetailActivity");
        // The list is reopened so it shows the finished state.
        host.open(c -> BookDownloadActivity.Companion.start(c, book));
        assertTrue(host.texts().toString(), host.texts().contains("已完成"));

        // With no network, the chapter must still open and show, read from what was downloaded.
        network(-1);
        clickText(host.screen(), "第2话 竹林试剑");
        assertEquals("CartoonReaderActivity", host.describe());
        assertTrue(host.texts().toString(), host.texts().contains("第2话 竹林试剑"));
        backTo("BookDownloadActivity");

        // The first page URL in this cached page list must be on disk before the deletion and gone
        // after it.
        String page = DiskLruCacheUtils.getArray("2reader5", ChapterItem.class).get(0).url;
        assertTrue(DiskLruCacheUtils.isExist(page));
        ((BookDownloadActivity) host.current()).getDelButton().performClick();
        host.waitFor(0.5);
        clickText(host.screen(), "全选");
        // The button label counts the three selected chapters.
        clickText(host.screen(), "删除(3)");
        assertFalse(host.texts().toString(), host.texts().contains("第2话 竹林试剑"));
        assertFalse(DiskLruCacheUtils.isExist(page));
    }

    @Test
    public void E7_resumesQueuedChaptersOneByOneOrAllTogether() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE);
        toChapterSelection("5");
        clickText(host.screen(), "全选");
        clickText(host.screen(), "下载");
        // Cancelling the mobile-data prompt leaves all three chapters queued and paused.
        clickText(host.screen(), "取消"); // queued, paused until asked
        host.waitFor(2);
        assertEquals("BookDownloadActivity", host.describe());
        assertEquals(host.texts().toString(), 3, java.util.Collections.frequency(host.texts(), "已暂停"));
        // one chapter resumed (on mobile data, once confirmed): it finishes, "未看" (not read yet), the others wait
        clickText(host.screen(), "第1话 剑庐");
        clickText(host.screen(), "确定");
        // A finished chapter shows 未看. The other two must still be paused.
        waitUntil(() -> host.texts().contains("未看"), 10);
        assertEquals(host.texts().toString(), 2, java.util.Collections.frequency(host.texts(), "已暂停"));
        clickText(host.screen(), "全部开始");
        clickText(host.screen(), "确定");
        // After 全部开始 and the confirmation, all three must finish within 15 s, with none left
        // paused.
        waitUntil(() -> java.util.Collections.frequency(host.texts(), "未看") == 3, 15);
        assertFalse(host.texts().toString(), host.texts().contains("已暂停"));
    }

    @Test
    public void E8_downloadedBooksShowInTheShelfAndAreDeleted() throws Exception {
        host.toMain().click("ib_cancel");
        network(ConnectivityManager.TYPE_WIFI);
        toChapterSelection("2");
        // Only the first two chapters of book 2 are chosen.
        host.click("chapter_info#0").click("chapter_info#1");
        clickText(host.screen(), "下载");
        waitUntil(() -> host.texts().contains("已完成"), 15);
        backTo("AppMainActivity");
        assertEquals("AppMainActivity", host.describe());
        bottomTab(0);
        subTab(2);
        List<String> downloads = texts(page(DownloadFragment.class));
        assertTrue(downloads.toString(), downloads.contains("云端恋曲"));
        clickText(page(DownloadFragment.class), "云端恋曲");
        assertEquals("BookDownloadActivity", host.describe());
        backTo("AppMainActivity");

        host.click("head_del");
        clickText(page(DownloadFragment.class), "云端恋曲");
        host.click("btn_del").waitFor(2);
        // In edit mode one tap and btn_del remove the downloaded book from the download page.
        assertFalse(texts(page(DownloadFragment.class)).contains("云端恋曲"));
    }

    @Test
    public void E9_imagesLandOnDiskInTheBackgroundWhenWifiComesBack() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE);
        toChapterSelection("4");
        host.click("chapter_info#0");
        clickText(host.screen(), "下载");
        // Cancelling on mobile data leaves the chapter waiting for Wi-Fi, yet its three-page list
        // is already cached while the first image is not.
        clickText(host.screen(), "取消"); // waits for Wi-Fi
        host.waitFor(3);
        List<ChapterItem> pages = DiskLruCacheUtils.getArray("1reader4", ChapterItem.class);
        assertEquals(3, pages.size());
        assertFalse(DiskLruCacheUtils.isExist(pages.get(0).url));

        network(ConnectivityManager.TYPE_WIFI);
        // Switching the shadow to Wi-Fi does not notify anyone by itself. The connectivity
        // broadcast is what lets the app resume.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitUntil(() -> host.texts().contains("已完成"), 15);
        for (ChapterItem page : pages) {
            // For a downloaded page, the cache maps the page URL to a file path, and that file
            // must be non-empty.
            File file = new File(DiskLruCacheUtils.get(page.url, String.class));
            assertTrue(file + "", file.length() > 0);
        }
    }

    @Test
    public void E10_launcherBadgeCountsShelfBooksUpdatedSinceTheLastVisit() throws Exception {
        toShelf("1", "2");
        // No badge shows before any shelf book gains a chapter.
        assertEquals(0, host.badge());
        // A chapter is published on the server while the app is closed, and then the app is
        // relaunched from the launcher.
        server.publishChapter(1);
        host.current().finish();
        host.waitFor(1).launch(6);
        waitUntil(() -> "AppMainActivity".equals(host.describe()), 10);
        // The dismiss button is looked up by resource name and clicked only when the relaunch
        // shows it.
        if (host.screen().findViewById(RuntimeEnvironment.getApplication().getResources()
                .getIdentifier("ib_cancel", "id", RuntimeEnvironment.getApplication().getPackageName())) != null) {
            host.click("ib_cancel");
        }
        bottomTab(0);
        host.waitFor(2);
        // The badge shows the one shelf book updated since the last visit.
        assertEquals(1, host.badge());
    }

    /** E9 rule: a page image that Glide cached under its URL key is found (and deleted) by ImgCacheUtils. */
    @Test
    public void E0_imgCacheFindsAndDeletesTheGlideCachedImageOfAUrl() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String url = "http://api.cartoonapp.example/img/page/1_1_1.png";
        // Glide 3 names a source entry by the SHA-256 of the URL (the empty signature adds nothing)
        String key = String.format("%064x", new BigInteger(1,
                MessageDigest.getInstance("SHA-256").digest(url.getBytes("UTF-8"))));
        // The cache directory is opened with app version 1, one value per entry and a 1 MiB limit.
        // The test writes three bytes under the URL's key, then closes the cache.
        DiskLruCache cache = DiskLruCache.open(new File(context.getExternalCacheDir(), "imgcache"), 1, 1, 1 << 20);
        DiskLruCache.Editor editor = cache.edit(key);
        try (FileOutputStream out = new FileOutputStream(editor.getFile(0))) {
            out.write(new byte[]{1, 2, 3});
        }
        editor.commit();
        cache.close();

        // A URL with a different query yields a different key, so nothing is found for it.
        assertEquals(null, ImgCacheUtils.getCacheFile(context, url + "?other"));
        File file = ImgCacheUtils.getCacheFile(context, url);
        // The file found is the three-byte entry written above.
        assertEquals(3, file.length());
        ImgCacheUtils.deleteImgCache(context, url);
        assertFalse(file.exists());
    }

    // ---- helpers ----

    /** The detail page of a book, then its download button: the chapter picker. */
    private void toChapterSelection(String bookId) {
        host.open(c -> BookDetailActivity.actionStart(c, bookId));
        // Waits up to 10 s until the user's profile is cached under person plus the user id, and
        // only then taps download.
        waitUntil(() -> DiskLruCacheUtils.get("person" + UserUtils.getUserId(), UserBean.class) != null, 10);
        host.click("download");
        // A shown view with exactly the text 1 signals that the chapter list has loaded.
        waitUntil(() -> find(host.screen(), "1") != null, 10);
        assertEquals("ChapterSelectionActivity", host.describe());
    }

    /** Back (a showing dialog first) until this screen is on top. */
    private void backTo(String activity) {
        // Each back first closes a showing dialog. After at most 8 presses, the assertion reports
        // the screen that was reached.
        for (int i = 0; i < 8 && !activity.equals(host.describe()); i++) host.back();
        assertEquals(activity, host.describe());
    }

    private void waitUntil(java.util.function.BooleanSupplier done, double seconds) {
        // Checks every half second, for example up to 30 checks for 15 s. On timeout it returns
        // without failing, so callers assert afterwards.
        for (double t = 0; t < seconds && !done.getAsBoolean(); t += 0.5) host.waitFor(0.5);
    }

    /** The phone's network: a ConnectivityManager type, or -1 for none. */
    private static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Passing -1 sets no active network, meaning offline. Any other type becomes a connected
        // NetworkInfo of that type.
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Cold start, the given books collected on the server (as from another device), then the shelf tab. */
    private void toShelf(String... bookIds) throws Exception {
        host.toMain().click("ib_cancel");
        // Each id is added to the server's shelf with its own add_app call, before the shelf tab
        // first opens.
        for (String id : bookIds) call("yd/bookcase/add_app", "user_id", UserUtils.getUserId(), "book_id", id);
        bottomTab(0);
    }

    /** The user read a chapter (by its id) on the server, as the reader reports it. */
    private void read(String chapterId) throws Exception {
        call("yd/userread/add", "user_id", UserUtils.getUserId(), "content_id", chapterId);
    }

    /**
     * The bottom bar's children are the main tabs, and these tests use 0 for the shelf. Each tap
     * waits 2 s.
     */
    private void bottomTab(int index) {
        ((ViewGroup) host.find("bottom_bar")).getChildAt(index).performClick();
        host.waitFor(2);
    }

    /** A tab of the shelf's own tab bar (collect, history, download). */
    private void subTab(int index) {
        ViewGroup bar = (ViewGroup) host.find("tab_layout");
        // The tab bar may wrap its tabs in a single inner ViewGroup. That one child is unwrapped
        // so the index counts the tabs themselves.
        ViewGroup tabs = bar.getChildCount() == 1 && bar.getChildAt(0) instanceof ViewGroup ? (ViewGroup) bar.getChildAt(0) : bar;
        tabs.getChildAt(index).performClick();
        host.waitFor(2);
    }

    /** The view of one page of the shelf. */
    private View page(Class<? extends Fragment> type) {
        // The page fragments sit in the child manager of the ShelfFragment on the current screen.
        // If none matches, the error names the screen.
        FragmentActivity main = (FragmentActivity) host.current();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (!(f instanceof ShelfFragment)) continue;
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (type.isInstance(child)) return child.getView();
            }
        }
        throw new IllegalStateException("no " + type.getSimpleName() + " on " + host.describe());
    }

    /**
     * Searches depth-first and returns the first shown TextView whose whole text equals the
     * argument, or null if there is none.
     */
    private static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the row or button showing this text. */
    private void clickText(View root, String text) {
        // The shown text is often a label inside a row, so the code climbs to the nearest
        // clickable ancestor. If no text matches, the error lists every shown text.
        View view = find(root, text);
        if (view == null) throw new IllegalStateException("no '" + text + "' on " + host.describe() + ": " + texts(root));
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        host.waitFor(2);
    }

    /** Long-presses the row showing this text. */
    private void longClickText(View root, String text) {
        // The code climbs to the nearest long-clickable ancestor. An absent text would throw a
        // NullPointerException here, not a message.
        View view = find(root, text);
        while (!view.isLongClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performLongClick();
        host.waitFor(1);
    }

    private static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        // Only shown views count, and texts are trimmed so the comparisons above ignore padding
        // spaces.
        if (root instanceof TextView && root.isShown()) out.add(((TextView) root).getText().toString().trim());
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(texts(((ViewGroup) root).getChildAt(i)));
        }
        return out;
    }

    /** What another device of the same user does on the server: one API call, answer as text. */
    private static String call(String path, String... kv) throws Exception {
        // Arguments come as key-value pairs, and only the values are URL-encoded. For example,
        // user_id 7 and book_id "2,4" become ?user_id=7&book_id=2%2C4. An odd count would throw an
        // ArrayIndexOutOfBoundsException.
        StringBuilder query = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            query.append(i == 0 ? "?" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.cartoonapp.example/" + path + query).openConnection();
        // An error status makes getInputStream throw, so only successful answers come back. They
        // are read fully and decoded as UTF-8.
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toString("UTF-8");
        }
    }
}
