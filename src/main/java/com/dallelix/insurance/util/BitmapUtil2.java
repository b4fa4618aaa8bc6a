/*
 * Shrinks photos so their JPEG encoding fits within about 300 KB, and also blurs, watermarks and
 * saves bitmaps. compressFileToLimit runs the main path: it decodes the file with loadBitmap and
 * passes the bitmap to scaleAndCompress, which downsamples it through
 * BitmapFactory.Options.inSampleSize and then calls compressQuality; it then re-encodes the result
 * once more and replaces the file. Size is measured by encoding to an in-memory JPEG and dividing
 * the byte count by 1024 with integer division, so an image counts as over the limit only from 301
 * KB. saveToDcim builds on saveBitmapToFile, which names each file by the current time in
 * milliseconds.
 */
package com.dallelix.insurance.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Environment;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.cybelor.fosunhealth.R;
import com.minofen.appbasemodule.common.cache.CacheDirUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil2 {

    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static BitmapUtil2 instance = null;

    public static BitmapUtil2 getInstance() {
        if (instance == null) {
            instance = new BitmapUtil2();
        }
        return instance;
    }

    /**
     * Returns an empty string when external storage is not mounted. Otherwise it creates the
     * photos directory under the cache directory if needed and returns that directory's path with
     * photoName appended directly, so any separator before the name must come from photoName.
     */
    public String getPhotoFilePath(String photoName) {
        String photoPath = "";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String imageDir = CacheDirUtil.getCacheDirPath() + File.separator + "/hengqin/photos";
            File imageDirFile = new File(imageDir);
            if (!imageDirFile.exists()) {
                imageDirFile.mkdirs();
            }
            photoPath = imageDirFile + photoName;
        }
        return photoPath;
    }

    /**
     * 图片宽高压缩
     *
     * @param bitmap 要缩放压缩的图片位图
     * @return 压缩后的图片位图
     */

    public Bitmap scaleAndCompress(Bitmap bitmap) {

        // A null bitmap gives null back, with nothing encoded.
        if (bitmap == null) return null;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // This quality-100 encoding is only used to measure size; an image that encodes to 300 KB
        // or less is returned as the same object, unchanged.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        if (baos.toByteArray().length / 1024 > 300) {    // 判断如果图片大于300k,进行压缩避免在生成图片（BitmapFactory.decodeStream）时溢出
            // Above 1024 KB the buffer is replaced by a quality-80 encoding, and the steps below
            // decode those bytes; between 301 and 1024 KB the quality-100 bytes are kept.
            if (baos.toByteArray().length / 1024 > 1024) {    // 判断如果图片大于1M,以80的质量重新压缩
                baos.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
            }
        } else {
            return bitmap;
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        BitmapFactory.Options newOptions = new BitmapFactory.Options();
        //开始读入图片，此时把options.inJustDecodeBounds 设回true
        newOptions.inJustDecodeBounds = true;
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        BitmapFactory.decodeStream(isBm, null, newOptions);
        newOptions.inJustDecodeBounds = false;
        int w = newOptions.outWidth;
        int h = newOptions.outHeight;
        //设置采样率
        int inSampleSize = 1;
        // Width decides first and height counts only when width is 512 or less. Example: width
        // 2000 gives (int)(2000 / 512) = 3; width 400 and height 1300 gives 2. The test reads the
        // current buffer, which may already hold the quality-80 bytes.
        if (baos.toByteArray().length / 1024 > 300) {
            if (w > 512f) {
                inSampleSize = (int) (newOptions.outWidth / 512f);
            } else if (h > 512f) {
                inSampleSize = (int) (newOptions.outHeight / 512f);
            }
        }
        //该mInSampleSize参数的值始终应该是2的幂，如2,4,8,16等。N不是2的幂,解码器使用最接近2的下一个功率
        if (inSampleSize <= 0) {
            inSampleSize = 1;
        }
        newOptions.inSampleSize = inSampleSize;
        // A fresh stream is needed because the bounds decode consumed isBm; the downsampled bitmap
        // then goes through the quality loop.
        return compressQuality(BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, newOptions));
    }

    /**
     * 质量压缩方法
     */
    public Bitmap compressQuality(Bitmap bitmap) {
        // Returns the input unchanged when it encodes to 300 KB or less at quality 100. Otherwise
        // it re-encodes at 90, 80 and so on until the bytes fit, and returns a new bitmap decoded
        // from those bytes, not the input.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        if (baos.toByteArray().length / 1024 <= 300) {
            return bitmap;
        }
        int quality = 90;
        //判断bitmap占用空间是否大于允许最大空间  如果大于则压缩 小于则不压缩
        while (baos.toByteArray().length / 1024 > 300) {
            //重置baos即清空baos
            baos.reset();
            //这里压缩options%，把压缩后的数据存放到baos中
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            // The value is lowered after each encoding, so after the loop it is 10 below the
            // quality that was last used.
            quality -= 10;
        }
        //把压缩后的数据baos存放到ByteArrayInputStream中
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        //把ByteArrayInputStream数据生成图片
        return BitmapFactory.decodeStream(isBm, null, null);
    }

    /**
     * 根据路径加载图片
     */
    public Bitmap loadBitmap(String path) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        final int width = options.outWidth;
        final int height = options.outHeight;
        options.inSampleSize = 1;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inPurgeable = true;
        options.inInputShareable = true;
        // Decodes the whole file at full resolution; BitmapFactory returns null when the file
        // cannot be decoded.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        return bitmap;
    }

    /**
     * Reads the bounds first, then samples by the integer ratio of each side that exceeds its
     * target, taking the larger ratio when both sides exceed. Example: a 4000x3000 image with a
     * 1000x1000 target gives ratios 4 and 3, so the sample size is 4. A side exactly equal to its
     * target matches none of the branches, so a taller image of equal width keeps sample size 1.
     */
    public static Bitmap decodeSampledBitmap(String pathName,
                                                  int dstWidth, int dstHeight) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);


        int widthRatio = options.outWidth / dstWidth;
        int heightRatio = options.outHeight / dstHeight;
        int sampleSize = 1;

        if (options.outHeight > dstHeight && options.outWidth > dstWidth) {
            if (heightRatio <= widthRatio) {
                sampleSize = widthRatio;
            } else {
                sampleSize = heightRatio;
            }
        } else if (options.outHeight > dstHeight && options.outWidth < dstWidth) {
            sampleSize = heightRatio;
        } else if (options.outHeight < dstHeight && options.outWidth > dstWidth) {
            sampleSize = widthRatio;
        }


        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;

        return BitmapFactory.decodeFile(pathName, options);
    }

    /**
     * 压缩图片到固定大小
     *
     * @param imagePath
     */
    public void compressFileToLimit(String imagePath) {
        try {
            // 压缩大小   最大300kb 判断以1024为基点
            Bitmap bitmap = loadBitmap(imagePath);
            // A file that cannot be decoded is left alone without any error.
            if (bitmap == null) return;

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            // The limit is checked on a fresh quality-100 encoding, not on the file's size on
            // disk; when that encoding fits, the file is not rewritten.
            if (baos.toByteArray().length / 1024 <= 300) return;
            Bitmap resultBitmap = scaleAndCompress(bitmap);

            ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
            // The written bytes are the compressed bitmap encoded again, starting at quality 100 and lowered until within 300 KB.
            int quality = 100;
            resultBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos2);//最高质量下压缩
            // The quality > 0 bound stops the loop after trying 100, 90 and so on down to 0, even
            // if the bytes are still over 300 KB.
            while (baos2.toByteArray().length / 1024 > 300 && quality > 0) {
                baos2.reset();
                quality -= 10;
                resultBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos2);
            }
            File file = new File(imagePath);
            // Written beside the original first, so a failed write leaves the photo as it was.
            File written = new File(imagePath + ".tmp");
            // Closing a ByteArrayOutputStream leaves its bytes available, so toByteArray below
            // still returns the encoded image.
            baos2.close();
            // If a stale .tmp file exists, createNewFile returns false, and the FileOutputStream
            // truncates the file anyway.
            written.createNewFile();
            FileOutputStream fos = new FileOutputStream(written);
            try {
                fos.write(baos2.toByteArray());
            } finally {
                fos.close();
            }
            // The original file is deleted and the temporary file then takes its name.
            if (file.exists()) {
                file.delete();
            }
            written.renameTo(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Blurs in place: one Allocation is both input and output and is copied back into the same
     * bitmap, which is then returned. The radius goes straight to setRadius, which accepts values
     * above 0 up to 25.
     */
    public static Bitmap blurBitmap(Context context, Bitmap bitmap, int radius) {
        //创建RenderScript，用于管理Allocation对象分配内存和定义RenderScriptScrip
        RenderScript renderScript = RenderScript.create(context);
        //创建Allocation，负责为脚本对象分配内存，可以通过copyTo(Bitmap)将内存数据复制到对象中
        Allocation input = Allocation.createFromBitmap(renderScript, bitmap);
        //通过Allocation的Element创建对应的模糊脚本
        ScriptIntrinsicBlur scriptIntrinsicBlur = ScriptIntrinsicBlur.create(renderScript, input.getElement());
        scriptIntrinsicBlur.setInput(input);
        // 模糊半径
        scriptIntrinsicBlur.setRadius(radius);
        scriptIntrinsicBlur.forEach(input);
        input.copyTo(bitmap);
        // A new RenderScript context is created and destroyed on every call.
        renderScript.destroy();
        return bitmap;
    }

    /**
     * An immutable source is drawn onto a new ARGB_8888 bitmap and then recycled, so the caller
     * must not use it afterwards. A mutable source is drawn on directly and returned as the same
     * object.
     */
    public static Bitmap addWatermark(Bitmap bitmap,String ... watermarks) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        Bitmap bitmapOutput = null;
        if (!bitmap.isMutable()) {
            bitmapOutput = Bitmap.createBitmap(bitmapWidth, bitmapHeight,
                    Bitmap.Config.ARGB_8888);
        } else {
            bitmapOutput = bitmap;
        }
        // bitmapOutput 为输出的图片
        Canvas canvas = new Canvas(bitmapOutput);// 创建画布
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setTextSize(ResourceUtil.getDimensionPixelSize2(R.dimen.dimen10));

        Rect rectOri = new Rect(0, 0, bitmapWidth, bitmapHeight);// 原始图片的位置信息
        canvas.drawBitmap(bitmap, rectOri, rectOri, paint);// 绘图片

        // 不可编辑的原图已绘制到新位图上，回收原图
        if (!bitmap.isMutable()) {
            bitmap.recycle();
        }

        // Rect,在非编辑图片上自定义区域（选择的位置）
        Rect[] rectNeeds = new Rect[watermarks.length];
        for (int i = 0; i < watermarks.length; i++) {
            rectNeeds[i] = new Rect();
            paint.getTextBounds(watermarks[i], 0, watermarks[i].length(), rectNeeds[i]);// 填充区域
        }

        float dx = ResourceUtil.getDimensionPixelSize2(R.dimen.dimen15);
        float dy = ResourceUtil.getDimensionPixelSize2(R.dimen.dimen5);
        float startY = bitmapHeight - dx + 2*dy;
        for (int i = watermarks.length -1; i >= 0; i--) {
            startY -= rectNeeds[i].height() + dy;
            canvas.drawText(watermarks[i], dx, startY, paint);// 绘制上去字,具体参看API
        }

        return bitmapOutput;
    }

    /**
     * Writes into the shared public DCIM directory and returns the saved file, or null on failure.
     */
    public static File saveToDcim(Bitmap bitmap) {
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath();
        return saveBitmapToFile(bitmap, path);
    }

    public static File saveBitmapToFile(Bitmap bitmap, String saveDirPath) {
        File dirFile = new File(saveDirPath);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        // Names come from the millisecond clock, so two saves into one directory in the same
        // millisecond write to the same file.
        File file = new File(saveDirPath, System.currentTimeMillis()+".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // A failed write returns null instead of the file.
            file = null;
        } catch (IOException e) {
            e.printStackTrace();
            file = null;
        } finally {
            // The stream is closed again here for failure paths; closing an already closed
            // FileOutputStream does nothing.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file;
    }
}
