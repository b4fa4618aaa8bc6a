/*
 * File helpers for the SDK: writing text, copying a file and reading from the app cache directory.
 * The write, copy and read methods catch exceptions and log a warning; they report failure as
 * false, as null or not at all. The private copy helper streams in 4 KB chunks and closes the
 * input itself, while the output is closed by its caller.
 */
package cn.org.bjca.anysign.android.api.exceptions;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SDK 文件读写；失败只记日志
 */
public class FileManager {

    /**
     * Creates missing parent directories first and writes the text as UTF-8; append true adds to
     * the end instead of replacing the file.
     */
    public static void saveStringToDefaultSdPath(String text, String path, boolean append) {
        try {
            File file = new File(path);
            File dir = file.getParentFile();
            if (dir != null) dir.mkdirs();
            OutputStream os = new FileOutputStream(file, append);
            try {
                os.write(text.getBytes("UTF-8"));
            } finally {
                os.close();
            }
        } catch (Exception e) {
            AnySignLogger.w("save failed: " + path + " " + e.getMessage());
        }
    }

    public static void saveStringToPath(String text, String path) {
        saveStringToDefaultSdPath(text, path, false);
    }

    /**
     * Overwrites dst; it returns true only after the whole copy, and false for any failure.
     */
    public static boolean copyRes(String src, String dst) {
        try {
            InputStream is = new FileInputStream(src);
            OutputStream os;
            try {
                os = new FileOutputStream(dst);
            } catch (Exception e) {
                is.close();
                throw e;
            }
            try {
                copy(is, os);
            } finally {
                os.close();
            }
            return true;
        } catch (Exception e) {
            AnySignLogger.w("copy failed: " + src + " " + e.getMessage());
            return false;
        }
    }

    /**
     * 读取应用缓存目录中的文件，delete 为 true 时读后删除；失败返回 null
     */
    public static byte[] readBytesFromAppCache(Context context, String name, boolean delete) {
        // The name is relative to the cache directory, e.g. "sig.png" resolves to the cache path
        // plus "/sig.png".
        File file = new File(getAppCacheDir(context) + name);
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            copy(new FileInputStream(file), bos);
            // The file is deleted only after a complete read, so a failed read leaves it in place;
            // the result of the delete is not checked.
            if (delete) file.delete();
            return bos.toByteArray();
        } catch (Exception e) {
            AnySignLogger.w("read failed: " + file + " " + e.getMessage());
            return null;
        }
    }

    public static String getAppCacheDir(Context context) {
        return context.getCacheDir().getAbsolutePath() + "/";
    }

    /**
     * Closes the input in finally, even when a write fails; the output stays open for the caller
     * to close.
     */
    private static void copy(InputStream is, OutputStream os) throws Exception {
        byte[] buffer = new byte[4096];
        int n;
        try {
            while ((n = is.read(buffer)) != -1) {
                os.write(buffer, 0, n);
            }
        } finally {
            is.close();
        }
    }
}
