/*
 * Connects a MenuViewWapper to its inflated layout. The constructor looks up the menu, delete and
 * add views by id, checks their types and stores them in the target's fields. unbind nulls those
 * same fields and drops the target.
 */
package com.dallelix.insurance.widget;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybelor.fosunhealth.R;

public class MenuViewWapper_ViewBinding implements Unbinder {
    private MenuViewWapper target;

    public MenuViewWapper_ViewBinding(MenuViewWapper target, View source) {
        this.target = target;

        target.menuView = Utils.findRequiredViewAsType(source, R.id.menu, "field 'menuView'", MenuView.class);
        target.deleteView = Utils.findRequiredViewAsType(source, R.id.menu_del, "field 'deleteView'", ImageView.class);
        target.addView = Utils.findRequiredViewAsType(source, R.id.menu_add, "field 'addView'", ImageView.class);
    }

    @Override
    public void unbind() {
        MenuViewWapper target = this.target;
        // A second unbind fails here, because the first one already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.menuView = null;
        target.deleteView = null;
        target.addView = null;
    }
}
