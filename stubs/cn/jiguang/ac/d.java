// Stand-in for the JPush SDK's logger, which can't be had here. Every line goes to the buffer in b (and so to the numbered
// log files that c writes); debug lines also go to Logcat when JPushInterface.setDebugMode(true), error lines always do.
package cn.jiguang.ac;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class d {
    /**
     * Debug mode, set through JPushInterface.setDebugMode.
     */
    private static volatile boolean a;

    private d() {
    }

    public static void a(boolean debug) {
        a = debug;
    }

    /**
     * Debug line.
     */
    public static void a(String tag, String msg) {
        if (a) {
            Log.d(tag, msg);
        }
        b.a(line("D", tag, msg));
    }

    /**
     * Error line.
     */
    public static void f(String tag, String msg) {
        Log.e(tag, msg);
        b.a(line("E", tag, msg));
    }

    /**
     * Error line with its cause.
     */
    public static void a(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
        b.a(line("E", tag, msg + ": " + t));
    }

    private static String line(String level, String tag, String msg) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        return time + " " + level + "/" + tag + ": " + msg;
    }
}
