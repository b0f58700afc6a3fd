/*
 * Installs itself as the process-wide default uncaught-exception handler and remembers the handler
 * it replaced. When a thread dies, uncaughtException builds a report with the time, version,
 * device and stack trace, logs it, and writes it to a crash file through FileUtils. It then passes
 * the exception on to the remembered handler. init must run before any crash can be caught,
 * because it stores the context that the report needs.
 */
package com.rallatec.cartoon.mankan.common.util;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 异常捕获: an uncaught exception is written with the app version and device to
 * <cache root>/crash/crash-<time>.log, then handed to the system's handler, which ends the app as
 * usual.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final CrashHandler sInstance = new CrashHandler();

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        // The application context is kept because this singleton lives as long as the process;
        // holding an activity here would keep that activity alive too.
        mContext = context.getApplicationContext();
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // A second init keeps the system's handler rather than chaining to itself.
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // A failure while building or writing the report is only logged, so the exception still
        // reaches the previous handler below.
        try {
            saveCrashInfo(ex);
        } catch (Exception e) {
            Log.e(TAG, "saving the crash log failed", e);
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveCrashInfo(Throwable ex) {
        // The same string goes into the report and into the file name; the pattern holds only
        // digits and dashes, so it is usable in a file name.
        String time = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.CHINA).format(new Date());
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        printWriter.println("time=" + time);
        printWriter.println("versionName=" + Utils.getVersionName(mContext));
        printWriter.println("versionCode=" + Utils.getVersionCode(mContext));
        printWriter.println("model=" + Build.MODEL + " sdk=" + Build.VERSION.SDK_INT);
        ex.printStackTrace(printWriter);
        printWriter.close();
        Log.e(TAG, writer.toString());

        // The crash folder sits under the root path from FileUtils, and the path returned by
        // createDir is the one the file is written into.
        String dir = FileUtils.createDir(FileUtils.createRootPath(mContext) + File.separator + "crash");
        FileUtils.writeFile(dir + File.separator + "crash-" + time + ".log", writer.toString(), false);
    }
}
