/*
 * Checks the app's shared foundations against the test server that AppTest starts before each
 * test. A Retrofit call's outcome reaches a BaseObserver as data, as a server error code, or as -1
 * when the server is down. Request params carry the saved user id and the paging fields. UrlRouter
 * sends app links to their screen and web links to the web page screen. DatabaseManager keeps one
 * database open until every open has been matched by a close.
 */
package com.rallatec.cartoon.mankan.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.rallatec.cartoon.mankan.app.db.KanShuDbHelper;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.common.net.bean.PageRequestParams;
import com.rallatec.cartoon.mankan.common.net.retrofit.RetrofitHelper;
import com.rallatec.cartoon.mankan.common.net.rx.BaseObserver;
import com.rallatec.cartoon.mankan.common.urlrouter.UrlRouter;
import com.rallatec.cartoon.mankan.common.util.JsonUtils;
import com.rallatec.cartoon.mankan.host.AppTest;
import com.rallatec.cartoon.mankan.module.book.bean.BookInfo;
import com.rallatec.cartoon.mankan.module.book.download.DatabaseManager;
import com.rallatec.cartoon.mankan.module.book.retrofit.BookService;
import com.rallatec.cartoon.mankan.module.login.bean.PhoneLoginBean;
import com.rallatec.cartoon.mankan.module.login.bean.PhoneRequestParams;
import com.rallatec.cartoon.mankan.module.login.thirdlogin.ThirdService;
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import io.reactivex.disposables.Disposable;

/** The rules that every job rests on: the answer envelope, the common request fields, link routing, the shared database. */
public class CoreRulesTest extends AppTest {

    /** What one BaseObserver saw: the data on success, or the error code. */
    private static class Seen<T> extends BaseObserver<T> {
        T data;
        /**
         * Integer.MIN_VALUE means neither callback has run yet, so a test can tell silence apart
         * from a real code such as 0 or -1.
         */
        int code = Integer.MIN_VALUE;

        @Override
        public void onResponse(BaseResult<T> baseResult, T result, Disposable disposable) {
            data = result;
            // Success is marked with 0 here rather than with any code read from baseResult.
            code = 0;
        }

        @Override
        public void onError(int code, String msg) {
            this.code = code;
        }
    }

    @Test
    public void envelopeSuccessServerErrorAndTransportError() {
        // The default paging fields, turned from JSON into the string map the service methods
        // take; the offline call below reuses them.
        Map<String, String> page = JsonUtils.jsonStrToMap(new PageRequestParams().toJsonStr());
        Seen<List<BookInfo>> books = new Seen<>();
        new RetrofitHelper().createService(BookService.class).getNewBookList(page).subscribe(books);
        assertEquals(0, books.code);
        // Two or more BookInfo entries show that the envelope's data was unpacked into the list.
        assertTrue(books.data.size() >= 2);

        PhoneRequestParams wrong = new PhoneRequestParams();
        wrong.phone = "13800000000";
        // A password the server rejects, so the answer should come back through onError with the
        // server's code.
        wrong.password = "not-the-password";
        Seen<PhoneLoginBean> login = new Seen<>();
        new RetrofitHelper().createService(ThirdService.class)
                .phoneLogin(JsonUtils.jsonStrToMap(wrong.toJsonStr())).subscribe(login);
        // The code is neither 0 (success) nor MIN_VALUE (no callback), so onError ran with a
        // server-side code.
        assertTrue(login.code != 0 && login.code != Integer.MIN_VALUE);
        assertNull(login.data);

        // With the server stopped, the call fails in transport; the finally block starts the
        // server again even if subscribing throws, so the field still holds a running server.
        server.stop();
        Seen<List<BookInfo>> offline = new Seen<>();
        try {
            new RetrofitHelper().createService(BookService.class).getNewBookList(page).subscribe(offline);
        } finally {
            server = server.start();
        }
        // A transport failure is reported as code -1, distinct from the codes the server sends.
        assertEquals(-1, offline.code);
    }

    @Test
    public void everyRequestCarriesTheUserAndPaging() {
        // Saved before the params are built, so PageRequestParams picks up the stored id, here
        // "42".
        UserUtils.saveUserId("42");
        Map<String, String> fields = JsonUtils.jsonStrToMap(new PageRequestParams().toJsonStr());
        assertEquals("42", fields.get("user_id"));
        // A fresh PageRequestParams starts at page "1"; num only has to be present.
        assertEquals("1", fields.get("page"));
        assertTrue(fields.containsKey("num"));
    }

    @Test
    public void appLinksOpenTheirScreensAndWebLinksTheWebPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UrlRouter.from(activity).jump("client://kanshu/ranking?title=排行");
        Intent ranking = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Strips everything up to the last dot, e.g. ".x.RankingListActivity" becomes
        // "RankingListActivity", so the check does not depend on the package.
        assertEquals("RankingListActivity", ranking.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        assertEquals("排行", ranking.getStringExtra("title"));

        // An http link is routed to the in-app web page screen.
        UrlRouter.from(activity).jump("http://api.cartoonapp.example/h5/page/event");
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("CommonH5Activity", web.getComponent().getShortClassName().replaceAll(".*\\.", ""));
    }

    @Test
    public void sharedDatabaseStaysOpenUntilTheLastUserClosesIt() {
        // The helper is handed to the manager before getInstance is called.
        DatabaseManager.initializeInstance(new KanShuDbHelper(RuntimeEnvironment.getApplication()));
        DatabaseManager manager = DatabaseManager.getInstance();
        android.database.sqlite.SQLiteDatabase first = manager.openDatabase();
        manager.openDatabase();
        // Opens are counted: after two opens and one close the count is 1 and the handle stays
        // open; the second close brings it to 0 and closes it.
        manager.closeDatabase();
        assertTrue(first.isOpen());
        manager.closeDatabase();
        assertFalse(first.isOpen());
    }
}
