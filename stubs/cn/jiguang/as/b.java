// Stand-in for a JPush SDK date helper, which can't be had here: gives the date part of the log file names that
// cn.jiguang.ac.c writes.
package cn.jiguang.as;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class b {
    private b() {
    }

    /**
     * Today's date as yyyyMMdd, e.g. "20240131".
     */
    public static String b() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }
}
