/*
 * Thin wrappers over SharedPreferences, each file opened by name in private mode. Reads go
 * straight to the typed getters. Each write opens an editor for one key and hands it to save,
 * which picks commit or apply. Only the String and int setters let the caller choose commit; the
 * long and boolean setters go through apply. Each call looks the file up again by its name.
 */
package com.rallatec.cartoon.mankan.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences access by file name ("config" = Constants.SP_NAME, "download", ...). A read
 * returns the default when the key is absent. setPreference applies in the background unless
 * commit is true, which writes before returning.
 */
public class StorageUtils {

    private static SharedPreferences getSp(Context context, String spName) {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    public static String getPreference(Context context, String spName, String key, String defValue) {
        return getSp(context, spName).getString(key, defValue);
    }

    public static int getPreference(Context context, String spName, String key, int defValue) {
        // As with the other typed getters, a key stored under a different type makes the platform
        // getter throw ClassCastException instead of returning the default.
        return getSp(context, spName).getInt(key, defValue);
    }

    public static long getPreference(Context context, String spName, String key, long defValue) {
        return getSp(context, spName).getLong(key, defValue);
    }

    public static boolean getPreference(Context context, String spName, String key, boolean defValue) {
        return getSp(context, spName).getBoolean(key, defValue);
    }

    /**
     * The stored value if it is of the given type, else null.
     */
    public static Object getPreference(Context context, String spName, String key, Class<?> type) {
        // getAll exposes every entry of the file, so the type can be checked before use. An int
        // stored under key returns the Integer for Integer.class and null for String.class;
        // int.class never matches, since a primitive class has no instances.
        Object value = getSp(context, spName).getAll().get(key);
        return type.isInstance(value) ? value : null;
    }

    public static void setPreference(Context context, String spName, String key, String value) {
        // The overloads without a commit flag pass false, so they apply in the background.
        setPreference(context, spName, key, value, false);
    }

    public static void setPreference(Context context, String spName, String key, int value) {
        setPreference(context, spName, key, value, false);
    }

    public static void setPreference(Context context, String spName, String key, long value) {
        save(getSp(context, spName).edit().putLong(key, value), false);
    }

    public static void setPreference(Context context, String spName, String key, boolean value) {
        save(getSp(context, spName).edit().putBoolean(key, value), false);
    }

    public static void setPreference(Context context, String spName, String key, String value, boolean commit) {
        save(getSp(context, spName).edit().putString(key, value), commit);
    }

    public static void setPreference(Context context, String spName, String key, int value, boolean commit) {
        save(getSp(context, spName).edit().putInt(key, value), commit);
    }

    private static void save(SharedPreferences.Editor editor, boolean commit) {
        // commit writes to disk before returning and reports success; apply updates the in-memory
        // values at once and writes later.
        if (commit) {
            editor.commit();
        } else {
            editor.apply();
        }
    }
}
