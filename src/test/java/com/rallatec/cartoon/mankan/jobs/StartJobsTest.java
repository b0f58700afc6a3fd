package com.rallatec.cartoon.mankan.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.common.util.CrashHandler;
import com.rallatec.cartoon.mankan.common.util.DiskLruCacheUtils;
import com.rallatec.cartoon.mankan.common.util.StorageUtils;
import com.rallatec.cartoon.mankan.host.AppTest;
import com.rallatec.cartoon.mankan.module.book.manager.SettingManager;
import com.rallatec.cartoon.mankan.module.home.activity.GuideActivity;
import com.rallatec.cartoon.mankan.module.home.activity.SplashActivity;
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import cn.jpush.android.api.JPushInterface;

/** Area A: the cold start from the launcher to the main screen. */
public class StartJobsTest extends AppTest {

    @Test
    public void A1_startsTheAppProcess() {
        // a known user: the config is kept per user id
        UserUtils.saveUserId("2");
        host.launch(6);
        Xutils app = Xutils.getContext();
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        assertNotNull(app.getRefWathcher());
        // the push stand-in's registration reached the app's receiver
        String regId = JPushInterface.getRegistrationID(app);
        assertFalse(regId.isEmpty());
        assertEquals(regId, StorageUtils.getPreference(app, "config", "jpush_reg_id", ""));
        // the activity stack follows the screens, the config came from the server (is_tougao 1)
        assertTrue(app.existActivity(SplashActivity.class));
        assertTrue(app.isCurrentActivity(GuideActivity.class));
        assertTrue(SettingManager.getInstance().isshowTougao());
    }

    @Test
    public void A2_routesTheColdStartToTheGuide() {
        host.launch(6);
        assertEquals("GuideActivity", host.describe());
        Xutils app = Xutils.getContext();
        assertEquals(PackageManager.PERMISSION_GRANTED, app.checkSelfPermission(Manifest.permission.READ_PHONE_STATE));
        assertEquals(1, (int) StorageUtils.getPreference(app, "config", SplashActivity.GUIDE_PARAM, 0));
        assertTrue(DiskLruCacheUtils.isExist(SplashActivity.KEY_BOOK_CATEGORY));
        assertTrue(DiskLruCacheUtils.isExist("homepage_date_info"));
        assertTrue(DiskLruCacheUtils.isExist("gift"));
    }

    @Test
    public void A3_firstRunGuideLeadsToTheMainScreen() {
        host.launch(6).swipe("pager").swipe("pager");
        assertTrue(host.texts().contains("立即体验"));
        host.click("btn_login").waitFor(2);
        assertEquals("AppMainActivity", host.describe());
        assertEquals(1, Xutils.getContext().getActivityCount());
    }

    @Test
    public void A4_launchPagesOnALaterStartThenMain() {
        // a later start of a known user: guide seen, first launch over
        StorageUtils.setPreference(Xutils.getContext(), "config", SplashActivity.GUIDE_PARAM, 1);
        SettingManager.getInstance().setFirstLaunchApp(false);
        UserUtils.saveUserId("2");
        host.launch(2.5);
        // the splash ad slot is answered "no ad": the launch page from the server, one page with skip and countdown
        assertEquals("LaunchActivity", host.describe());
        assertTrue(host.texts().toString(), host.texts().toString().contains("跳过"));
        host.click("skip").waitFor(2);
        assertEquals("AppMainActivity", host.describe());
        // not signed in today: the sign-in dialog
        assertTrue(dialogTexts().contains("每日签到"));
    }

    @Test
    public void A5_becomesAVisitorUserAutomatically() throws Exception {
        // a phone with an IMEI
        shadowOf(Xutils.getContext().getSystemService(TelephonyManager.class)).setDeviceId("866123456789012");
        host.launch(6);
        assertTrue(UserUtils.isLogin());
        String user = get("yd/user24/one?user_id=" + UserUtils.getUserId());
        assertTrue(user, user.contains("\"device_id\":\"" + UserUtils.getDeviceId() + "\""));
        // a device login again gives the same visitor
        assertTrue(get("yd/user24/equipment_login?device_id=" + UserUtils.getDeviceId())
                .contains("\"user_id\":\"" + UserUtils.getUserId() + "\""));
    }

    /** A6: the main screen after a first cold start shows the home tab with books from the server. */
    @Test
    public void A6_mainScreenShowsHomeBooks() throws Exception {
        host.toMain();
        assertEquals("AppMainActivity", host.describe());
        closeDialogs(); // "以后再说" on the update dialog, and the new-user gift
        assertTrue(host.texts().toString(), host.texts().contains("夏日便利店"));
        // the first launch's new-user gift went to the visitor
        assertTrue(dialogTexts().toString(), get("yd/user24/one?user_id=" + UserUtils.getUserId()).contains("\"total_coin\":200"));
        host.tab(0);
        assertTrue(host.texts().toString(), host.texts().contains("收藏"));
        host.tab(3);
        assertTrue(host.texts().toString(), host.texts().contains("我的消息"));
        host.tab(2);
        assertFalse(host.texts().contains("我的消息"));
        // back once shows the exit toast, and does not leave
        pressBack();
        assertEquals("再按一次退出" + host.current().getString(R.string.app_name), ShadowToast.getTextOfLatestToast());
        assertFalse(host.current().isFinishing());
        pressBack();
        assertTrue(host.current() == null || host.current().isFinishing());
    }

    /** Closes the dialogs that the first launch opens on the main screen (update, new-user gift), top first. */
    private void closeDialogs() {
        host.waitFor(1);
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            View close = dialog.findViewById(dialog.findViewById(R.id.ib_cancel) != null ? R.id.ib_cancel : R.id.cancel);
            if (dialog.isShowing() && close != null) close.performClick();
        }
        host.waitFor(1);
    }

    /** The texts of every dialog on screen. */
    private static List<String> dialogTexts() {
        List<String> texts = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** The back key as the system hands it over (down, then up), not the host's onBackPressed. */
    private void pressBack() {
        host.current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        host.current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        host.waitFor(0.3);
    }

    static String get(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.cartoonapp.example/" + path).openConnection();
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }
}
