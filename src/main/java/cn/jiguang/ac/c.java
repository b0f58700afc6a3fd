/*
 * Writes each string in the list given to the constructor to a new text file under the path prefix
 * b.c, one per line, and then clears b.e and calls b.a(). Failures while writing or closing are
 * logged and swallowed, so the cleanup and the b.a() call still run.
 */
package cn.jiguang.ac;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Iterator;

final class c implements Runnable {
    final ArrayList a;

    c(ArrayList logs) {
        this.a = logs;
    }

    public final void run() {
        BufferedWriter writer = null;

        try {
            String path = b.c + "-" + cn.jiguang.as.b.b() + "_1.txt";
            File file = new File(path);
            file.getParentFile().mkdirs();

            // pick the next free numbered file name, giving up after a few attempts
            for(int index = 2; file.exists(); ++index) {
                path = b.c + "-" + cn.jiguang.as.b.b() + "_" + index + ".txt";
                file = new File(path);
                // The check follows the reassignment, so the search ends at suffix _11. If _1
                // through _10 all exist, _11 is used whether or not it exists.
                if (index > 10) {
                    d.f("Logger", "Unexpected error here, so many existed error file.");
                    break;
                }
            }

            d.a("Logger", "Write log file: " + file.getName());
            if (!file.exists()) {
                file.createNewFile();
            }

            writer = new BufferedWriter(new FileWriter(path));
            Iterator iterator = this.a.iterator();

            while(iterator.hasNext()) {
                writer.write((String)iterator.next() + "\n");
            }
        } catch (Throwable e) {
            d.a("Logger", "write logs to file error", e);
        } finally {
            try {
                // This runs even when writing failed, so b.e is emptied on every path.
                b.e.clear();
                if (writer != null) {
                    writer.close();
                }
            } catch (Throwable e) {
                d.a("Logger", "close file stream error", e);
            }

        }

        b.a();
    }
}
