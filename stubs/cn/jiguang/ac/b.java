// Stand-in for the JPush SDK's log buffer, which can't be had here. It keeps the lines that d logs until JPushInterface.init
// gives it a folder, then hands them to c (the first commit's log writer) on a thread of their own; c writes them to a new
// numbered file, clears the buffer and calls a() when done.
package cn.jiguang.ac;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;

public final class b {
    /**
     * Path prefix of the log files, e.g. "<files dir>/jpush/logs/jpush"; c appends "-<date>_<n>.txt". Null until a(Context).
     */
    static String c;

    /**
     * Lines waiting to be written. c clears it after writing.
     */
    static final ArrayList<String> e = new ArrayList<>();

    /**
     * True while a write is under way, so that lines logged meanwhile wait for the next one.
     */
    private static boolean d;

    private b() {
    }

    /**
     * Sets the log folder under the app's files dir and writes whatever is already buffered.
     */
    public static void a(Context context) {
        synchronized (b.class) {
            c = new File(context.getFilesDir(), "jpush/logs/jpush").getPath();
        }
        b();
    }

    /**
     * Buffers one line and writes it (with any others waiting) once the folder is known.
     */
    static void a(String line) {
        synchronized (b.class) {
            e.add(line);
        }
        b();
    }

    /**
     * Hands the buffered lines to c on a new thread, unless there is no folder yet, nothing to write or a write under way.
     * The lines are taken and written under the lock, so none logged meanwhile is cleared unwritten.
     */
    static void b() {
        synchronized (b.class) {
            if (c == null || d || e.isEmpty()) {
                return;
            }
            d = true;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (b.class) {
                    new c(new ArrayList<>(e)).run();
                }
            }
        }, "jpush-log").start();
    }

    /**
     * Called by c after each write attempt: the next line starts a new write.
     */
    static void a() {
        synchronized (b.class) {
            d = false;
        }
    }
}
