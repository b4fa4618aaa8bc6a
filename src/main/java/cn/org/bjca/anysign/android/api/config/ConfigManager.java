/*
 * Process-wide holder of the SDK's current Context, used to check the host manifest, convert dp to
 * pixels, read the screen size and build button drawables. getInstance(Context) creates the single
 * instance on its first call and replaces the stored Context whenever it gets a non-null one.
 * Every metrics, package and drawable method reads that Context, so one must be set first.
 * saveContext and restoreContext let a caller swap the Context for a while and then put it back.
 * All button getters draw through LabelDrawable, a rounded solid background with optional centred
 * text.
 */
package cn.org.bjca.anysign.android.api.config;

import android.Manifest;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;

import cn.org.bjca.anysign.android.api.core.CommentActivity;
import cn.org.bjca.anysign.android.api.core.SignatureActivity;
import cn.org.bjca.anysign.android.api.plugin.CameraActivity;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * SDK 配置：当前 Context、屏幕尺寸换算、Manifest 检查与界面按钮图（进程内唯一）
 */
public class ConfigManager {
    /**
     * Permissions the SDK expects the host manifest to request; getUnsupportedPermissions reports
     * whichever of these are absent.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Fully qualified class names, so they can be compared directly with ActivityInfo.name in
     * getUndeclaredActivities.
     */
    private static final String[] ACTIVITIES = {CameraActivity.class.getName(), SignatureActivity.class.getName(),
            CommentActivity.class.getName()};
    private static ConfigManager instance;
    private Context context;
    private Context savedContext;
    private Bitmap bitmapBuffer;
    private String hintSerial;

    /**
     * Synchronized so that concurrent first calls still build one instance; a null argument keeps
     * the current Context instead of clearing it.
     */
    public static synchronized ConfigManager getInstance(Context context) {
        if (instance == null) instance = new ConfigManager();
        if (context != null) instance.context = context;
        return instance;
    }

    /** 返回先前由 getInstance(Context) 建好的实例 */
    public static ConfigManager getInstance() {
        // Passing null never changes the stored Context, and if no instance exists yet, this
        // creates one that has no Context.
        return getInstance(null);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void saveContext() {
        // Only one Context is remembered, so a second save before a restore overwrites the first.
        savedContext = context;
    }

    public void restoreContext() {
        // Restore works once: the saved slot is then cleared, so a repeated restore leaves the
        // current Context unchanged.
        if (savedContext != null) context = savedContext;
        savedContext = null;
    }

    public void setBitmapBuffer(Bitmap bitmap) {
        bitmapBuffer = bitmap;
    }

    public void setHintSerial(String serial) {
        hintSerial = serial;
    }

    public void clearBuffer() {
        bitmapBuffer = null;
        hintSerial = null;
    }

    /** 释放缓存与保存的 Context */
    public void recycle() {
        clearBuffer();
        // The current Context is kept, so metric and drawable calls still work after recycle.
        savedContext = null;
    }

    public ArrayList<String> getUnsupportedPermissions() {
        ArrayList<String> missing = new ArrayList<String>(Arrays.asList(PERMISSIONS));
        PackageInfo info = packageInfo(PackageManager.GET_PERMISSIONS);
        // Starts from every expected permission and removes the ones the manifest requests. If
        // only CAMERA is requested, RECORD_AUDIO and WRITE_EXTERNAL_STORAGE remain. If package
        // info can't be read, all three are returned.
        if (info != null && info.requestedPermissions != null) missing.removeAll(Arrays.asList(info.requestedPermissions));
        return missing;
    }

    public ArrayList<String> getUndeclaredActivities() {
        ArrayList<String> missing = new ArrayList<String>(Arrays.asList(ACTIVITIES));
        PackageInfo info = packageInfo(PackageManager.GET_ACTIVITIES);
        if (info != null && info.activities != null) {
            // remove(Object) drops one matching entry, which is enough because each name appears
            // only once in ACTIVITIES.
            for (ActivityInfo a : info.activities) missing.remove(a.name);
        }
        return missing;
    }

    private PackageInfo packageInfo(int flags) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
        } catch (PackageManager.NameNotFoundException e) {
            // A null result makes both manifest checks report every expected entry as missing.
            return null;
        }
    }

    private DisplayMetrics metrics() {
        return context.getResources().getDisplayMetrics();
    }

    public int dipToPixel(float dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel. 1 dp at
        // density 1.5 gives 1.5 + 0.5 = 2.0, so 2 px; 14 dp at density 2.0 gives 28.5, which the
        // cast cuts to 28.
        return (int) (dp * metrics().density + 0.5f);
    }

    /**
     * Returns the same value as dipToPixel, with no extra scaling; getFlexablePxSize below does
     * the same.
     */
    public int getFitPxSize(float dp) {
        return dipToPixel(dp);
    }

    public int getFlexablePxSize(float dp) {
        return dipToPixel(dp);
    }

    public int getScreenWidthPixals() {
        return metrics().widthPixels;
    }

    public int getScreenHeightPixals() {
        return metrics().heightPixels;
    }

    public int getAppUsableAreaHeightFullScreen() {
        // Returns the same value as getScreenHeightPixals.
        return metrics().heightPixels;
    }

    public boolean isBelow7InchDevice() {
        DisplayMetrics m = metrics();
        // Pixels divided by dots per inch give the length of each side in inches, and hypot gives
        // the diagonal. For example, 1080/480 = 2.25 and 1920/480 = 4 give about 4.59 inches, so
        // the result is true.
        return Math.hypot(m.widthPixels / m.xdpi, m.heightPixels / m.ydpi) < 7;
    }

    public Drawable getCameraShootBtn() {
        return label(Color.WHITE, Color.BLACK, "拍照");
    }

    public Drawable getCameraCloseBtn() {
        return label(Color.DKGRAY, Color.WHITE, "关闭");
    }

    public Drawable getCameraSwitchBtn() {
        return label(Color.DKGRAY, Color.WHITE, "切换");
    }

    public Drawable getPicPreviewBtnOk() {
        return label(0xff2e7d32, Color.WHITE, "✓");
    }

    public Drawable getPicPreviewBtnOkBg() {
        // Null text draws only the translucent rounded background, so the Bg variants are plain
        // panels.
        return label(0x66000000, Color.WHITE, null);
    }

    public Drawable getPicPreviewBtnCalcel() {
        return label(0xffc62828, Color.WHITE, "✕");
    }

    public Drawable getPicPreviewBtnCalcelBg() {
        return label(0x66000000, Color.WHITE, null);
    }

    public Drawable getAudioBackground() {
        return label(0xcc333333, Color.WHITE, null);
    }

    public Drawable getAudioBtnSave() {
        return label(0xff2e7d32, Color.WHITE, "保存");
    }

    public Drawable getAudioBtnRecording() {
        return label(0xffc62828, Color.WHITE, "录音");
    }

    public Drawable getAudioBtnStopRecording() {
        return label(0xff1565c0, Color.WHITE, "停止");
    }

    public Drawable getAudioBtnPlay() {
        return label(0xff2e7d32, Color.WHITE, "播放");
    }

    public Drawable getAudioBtnStopPlay() {
        return label(0xff1565c0, Color.WHITE, "停止");
    }

    private Drawable label(int color, int textColor, String text) {
        // Each call builds a new drawable, with a 14 dp text size and an 8 dp corner radius
        // converted through the current Context's density.
        LabelDrawable d = new LabelDrawable(text, textColor, dipToPixel(14));
        d.setColor(color);
        d.setCornerRadius(dipToPixel(8));
        return d;
    }

    /**
     * 纯色圆角底，中间写上按钮的文字
     */
    private static class LabelDrawable extends GradientDrawable {
        private final String text;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        LabelDrawable(String text, int textColor, float textSize) {
            this.text = text;
            paint.setColor(textColor);
            paint.setTextSize(textSize);
            // CENTER alignment makes the x passed to drawText the middle of the text, so
            // exactCenterX centres it horizontally.
            paint.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        public void draw(Canvas canvas) {
            // The background and corners are drawn first, so the text lands on top of them.
            super.draw(canvas);
            if (text == null) return;
            Rect b = getBounds();
            // ascent is negative and descent is positive, so subtracting half their sum moves the
            // baseline down and centres the glyphs vertically. For example, ascent -26 and descent
            // 7 put the baseline 9.5 px below the centre.
            canvas.drawText(text, b.exactCenterX(), b.exactCenterY() - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }
}
