/*
 * Holds the settings for one picture request as public fields the caller fills in before passing
 * the object on: output size, JPEG quality, camera choice, face-detection behaviour, tips and
 * preview size. It also keeps a soft reference to the last bitmap. setImage swaps that bitmap and
 * recycles the old one, so its pixel memory is released right away instead of waiting for the soft
 * reference to be cleared.
 */
package cn.org.bjca.anysign.android.api.plugin;

import android.graphics.Bitmap;

import cn.org.bjca.anysign.android.api.plugin.bean.Constants;
import cn.org.bjca.anysign.android.api.plugin.bean.TipsConfig;

import java.lang.ref.SoftReference;

/**
 * 公有类：<br>
 * PhotoObj 带个应用程序调用所谓的takePicture()方法，而传入的照相机的所有功能配置参数。<br>
 * PhotoObj 类应该总是按照默认构造方法进行实例对象初始化
 */
public class PhotoObj {

    /**
     * The default output size is 640 by 480 pixels. The preview fields below default to 0 instead.
     */
    public int                widthPx     = 640;

    public int                heightPx    = 480;

    /**
     * Quality是衡量照片以何种质量比率进行保存的参数。<br />
     * 其数值越大，图片容量越大。 默认值100
     */
    public int                quality     = 100;

    /**
     * 选择摄像头：false-后置；true-前置
     */
    public boolean            useFrontCam = false;

    /**
     * 启动人脸检测
     */
    public boolean            openFaceDetection = false;

    /**
     * 检测到无人脸是否强制拒绝
     */
    public boolean            forceRejectWhenNoFaces = true;

    /**
     * 无人脸的错误信息
     */
    public String            rejectMsg = Constants.PHOTO_NO_FACE_INFORM_REJECT;

    /**
     * 照片是否可以拒绝
     */
    public boolean            cancelable  = false;

    /**
     * 是否保存为灰度图像
     */
    public boolean            monoPic     = false;

    /**
     * Each PhotoObj gets its own TipsConfig instance.
     */
    public TipsConfig         tipsConfig  = new TipsConfig();

    public int                previewWidthPx  = 0;

    public int                previewHeightPx = 0;

    /**
     * 图片的SoftReference<br />
     * Soft引用指定的对象，直到JVM内存将要不足时才清理该对象
     */
    protected SoftReference<Bitmap> bitmapBuffer;

    /**
     * 设置保存Image<br />
     * 传入前退空前需要将原来的Image内存释放
     * 
     * @param bmp
     */
    protected void setImage(Bitmap bmp) {
        // A new bitmap recycles the one held before the reference is replaced. Do not pass the
        // bitmap already stored, because it would be recycled and then kept.
        if (bmp != null) {
            if (bitmapBuffer != null) {
                Bitmap cur = bitmapBuffer.get();
                if (cur != null) {
                    cur.recycle();
                }
            }
            bitmapBuffer = new SoftReference<Bitmap>(bmp);
        }
        else {
            // With null input, the held bitmap is recycled if it is still alive, and the reference
            // ends up null on both paths.
            if (bitmapBuffer != null) {
                Bitmap cur = bitmapBuffer.get();
                if (cur != null) {
                    cur.recycle();
                    cur = null;
                    bitmapBuffer = null;
                    return;
                }
            }
            bitmapBuffer = null;
        }
    }
}
