/*
 * Plain settings holder with public mutable fields; the defaults give an antialiased black 4 dp
 * pen, a 200x100 signature image and a 600x300 writing area.
 */
package cn.org.bjca.anysign.core.domain;

import android.graphics.Color;

/**
 * 书写板参数：签名图尺寸 single_*、书写区尺寸 single_dialog_*（dp），笔色、笔宽（dp）、标题与突出显示区间（含两端）
 */
public class BJCAAnySignSignDialogAttribute {
    public boolean antialias = true;
    public int penColor = Color.BLACK;
    public int penSize = 4;
    public int single_width = 200;
    public int single_height = 100;
    public int single_dialog_width = 600;
    public int single_dialog_height = 300;
    public String title;
    public int titleSpanFromOffset;
    public int titleSpanToOffset;
}
