/*
 * Defaults for the camera tip: centering prompt, 16 sp, white, 10 dp top margin, zero left and
 * right.
 */
package cn.org.bjca.anysign.android.api.plugin.bean;

import android.graphics.Color;

/**
 * 拍照界面的提示文字：内容、字号（sp）、颜色与边距（dp）
 */
public class TipsConfig {
    public String msg = "请将拍摄对象置于画面中央";
    public float msgSize = 16;
    public int color = Color.WHITE;
    public int left;
    public int top = 10;
    public int right;
}
