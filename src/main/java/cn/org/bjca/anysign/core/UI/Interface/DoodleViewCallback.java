/*
 * Supplies the view on which handwriting is drawn.
 */
package cn.org.bjca.anysign.core.UI.Interface;

import android.view.View;

/**
 * 提供书写视图
 */
public interface DoodleViewCallback {
    View getDoodleView();
}
