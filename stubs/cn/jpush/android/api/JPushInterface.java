// Stand-in for the JPush SDK, which can't be had here: no push server is reached and nothing is delivered by itself.
// init gives this install a registration id (made once from the device id, the package name and a random value, kept in
// the stand-in's own SharedPreferences) and announces it with the SDK's REGISTRATION broadcast to the app's receiver;
// setAlias/setTags answer success through the given callback. Its log lines are buffered by cn.jiguang.ac.b and written to
// numbered files by cn.jiguang.ac.c.
package cn.jpush.android.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import cn.jiguang.ac.b;
import cn.jiguang.ac.d;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Set;
import java.util.UUID;

public class JPushInterface {
    private static final String TAG = "JPushInterface";
    private static final String PREFS = "jpush_stand_in";
    private static final String KEY_REGISTRATION_ID = "registration_id";

    public static void setDebugMode(boolean debug) {
        d.a(debug);
        d.a(TAG, "debug mode " + debug);
    }

    /**
     * Registers this install (the id is made once and kept) and sends the REGISTRATION broadcast on the main looper.
     */
    public static void init(Context context) {
        final Context app = context.getApplicationContext();
        SharedPreferences prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_REGISTRATION_ID, "");
        if (id.isEmpty()) {
            String androidId = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
            id = md5(androidId + ":" + app.getPackageName() + ":" + UUID.randomUUID()).substring(0, 19);
            prefs.edit().putString(KEY_REGISTRATION_ID, id).apply();
            d.a(TAG, "registered, registration id " + id);
        }
        d.a(TAG, "init " + app.getPackageName() + ", registration id " + id);
        // the log folder is known from now on: the lines so far go to the first file
        b.a(app);
        final String registrationId = id;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent("cn.jpush.android.intent.REGISTRATION");
                intent.addCategory(app.getPackageName());
                intent.setPackage(app.getPackageName());
                intent.putExtra("cn.jpush.android.REGISTRATION_ID", registrationId);
                app.sendBroadcast(intent);
            }
        });
    }

    /**
     * The id made by init, or "" before the first init of this install.
     */
    public static String getRegistrationID(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getString(KEY_REGISTRATION_ID, "");
    }

    /**
     * Nothing to count without the push server.
     */
    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
        d.a(TAG, "set alias " + alias);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(0, alias, null);
            }
        });
    }

    public static void setTags(Context context, final Set<String> tags, final TagAliasCallback callback) {
        d.a(TAG, "set tags " + tags);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(0, null, tags);
            }
        });
    }

    private static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
