/*
 * Persists strings and JSON-converted objects in one process-wide DiskLruCache and reads them back
 * as beans, bean lists or generic types. getDiskLruCache opens the cache lazily on first use and
 * records its directory in sCacheDir. Every public method goes through it and quietly returns
 * null, false or nothing when opening failed. Raw keys are passed through MD5Util.md5 before each
 * cache call, so put, get, isExist and deleteDiskCache must be given the same raw key. clear
 * closes the shared instance and nulls it, so the next call reopens a fresh one.
 */
package com.rallatec.cartoon.mankan.common.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.jakewharton.disklrucache.DiskLruCache;
import com.rallatec.cartoon.mankan.app.Xutils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;
import java.util.List;

public class DiskLruCacheUtils {

    private static final String DIR_NAME = "diskCache";
    /**
     * 1024 * 1024 * 500 = 524,288,000 bytes. Past this size, DiskLruCache evicts the least
     * recently used entries.
     */
    private static final int MAX_COUNT = 1024 * 1024 * 500;// 最大缓存
    private static final int DEFAULT_APP_VERSION = 1;//   *      缓存文件版本
    /**
     * With one value per entry, every read and write below uses index 0.
     */
    private static final int DEFAULT_VALUE_COUNT = 1;//      *      每个key 对应的缓存数量
    private static DiskLruCache sDiskLruCache;
    private static String sCacheDir;

    /**
     * Synchronized so that concurrent first calls open only one instance. If open throws, the
     * field stays null and null is returned, so the next call tries again.
     */
    private static synchronized DiskLruCache getDiskLruCache() {
        if (sDiskLruCache != null) {
            return sDiskLruCache;
        }
        try {
            sDiskLruCache = DiskLruCache.open(getDiskCacheDir(Xutils.getContext(), DIR_NAME), DEFAULT_APP_VERSION, DEFAULT_VALUE_COUNT, MAX_COUNT);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sDiskLruCache;
    }

    /**
     * 获得缓存的路径
     *
     * @param mContext
     * @param uniqueName
     * @return
     */
    private static File getDiskCacheDir(Context mContext, String uniqueName) {
        String cachePath;
        // External storage is used when it is mounted or cannot be removed; otherwise the app's
        // internal cache directory is used.
        if ("mounted".equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            File externalCacheDir = mContext.getExternalCacheDir();
            // getExternalCacheDir can return null, in which case the external storage root is used
            // instead.
            cachePath = externalCacheDir != null ? externalCacheDir.getPath() : Environment.getExternalStorageDirectory().getPath();
        } else {
            cachePath = mContext.getCacheDir().getPath();
        }
        // Side effect: clear and getCacheDir read this field, which stays null until the cache has
        // been opened once.
        sCacheDir = cachePath + File.separator + uniqueName;
        return new File(sCacheDir);
    }

    /**
     * json存入磁盘，同步
     *
     * @param key
     * @param object
     */
    public static void put(final String key, Object object) {
        // The object is converted with JsonUtils, and the resulting text is stored through the
        // String overload.
        put(key, JsonUtils.bean2JsonByFastJson(object));
    }

    public static void put(final String key, final Object object, boolean async) {
        if (!async) {
            // object is typed Object here and inside run, so Java binds this call to put(String,
            // Object). A String argument is therefore converted through JsonUtils rather than
            // stored raw.
            put(key, object);
            return;
        }
        // The write runs later as a ThreadPoolUtil task, so a read made right after this returns
        // may not see it yet.
        ThreadPoolUtil.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                put(key, object);
            }
        });
    }

    /**
     * string 存入磁盘
     *
     * @param key
     * @param value
     */
    public static void put(String key, String value) {
        DiskLruCache cache = getDiskLruCache();
        if (null == cache) {
            return;
        }
        BufferedWriter writer = null;
        DiskLruCache.Editor edit = null;
        try {
            key = MD5Util.md5(key);
            // edit returns null while another editor holds this key, and the write is then skipped
            // without notice.
            edit = cache.edit(key);
            if (edit == null) {
                return;
            }
            OutputStream outputStream = edit.newOutputStream(0);
            writer = new BufferedWriter(new OutputStreamWriter(outputStream));
            writer.write(value);
            writer.flush();
            // Commit makes the new value visible. On failure, the catch below aborts the edit so
            // any previous entry is kept.
            edit.commit();
        } catch (Exception e) {
            e.printStackTrace();
            if (edit != null) {
                try {
                    edit.abort();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 是否存在key对应的缓存数据
     *
     * @param key
     * @return
     */
    public static boolean isExist(String key) {
        DiskLruCache cache = getDiskLruCache();
        if (null == cache) {
            return false;
        }
        try {
            key = MD5Util.md5(key);
            // A null snapshot means there is no entry for this key.
            DiskLruCache.Snapshot snapshot = cache.get(key);
            if (snapshot != null) {
                String string = snapshot.getString(0);
                // An entry holding an empty string counts as absent.
                if (!TextUtils.isEmpty(string)) {
                    return true;
                }
            }
        } catch (IOException | IllegalStateException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 取出数据 ,并转换为对象
     *
     * @param key
     * @param clazz
     * @param <T>
     * @return
     */
    public static <T> T get(String key, Class<T> clazz) {
        DiskLruCache cache = getDiskLruCache();
        if (null == cache) {
            return null;
        }
        T ret = null;
        try {
            key = MD5Util.md5(key);
            DiskLruCache.Snapshot snapshot = cache.get(key);
            if (snapshot != null) {
                String string = snapshot.getString(0);
                // Returns null when the entry is missing or unreadable, or when the cache could
                // not be opened.
                ret = JsonUtils.json2BeanByFastJson(string, clazz);
            }
        } catch (IOException | IllegalStateException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 取出数据 ,并转换为bean列表
     *
     * @param key
     * @param clazz
     * @param <T>
     * @return
     */
    public static <T> List<T> getArray(String key, Class<T> clazz) {
        DiskLruCache cache = getDiskLruCache();
        if (null == cache) {
            return null;
        }
        List<T> ret = null;
        try {
            key = MD5Util.md5(key);
            DiskLruCache.Snapshot snapshot = cache.get(key);
            if (snapshot != null) {
                String string = snapshot.getString(0);
                // Same lookup as get, but the stored JSON is parsed as an array of clazz.
                ret = JsonUtils.json2ArrayByFastJson(string, clazz);
            }
        } catch (IOException | IllegalStateException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Type类型转换为对象
     *
     * @param key
     * @param type
     * @param <T>
     * @return
     */
    public static <T> T get(String key, Type type) {
        DiskLruCache cache = getDiskLruCache();
        if (null == cache) {
            return null;
        }
        T ret = null;
        try {
            key = MD5Util.md5(key);
            DiskLruCache.Snapshot snapshot = cache.get(key);
            if (snapshot != null) {
                String string = snapshot.getString(0);
                // Takes a Type so that generic targets, such as a parameterized list, can be
                // parsed.
                ret = JsonUtils.json2Bean(string, type);
            }
        } catch (IOException | IllegalStateException e) {
            e.printStackTrace();
        }
        return ret;
    }


    /**
     * 清除所有缓存
     */
    public static synchronized void clear() {
        // This works only after the cache has been opened in this process, because sCacheDir is
        // set there. It closes the open DiskLruCache instance, then deletes the top-level files
        // directly, journal included; the next call reopens the cache.
        if (null == sCacheDir) {
            return;
        }
        File cache = new File(sCacheDir);
        if (!cache.exists() || !cache.isDirectory()) {
            return;
        }
        if (sDiskLruCache != null) {
            try {
                sDiskLruCache.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            sDiskLruCache = null;
        }
        File[] files = cache.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * Null until the cache is first accessed in this process.
     */
    public static String getCacheDir() {
        return sCacheDir;
    }

    /**
     * 删除磁盘缓存数据
     *
     * @param key 完整的key值
     * @return
     */
    public static boolean deleteDiskCache(String key) {
        DiskLruCache cache = getDiskLruCache();
        if (null == cache) {
            return false;
        }
        try {
            key = MD5Util.md5(key);
            // remove returns false when there is no entry for the key or when the entry is being
            // edited.
            return cache.remove(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
