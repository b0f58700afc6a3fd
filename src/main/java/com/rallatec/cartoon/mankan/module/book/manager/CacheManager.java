/*
 * Reads and writes per-chapter book text files through FileUtils, and measures and empties the
 * app's cache folders. getChapterFile treats a file of 50 bytes or fewer as absent and returns
 * null. clearCache empties the internal cache folder and the ACache store. It removes the
 * getPathData folder only when the book cache is to be cleared and the SD card is available.
 */
package com.rallatec.cartoon.mankan.module.book.manager;

import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.common.util.ACache;
import com.rallatec.cartoon.mankan.common.util.FileUtils;
import com.rallatec.cartoon.mankan.common.util.Utils;

import java.io.File;

public class CacheManager {
    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static CacheManager manager;

    public static CacheManager getInstance() {
        if (manager == null) {
            manager = new CacheManager();
        }
        return manager;
    }

    public File getChapterFile(String bookId,int chapter){
        File file = FileUtils.getChapterFile(bookId,chapter);
        // A 50-byte file gives null and a 51-byte file is returned, so near-empty chapter files
        // count as not cached.
        if(file != null && file.length() > 50){
            return file;
        }
        return null;
    }

    public void saveChapterFile(String bookId,int chapter,String content){
        // Writes to the same path that getChapterFile reads, so saved content of more than 50
        // bytes is found again there.
        FileUtils.writeFile(FileUtils.getChapterFile(bookId,chapter).getAbsolutePath(),content,false);
    }

    /**
     * 获取缓存大小
     */
    public synchronized String getCacheSize() {
        long cacheSize = 0;
        try{
            // If a folder measurement throws, the catch keeps what was summed before it, and that
            // partial total is formatted.
            cacheSize += FileUtils.getFolderSize(Xutils.getContext().getCacheDir());
            if (Utils.isSdCardAvailable()) {
                cacheSize += FileUtils.getFolderSize(Xutils.getContext().getExternalCacheDir());
            }
        }catch (Exception e){
        }
        return FileUtils.getFormatSize(cacheSize);
    }

    /**
     * 清理缓存
     */
    public synchronized void clearCache(boolean clearImageCache, boolean clearBookCache){
        try{
            FileUtils.deleteFolderFile(Xutils.getContext().getCacheDir().getPath(), true);

            if (clearBookCache && Utils.isSdCardAvailable()) {
                FileUtils.deleteFolderFile(getPathData(),true);
            }
            // Runs after the folder deletions, so an exception in either of them skips clearing
            // the ACache store.
            ACache cache = ACache.get(Xutils.getContext());
            cache.clear();
        }catch (Exception e){
        }
    }

    public String getPathData(){
        return FileUtils.createRootPath(Xutils.getContext()) + "/cache";
    }

    public String getPathDataTxt(){
        // Book text lives under getPathData(), so clearCache also deletes it when asked to clear
        // the book cache and the SD card is available.
        return getPathData() + "/book/";
    }
}
