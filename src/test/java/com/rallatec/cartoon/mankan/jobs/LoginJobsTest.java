/*
 * Drives the app's sign-in and account screens end to end under Robolectric, through the inherited
 * host and server fields: host types into fields, clicks views by id, waits, and names the current
 * screen, and server reports the SMS code it issued. Each test asserts on three things: the screen
 * host.describe() names, the latest toast, and UserUtils.getUserId(). The tests rely on two server
 * accounts, id "1" and id "2", each with a fixed phone and password. The helpers at the end handle
 * pressing back when screens are stacked twice or dialogs are left open, make a wrong SMS code,
 * and register the QQ client package.
 */
package com.rallatec.cartoon.mankan.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallatec.cartoon.mankan.host.AppTest;
import com.rallatec.cartoon.mankan.module.login.activity.LoginActivity;
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Area H: log in, bind a phone, recover the password, bind third parties, change the phone, log out, the person tab. */
public class LoginJobsTest extends AppTest {

    @Test
    public void H1_logsInByPhoneThenByQq() {
        // Tab index 3 is the person tab; even before any sign-in the device already holds a
        // non-empty visitor id.
        host.toHome().tab(3);
        String visitor = UserUtils.getUserId();
        assertFalse(visitor.isEmpty());

        host.open(LoginActivity::actionStartForNewTask);
        assertEquals("LoginActivity", host.describe());
        // An empty phone is refused before any request is sent, so the toast can be read at once
        // without waitFor.
        host.text("phone", "").text("password", "abc123").click("login");
        assertEquals("请输入手机号", toast());
        // The wrong password needs a server round trip, hence waitFor(1), and the screen stays on
        // LoginActivity.
        host.text("phone", "13800000001").text("password", "wrong1").click("login").waitFor(1);
        assertEquals("登录失败！", toast());
        assertEquals("LoginActivity", host.describe());
        // Only the password is retyped; the phone field keeps the number typed on the line above.
        host.text("password", "abc123").click("login").waitFor(2);
        assertEquals("AppMainActivity", host.describe());
        assertEquals("1", UserUtils.getUserId());
        // The assertion message is the dump of every visible text, so a failure shows what the
        // screen held.
        assertTrue(host.texts().toString(), host.texts().contains("追更小能手"));

        // a second user; QQ asks for its client first, then binds the QQ identity to the account now in use
        host.open(LoginActivity::actionStartForNewTask);
        host.text("phone", "13800000002").text("password", "qwe456").click("login").waitFor(2);
        assertEquals("2", UserUtils.getUserId());
        assertTrue(host.texts().toString(), host.texts().contains("橘子汽水"));
        host.open(LoginActivity::actionStartForNewTask);
        host.click("qq");
        // With no QQ package installed the click starts nothing and the login screen stays in
        // front.
        assertEquals("LoginActivity", host.describe()); // no QQ client: nothing starts
        installQq();
        host.click("qq").waitFor(2);
        assertEquals("AppMainActivity", host.describe());
        // The id is still "2", so the QQ sign-in kept the account already signed in rather than
        // switching to another.
        assertEquals("2", UserUtils.getUserId());
    }

    @Test
    public void H2_bindsAPhoneWithAnSmsCode() {
        host.toHome().tab(3).click("bind_account");
        // The visitor id is read before binding so the end of the test can show that binding a
        // phone keeps the same user.
        String visitor = UserUtils.getUserId();
        assertEquals("BindAccountActivity", host.describe());
        host.click("bind_phone").waitFor(1);
        assertEquals("RegisterActivity", host.describe());
        // Asking for a code with an empty phone field is rejected locally with the invalid-phone
        // toast.
        host.click("time_txt");
        assertEquals("请输入正确手机号", toast());
        host.text("phone", "13900000003").click("time_txt").waitFor(1);
        assertEquals("获取短信验证码成功", toast());
        // The code can only be read after the send request above has finished, which is what the
        // waitFor(1) before it allows for.
        String code = server.smsCode("13900000003");
        // Only the SMS field is wrong here; the later attempt retypes just that field and reuses
        // the phone and password.
        host.text("password", "pass99").text("sms", wrong(code)).click("register").waitFor(1);
        assertEquals("验证码错误或已过期", toast());
        host.text("sms", code).click("register").waitFor(2);
        assertEquals("绑定手机号成功", toast());
        // Uses backFrom because RegisterActivity may be stacked twice; a single back could leave a
        // copy in front.
        backFrom("RegisterActivity");
        assertEquals("BindAccountActivity", host.describe());
        assertEquals(visitor, UserUtils.getUserId());
        assertEquals("已绑定", ((TextView) host.find("txt_phone")).getText().toString());
    }

    @Test
    public void H3_recoversAForgottenPassword() {
        // The forgotten-password link reuses RegisterActivity with the same phone, time_txt,
        // password and sms fields.
        host.open(LoginActivity::actionStartForNewTask).click("forget_password");
        assertEquals("RegisterActivity", host.describe());
        host.text("phone", "13800000002").click("time_txt").waitFor(1);
        String code = server.smsCode("13800000002");
        host.text("password", "new789").text("sms", wrong(code)).click("register").waitFor(1);
        assertEquals("找回密码失败", toast());
        host.text("sms", code).click("register").waitFor(2);
        assertEquals("找回密码成功", toast());
        // After recovery the device's user id is "2", the account that owns this phone.
        assertEquals("2", UserUtils.getUserId());

        host.open(LoginActivity::actionStartForNewTask);
        // The old password now fails and the new one signs in, which shows the recovery changed
        // the password on the server.
        host.text("phone", "13800000002").text("password", "qwe456").click("login").waitFor(1);
        assertEquals("登录失败！", toast());
        host.text("password", "new789").click("login").waitFor(1);
        assertEquals("登录成功！", toast());
    }

    @Test
    public void H4_bindsQqAndWeiboButNotWeChat() {
        host.toHome().tab(3).click("bind_account");
        host.click("bind_qq");
        // Before the client is installed, binding QQ only shows the install prompt and starts
        // nothing.
        assertEquals("请安装腾讯QQ客户端", toast());
        installQq();
        host.click("bind_qq").waitFor(2);
        assertEquals("绑定成功！", toast());
        assertEquals("BindAccountActivity", host.describe());
        assertEquals("已绑定", ((TextView) host.find("txt_qq")).getText().toString());
        // Weibo binding needs no installed client; it takes up to three seconds and returns to
        // BindAccountActivity.
        host.click("bind_weibo").waitFor(3);
        assertEquals("BindAccountActivity", host.describe());
        assertEquals("已绑定", ((TextView) host.find("txt_weibo")).getText().toString());
        // WeChat has no client installed, so binding stops at the install prompt and txt_wechat
        // keeps its unbound label.
        host.click("bind_wechat").waitFor(1);
        assertEquals("请安装微信客户端", toast());
        assertEquals("去绑定", ((TextView) host.find("txt_wechat")).getText().toString());

        // the same QQ identity can't be bound to a second account (back first closes the WeChat loading dialog)
        host.back();
        backFrom("BindAccountActivity");
        assertEquals("AppMainActivity", host.describe());
        host.open(LoginActivity::actionStartForNewTask);
        // Signing in as account 1 makes the QQ bind attempt below run for a different account than
        // the one QQ was bound to above.
        host.text("phone", "13800000001").text("password", "abc123").click("login").waitFor(2);
        host.click("bind_account").click("bind_qq").waitFor(2);
        // txt_qq stays unbound, so the QQ identity already bound above is refused for this
        // account.
        assertEquals("去绑定", ((TextView) host.find("txt_qq")).getText().toString());
    }

    @Test
    public void H5_verifiesTheOldPhoneBeforeChangingIt() {
        // Opening home first leaves the main screen under the login task, so the sign-in returns
        // to it.
        host.toHome();
        host.open(LoginActivity::actionStartForNewTask);
        host.text("phone", "13800000001").text("password", "abc123").click("login").waitFor(2);
        host.tab(3).click("bind_account").click("bind_phone").waitFor(1);
        assertEquals("ValidatePhoneActivity", host.describe());
        // The bound phone is shown masked, with only the first three and last four digits.
        assertTrue(host.texts().toString(), host.texts().contains("已绑定手机号:138****0001"));
        // A phone that differs from the bound one is rejected locally, so the toast is read
        // without waiting.
        host.text("phoneInput", "13800000002").text("password", "abc123").click("btn_commit");
        assertEquals("输入手机号有误，不是原绑定手机号哦", toast());
        // The right phone with the wrong password needs the server, hence the wait, and fails with
        // a different toast.
        host.text("phoneInput", "13800000001").text("password", "wrong1").click("btn_commit").waitFor(1);
        assertEquals("验证失败手机号或密码错误", toast());
        // Passing the check moves on to RegisterActivity, where the new phone is bound with an SMS
        // code.
        host.text("password", "abc123").click("btn_commit").waitFor(1);
        assertEquals("RegisterActivity", host.describe());
        host.text("phone", "13900000005").click("time_txt").waitFor(1);
        host.text("password", "abc123").text("sms", server.smsCode("13900000005")).click("register").waitFor(2);
        assertEquals("绑定手机号成功", toast());

        host.open(LoginActivity::actionStartForNewTask);
        // The old phone no longer signs in, while the new phone with the same password signs in as
        // user "1".
        host.text("phone", "13800000001").text("password", "abc123").click("login").waitFor(1);
        assertEquals("登录失败！", toast());
        host.text("phone", "13900000005").click("login").waitFor(1);
        assertEquals("登录成功！", toast());
        assertEquals("1", UserUtils.getUserId());
    }

    @Test
    public void H6_logsOutFromMyAccount() {
        host.toHome();
        host.open(LoginActivity::actionStartForNewTask);
        host.text("phone", "13800000001").text("password", "abc123").click("login").waitFor(2);
        host.tab(3);
        assertTrue(host.texts().toString(), host.texts().contains("ID: 1"));
        host.click("charge").waitFor(1);
        assertEquals("ChargeActivity", host.describe());
        // ChargeActivity's record entry has no id, so it is tapped by its text; it opens
        // MyAccountActivity, where logout lives.
        clickText("充值记录");
        assertEquals("MyAccountActivity", host.describe());
        host.click("logout").waitFor(2);
        assertEquals("已退出登录", toast());
        // MyAccountActivity and then ChargeActivity are left in turn, each possibly stacked twice,
        // to return to the main screen.
        backFrom("MyAccountActivity");
        assertEquals("ChargeActivity", host.describe());
        backFrom("ChargeActivity");
        assertEquals("AppMainActivity", host.describe());
        // the device signs in again as a new visitor
        String now = UserUtils.getUserId();
        assertFalse(now.isEmpty());
        // The new visitor id differs from "1", and the person tab shows it instead of the
        // signed-out nickname.
        assertNotEquals("1", now);
        assertFalse(host.texts().toString(), host.texts().contains("追更小能手"));
        assertTrue(host.texts().toString(), host.texts().contains("ID: " + now));
    }

    @Test
    public void H7_personTabShowsProfileAndBalances() {
        host.toHome().tab(3);
        String visitor = UserUtils.getUserId();
        assertTrue(host.texts().toString(), host.texts().contains("ID: " + visitor));
        host.open(LoginActivity::actionStartForNewTask);
        host.text("phone", "13800000001").text("password", "abc123").click("login").waitFor(2);
        // The person tab shows nickname, id and level together for the signed-in account.
        assertTrue(host.texts().toString(), host.texts().containsAll(java.util.Arrays.asList("追更小能手", "ID: 1", "LV5")));
        // The balances come from the server's data for account 1: coins 275, diamonds 20, read
        // cards 2.
        assertEquals("275", text("coin_count"));
        assertEquals("20", text("diamond_count"));
        assertEquals("2", text("read_card_count"));
        host.open(LoginActivity::actionStartForNewTask);
        host.text("phone", "13800000002").text("password", "qwe456").click("login").waitFor(2);
        assertTrue(host.texts().toString(), host.texts().containsAll(java.util.Arrays.asList("橘子汽水", "ID: 2", "LV3")));
        // Account 2 shows 0 coins, so the counts are reloaded for the new account rather than kept
        // from account 1.
        assertEquals("0", text("coin_count"));
    }

    // ---- small helpers ----

    private String text(String id) {
        // Throws ClassCastException if the view with this id is not a TextView.
        return ((TextView) host.find(id)).getText().toString();
    }

    /**
     * Back until this screen is left: the host starts a screen that another screen starts twice (it takes the request
     * from the activity's and from the application's record), so a copy may be left below.
     */
    private void backFrom(String screen) {
        // Makes at most three presses and stops as soon as another screen is in front; if the
        // screen is still shown after three, it returns quietly and the caller's next assertion
        // fails.
        for (int i = 0; i < 3 && host.describe().equals(screen); i++) back();
    }

    /** Back on the current screen (a dialog left showing over an earlier screen is not in the way). */
    private void back() {
        // The latest dialog may belong to an earlier activity, so its owning activity is found
        // before deciding how to go back.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) System.out.println("[test] dialog showing: " + dialog.getClass().getName());
        android.content.Context owner = dialog == null ? null : dialog.getContext();
        // Unwraps ContextWrapper layers such as a theme wrapper until an Activity, or a context
        // that is not a wrapper, is reached.
        while (owner instanceof android.content.ContextWrapper && !(owner instanceof android.app.Activity)) {
            owner = ((android.content.ContextWrapper) owner).getBaseContext();
        }
        // host.back() is used only for a showing dialog owned by the current activity; otherwise
        // onBackPressed goes straight to the activity, so a stale dialog elsewhere cannot take the
        // press.
        if (dialog != null && dialog.isShowing() && owner == host.current()) host.back();
        else host.current().onBackPressed();
        host.waitFor(1);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Another code of the same length. */
    private static String wrong(String code) {
        // Yields "111111" for "000000" and "000000" for any other code, so the result always
        // differs from the input and has six characters.
        return code.equals("000000") ? "111111" : "000000";
    }

    /** As on a phone that has the QQ client. */
    private static void installQq() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mobileqq";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        // The shadow package manager then reports this package as installed, which is what the app
        // checks before it starts the QQ flow.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** A person taps the shown text (the nearest clickable view holding it). */
    private void clickText(String text) {
        // Waits half a second after the tap so the screen it opens can come to the front.
        host.tap(text).waitFor(0.5);
    }
}
