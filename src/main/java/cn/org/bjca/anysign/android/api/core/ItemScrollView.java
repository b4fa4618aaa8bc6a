/*
 * ScrollView that carries a row height, itemHeight, which this class never sets and which starts
 * at 0.
 */
package cn.org.bjca.anysign.android.api.core;

import android.content.Context;
import android.widget.ScrollView;

/**
 * 按行滚动的 ScrollView，itemHeight 为一行的高度
 */
public class ItemScrollView extends ScrollView {
    int itemHeight;

    public ItemScrollView(Context context) {
        super(context);
    }
}
