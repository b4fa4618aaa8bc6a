/*
 * Turns signature bitmaps into Base64 JPEG text, and writes text or decoded image bytes to files.
 */
package com.dallelix.insurance.anysign;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 签名结果落盘
 */
public class FileSaver {

    /**
     * 签名图转为白底 JPEG 的 Base64；quality 不在 0..100 时取 100
     */
    public static String encodeSignature(int quality, Bitmap signature) {
        Bitmap jpeg = Bitmap.createBitmap(signature.getWidth(), signature.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(jpeg);
        // JPEG has no alpha channel, so transparent areas are painted white first and the ink is
        // drawn on top.
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(signature, 0, 0, null);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // An out-of-range quality falls back to 100, so -5 and 150 both give 100.
        jpeg.compress(Bitmap.CompressFormat.JPEG, quality < 0 || quality > 100 ? 100 : quality, bos);
        return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * 写入 dir/name 并返回其绝对路径；.jpg 文件的 data 为 encodeSignature 的 Base64，其他按 UTF-8 文本写入
     */
    public static String saveToFile(String data, String dir, String name) throws IOException {
        File file = new File(dir, name);
        // Creates any missing directories; the stream below replaces an existing file.
        file.getParentFile().mkdirs();
        OutputStream os = new FileOutputStream(file);
        try {
            // Only names ending in ".jpg" are Base64-decoded; names such as "a.JPG" or "b.jpeg"
            // are written as text.
            os.write(name.endsWith(".jpg") ? Base64.decode(data, Base64.NO_WRAP) : data.getBytes("UTF-8"));
        } finally {
            os.close();
        }
        return file.getAbsolutePath();
    }
}
