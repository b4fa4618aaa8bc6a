/*
 * Static helpers: a hex dump of a byte array, a filter that keeps only signatures with an image,
 * the app's cache folder, and a punctuation stripper that the input handler uses to find
 * characters that need no recognition.
 */
package cn.org.bjca.anysign.core;

import android.content.Context;
import android.os.Environment;

import java.util.ArrayList;

public class BJCAAnySignGenUtil {
    /**
     * bytes2HexString(字节转化为十六进制).
     *
     * @param array the array
     * @return the string
     */
    public static String bytes2HexString(byte[] array) {
        // Each byte becomes two lowercase hex digits, for example {0x0A, 0xFF} gives "0aff".
        String result = "";
        int i = 0;
        String strI = null;
        while (i < array.length) {
            strI = Integer.toHexString(array[i] & 0xFF);
            if (strI.length() == 1) {
                strI = "0" + strI;
            }
            result += strI;
            i++;
            // A newline follows every 16th byte, so 32 bytes give two lines and each ends in "\n".
            if ((i % 16 == 0) && (i != 0)) {
                result += "\n";
            }
        }
        return result;
    }

    /**
     * 过滤出含有图片的签名对象.
     *
     * @param formFilesList the signature list
     * @return the signatures that have an image
     */
    @SuppressWarnings("unused")
    private static ArrayList<BJCAAnySignSignature> filterSignatures(ArrayList<BJCAAnySignSignature> formFilesList) {
        ArrayList<BJCAAnySignSignature> fds = new ArrayList<BJCAAnySignSignature>();
        for (BJCAAnySignSignature f : formFilesList) {
            if (f.Image == null) {
                continue;
            } else {
                fds.add(f);
            }
        }
        return fds;

    }


    /**
     * 获取缓存路径
     * Gets the cache path.
     *
     * @param context the context
     * @return the cache path
     */
    public static String getCachePath(Context context) {
        String cachePath;
        // The external cache is used when that storage is mounted or is built in (not removable);
        // otherwise the internal cache is used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                !Environment.isExternalStorageRemovable()) {
            cachePath = context.getExternalCacheDir().getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        return cachePath;
    }

    /**
     * Removes ASCII and full-width punctuation and spaces, and keeps letters, digits and CJK
     * characters; for example "a, b" becomes "ab", and a single punctuation mark becomes "".
     */
    public static String format(String str) {
        return str.replaceAll("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……& *（）——+|{}【】‘；：”“’。，、？|-]", "");
    }
}
