package com.rallatec.cartoon.mankan.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.rallatec.cartoon.mankan.host.AppTest;
import com.rallatec.cartoon.mankan.module.book.activity.CartoonReaderActivity;
import com.rallatec.cartoon.mankan.module.login.activity.LoginActivity;
import com.rallatec.cartoon.mankan.module.personal.activity.PunchInActivity;
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * J5's read-time half, in a process of its own: the reading timer is made once per process and reads the
 * minutes kept from earlier runs when it is made. Its one-minute ticks run on a real clock, so the minutes are those that
 * an earlier run counted and kept; closing the reader reports them to the read-time task.
 */
public class ReadTimeJobTest extends AppTest {

    @Test
    public void J5_reportsTheKeptReadingMinutesWhenTheReaderCloses() {
        host.launch(6);
        String uid = UserUtils.getUserId();
        SharedPreferences timer = RuntimeEnvironment.getApplication().getSharedPreferences("timer_config", Context.MODE_PRIVATE);
        timer.edit().putInt("time_min#" + uid, 12).commit();

        host.open(c -> CartoonReaderActivity.actionStart(host.current(), "1")).waitFor(2);
        assertEquals("CartoonReaderActivity", host.describe());
        host.back().waitFor(2);
        assertEquals(0, timer.getInt("time_min#" + uid, -1));

        host.open(c -> PunchInActivity.Companion.start(c, false)).waitFor(2);
        host.tap("阅读任务").waitFor(2);
        assertTrue(host.texts().toString(), host.texts().contains("12/30"));

        // another user logs in on this phone: the same timer reports that user's own kept minutes
        host.back();
        timer.edit().putInt("time_min#1", 5).commit();
        host.open(LoginActivity::actionStartForNewTask);
        host.text("phone", "13800000001").text("password", "abc123").click("login").waitFor(2);
        host.open(c -> CartoonReaderActivity.actionStart(host.current(), "1")).waitFor(2);
        host.back().waitFor(2);
        assertEquals(0, timer.getInt("time_min#1", -1));
        host.open(c -> PunchInActivity.Companion.start(c, false)).waitFor(2);
        host.tap("阅读任务").waitFor(2);
        assertTrue(host.texts().toString(), host.texts().contains("5/30"));
    }
}
