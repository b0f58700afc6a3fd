package com.rallatec.cartoon.mankan.module.book.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.bumptech.glide.disklrucache.DiskLruCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

/** E9: a page image that Glide cached under its URL key is found (and deleted) by ImgCacheUtils. */
@RunWith(RobolectricTestRunner.class)
public class ImgCacheUtilsTest {

    @Test
    public void E9_findsAndDeletesTheGlideCachedImageOfAUrl() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String url = "http://api.cartoonapp.example/img/page/1_1_1.png";
        // Glide 3 names a source entry by the SHA-256 of the URL (the empty signature adds nothing)
        String key = String.format("%064x", new BigInteger(1,
                MessageDigest.getInstance("SHA-256").digest(url.getBytes("UTF-8"))));
        DiskLruCache cache = DiskLruCache.open(new File(context.getExternalCacheDir(), "imgcache"), 1, 1, 1 << 20);
        DiskLruCache.Editor editor = cache.edit(key);
        try (FileOutputStream out = new FileOutputStream(editor.getFile(0))) {
            out.write(new byte[]{1, 2, 3});
        }
        editor.commit();
        cache.close();

        assertNull(ImgCacheUtils.getCacheFile(context, url + "?other"));
        File file = ImgCacheUtils.getCacheFile(context, url);
        assertEquals(3, file.length());
        ImgCacheUtils.deleteImgCache(context, url);
        assertFalse(file.exists());
    }
}
