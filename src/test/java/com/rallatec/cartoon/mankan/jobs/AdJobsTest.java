package com.rallatec.cartoon.mankan.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.qq.e.ads.banner.BannerView;
import com.rallatec.cartoon.mankan.app.JsBridge;
import com.rallatec.cartoon.mankan.base.baseui.CommonH5Activity;
import com.rallatec.cartoon.mankan.common.util.DiskLruCacheUtils;
import com.rallatec.cartoon.mankan.common.view.TitlebarView;
import com.rallatec.cartoon.mankan.host.AppTest;
import com.rallatec.cartoon.mankan.module.ad.AdStyleBean;
import com.rallatec.cartoon.mankan.module.ad.AdUtils;
import com.rallatec.cartoon.mankan.module.ad.BaseAdListener;
import com.rallatec.cartoon.mankan.module.book.activity.BookDetailActivity;
import com.rallatec.cartoon.mankan.module.book.manager.SettingManager;
import com.rallatec.cartoon.mankan.module.home.ad.ADConfigBean;
import com.rallatec.cartoon.mankan.module.home.ad.ADConfigs;
import com.rallatec.cartoon.mankan.module.home.fragment.HistoryFragment;
import com.rallatec.cartoon.mankan.module.home.widget.AdRecommendItem3Layout;
import com.rallatec.cartoon.mankan.module.personal.activity.NewYearH5Activity;
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/** Ads, statistics, error reports and sharing: jobs M1-M8 (M6 unreachable) and N1-N2. */
public class AdJobsTest extends AppTest {

    @Test
    public void M1_fetchesTheAdConfigAtStart() {
        host.toHome();
        List<ADConfigBean> cached = DiskLruCacheUtils.get("key_ad_config", new TypeToken<ArrayList<ADConfigBean>>() {}.getType());
        assertNotNull(cached);
        assertEquals(9, cached.size());
        assertEquals("4", ADConfigs.showAdBean("25").ad_type);
        assertTrue(ADConfigs.showAD("20"));
        // switched off, and not configured at all
        assertFalse(ADConfigs.showAD("22"));
        assertNull(ADConfigs.showAdBean("22"));
        assertFalse(ADConfigs.showAD("24"));
    }

    @Test
    public void M2_splashSlotWithNoAdGoesOn() {
        host.launch(6);
        assertEquals("GuideActivity", host.describe());
        // the next start: the splash slot is on, the ad SDK answers no ad, the app goes on to its launch page
        host.launch(6);
        assertTrue(ADConfigs.showAD("1"));
        assertTrue(logs("AD_DEMO").toString(), logs("AD_DEMO").toString().contains("LoadSplashADFail"));
        if (host.describe().equals("LaunchActivity")) host.click("skip").waitFor(2); // else its countdown has ended
        assertEquals("AppMainActivity", host.describe());
    }

    @Test
    public void M3_bannerSlotsWithNoAdBreakNothing() {
        host.open(c -> BookDetailActivity.actionStart(c, "1")).waitFor(1);
        assertTrue(host.texts().contains("星火少年"));
        ViewGroup banner = (ViewGroup) host.find("banner_container");
        assertTrue(banner.getChildAt(0) instanceof BannerView);
        assertTrue(logs("AD").toString(), logs("AD").toString().contains("Banner onNoAD"));
        // the reader's slot is switched off: no banner there
        host.click("btn_read").waitFor(2);
        assertEquals("CartoonReaderActivity", host.describe());
        assertEquals(0, ((ViewGroup) host.current().findViewById(id("banner_container"))).getChildCount());
    }

    @Test
    public void M4_ownAdsShowAndOpenTheirPageOtherProvidersAnswerNoAd() {
        host.toHome();
        // own ad in the home feed's free-today block
        AdRecommendItem3Layout block = all(scrollToType(12), AdRecommendItem3Layout.class).get(0);
        ViewGroup ad = block.findViewById(id("ad_container"));
        assertTrue(ad.getChildCount() > 0 && ad.getChildAt(0) instanceof ImageView);
        ad.performClick();
        host.waitFor(2);
        assertEquals("CommonH5Activity", host.describe());
        assertEquals("http://api.cartoonapp.example/h5/book/6", host.current().getIntent().getStringExtra(CommonH5Activity.EXTRA_PARAM_URL));
        leavePage();
        // own ad with its title in the new-book list
        clickText("限时免费");
        assertEquals("CommonH5Activity", host.describe());
        assertEquals("http://api.cartoonapp.example/h5/book/5", host.current().getIntent().getStringExtra(CommonH5Activity.EXTRA_PARAM_URL));
        leavePage();
        // the shelf's slot is a 360 ad: no ad, the GDT fallback has none either, the shelf shows as ever
        bottomTab(0);
        assertTrue(logs("360_ad").toString(), logs("360_ad").toString().contains("onAdLoadFailed"));
        assertTrue(logs("gdt_banner").toString(), logs("gdt_banner").toString().contains("onNoAD"));
        assertTrue(host.texts().toString(), host.texts().contains("猜你喜欢"));
    }

    @Test
    public void M5_historyLoadsWithoutItsNativeAds() throws Exception {
        host.toHome();
        call("yd/userread/add", "user_id", UserUtils.getUserId(), "content_id", "2002");
        bottomTab(0);
        ViewGroup bar = (ViewGroup) host.find("tab_layout");
        ViewGroup tabs = bar.getChildCount() == 1 && bar.getChildAt(0) instanceof ViewGroup ? (ViewGroup) bar.getChildAt(0) : bar;
        tabs.getChildAt(1).performClick();
        host.waitFor(2);
        assertTrue(logs(HistoryFragment.TAG).toString(), logs(HistoryFragment.TAG).toString().contains("onNoAD"));
        assertTrue(host.texts().toString(), host.texts().contains("云端恋曲"));
    }

    @Test
    public void M7_pageViewsReachTheStatsHost() {
        host.toHome();
        assertTrue(server.pvCount("home_100100") >= 1);
        bottomTab(3);
        assertEquals(1, server.pvCount("personal_100100"));
        host.open(c -> BookDetailActivity.actionStart(c, "1")).waitFor(1);
        host.click("btn_read").waitFor(2);
        assertEquals(1, server.pvCount("details_201012 book 1"));
        assertTrue(server.pvCount("book_chapter book 1 chapter 1") >= 1);
    }

    @Test
    public void M8_errorReportsReachTheLogHost() {
        host.toHome();
        // the switch came from the log host (https) at the main screen's start
        assertTrue(SettingManager.getInstance().isHttpLogSwitch());
        // a downloaded chapter whose page image is missing on the server: the failure is reported
        host.open(c -> BookDetailActivity.actionStart(host.current(), "4")).waitFor(1);
        host.click("download").waitFor(2);
        clickText("4");
        clickText("下载");
        if (host.texts().contains("确定")) clickText("确定"); // on mobile data the app asks first: download anyway
        host.waitFor(3);
        assertTrue(server.errorLogs().toString(), server.errorLogs().toString().contains("404 http://api.cartoonapp.example/img/page/4/4/3.png"));
        assertEquals("BookDownloadActivity", host.describe());
    }

    @Test
    public void N1_sharesABookAndCountsTheShare() throws Exception {
        host.open(c -> BookDetailActivity.actionStart(c, "1")).waitFor(1);
        assertTrue(call("yd/newapphomepage/read_chuigeng", "book_id", "1").contains("\"share_num\":88"));
        host.click("share").click("wechat").waitFor(1);
        assertEquals("BookDetailActivity", host.describe());
        assertTrue(call("yd/newapphomepage/read_chuigeng", "book_id", "1").contains("\"share_num\":89"));
        assertEquals(1, server.pvCount("details_201000 book 1"));
    }

    @Test
    public void N2_newYearPageSharesForLuckAndHearsThePayResult() throws Exception {
        host.open(c -> NewYearH5Activity.Companion.actionStart(c, "http://api.cartoonapp.example/h5/page/newyear", true, "新春集福"));
        assertEquals("NewYearH5Activity", host.describe());
        TitlebarView bar = all(host.current().getWindow().getDecorView(), TitlebarView.class).get(0);
        WebView web = all(host.current().getWindow().getDecorView(), WebView.class).get(0);
        int reloads = shadowOf(web).getReloadInvocations();
        bar.getRightContainer().getChildAt(0).performClick();
        host.waitFor(1).click("qq").waitFor(2);
        String luck = call("yd/newyear/add_luck", "user_id", UserUtils.getUserId(), "type", "1");
        assertTrue(luck, luck.contains("\"cj_num\":\"1\""));
        // the page reloads to show the luck that the share added
        for (int i = 0; i < 10 && shadowOf(web).getReloadInvocations() == reloads; i++) host.waitFor(0.5);
        assertEquals(reloads + 1, shadowOf(web).getReloadInvocations());
        // the page asks for a recharge through its bridge; QQ Wallet ends unpaid and the page is told so
        JsBridge bridge = (JsBridge) shadowOf(web).getJavascriptInterface("JsBridge");
        bridge.recharge(6);
        host.waitFor(1).click("qq_container").click("pay").waitFor(3);
        assertEquals("NewYearH5Activity", host.describe());
        String js = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(js, js != null && js.startsWith("javascript:paySuc(") && js.endsWith(",false)"));
    }

    /** Rules the ad jobs rest on: a slot off or absent fails at once; a provider with no ad ends in one failure, after its fallback. */
    @Test
    public void adRules_slotsWithoutAnAdTellTheirCallerOnce() {
        host.open(c -> BookDetailActivity.actionStart(c, "3"));
        ADConfigs.updateAdConfig();
        host.waitFor(1);
        final int[] failed = new int[1];
        BaseAdListener listener = new BaseAdListener() {
            @Override public void onAdLoadFailed() { failed[0]++; }
            @Override public void onAdLoadSucceeded(View view) { }
            @Override public void onAdClicked() { }
            @Override public void onADClosed() { }
            @Override public void onBackAd(Object ad) { }
        };
        FrameLayout container = new FrameLayout(host.current());
        assertFalse(AdUtils.fetchAdUtil(host.current(), container, null, 22, AdStyleBean.BANNER_STYLE, 0, listener));
        assertFalse(AdUtils.fetchAdUtil(host.current(), container, null, 24, AdStyleBean.BANNER_STYLE, 0, listener));
        assertEquals(2, failed[0]);
        // 360 (slot 27) answers no ad, falls back to GDT's second position, which has none either
        assertTrue(AdUtils.fetchAdUtil(host.current(), container, null, 27, AdStyleBean.BANNER_STYLE, 0, listener));
        host.waitFor(1);
        assertEquals(3, failed[0]);
    }

    // ---- helpers ----

    /** Back out of the web page (the first back closes its loading dialog: the page never finishes loading here). */
    private void leavePage() {
        for (int i = 0; i < 3 && host.describe().equals("CommonH5Activity"); i++) host.back();
    }

    private void bottomTab(int index) {
        ((ViewGroup) host.find("bottom_bar")).getChildAt(index).performClick();
        host.waitFor(2);
    }

    /** A person taps the shown text (the nearest clickable view holding it). */
    private void clickText(String text) {
        host.tap(text).waitFor(1.5);
    }

    /** What the replacement server answers to this API call (as another device would make it). */
    private static String call(String path, String... kv) throws Exception {
        StringBuilder q = new StringBuilder();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            q.append(q.length() == 0 ? "?" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.cartoonapp.example/" + path + q).openConnection();
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toString("UTF-8");
        }
    }

    private static int id(String name) {
        android.content.Context c = org.robolectric.RuntimeEnvironment.getApplication();
        return c.getResources().getIdentifier(name, "id", c.getPackageName());
    }

    private static List<String> logs(String tag) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) out.add(item.msg);
        return out;
    }

    /** Scrolls the list on screen that holds an item of this view type to it, and returns the item's view. */
    private View scrollToType(int viewType) {
        for (RecyclerView list : all(host.current().getWindow().getDecorView(), RecyclerView.class)) {
            if (!list.isShown() || list.getAdapter() == null) continue;
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                if (list.getAdapter().getItemViewType(i) != viewType) continue;
                list.scrollToPosition(i);
                host.waitFor(1);
                return list.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        throw new IllegalStateException("no item of type " + viewType + " on " + host.describe());
    }

    private static <T> List<T> all(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(root)) out.add(type.cast(root));
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) out.addAll(all(g.getChildAt(i), type));
        }
        return out;
    }
}
