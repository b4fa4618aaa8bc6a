/*
 * Looks up the icon and text views of an inflated MenuView layout by id and assigns them to its
 * menuIconView and textView fields. unbind clears both fields and the target.
 */
package com.dallelix.insurance.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cybelor.fosunhealth.R;

public class MenuView_ViewBinding implements Unbinder {
    private MenuView target;

    public MenuView_ViewBinding(MenuView target, View source) {
        this.target = target;

        target.menuIconView = Utils.findRequiredViewAsType(source, R.id.menu_icon, "field 'menuIconView'", SimpleDraweeView.class);
        target.textView = Utils.findRequiredViewAsType(source, R.id.menu_text, "field 'textView'", TextView.class);
    }

    @Override
    public void unbind() {
        MenuView target = this.target;
        // Unbinding twice is reported as an error rather than ignored.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.menuIconView = null;
        target.textView = null;
    }
}
