package com.rallatec.cartoon.mankan.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part of running the app under Robolectric, as a phone would: it launches the manifest's launcher, starts every
 * activity and service that the app asks for, finishes activities and hands their results back, keeps the main looper and the
 * app's background work running while it waits, and does what a person does (click, type, back, swipe, tab, broadcast).
 * It also stands for what a phone has: the gallery that answers a picture pick, web pages that finish loading, toasts, the
 * SMS with a verification code. It creates none of the app's classes by name: they come from the manifest and the app's
 * own intents.
 */
public class Host {
    private static class Entry {
        final ActivityController<? extends Activity> controller;
        final int requestCode;
        final Intent intent;

        Entry(ActivityController<? extends Activity> controller, int requestCode, Intent intent) {
            this.controller = controller;
            this.requestCode = requestCode;
            this.intent = intent;
        }
    }

    private final List<Entry> stack = new ArrayList<>();
    private final List<ServiceController<? extends Service>> services = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    /** Each web view's page that has finished loading (its address, reloads and data), so each load finishes once. */
    private final java.util.Map<android.webkit.WebView, String> loaded = new java.util.WeakHashMap<>();
    private int toastsSeen;

    public Host() {
        // the graphics library's first decode of a file, on the main thread: made first on a background thread (the
        // reader's image view decodes there), its native start-up can't find its classes and aborts the JVM
        try {
            File dot = File.createTempFile("dot", ".png");
            try (FileOutputStream out = new FileOutputStream(dot)) {
                Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            android.graphics.BitmapFactory.decodeFile(dot.getPath());
            dot.delete();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the app from its launcher and lets it settle for the given seconds. */
    public Host launch(double seconds) {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        start(launcher, -1);
        return waitFor(seconds);
    }

    /**
     * Leaves the app (every screen closed, as after backing out of it) and taps its icon again: a later start, with the
     * app's data kept.
     */
    public Host relaunch(double seconds) {
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.remove(i).controller;
            if (!controller.get().isDestroyed()) {
                controller.get().finish();
                controller.pause().stop().destroy();
            }
        }
        return launch(seconds);
    }

    /** Cold start to the main screen as a first-time user: launcher, then through the guide pages if they show. */
    public Host toMain() {
        launch(6);
        if (describe().equals("GuideActivity")) {
            swipe("pager").swipe("pager").click("btn_login").waitFor(3);
        }
        return this;
    }

    /** Cold start to the main screen, then the first start's dialogs closed: "以后再说" on the update offer, the new-user gift. */
    public Host toHome() {
        toMain().waitFor(1);
        if (texts().contains("以后再说")) click("ib_cancel").waitFor(1);
        if (texts().contains("新人礼包")) back();
        return waitFor(1);
    }

    /**
     * Enters the app where one of its own starters goes (e.g. {@code c -> BookDetailActivity.actionStart(c, "1")}), given
     * the application context, and lets it settle; the host then runs whatever that started.
     */
    public Host open(java.util.function.Consumer<android.content.Context> starter) {
        // as a launcher does: a start from outside an activity opens a new task
        starter.accept(new android.content.ContextWrapper(app) {
            @Override
            public void startActivity(Intent intent) {
                super.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
        return waitFor(3);
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    /**
     * Runs the main looper (advancing its clock) and the app's background threads for about the given seconds, then, as
     * long as the app's requests are still out (a slow machine), holds on until their answers have come, 30 s at most.
     */
    public Host waitFor(double seconds) {
        long steps = Math.max(1, Math.round(seconds * 10));
        for (long i = 0; i < steps; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            settle();
            sleep(30);
        }
        long until = System.nanoTime() + 30_000_000_000L;
        while (requestsOut() && System.nanoTime() < until) {
            sleep(20);
            settle();
        }
        return this;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Whether a thread is inside an HTTP call: OkHttp's, which the app's requests and image loads go through, with Retrofit
     * reading the answer into the app's beans.
     */
    private static boolean requestsOut() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith("okhttp3.RealCall") || frame.getClassName().startsWith("retrofit2.OkHttpCall")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Follows what the app asked for: started activities and services, finished activities and their results. */
    private void settle() {
        for (int guard = 0; guard < 20; guard++) {
            boolean changed = false;
            // Robolectric records each start twice, as a plain start and with its request code, and hands out the newest
            // first: take them all, drop the twins, start them in the order the app asked
            List<ShadowActivity.IntentForResult> started = new ArrayList<>();
            for (ShadowActivity.IntentForResult next; (next = shadowOf(app).getNextStartedActivityForResult()) != null; ) {
                started.add(0, next);
            }
            while (shadowOf(app).getNextStartedActivity() != null) { }
            for (ShadowActivity.IntentForResult next : started) {
                start(next.intent, next.requestCode);
                changed = true;
            }
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null) {
                startService(service);
                changed = true;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                Entry e = stack.get(i);
                if (e.controller.get().isFinishing() || e.controller.get().isDestroyed()) {
                    finish(i);
                    changed = true;
                }
            }
            if (current() != null) changed |= finishPageLoads(current().getWindow().getDecorView());
            shadowOf(Looper.getMainLooper()).idle();
            if (!changed) return;
        }
    }

    private void start(Intent intent, int requestCode) {
        if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
            allowPermissions(intent, requestCode);
            return;
        }
        if (Intent.ACTION_PICK.equals(intent.getAction()) || Intent.ACTION_GET_CONTENT.equals(intent.getAction())) {
            pickPicture(intent);
            return;
        }
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null || info.activityInfo == null || !app.getPackageName().equals(info.activityInfo.packageName)) {
                System.out.println("[host] no activity of the app answers " + intent);
                return;
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(component.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("[host] not in the app: " + component.getClassName());
            return;
        }
        ActivityInfo info = activityInfo(component);
        boolean single = info != null && (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK
                || info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP);
        boolean clearTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry e = stack.get(i);
            if (e.controller.get().getClass() == cls && (single || clearTop)) {
                while (stack.size() - 1 > i) {
                    stack.get(stack.size() - 1).controller.get().finish();
                    finish(stack.size() - 1);
                }
                e.controller.newIntent(intent);
                return;
            }
        }
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).controller.pause().stop();
        }
        intent = delivered(intent.setComponent(component));
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        // only the first screen is its task's root: back on a later one finishes it, as on a phone
        shadowOf(controller.get()).setIsTaskRoot(stack.isEmpty());
        stack.add(new Entry(controller, requestCode, intent));
        controller.setup();
    }

    /** The intent as the system hands it over: through a parcel, so the new screen holds copies of its extras. */
    private static Intent delivered(Intent intent) {
        android.os.Parcel parcel = android.os.Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    /** The system's permission dialog, answered "allow" as a person would. */
    private void allowPermissions(Intent request, int requestCode) {
        String[] names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        shadowOf(app).grantPermissions(names);
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[names.length]);
        shadowOf(current()).internalCallDispatchActivityResult("@android:requestPermissions:", requestCode,
                Activity.RESULT_OK, answer);
    }

    /** The phone's gallery, answering a pick with a picture on the device that its media provider knows. */
    private void pickPicture(Intent request) {
        File picture = new File(app.getExternalFilesDir(null), "gallery-" + System.currentTimeMillis() + ".png");
        Bitmap bitmap = Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3f8fd0);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        Gallery.path = picture.getPath();
        Robolectric.setupContentProvider(Gallery.class, android.provider.MediaStore.AUTHORITY);
        Intent answer = new Intent().setData(android.net.Uri.withAppendedPath(
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"));
        System.out.println("[host] the gallery answers with " + picture.getName());
        shadowOf(current()).receiveResult(request, Activity.RESULT_OK, answer);
    }

    /** The phone's media provider, holding the picture last picked. */
    public static class Gallery extends android.content.ContentProvider {
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args,
                                             String sortOrder) {
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(
                    new String[]{android.provider.MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return "image/png";
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * A browser finishes each page that a web view on screen was given (not a javascript: address): its WebViewClient
     * hears the page start and finish, its WebChromeClient the progress up to 100.
     */
    private boolean finishPageLoads(View view) {
        boolean changed = false;
        if (view instanceof android.webkit.WebView) {
            android.webkit.WebView web = (android.webkit.WebView) view;
            org.robolectric.shadows.ShadowWebView shadow = shadowOf(web);
            String url = shadow.getLastLoadedUrl();
            if (url == null && shadow.getLastLoadDataWithBaseURL() != null) url = shadow.getLastLoadDataWithBaseURL().baseUrl;
            String page = url + " " + shadow.getReloadInvocations() + " "
                    + System.identityHashCode(shadow.getLastLoadDataWithBaseURL());
            if (url != null && !url.startsWith("javascript:") && !page.equals(loaded.get(web))) {
                loaded.put(web, page);
                android.webkit.WebViewClient client = shadow.getWebViewClient();
                android.webkit.WebChromeClient chrome = shadow.getWebChromeClient();
                if (client != null) client.onPageStarted(web, url, null);
                if (chrome != null) chrome.onProgressChanged(web, 100);
                if (client != null) client.onPageFinished(web, url);
                changed = true;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) changed |= finishPageLoads(group.getChildAt(i));
        }
        return changed;
    }

    private ActivityInfo activityInfo(ComponentName component) {
        try {
            return app.getPackageManager().getActivityInfo(component, 0);
        } catch (Exception e) {
            return null;
        }
    }

    private void finish(int index) {
        Entry e = stack.remove(index);
        Activity gone = e.controller.get();
        if (!gone.isDestroyed()) e.controller.pause().stop().destroy();
        if (index > 0 && index == stack.size()) {
            Entry below = stack.get(index - 1);
            if (e.requestCode >= 0) {
                ShadowActivity shadow = shadowOf(gone);
                shadowOf(below.controller.get()).receiveResult(e.intent, shadow.getResultCode(), shadow.getResultIntent());
            }
            below.controller.restart().resume();
        }
    }

    private void startService(Intent intent) {
        try {
            ComponentName component = intent.getComponent();
            if (component == null) {
                ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
                if (info == null) return;
                ServiceInfo si = info.serviceInfo;
                component = new ComponentName(si.packageName, si.name);
            }
            for (ServiceController<? extends Service> running : services) {
                if (running.get().getClass().getName().equals(component.getClassName())) {
                    running.withIntent(intent).startCommand(0, services.size());
                    return;
                }
            }
            Class<? extends Service> cls = Class.forName(component.getClassName()).asSubclass(Service.class);
            ServiceController<? extends Service> controller = Robolectric.buildService(cls, intent).create();
            services.add(controller);
            controller.startCommand(0, services.size());
        } catch (ClassNotFoundException e) {
            System.out.println("[host] no service " + intent);
        }
    }

    // ---- what a person does ----

    /** The window on top: a showing dialog's, or the current activity's. */
    public View screen() {
        if (current() == null) return new View(app); // the app has closed its last screen
        Dialog dialog = topDialog();
        if (dialog != null) return dialog.getWindow().getDecorView();
        return current().getWindow().getDecorView();
    }

    /** The newest dialog still showing over the current screen (a later screen covers its dialogs), or null. */
    private Dialog topDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            android.content.Context owner = shown.get(i).getContext();
            while (!(owner instanceof Activity) && owner instanceof android.content.ContextWrapper
                    && ((android.content.ContextWrapper) owner).getBaseContext() != null) {
                owner = ((android.content.ContextWrapper) owner).getBaseContext();
            }
            if (shown.get(i).isShowing() && (owner == current() || !(owner instanceof Activity))) return shown.get(i);
        }
        return null;
    }

    /** The view with this id name on screen; "name#n" takes the n-th (from 0) of several. */
    public View find(String idName) {
        int n = 0;
        if (idName.contains("#")) {
            n = Integer.parseInt(idName.substring(idName.indexOf('#') + 1));
            idName = idName.substring(0, idName.indexOf('#'));
        }
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        List<View> found = new ArrayList<>();
        collect(screen(), id, found);
        if (found.size() <= n && screen() != current().getWindow().getDecorView()) {
            collect(current().getWindow().getDecorView(), id, found);
        }
        if (found.size() <= n) throw new IllegalStateException("no view '" + idName + "' #" + n + " on " + describe());
        return found.get(n);
    }

    private static void collect(View view, int id, List<View> found) {
        if (view.getId() == id && view.isShown()) found.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), id, found);
        }
    }

    /**
     * A tap on the view with this id name. One that isn't clickable (a banner, a title bar's container) passes the tap to
     * its first shown clickable view inside ("name@n": the n-th, from 0), else to the nearest clickable view around it.
     */
    public Host click(String idName) {
        int n = idName.contains("@") ? Integer.parseInt(idName.substring(idName.indexOf('@') + 1)) : 0;
        View view = find(idName.contains("@") ? idName.substring(0, idName.indexOf('@')) : idName);
        if (!view.isClickable()) {
            List<View> inside = new ArrayList<>();
            collectClickable(view, inside);
            if (inside.size() > n) view = inside.get(n);
        }
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        return waitFor(0.5);
    }

    private static void collectClickable(View view, List<View> found) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new android.graphics.Rect())) return; // on screen only
        if (view.getParent() instanceof ViewPager && !isCurrentPage((ViewPager) view.getParent(), view)) return;
        if (view.isClickable()) {
            found.add(view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectClickable(group.getChildAt(i), found);
        }
    }

    /** Whether a page of a ViewPager is the one it shows (the pages it keeps beside it are off screen). */
    private static boolean isCurrentPage(ViewPager pager, View page) {
        try {
            Field position = ViewPager.LayoutParams.class.getDeclaredField("position");
            position.setAccessible(true);
            return position.getInt(page.getLayoutParams()) == pager.getCurrentItem();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A long press on the view with this id name, or on the nearest view around it that takes one. */
    public Host longClick(String idName) {
        View view = find(idName);
        while (!view.isLongClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performLongClick();
        return waitFor(0.5);
    }

    /** A tap on the shown text (on the top window, else on the screen under it): its nearest clickable view. */
    public Host tap(String text) {
        View view = findText(screen(), text);
        if (view == null) view = findText(current().getWindow().getDecorView(), text);
        if (view == null) throw new IllegalStateException("no text '" + text + "' on " + describe() + " " + texts());
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        return waitFor(0.5);
    }

    private static View findText(View view, String text) {
        if (!view.isShown()) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    public Host text(String idName, String words) {
        ((TextView) find(idName)).setText(words);
        return waitFor(0.2);
    }

    /** The keyboard's action key (search, done) in a text box. */
    public Host ime(String idName) {
        TextView box = (TextView) find(idName);
        box.onEditorAction(box.getImeOptions() & android.view.inputmethod.EditorInfo.IME_MASK_ACTION);
        return waitFor(0.5);
    }

    /** A long press on the n-th row (from 0) of a list: a ListView's or a RecyclerView's. */
    public Host longRow(String idName, int n) {
        View list = find(idName);
        if (list instanceof RecyclerView) {
            RecyclerView.ViewHolder row = ((RecyclerView) list).findViewHolderForAdapterPosition(n);
            if (row == null) throw new IllegalStateException("row " + n + " of '" + idName + "' is not on screen");
            row.itemView.performLongClick();
        } else {
            android.widget.AdapterView<?> rows = (android.widget.AdapterView<?>) list;
            View row = rows.getChildAt(n - rows.getFirstVisiblePosition());
            if (rows.getOnItemLongClickListener() != null) {
                rows.getOnItemLongClickListener().onItemLongClick(rows, row, n, rows.getItemIdAtPosition(n));
            } else {
                row.performLongClick();
            }
        }
        return waitFor(0.5);
    }

    /** A tap on the n-th row (from 0) of a ListView or other AdapterView. */
    public Host row(String idName, int n) {
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) find(idName);
        list.performItemClick(list.getChildAt(n - list.getFirstVisiblePosition()), n, list.getItemIdAtPosition(n));
        return waitFor(0.5);
    }

    /** A tap on the newest notification the app has posted (not LeakCanary's, which runs in its process): its content intent is sent. */
    public Host notification() throws android.app.PendingIntent.CanceledException {
        List<android.app.Notification> shown = new ArrayList<>();
        for (android.app.Notification n : shadowOf((android.app.NotificationManager)
                app.getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if (!"leakcanary".equals(n.getChannelId())) shown.add(n);
        }
        if (shown.isEmpty()) throw new IllegalStateException("no notification shown");
        shown.get(shown.size() - 1).contentIntent.send();
        return waitFor(1);
    }

    /** The back key as the system sends it, down then up, to the newest showing dialog, else to the screen on top. */
    public Host back() {
        if (current() == null) return waitFor(0.5); // no screen left: the key goes to the launcher
        Dialog dialog = topDialog();
        android.view.KeyEvent down = new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN,
                android.view.KeyEvent.KEYCODE_BACK);
        android.view.KeyEvent up = android.view.KeyEvent.changeAction(down, android.view.KeyEvent.ACTION_UP);
        if (dialog != null) {
            dialog.dispatchKeyEvent(down);
            dialog.dispatchKeyEvent(up);
        } else {
            Activity top = current();
            top.dispatchKeyEvent(down);
            top.dispatchKeyEvent(up);
        }
        return waitFor(0.5);
    }

    /**
     * A ViewPager (or the first one inside the view, e.g. a banner's) goes to its next page, a list scrolls to its end (and
     * is dragged there), a pull-to-refresh layout refreshes.
     */
    public Host swipe(String idName) {
        View view = find(idName);
        if (!(view instanceof RecyclerView || view instanceof SwipeRefreshLayout)) {
            View inner = first(view, v -> v instanceof ViewPager);
            if (inner != null) view = inner;
        }
        if (view instanceof ViewPager) {
            ViewPager pager = (ViewPager) view;
            pager.setCurrentItem(pager.getCurrentItem() + 1, false); // lands at once: no frames draw the slide here
        } else if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            waitFor(0.3);
            drag(list);
        } else if (view instanceof SwipeRefreshLayout) {
            try {
                Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
                listener.setAccessible(true);
                ((SwipeRefreshLayout) view).setRefreshing(true);
                ((SwipeRefreshLayout.OnRefreshListener) listener.get(view)).onRefresh();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        } else {
            view.scrollBy(0, view.getHeight());
        }
        return waitFor(1);
    }

    /** The first view of the tree (depth first, the view itself first) that passes the test, or null. */
    private static View first(View view, java.util.function.Predicate<View> test) {
        if (test.test(view)) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = first(group.getChildAt(i), test);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A list or scroll view moves on by about its own height, as one flick of a finger does. */
    public Host scroll(String idName) {
        View view = find(idName);
        if (view instanceof android.widget.AbsListView) {
            ((android.widget.AbsListView) view).scrollListBy(view.getHeight());
        } else {
            view.scrollBy(0, view.getHeight());
        }
        return waitFor(1);
    }

    /** A finger drawn up the view and lifted: the list is dragged, then comes to rest. */
    private static void drag(View view) {
        long t = android.os.SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, from = view.getHeight() * 0.8f, to = view.getHeight() * 0.2f;
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 20, android.view.MotionEvent.ACTION_MOVE,
                    x, from + (to - from) * i / 5, 0));
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 400, android.view.MotionEvent.ACTION_UP, x, to, 0));
    }

    /** Clicks the index-th tab of the first tab bar on screen (a view group whose class name ends in TabLayout). */
    public Host tab(int index) {
        ViewGroup bar = findTabBar(current().getWindow().getDecorView());
        if (bar == null) throw new IllegalStateException("no tab bar on " + describe());
        View tab = bar.getChildAt(0) instanceof ViewGroup && bar.getChildCount() == 1
                ? ((ViewGroup) bar.getChildAt(0)).getChildAt(index) : bar.getChildAt(index);
        tab.performClick();
        return waitFor(1);
    }

    private static ViewGroup findTabBar(View view) {
        if (!(view instanceof ViewGroup)) return null;
        if (view.getClass().getSimpleName().endsWith("TabLayout") && view.isShown()) return (ViewGroup) view;
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            ViewGroup found = findTabBar(group.getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** Sends a broadcast to the app, as the push service or the alarm would: "action,key=value,...". */
    public Host broadcast(String spec) {
        String[] parts = spec.split(",(?=[\\w.]+=)"); // a value may hold commas (a JSON message)
        Intent intent = new Intent(parts[0]);
        intent.setPackage(app.getPackageName());
        intent.addCategory(app.getPackageName());
        for (int i = 1; i < parts.length; i++) {
            int eq = parts[i].indexOf('=');
            intent.putExtra(parts[i].substring(0, eq), parts[i].substring(eq + 1));
        }
        app.sendBroadcast(intent);
        return waitFor(1);
    }

    /**
     * What a page's script does: calls a method of an interface that the app added to a web view on screen with
     * addJavascriptInterface, "Name.method(arg,arg...)", the arguments converted to the method's parameter types.
     */
    public Host js(String call) throws Exception {
        String name = call.substring(0, call.indexOf('.'));
        String method = call.substring(call.indexOf('.') + 1, call.indexOf('('));
        String inner = call.substring(call.indexOf('(') + 1, call.lastIndexOf(')'));
        String[] args = inner.isEmpty() ? new String[0] : inner.split(",", -1);
        View page = first(current().getWindow().getDecorView(), v -> v instanceof android.webkit.WebView
                && shadowOf((android.webkit.WebView) v).getJavascriptInterface(name) != null);
        if (page == null) throw new IllegalStateException("no page on " + describe() + " has the interface " + name);
        Object bridge = shadowOf((android.webkit.WebView) page).getJavascriptInterface(name);
        for (java.lang.reflect.Method m : bridge.getClass().getMethods()) {
            if (!m.getName().equals(method) || m.getParameterCount() != args.length
                    || !m.isAnnotationPresent(android.webkit.JavascriptInterface.class)) continue;
            Object[] values = new Object[args.length];
            for (int i = 0; i < args.length; i++) values[i] = convert(args[i], m.getParameterTypes()[i]);
            m.invoke(bridge, values);
            return waitFor(1);
        }
        throw new IllegalStateException("the interface " + name + " has no method " + method + " of " + args.length);
    }

    private static Object convert(String value, Class<?> type) {
        if (type == int.class || type == Integer.class) return Integer.parseInt(value);
        if (type == long.class || type == Long.class) return Long.parseLong(value);
        if (type == boolean.class || type == Boolean.class) return Boolean.parseBoolean(value);
        if (type == double.class || type == Double.class) return Double.parseDouble(value);
        if (type == float.class || type == Float.class) return Float.parseFloat(value);
        return value;
    }

    /** Types into the box the verification code that the SMS last sent to this phone number brought. */
    public Host smsCode(String idName, String phone) {
        String code = server.Server.start().smsCode(phone);
        if (code == null) throw new IllegalStateException("no SMS sent to " + phone);
        return text(idName, code);
    }

    // ---- what is on screen ----

    /** The texts of the toasts shown since the last call. */
    public List<String> toasts() {
        List<android.widget.Toast> shown = shadowOf(app).getShownToasts();
        List<String> texts = new ArrayList<>();
        try {
            Field text = org.robolectric.shadows.ShadowToast.class.getDeclaredField("text");
            text.setAccessible(true);
            for (int i = Math.min(toastsSeen, shown.size()); i < shown.size(); i++) {
                Object words = text.get(shadowOf(shown.get(i)));
                if (words != null) texts.add(words.toString());
                else if (shown.get(i).getView() != null) collectTexts(shown.get(i).getView(), texts, false); // its own view
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        toastsSeen = shown.size();
        return texts;
    }


    /** The number the app last set on its launcher icon (the badge-count broadcast a launcher takes), -1 if none yet. */
    public int badge() {
        int count = -1;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(i.getAction())) count = i.getIntExtra("badge_count", -1);
        }
        return count;
    }

    public String describe() {
        Activity activity = current();
        return activity == null ? "(no activity)" : activity.getClass().getSimpleName();
    }

    /** The texts shown on the top window, in order. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        collectTexts(screen(), texts, true);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts, boolean shownOnly) {
        if (shownOnly ? !view.isShown() : view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) texts.add(text.toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), texts, shownOnly);
        }
    }

    /** Draws the current activity and a showing dialog on top into a PNG. */
    public File screenshot(File file) throws Exception {
        if (current() == null) return file;
        View root = current().getWindow().getDecorView();
        int width = root.getWidth() > 0 ? root.getWidth() : 720;
        int height = root.getHeight() > 0 ? root.getHeight() : 1280;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        View top = screen();
        if (top != root && top.getWidth() > 0) {
            canvas.save();
            canvas.translate((width - top.getWidth()) / 2f, (height - top.getHeight()) / 2f);
            top.draw(canvas);
            canvas.restore();
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
