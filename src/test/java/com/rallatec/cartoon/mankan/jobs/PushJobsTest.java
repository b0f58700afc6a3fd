/*
 * Checks, through the AppTest host, the app's push handling, its sign-in reminder and its version
 * check. Each test starts from the host, drives a broadcast or a tap, and then reads the effects:
 * stored preferences, the comment and notice DAOs, posted system notifications, server answers
 * fetched with StartJobsTest.get, and the JPush log files. The push helper delivers each JSON
 * payload as a MESSAGE_RECEIVED broadcast and then waits half a second, so every later assertion
 * sees what the receiver has already stored or shown.
 */
package com.rallatec.cartoon.mankan.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.common.util.StorageUtils;
import com.rallatec.cartoon.mankan.common.versioncheck.VersionUpdateManager;
import com.rallatec.cartoon.mankan.host.AppTest;
import com.rallatec.cartoon.mankan.module.book.activity.BookDetailActivity;
import com.rallatec.cartoon.mankan.module.message.manager.CommentDao;
import com.rallatec.cartoon.mankan.module.message.manager.NotifyDao;
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import cn.jiguang.ac.d;
import cn.jpush.android.api.JPushInterface;

/** Areas K and L: push through the JPush stand-in, the sign-in reminder, the version check. */
public class PushJobsTest extends AppTest {

    /**
     * A type 2 payload with a nested content object. K2 expects it as one CommentDao row and reads
     * its other_comment back.
     */
    private static final String COMMENT = "{\"message_id\":\"51\",\"msg_time\":1714521600,\"type\":2,\"content\":"
            + "{\"nickname\":\"橘子汽水\",\"book_id\":\"1\",\"my_comment\":\"好看\",\"other_comment\":\"同感！\"}}";
    /**
     * A type 1 payload that K2 expects in NotifyDao without any system notification.
     */
    private static final String NOTICE = "{\"message_id\":\"52\",\"msg_time\":1714521700,\"type\":1,\"content\":"
            + "{\"title\":\"《星火少年》更新啦\",\"content\":\"第6话已上线\",\"book_id\":\"1\"}}";
    /**
     * It has no type field, only is_instation_message. K2 expects it both stored as a second
     * NotifyDao row and shown as a notification whose text is its notify_content.
     */
    private static final String IN_STATION = "{\"message_id\":\"53\",\"msg_time\":1714521800,\"is_instation_message\":1,"
            + "\"content\":{\"notify_theme\":\"签到领钻石\",\"notify_content\":\"今天还没签到\",\"notify_link_type\":\"4\"}}";
    /** A pushed notification (type 3) that opens a book; its id is the server's notice 2. */
    private static final String OPEN_BOOK = "{\"message_id\":\"2\",\"msg_time\":1714521900,\"type\":3,\"content\":"
            + "{\"notify_theme\":\"《星火少年》更新啦\",\"notify_content\":\"第5话已上线\",\"notify_link_type\":\"1\","
            + "\"notify_book_id\":\"1\"}}";
    /** Malformed: no "content" object, which the receiver checks for. */
    private static final String NO_CONTENT = "{\"message_id\":\"54\",\"msg_time\":1714522000,\"type\":2}";

    /**
     * The application context that every preference, broadcast and system-service call in these
     * tests goes through.
     */
    private final Context app = Xutils.getContext();

    @Test
    public void K1_registersForPushAndUploadsTheId() throws Exception {
        // The user id is seeded before launch so the registration id is uploaded for user 2, whose
        // server record is then fetched.
        StorageUtils.setPreference(app, "config", "user_id", "2");
        host.launch(3);
        String regId = JPushInterface.getRegistrationID(app);
        assertEquals(regId, StorageUtils.getPreference(app, "config", "jpush_reg_id", ""));
        // The id kept in preferences must also appear in that user's server record, which shows
        // the upload used the same value.
        assertTrue(StartJobsTest.get("yd/user24/one?user_id=2").contains("\"registration_id\":\"" + regId + "\""));
        // a visitor login sets the push alias to the new user id (the stand-in logs it)
        StorageUtils.setPreference(app, "config", "user_id", "");
        // With the user id cleared, the relaunch is expected to sign a visitor in under a new
        // non-empty id. The alias line in the logs must name that id.
        host.launch(6);
        String visitor = UserUtils.getUserId();
        assertFalse(visitor.isEmpty());
        assertTrue(jpushLog().contains("set alias " + visitor));
    }

    @Test
    public void K2_receivesPushedMessagesOfEachType() {
        host.toMain();
        String uid = UserUtils.getUserId();
        push(COMMENT);
        push(NOTICE);
        // The payload without content must add nothing, which the counts of 1 just after confirm.
        push(NO_CONTENT);
        assertEquals(1, new CommentDao(uid).getMessageCount());
        assertEquals("同感！", new CommentDao(uid).queryAll().get(0).other_comment);
        assertEquals(1, new NotifyDao(uid).getMessageCount());
        // the same messages delivered again are kept once
        push(COMMENT);
        push(NOTICE);
        assertEquals(1, new CommentDao(uid).getMessageCount());
        assertEquals(1, new NotifyDao(uid).getMessageCount());
        // Neither a comment nor a type 1 notice raises a system notification. Only the in-station
        // message below does.
        assertTrue(notifications().isEmpty());
        // the person tab's red dot
        assertTrue(personDotShown());
        push(IN_STATION);
        assertEquals(2, new NotifyDao(uid).getMessageCount());
        List<Notification> shown = notifications();
        assertEquals(1, shown.size());
        assertEquals("今天还没签到", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void K3_opensAPushedNotificationAndCountsTheClick() throws Exception {
        host.toMain();
        // Both type 3 payloads become separate notifications because their message ids and book
        // ids differ. In this test the person tab's dot stays hidden.
        push(OPEN_BOOK);
        // a second one, for another book, stays beside it
        push(OPEN_BOOK.replace("\"message_id\":\"2\"", "\"message_id\":\"3\"")
                .replace("\"notify_book_id\":\"1\"", "\"notify_book_id\":\"2\"").replace("第5话", "第2话"));
        assertEquals(2, notifications().size());
        assertFalse(personDotShown());
        // a second screen is open, so the receiver starts only the target
        BookDetailActivity.actionStart(host.current(), "2");
        host.waitFor(3);
        // The notification is picked by its text, so the test does not depend on the order the
        // manager returns. Sending its contentIntent stands for the tap.
        notifications().stream().filter(n -> "第5话已上线".equals(n.extras.getString(Notification.EXTRA_TEXT)))
                .findFirst().get().contentIntent.send();
        host.waitFor(3);
        assertEquals("BookDetailActivity", host.describe());
        assertEquals("星火少年", ((TextView) host.find("title")).getText().toString());
        String notices = StartJobsTest.get("yd/appnotice/applists?user_id=" + UserUtils.getUserId());
        // The (?s) flag lets . span line breaks, and [^}]* keeps the match inside one JSON object.
        // That way only message 2's own is_read can satisfy it, not a later notice's.
        assertTrue(notices, notices.matches("(?s).*\"message_id\":\"2\"[^}]*\"is_read\":1.*"));
    }

    @Test
    public void K4_signInReminderNotification() {
        // another action sent to the receiver itself shows nothing
        app.sendBroadcast(new Intent("com.rallatec.cartoon.punch.out").setClassName(app,
                "com.rallatec.cartoon.mankan.module.personal.presenter.AlarmReceiver"));
        host.waitFor(0.5);
        assertTrue(notifications().isEmpty());
        // The punch.in action, unlike punch.out above, posts a notification whose text is
        // R.string.punch_in and whose intent opens PunchInActivity.
        host.broadcast("com.rallatec.cartoon.punch.in");
        Notification n = notifications().get(0);
        assertEquals(app.getString(R.string.punch_in), n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("com.rallatec.cartoon.mankan.module.personal.activity.PunchInActivity",
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void L1_checksForANewVersionAndHandsOnTheDownload() {
        host.toMain();
        // The failure message prints every shown text, so a missing upgrade banner is easy to
        // diagnose.
        assertTrue(host.texts().toString(), host.texts().contains("新版本V11特性"));
        host.click("ib_go_upgrade");
        // on mobile data the app asks first
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the mobile-data dialog lets the download proceed. The preferences below then
        // hold its URL, origin version 10 and a positive check time.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.waitFor(0.5);
        assertEquals("http://api.cartoonapp.example/download/mankan-2.5.0.apk",
                StorageUtils.getPreference(app, "download", "download_url", ""));
        assertEquals(10, (int) StorageUtils.getPreference(app, "download", "origin_version", 0));
        assertTrue(StorageUtils.getPreference(app, "config", "version_update_time", 0L) > 0);
    }

    @Test
    public void L1_rule_onlyAHigherNumberIsAnUpdate() {
        // The installed version here is 10, matching origin_version above. So 11, even with
        // surrounding spaces, counts as an update, while an equal number or an empty string does
        // not.
        assertTrue(VersionUpdateManager.isCanUpdateFromNet(app, " 11 "));
        assertFalse(VersionUpdateManager.isCanUpdateFromNet(app, "10"));
        assertFalse(VersionUpdateManager.isCanUpdateFromNet(app, ""));
    }

    /** cn.jiguang.ac.c: each write goes to the next free numbered file, up to _11, which is then overwritten. */
    @Test
    public void jpushLogFilesAreNumberedAndTheBufferCleared() throws Exception {
        host.waitFor(0.5);
        File dir = new File(app.getFilesDir(), "jpush/logs");
        // There are 13 writes in all. Each waits up to 100 × 20 ms = 2 s for its line to appear in
        // the combined logs, then another 50 ms. The file count must grow by one, capped at 11.
        // Starting from 0 files, writes 0 to 10 create 11 files, and writes 11 and 12 keep the
        // count at 11.
        for (int i = 0; i < 13; i++) {
            int before = dir.list().length;
            d.a("Test", "line " + i);
            for (int t = 0; t < 100 && !jpushLog().contains("line " + i); t++) Thread.sleep(20);
            Thread.sleep(50);
            assertTrue(i + ": " + before, dir.list().length == Math.min(before + 1, 11));
        }
        String last = new String(Files.readAllBytes(dir.listFiles((f, n) -> n.endsWith("_11.txt"))[0].toPath()),
                StandardCharsets.UTF_8);
        // Write 12 replaced write 11's content in the _11 file, so only the later line is left.
        assertTrue(last, last.contains("line 12") && !last.contains("line 11"));
    }

    private void push(String message) {
        // Both the package and the category are set to the app's own package name, so the
        // broadcast is addressed to this app alone.
        Intent intent = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").setPackage(app.getPackageName())
                .addCategory(app.getPackageName()).putExtra("cn.jpush.android.MESSAGE", message);
        app.sendBroadcast(intent);
        host.waitFor(0.5);
    }

    private List<Notification> notifications() {
        // Holds every notification posted so far in the current test, in the order the shadow
        // keeps them.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** The red mark on the bottom bar's person tab. */
    private boolean personDotShown() {
        ViewGroup bar = (ViewGroup) host.current().findViewById(R.id.bottom_bar);
        // Child 3 of the bottom bar is the person tab, and its child 1 is the dot. isShown is
        // false if the dot or any ancestor is hidden.
        return ((ViewGroup) bar.getChildAt(3)).getChildAt(1).isShown();
    }

    /** Everything the JPush stand-in has written to its log files. */
    private String jpushLog() throws Exception {
        StringBuilder all = new StringBuilder();
        // listFiles returns null while the logs directory does not exist yet, and the method then
        // returns an empty string.
        File[] files = new File(app.getFilesDir(), "jpush/logs").listFiles();
        if (files != null) {
            // Files are joined in listing order, which is not sorted. Callers only use contains,
            // so order does not matter.
            for (File f : files) all.append(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
        }
        return all.toString();
    }
}
