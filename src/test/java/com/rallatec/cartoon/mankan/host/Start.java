package com.rallatec.cartoon.mankan.host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

/**
 * The README start command: starts the replacement server and the app from its launcher, then runs the steps given in
 * -Dsteps (separated by spaces): click:ID (click:ID@N, the N-th clickable view inside), text:ID=words, back,
 * wait:SECONDS, swipe:ID, scroll:ID (about one screen on), tab:INDEX, broadcast:ACTION[,key=value...], ime:ID (the
 * keyboard's action key), row:ID=N (the N-th row of a list, from 0), longclick:ID, longrow:ID=N (long presses),
 * notification (a tap on the newest notification), tap:TEXT (a tap on the shown text), launch (leave the app and start
 * it again from its icon), js:NAME.METHOD(ARGS) (a page's script calling the app's interface), sms:ID=PHONE (types the
 * code last sent to that phone), publish:BOOK_ID (the replacement server brings out the book's next chapter). After each
 * step it prints the current activity, the texts on screen, the toasts shown and the launcher badge the app set when it
 * changed, and writes target/start/NN-step.png. Not part of the test run (surefire excludes it unless named with
 * -Dtest=Start).
 */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
    private int badge = -1;

    @Test
    public void run() throws Exception {
        Host host = new Host().launch(6);
        report(host, 0, "start");
        String steps = System.getProperty("steps", "").trim();
        int n = 1;
        for (String step : steps.isEmpty() ? new String[0] : steps.split("\\s+")) {
            String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
            String verb = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
            switch (verb) {
                case "click": host.click(arg).waitFor(2); break;
                case "text": host.text(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1)); break;
                case "back": host.back().waitFor(1); break;
                case "wait": host.waitFor(Double.parseDouble(arg)); break;
                case "swipe": host.swipe(arg).waitFor(1); break;
                case "tab": host.tab(Integer.parseInt(arg)).waitFor(1); break;
                case "broadcast": host.broadcast(arg).waitFor(1); break;
                case "ime": host.ime(arg).waitFor(1); break;
                case "tap": host.tap(arg).waitFor(1.5); break;
                case "row": host.row(arg.substring(0, arg.indexOf('=')), Integer.parseInt(arg.substring(arg.indexOf('=') + 1))).waitFor(1); break;
                case "notification": host.notification().waitFor(1); break;
                case "scroll": host.scroll(arg); break;
                case "longclick": host.longClick(arg).waitFor(1); break;
                case "longrow": host.longRow(arg.substring(0, arg.indexOf('=')), Integer.parseInt(arg.substring(arg.indexOf('=') + 1))).waitFor(1); break;
                case "launch": host.relaunch(6); break;
                case "js": host.js(arg).waitFor(1); break;
                case "sms": host.smsCode(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1)); break;
                case "publish": server.Server.start().publishChapter(Integer.parseInt(arg)); break;
                default: throw new IllegalArgumentException("unknown step " + step);
            }
            report(host, n++, step);
        }
    }

    private void report(Host host, int n, String step) throws Exception {
        File png = new File(System.getProperty("buildDir", "target") + "/start", String.format("%02d-%.40s.png", n, step.replaceAll("[^A-Za-z0-9_.=-]", "_")));
        host.screenshot(png);
        System.out.println("== step " + n + " " + step + " -> " + host.describe() + "   (" + png + ")");
        System.out.println("   texts: " + host.texts());
        List<String> toasts = host.toasts();
        if (!toasts.isEmpty()) System.out.println("   toasts: " + toasts);
        int shown = host.badge();
        if (shown != badge) System.out.println("   launcher badge: " + (badge = shown));
    }
}
