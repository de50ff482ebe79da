/*
 * Stores and loads whole byte arrays as cache files named after URLs. getCacheFilePath builds a
 * path from the MD5 hex of the URL under getCacheRoot. writeBytes saves bytes at such a path, and
 * readBytes loads them back through readStream. Failures are printed rather than thrown: the
 * readers return null and the writer returns nothing.
 */
package com.pelralio.android.util;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FileCache
{
    /**
     * 获取缓存目录
     */
    public static String getCacheRoot(Context ctx)
    {
        String rootPath = null;
        // Uses external storage when it is mounted, otherwise the app's internal cache directory.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// 优先SD卡
            final String ROOT = "/Android/data/" + ctx.getPackageName() + "/cache/";
            rootPath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + ROOT).getPath();
        }
        else {// 内部存储(应用目录)
            rootPath = ctx.getCacheDir().getPath();
        }
        // File.getPath drops a trailing slash, so a separator is added back. In both branches the
        // root ends in "files/", so file names can be appended directly.
        rootPath = rootPath + File.separator + "files" + File.separator;

        return rootPath;
    }

    /**
     * 获取缓存文件路径
     */
    public static String getCacheFilePath(Context ctx, String url)
    {
        // The name is the hex MD5 of the URL, so the same URL maps to the same file name.
        String fileName = HashUtil.digest(url, "MD5");
        return getCacheRoot(ctx) + fileName;
    }

    /**
     * 写入byte到缓存文件
     */
    public static void writeBytes(String filePath, byte[] buffer)
    {
        File f = new File(filePath);
        // Parent directories are created before opening the file. Write errors are only printed,
        // so the caller gets no signal; the partly written file is deleted.
        if (!f.getParentFile().exists()) {
            f.getParentFile().mkdirs();
        }
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(filePath), 1024);
            bos.write(buffer);
        }
        catch (Exception e) {
            e.printStackTrace();
            f.delete();
        }
        finally {
            if (null != bos) {
                try {
                    bos.close();
                }
                catch (IOException e) {
                    f.delete();
                }
            }
        }
    }

    /**
     * 从流中读取byte数据
     */
    public static byte[] readStream(InputStream in)
    {
        byte[] buffer = null;
        // Closing the buffered wrapper in finally also closes the caller's stream, so this method
        // takes ownership of it.
        BufferedInputStream bis = new BufferedInputStream(in);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] cache = new byte[1024];
        int n = 0;
        try {
            // Reads chunks of up to 1024 bytes until the end of the stream; a 2500-byte input
            // needs at least three reads.
            while ((n = bis.read(cache)) != -1) {
                baos.write(cache, 0, n);
            }
            buffer = baos.toByteArray();
        }
        catch (IOException e2) {
            e2.printStackTrace();
            // buffer is still null at this point, so a read failure returns null. The finally
            // block still runs before the method returns.
            return buffer;
        }
        finally {
            try {
                bis.close();
            }
            catch (IOException e2) {
                e2.printStackTrace();
            }
            try {
                baos.close();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
        return buffer;
    }

    /**
     * 从缓存文件中读取byte数据
     */
    public static byte[] readBytes(String filePath)
    {
        byte[] result = null;
        // A null or empty path, or a missing file, returns null without opening anything.
        boolean exists = null != filePath && filePath.length() > 0 && new File(filePath).exists();
        if (exists) {
            try {
                result = readStream(new FileInputStream(filePath));
            }
            catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

}
