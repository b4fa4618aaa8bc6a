/*
 * Overlay drawing item: start begins it, and draw paints one frame on the canvas.
 */
package cn.org.bjca.anysign.android.api.plugin.pcore.camera.Interface;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * 覆盖层上的绘制对象，draw 返回需要重绘的区域（可为 null）
 */
public interface IDrawObj {
    Rect draw(Canvas canvas);

    void start();
}
