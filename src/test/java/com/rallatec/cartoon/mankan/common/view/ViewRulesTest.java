/*
 * Exercises the shared views under plain Robolectric, without the test server. BottomTabLayout
 * reports a tap only when the tab changes, and CountdownView ends at 00:00:00. EmptyLayout ignores
 * taps while loading, retries from its error state and hides. EndlessOnScrollListener asks only
 * once for the next page. The texts helper collects what an EmptyLayout shows.
 */
package com.rallatec.cartoon.mankan.common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.view.countdownview.CountdownView;
import com.rallatec.cartoon.mankan.common.view.tablayout.BottomTabLayout;
import com.rallatec.cartoon.mankan.common.view.tablayout.TabEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules of the shared views that the screens rest on: tab changes, countdown end, retry, load-more. */
@RunWith(RobolectricTestRunner.class)
public class ViewRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void bottomTabsReportOnlyAChangeOfTab() {
        BottomTabLayout tabs = new BottomTabLayout(context);
        // Two tabs, each with gray and colored icons and two text colors; the layout's children 0
        // and 1 are their tab views.
        tabs.setListForCustom(Arrays.asList(
                new TabEntity(R.mipmap.ic_bookshelf_gray, R.mipmap.ic_bookshelf_blue, "书架", Color.GRAY, Color.BLUE),
                new TabEntity(R.mipmap.ic_classify_gray, R.mipmap.ic_classify_purple, "分类", Color.GRAY, Color.BLUE)));
        List<Integer> selected = new ArrayList<>();
        tabs.setSelectedListener(selected::add);
        tabs.getChildAt(1).performClick();
        tabs.getChildAt(1).performClick();
        tabs.getChildAt(0).performClick();
        // The second tap on tab 1 changes nothing and is not reported, so only [1, 0] is heard.
        assertEquals(Arrays.asList(1, 0), selected);
    }

    @Test
    public void countdownEndsAtZero() {
        android.app.Activity screen = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        CountdownView countdown = new CountdownView(screen);
        screen.setContentView(countdown);
        // Counts down 2000 ms on the main looper; idling 5 s of its clock runs the ticks past the
        // end, and the text must stop at zero.
        countdown.start(2000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("00:00:00", countdown.getText().toString());
    }

    @Test
    public void emptyLayoutRetriesOnlyFromTheErrorAndNoDataStates() {
        EmptyLayout empty = new EmptyLayout(context);
        // A one-element array, so the lambda can increment the count.
        int[] retries = {0};
        empty.setRetryListener(() -> retries[0]++);
        // No status has been set yet, so a tap here must not count a retry.
        empty.performClick(); // still loading
        assertEquals(0, retries[0]);
        // Status 2 is the network-error state: it shows the retry text, and from then on a tap
        // calls the listener once.
        empty.setEmptyStatus(2);
        assertTrue(texts(empty).contains("网络异常，点击重试"));
        empty.performClick();
        assertEquals(1, retries[0]);
        empty.hide();
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void endlessScrollAsksForTheNextPageOnceUntilItArrives() {
        List<Integer> pages = new ArrayList<>();
        // pages::add records each page number the listener asks for.
        EndlessOnScrollListener listener = new EndlessOnScrollListener(pages::add);
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView row = new TextView(context);
                row.setText("row");
                return new RecyclerView.ViewHolder(row) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                // Three rows fit well within the 2000 px height, so the last row is on screen
                // after the first layout.
                return 3;
            }
        });
        // Measured and laid out by hand, without a window, so the layout manager has placed its
        // rows before onScrolled reads them.
        list.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 360, 2000);
        listener.onScrolled(list, 0, 10);
        // A second scroll before any page has arrived asks for nothing more; the single request is
        // for page 2, the one after the first.
        listener.onScrolled(list, 0, 10);
        assertEquals(Arrays.asList(2), pages);
    }

    /**
     * Texts of visible TextViews, collected depth first in child order; each view's own visibility
     * is checked.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }
}
