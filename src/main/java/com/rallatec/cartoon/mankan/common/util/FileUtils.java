/*
 * Gathers file helpers for the reader: listing text files, reading a byte range as UTF-8, choosing
 * and sizing cache directories, recursive create and delete, guessing a text file's charset, and
 * locating chapter files. Chapter files live at a path built from CacheManager. getChapterFile
 * creates the file when it is missing; if it is empty, getChapterFileFromAssets fills it by
 * parsing a bundled JSON asset into a ChapterBean and writing its content with writeFile. Most
 * errors are caught and printed, so callers see null, false, empty or partial results instead of
 * exceptions.
 */
package com.rallatec.cartoon.mankan.common.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.module.book.bean.ChapterBean;
import com.rallatec.cartoon.mankan.module.book.manager.CacheManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;

public class FileUtils {

    /**
     * Lower-case suffixes accepted by read; file names are lower-cased before matching.
     */
    private static final String[] filters = new String[]{".txt"};

    /**
     * Returns null for anything that is not a directory. Subdirectories are always kept so callers
     * can descend into them.
     */
    public static File[] read(File file) {
        if (file.isDirectory()) {
            return file.listFiles(new FileFilter() {


                @Override
                public boolean accept(File file1) {
                    if (file1.isDirectory())
                        return true;

                    if (file1.isFile()) {
                        String name = file1.getName().toLowerCase();
                        for (int i = 0; i < filters.length; i++) {
                            if (name.endsWith(filters[i]))
                                return true;
                        }
                    }
                    return false;
                }
            });
        }
        return null;
    }
    /**
     * Reads at most size bytes starting at byte offset begin and decodes them as UTF-8. A single
     * read call may return fewer bytes than asked, and a range that splits a multi-byte character
     * decodes the broken bytes as replacement characters. Example: begin 100 and size 50 on a
     * 120-byte file gives the last 20 bytes. Returns null at end of file or on error. Size 0 gives
     * an empty string, because read then returns 0, not -1.
     */
    public static String readString(File file,int begin,int size) {
        DataInputStream in = null;
        try {
            in=new DataInputStream(new FileInputStream(file));
            Log.d("MyBook","文件总长度："+file.length());
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            in.skip(begin);//跳过begin个字节
            byte[] buf=new byte[size];//读取最多size个字节
            int len = in.read(buf, 0, buf.length);
            if (len != -1) {
                bout.write(buf, 0, len);
                String str=bout.toString("UTF-8");
                Log.d("MyBook","begin："+begin);
                Log.d("MyBook","size："+size);
                bout.close();
                in.close();
                return str;
            }
            bout.close();
            in.close();
        }catch (Exception e){
            Log.d("MyBook",e.getMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
    /**
     * Android 有多个地方可以存储文件, 例如 SD 卡、内部存储设备、或者 网络服务器.
     * 需要注意的是:
     * 内部存储设备中存储的文件只对自己的应用程序可见,其他应用程序无法进行访问;
     * 而 SD 卡上存储的文件可以被其他应用程序访问, 并在不需要的时候, 供用户进行卸载.
     *
     * @param context
     * @return
     */
    public static File getCacheDir(Context context) {
        // Same storage choice as the disk cache: the external cache when storage is mounted or not
        // removable, else the internal cache.
        String cacheDir = "mounted".equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable() ? context.getExternalCacheDir().getPath() : context.getCacheDir().getPath();//Environment.isExternalStorageRemovable()是否可被移除
        File file = new File(cacheDir);
        return file;
    }

    /**
     * 格式化单位
     *
     * @param size
     * @return
     */
    public static String getFormatSize(double size) {
        // Each step divides by 1024 and stops at the first unit whose value is under 1, rounding
        // half up to two decimals. Examples: 500 gives "500.0Byte" (the raw double), 1536 gives
        // "1.50KB" and 1572864 gives "1.50MB".
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return size + "Byte";
        }

        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "KB";
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "MB";
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "GB";
        }
        // Past gigabytes, the value is rounded directly from the double rather than from its
        // string form.
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                + "TB";
    }

    /**
     * 取得文件夹大小
     *
     * @param file
     * @return
     * @throws Exception
     */
    public static long getFolderSize(File file) throws Exception {
        // Sums file lengths recursively. If file is not a readable directory, listFiles gives null
        // and the resulting exception is caught, so the sum gathered so far (0 at the top level)
        // is returned.
        long size = 0;
        try {
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i]);

                } else {
                    size = size + fileList[i].length();

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 是否删除文件
     *
     * @param filePath     路径
     * @param deleteFolder true删除文件,false保留文件
     * @return
     */
    public static boolean deleteFolderFile(String filePath, boolean deleteFolder) {
        // Everything under a directory is always deleted; deleteFolder only decides whether
        // filePath itself is removed too. A directory is deleted only once it is empty, so a child
        // that could not be deleted keeps its parents. Returns false only when an exception was
        // caught.
        try {
            File file = new File(filePath);
            if (file.isDirectory()) {//判断是否为目录
                File files[] = file.listFiles();
                for (File file1 : files) {
                    String path = file1.getAbsolutePath();
                    deleteFolderFile(path, true);
                }
            }
            if (deleteFolder) {//是否需要一并删除
                if (!file.isDirectory()) {
                    file.delete();
                } else if (file.listFiles().length == 0) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 文件夹不存在则新建
     */
    public static String createDir(String path) {
        // Creates missing ancestors first by recursion, then this directory. Returns the absolute
        // path when the parent already existed; otherwise it returns the path as given.
        try {
            File file = new File(path);
            File parentFile = file.getParentFile();
            if (parentFile.exists()) {
                //父目录已存在，直接创建子目录
                file.mkdir();
                return file.getAbsolutePath();
            } else {
                //父目录不存在，递归创建父目录
                createDir(parentFile.getAbsolutePath());
                //文件的父目录一定已存在，创建子目录即可
                file.mkdir();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * 文件不存在则新建
     */
    public static String createFile(File path) {
        // Creates missing parent directories, then the file. The absolute path is returned only
        // when the parent already existed; after creating parents, or on error, the result is the
        // empty string.
        try {
            File parentFile = path.getParentFile();
            if (parentFile.exists()) {
                //父目录已存在，直接创建文件
                path.createNewFile();
                return path.getAbsolutePath();
            } else {
                //父目录不存在，递归创建父目录
                createDir(parentFile.getAbsolutePath());
                //文件的父目录一定已存在，创建文件即可
                path.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 创建跟目录
     *
     * @param context
     * @return
     */
    public static String createRootPath(Context context) {
        // Paths returned here come from getPath and carry no trailing separator.
        String cacheRootPath = "";
        if (Utils.isSdCardAvailable()) {
            // /storage/emulated/0/Android/data/<application package>/cache
            if (context.getExternalCacheDir() != null) {
                cacheRootPath = context.getExternalCacheDir().getPath();
            }
        } else {
            // /data/data/<application package>/cache
            if (context.getCacheDir() != null) {
                cacheRootPath = context.getCacheDir().getPath();
            }
        }
        // If neither cache directory is available, "reader_cache" under the external storage root
        // is used, created as a directory with mkdirs.
        if (TextUtils.isEmpty(cacheRootPath)) {
            File file = new File(Environment.getExternalStorageDirectory(), "reader_cache");

            if (!file.exists()) {
                try {
                    file.mkdirs();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            cacheRootPath = file.getPath();
        }
        return cacheRootPath;
    }

    /**
     * 判断文件的编码格式
     *
     * @param fileName :file
     * @return 文件编码格式
     */
    public static String getCharset(String fileName) {
        // GBK is the fallback whenever no BOM is found and the scan does not prove UTF-8, so plain
        // ASCII text is reported as GBK.
        String charset = "GBK";
        BufferedInputStream bin = null;
        try {
            byte[] first3Bytes = new byte[3];
            int checked = 0;
            bin = new BufferedInputStream(new FileInputStream(fileName));
            // mark(3) and reset let the scan below restart from the first byte after the BOM
            // check.
            bin.mark(3);
            // An empty file returns the GBK default.
            if (bin.read(first3Bytes, 0, 3) == -1)
                return charset;
            // A byte order mark decides the charset directly, and the scan is skipped.
            if (first3Bytes[0] == (byte) 0xFF
                    && first3Bytes[1] == (byte) 0xFE) {
                charset = "UTF-16LE";
                checked = 1;
            } else if (first3Bytes[0] == (byte) 0xFE
                    && first3Bytes[1] == (byte) 0xFF) {
                charset = "UTF-16BE";
                checked = 1;
            } else if (first3Bytes[0] == (byte) 0xEF
                    && first3Bytes[1] == (byte) 0xBB
                    && first3Bytes[2] == (byte) 0xBF) {
                charset = "UTF-8";
                checked = 1;
            }
            bin.reset();
            if (checked == 0) {
                // Scans for UTF-8 lead and continuation bytes. A byte of 0xF0 or above, or a
                // continuation byte (0x80 to 0xBF) with no lead, stops the scan with the current
                // guess. A valid two-byte sequence (0xC0 to 0xDF, then a continuation) lets the
                // scan continue. Only a full three-byte sequence, such as E4 B8 AD, sets UTF-8 and
                // stops.
                while ((checked = bin.read()) != -1) {
                    if (checked >= 0xF0)
                        break;
                    if (checked >= 0x80 && checked <= 0xBF)
                        break;
                    if (checked >= 0xC0 && checked <= 0xDF) {
                        checked = bin.read();
                        if (checked >= 0x80 && checked <= 0xBF)
                            continue;
                        else
                            break;
                    } else if (checked >= 0xE0 && checked <= 0xEF) {
                        checked = bin.read();
                        if (checked >= 0x80 && checked <= 0xBF) {
                            checked = bin.read();
                            if (checked >= 0x80 && checked <= 0xBF) {
                                charset = "UTF-8";
                                break;
                            } else
                                break;
                        } else
                            break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bin != null) {
                try {
                    bin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return charset;
    }

    public static String getChapterPath(String bookId, int chapterId) {
        // The prefix from getPathDataTxt is joined without adding a separator before bookId. For
        // bookId "12" and chapterId 3, the path ends in "12" + separator + "3.txt".
        return CacheManager.getInstance().getPathDataTxt() + bookId + File.separator + chapterId + ".txt";
    }

    public static File getChapterFile(String bookId, int chapterId) {
        File file = new File(getChapterPath(bookId, chapterId));

        // Creating an empty file first means the length check below also catches a freshly made
        // file.
        if (!file.exists()) {
            createFile(file);
        }
        if(file.length()<=0){
            // An empty file is filled from the bundled assets; the returned File points to the
            // same path.
            file=getChapterFileFromAssets(Xutils.getContext(),bookId,chapterId);
        }
        return file;
    }

    public static void writeFile(String fileName, String writestr, boolean append) {
        FileOutputStream output = null;
        try {
            output = new FileOutputStream(fileName, append);
            // getBytes uses the platform default charset, and append false truncates the file
            // first.
            byte[] bytes = writestr.getBytes();
            output.write(bytes);
            output.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Reads the asset "local_book/<bookId>_<chapterId>.txt" (for bookId "12" and chapterId 3,
     * "local_book/12_3.txt"), parses it as JSON into a ChapterBean and writes its content over the
     * chapter file. Any failure, such as a missing asset, is caught and printed.
     */
    public static File getChapterFileFromAssets(Context context, String bookId, int chapterId) {
        String fileName = bookId + "_" + chapterId + ".txt";
        String dst = getChapterPath(bookId, chapterId);
        InputStream inputStream = null;
        try {
            String src = "local_book/" + fileName;
            inputStream = context.getAssets().open(src);
            // available() is taken as the whole asset length, and a single read call is used to
            // fill the buffer.
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            String json = new String(buffer);
            ChapterBean mChapterBean = JSONObject.parseObject(json, ChapterBean.class);

            writeFile(dst, mChapterBean.content,false);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Whether or not the copy worked, the file exists on return, possibly empty.
        File file = new File(dst);
        if (!file.exists()) {
            FileUtils.createFile(file);
        }
        return file;
    }
    /**
     * 获取剩余存储空间
     */
    public static String getAvailableSize(Context context, File file){
        // Free space is available blocks times block size; for example, 1000 blocks of 4096 bytes
        // gives 4,096,000 bytes. Formatter then formats that figure for display with the given
        // context.
        StatFs stat = new StatFs(file.getPath());
        long blockSize = stat.getBlockSize();//获得一个扇区的大小
        long availableBlocks = stat.getAvailableBlocks();//获得可用的扇区个数
        return Formatter.formatFileSize(context, availableBlocks * blockSize);
    }
}
