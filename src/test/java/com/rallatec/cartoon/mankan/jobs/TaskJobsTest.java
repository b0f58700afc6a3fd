/*
 * Runs sign-in, task, reminder, invitation and exchange flows through the app's screens via the
 * shared `host`, then checks the outcome by asking the server directly. `api` form-POSTs to the
 * server and returns the `result` object of its JSON answer. `user`, `task`, `clock` and `daybook`
 * build on `api` and use the current `uid`. `await` keeps `host` running until a condition holds,
 * because screens, toasts and server calls finish asynchronously. Each test first launches the app
 * (`launch` or `toMain`) so that a user id exists before the server is queried.
 */
package com.rallatec.cartoon.mankan.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.host.AppTest;
import com.rallatec.cartoon.mankan.module.book.activity.BookDetailActivity;
import com.rallatec.cartoon.mankan.module.book.activity.CartoonReaderActivity;
import com.rallatec.cartoon.mankan.module.personal.activity.InviteCodeActivity;
import com.rallatec.cartoon.mankan.module.personal.activity.PunchInActivity;
import com.rallatec.cartoon.mankan.module.personal.bean.InvitationJsBrige;
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils;
import com.rallatec.cartoon.mankan.module.signin.dialog.SignInDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Sign-in, tasks, invitations and read cards (J1-J9), each run from the start through the app's own screens
 * against the replacement server; balances are read back from the server's ledger.
 */
public class TaskJobsTest extends AppTest {

    @Test
    public void J1_signsInFromTheStartUpDialogAndCollectsTheBookOfTheDay() {
        // Closes the dialog shown over the main screen with its `ib_cancel` button before the app
        // is backed out of.
        host.toMain().click("ib_cancel");
        // the first start gives the new-user gift; the next cold start offers today's sign-in
        for (int i = 0; i < 5 && host.current() != null; i++) host.back();
        // The loop above presses back at most five times and stops once no activity is current, so
        // this is a fresh cold start.
        host.launch(6); // through the launch page this time
        // `await` returns the condition's last value, so on a timeout the assertion fails with the
        // screen texts as its message.
        assertTrue(host.texts().toString(), await(() -> host.texts().contains("今日签到可获得5钻石")));
        host.click("sign_in_btn");
        // the card turns to the book of the day (the sign-in dialog stays under its dismissed loading dialog)
        assertTrue(await(() -> inSignInDialog("front").getVisibility() == View.INVISIBLE));
        // Both values are read back from the server, so they show the sign-in was recorded and not
        // just drawn; 5 matches the diamonds the dialog offered.
        assertEquals(1, user().get("is_sign").getAsInt());
        assertEquals(5, user().get("total_diamond").getAsInt());
        // The title on the turned card must be the first entry of the server's book-of-the-day
        // list.
        assertEquals(daybook().get("book_title").getAsString(), ((TextView) inSignInDialog("book_title")).getText().toString());
        inSignInDialog("collect_book").performClick();
        assertTrue(await(() -> "收藏成功了哦".equals(ShadowToast.getTextOfLatestToast())));
        // The server reports the collection flag as the string "1", so it is compared as text.
        assertEquals("1", daybook().get("is_collection").getAsString());
        inSignInDialog("go_read_btn").performClick();
        assertTrue(await(() -> host.describe().equals("CartoonReaderActivity")));
    }

    @Test
    public void J2_signsInOnThePunchInPageOncePerDay() {
        host.launch(6);
        // The `false` argument opens the page without signing in; the `true` call below signs in
        // at once.
        host.open(c -> PunchInActivity.Companion.start(c, false));
        assertTrue(host.texts().toString(), await(() -> host.texts().contains("立即签到")));
        host.click("layoutSignIn");
        assertTrue(host.texts().toString(), await(() -> host.texts().contains("已签到") && host.texts().contains("+5钻石")));
        assertEquals(5, user().get("total_diamond").getAsInt());
        // the reminder's way in signs at once: today is signed already, and the server says so
        host.back().open(c -> PunchInActivity.Companion.start(c, true));
        // Today is already signed, so the second attempt is refused and the diamond total stays at
        // 5.
        assertTrue(await(() -> "已经签过到了".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(5, user().get("total_diamond").getAsInt());
    }

    @Test
    public void J3_claimsTaskRewardsAndGoesWhereATaskIsDone() {
        host.launch(6);
        host.open(c -> PunchInActivity.Companion.start(c, false));
        host.click("layoutSignIn");
        assertTrue(await(() -> host.texts().contains("已签到")));
        // The balance is taken after the sign-in, so the checks below measure only what the task
        // claims add.
        int coins = user().get("total_coin").getAsInt();
        clickText("日常任务");
        assertTrue(host.texts().toString(), await(() -> host.texts().contains("每日登录") && host.texts().contains("每日签到")
                && host.texts().contains("0/1")));
        // Claims two tasks in a row; together they must add 10 coins.
        host.click("task_state_stv#0").click("task_state_stv#1");
        assertTrue(await(() -> user().get("total_coin").getAsInt() == coins + 10));
        // Exactly two entries read "已完成", one for each claimed task.
        assertTrue(host.texts().toString(), await(() -> host.texts().stream().filter("已完成"::equals).count() == 2));
        // a claimed task takes no second claim
        host.click("task_state_stv#0").waitFor(1);
        // After a second tap on the first task and a one-second wait, the balance is still coins +
        // 10.
        assertEquals(coins + 10, user().get("total_coin").getAsInt());
        // the share task is not done yet: its button goes to the home tab
        host.click("task_state_stv#2");
        assertTrue(await(() -> host.describe().equals("AppMainActivity")));
    }

    @Test
    public void J4_setsADailyReminderThatTheAlarmDelivers() throws Exception {
        host.launch(6);
        host.open(c -> PunchInActivity.Companion.start(c, false));
        // After these two taps the screen holds the time picker whose `NumberPicker` wheels are
        // gathered below.
        host.click("iconRight").click("alarmSwitcher");
        List<NumberPicker> wheels = new ArrayList<>();
        // `collect` walks the view tree depth-first, so the wheels come in layout order; index 0
        // is read as the am/pm wheel, then hour, then minute.
        collect(host.screen(), NumberPicker.class, wheels);
        // the picker opens on the time now (at 14:31 it shows 下午 02:31)
        String face = shown(wheels.get(0)) + " " + shown(wheels.get(1)) + ":" + shown(wheels.get(2));
        // With `Locale.CHINA` the `a` pattern prints 上午 or 下午, which matches the picker's first
        // wheel.
        SimpleDateFormat clockFace = new SimpleDateFormat("a hh:mm", Locale.CHINA);
        long now = System.currentTimeMillis();
        // A time five seconds earlier is also accepted in case the minute turned while the page
        // opened, e.g. picker at 14:30:59 and check at 14:31:02 gives 下午 02:30 from now - 5000.
        assertTrue(face, face.equals(clockFace.format(now)) || face.equals(clockFace.format(now - 5000)));
        // 下午 12:30 is set as 12:30
        wheels.get(0).setValue(1);
        // The hour wheel's value is an index into its displayed values, so the position of "12" is
        // looked up instead of assuming it.
        wheels.get(1).setValue(Arrays.asList(wheels.get(1).getDisplayedValues()).indexOf("12"));
        wheels.get(2).setValue(30);
        clickText("确定");
        // 下午 12:30 is stored by the server in 24-hour form as hour "12" and minute "30".
        assertTrue(await(() -> clock().get("clock_time_h").getAsString().equals("12")));
        assertEquals("30", clock().get("clock_time_i").getAsString());
        assertEquals("1", clock().get("is_open").getAsString());
        Context app = RuntimeEnvironment.getApplication();
        // Robolectric's shadow returns the alarm the app registered with `AlarmManager`.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(12, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        // The trigger must lie ahead of now, so if 12:30 has already passed today the alarm has to
        // fall on a later day.
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
        // The alarm repeats once a day.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // the time comes: the alarm reaches AlarmReceiver, which puts up the reminder
        alarm.operation.send();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The reminder is found by the notification id the test expects from the app.
        assertTrue(await(() -> shadowOf(notifications).getNotification(489273) != null));
    }

    @Test
    public void J5_countsChaptersReadTowardsTheReadingTask() {
        host.launch(6);
        host.open(c -> CartoonReaderActivity.actionStart(host.current(), "1"));
        assertTrue(await(() -> host.describe().equals("CartoonReaderActivity")));
        // Opening a chapter of book "1" must raise the reading task 1013's progress on the server
        // to at least 1.
        assertTrue(await(() -> task("read", "1013").get("curr_target").getAsInt() >= 1));
        host.back();
        // The count is captured after leaving the reader, so the page is expected to show it as
        // read/5 (e.g. "1/5" when read is 1).
        int read = task("read", "1013").get("curr_target").getAsInt();
        host.open(c -> PunchInActivity.Companion.start(c, false));
        clickText("阅读任务");
        assertTrue(host.texts().toString(), await(() -> host.texts().contains(read + "/5")));
    }

    @Test
    public void J6_sharingABookCompletesTheShareTask() {
        host.toMain().click("ib_cancel");
        host.open(c -> BookDetailActivity.actionStart(host.current(), "1"));
        host.click("share").click("wechat");
        // The share task 2011 in the daily list counts the share as soon as the share action
        // finishes.
        assertTrue(await(() -> task("daily", "2011").get("curr_target").getAsInt() == 1));
        host.open(c -> PunchInActivity.Companion.start(c, false));
        // Coins are read before the share task is claimed; claiming it adds 10.
        int coins = user().get("total_coin").getAsInt();
        clickText("日常任务");
        assertTrue(await(() -> host.texts().contains("分享漫画")));
        host.click("task_state_stv#2");
        assertTrue(await(() -> user().get("total_coin").getAsInt() == coins + 10));
    }

    @Test
    public void J7_entersAFriendsInviteCodeOnTheInvitePage() throws Exception {
        host.launch(6);
        host.open(c -> InviteCodeActivity.actionStart(host.current()));
        WebView web = (WebView) host.find("web_view");
        // the page hands (user, typed code, own code) to the app's bridge
        Matcher call = Pattern.compile("InvitationJsBrige\\.invitation\\('(\\w+)', document\\.getElementById\\('code'\\)\\.value, '(\\w+)'\\)")
                .matcher(get(shadowOf(web).getLastLoadedUrl()));
        // The regex must match the bridge call in the served page; group 1 is the user and group 2
        // the own code passed to `invitation`.
        assertTrue(call.find());
        InvitationJsBrige bridge = (InvitationJsBrige) shadowOf(web).getJavascriptInterface("InvitationJsBrige");
        // Reports the page as fully loaded to the app's `WebChromeClient` before the share button
        // is tapped.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        host.waitFor(1).click("wechat");

        // An unknown code is rejected with its own toast.
        bridge.invitation(call.group(1), "123456", call.group(2));
        assertTrue(await(() -> "邀请码不存在".equals(ShadowToast.getTextOfLatestToast())));
        // Typing one's own code is rejected with the self-invite toast.
        bridge.invitation(call.group(1), call.group(2), call.group(2));
        assertTrue(await(() -> "自己不可以邀请自己哦".equals(ShadowToast.getTextOfLatestToast())));
        // The owner of code 800001 is user "1", whose diamonds are read before the valid code is
        // entered.
        int diamonds = diamondsOf("1");
        bridge.invitation(call.group(1), "800001", call.group(2)); // 追更小能手's code
        // Entering the code gives its owner 50 diamonds.
        assertTrue(await(() -> diamondsOf("1") == diamonds + 50));
        // The page reloaded from the same URL now shows the code as already filled in.
        assertTrue(get(shadowOf(web).getLastLoadedUrl()).contains("已填写好友邀请码（追更小能手）"));
    }

    @Test
    public void J8_listsTheFriendsWhoEnteredMyCode() throws Exception {
        host.launch(6);
        // The user's own code is taken from the share text of the invitation page data, as the
        // digits after "邀请码：".
        Matcher code = Pattern.compile("邀请码：(\\d+)").matcher(api("d/task/invitation/h5", "user_id", uid())
                .getAsJsonObject("data").getAsJsonObject("share").get("content").getAsString());
        assertTrue(code.find());
        // a friend on another phone enters my code
        String friend = api("yd/user24/equipment_login", "device_id", "friend-phone").getAsJsonObject("data")
                .get("user_id").getAsString();
        // The friend is a new visitor made by a device login with another device id; status code 0
        // is what the test takes as an accepted code.
        assertEquals(0, api("d/task/invitation", "user_id", friend, "code", code.group(1))
                .getAsJsonObject("status").get("code").getAsInt());
        host.open(c -> InviteCodeActivity.actionStart(host.current()));
        clickText("我的邀请");
        assertEquals("MyInvitaionActivity", host.describe());
        // The friend is listed as "游客" plus the friend's user id, with the 50-diamond reward.
        assertTrue(host.texts().toString(), await(() -> host.texts().contains("游客" + friend)
                && host.texts().contains("奖励50钻石")));
    }

    @Test
    public void J9_exchangesDiamondsForCoins() {
        host.launch(6);
        host.open(c -> PunchInActivity.Companion.start(c, false));
        host.click("layoutSignIn");
        // After the sign-in the user holds exactly 5 diamonds.
        assertTrue(await(() -> user().get("total_diamond").getAsInt() == 5));
        int coins = user().get("total_coin").getAsInt();
        PunchInActivity page = (PunchInActivity) host.current();
        List<BaseResult<String>> answers = new ArrayList<>();
        // Asks for 6 diamonds with only 5 held; waiting for the first answer keeps the two
        // requests in order.
        page.getPresenter().exchange(6, collect(answers));
        assertTrue(await(() -> answers.size() == 1));
        page.getPresenter().exchange(5, collect(answers));
        assertTrue(await(() -> answers.size() == 2));
        // The first exchange fails with status 10003 and the second succeeds with 0; afterwards 5
        // diamonds have turned into 5 coins.
        assertEquals(10003, answers.get(0).result.status.code);
        assertEquals(0, answers.get(1).result.status.code);
        assertEquals(0, user().get("total_diamond").getAsInt());
        assertEquals(coins + 5, user().get("total_coin").getAsInt());
        // the exchange stands in the sign-in/exchange records, as ExchangeRecordsAdapter reads them
        JsonObject record = api("yd/appsignuserinfo/lists", "user_id", uid(), "type", "2").getAsJsonArray("data").get(0)
                .getAsJsonObject();
        // The record lookup is filtered by type "2", so its first entry is this exchange.
        assertEquals("2", record.get("type").getAsString());
        assertEquals("5", record.get("diamond").getAsString());
        assertEquals("5", record.get("coin").getAsString());
    }


    // ---- helpers ----

    private static String uid() {
        // Read at each call, so it follows whatever user id the app has stored at that moment.
        return UserUtils.getUserId();
    }

    /** The signed-in user as the server holds it. */
    private JsonObject user() {
        // The `data` object of the current user as the server returns it.
        return api("yd/user24/one", "user_id", uid()).getAsJsonObject("data");
    }

    /**
     * Reads the diamond balance of any user id, not only the current user.
     */
    private static int diamondsOf(String userId) {
        return api("yd/user24/one", "user_id", userId).getAsJsonObject("data").get("total_diamond").getAsInt();
    }

    private JsonObject daybook() {
        // The first book in the server's book-of-the-day list.
        return api("yd/newappcollectrecommend/daybook", "user_id", uid()).getAsJsonArray("data").get(0).getAsJsonObject();
    }

    private JsonObject clock() {
        // The current user's reminder settings stored on the server.
        return api("yd/userclock/one", "user_id", uid()).getAsJsonObject("data");
    }

    /** Lets the app and the server work (host.waitFor) until the condition holds, for at most about 15 seconds. */
    private boolean await(java.util.function.BooleanSupplier done) {
        // At most 30 rounds of 0.5 seconds of `host` time; the condition is checked once more
        // after the loop, so a timeout returns false.
        for (int i = 0; i < 30 && !done.getAsBoolean(); i++) host.waitFor(0.5);
        return done.getAsBoolean();
    }

    private JsonObject task(String type, String id) {
        // The request flag `get_<type>_info` and the list `<type>_info` both follow the type, e.g.
        // "read" asks for `get_read_info` and reads `read_info`.
        for (com.google.gson.JsonElement t : api("d/task/info", "user_id", uid(), "get_" + type + "_info", "1")
                .getAsJsonObject("data").getAsJsonArray(type + "_info")) {
            if (t.getAsJsonObject().get("task_id").getAsString().equals(id)) return t.getAsJsonObject();
        }
        // Fails the test when the server's list holds no task with that id.
        throw new AssertionError("no task " + id);
    }

    /** A form POST to the replacement server; the "result" of its answer. */
    private static JsonObject api(String path, String... kv) {
        try {
            StringBuilder form = new StringBuilder();
            // `kv` holds key/value pairs; a trailing key without a value is skipped, e.g.
            // ("user_id", "7") gives "user_id=7". Only values are URL-encoded.
            for (int i = 0; i + 1 < kv.length; i += 2) {
                form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL("http://api.cartoonapp.example/" + path).openConnection();
            // Enabling output makes `HttpURLConnection` send the form as a POST body.
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            // Only the `result` object is returned, so callers read `data` or `status` straight
            // from it.
            return JsonParser.parseString(read(c.getInputStream())).getAsJsonObject().getAsJsonObject("result");
        } catch (Exception e) {
            // Checked exceptions are wrapped so the helper can be called inside the lambdas passed
            // to `await`.
            throw new IllegalStateException(e);
        }
    }

    private static String get(String url) throws Exception {
        // Unlike `api`, this takes a full URL and returns the raw body, e.g. the HTML of the
        // invite page.
        return read(new URL(url).openStream());
    }

    private static String read(InputStream in) throws Exception {
        // The try-with-resources closes the stream handed in, so callers need not close it.
        try (InputStream i = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // `read` returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = i.read(buf)) > 0; ) out.write(buf, 0, n);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /** A person taps the shown text (the nearest clickable view holding it). */
    private void clickText(String text) {
        // Taps through `host.tap`, then gives the app half a second to react.
        host.tap(text).waitFor(0.5);
    }

    /** A view of the showing sign-in dialog, found even when a later dialog (its loading dialog) was the last shown. */
    private static View inSignInDialog(String idName) {
        Context app = RuntimeEnvironment.getApplication();
        // The id is resolved by name at runtime, e.g. "front" or "go_read_btn".
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        // All shown dialogs are searched, not just the last one, because the loading dialog is
        // shown after the sign-in dialog.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof SignInDialog && dialog.isShowing()) return dialog.findViewById(id);
        }
        throw new IllegalStateException("no sign-in dialog showing");
    }

    private static String shown(NumberPicker wheel) {
        // The wheel's value is an index into its displayed values, so this returns the text the
        // wheel shows.
        return wheel.getDisplayedValues()[wheel.getValue()];
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        // The root view itself is also checked, so the list can include the view passed in.
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), type, found);
        }
    }

    private static Observer<BaseResult<String>> collect(List<BaseResult<String>> answers) {
        // Collects each answer of the exchange request into `answers`, which `await` polls for its
        // size.
        return new Observer<BaseResult<String>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(BaseResult<String> value) {
                answers.add(value);
            }

            @Override
            public void onError(Throwable e) {
                // Turns an error from the request into a test failure.
                throw new AssertionError(e);
            }

            @Override
            public void onComplete() {
            }
        };
    }
}
