/*
 * Connects PermissionDialog to its layout: it looks up the title, message, image, button and close
 * views by id and stores them in the dialog's fields. The button and the close image also get
 * click listeners that call onPositiveClick and onNegativeClick. Both views are kept in fields so
 * unbind can detach those listeners. unbind may run only once; it nulls the dialog's fields,
 * removes the listeners and throws IllegalStateException on a second call.
 */
package com.dallelix.insurance.widget.dialog;

import com.cybelor.fosunhealth.R;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PermissionDialog_ViewBinding implements Unbinder {
    private PermissionDialog target;

    private View view2131296546;

    private View view2131296427;

    public PermissionDialog_ViewBinding(final PermissionDialog target, View source) {
        this.target = target;

        View view;
        target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTextView'", TextView.class);
        target.messageTextView = Utils.findRequiredViewAsType(source, R.id.message, "field 'messageTextView'", TextView.class);
        target.backImageView = Utils.findRequiredViewAsType(source, com.cybelor.fosunhealth.R.id.imageview, "field 'backImageView'", ImageView.class);
        // findRequiredView throws if the id is missing, and castView then checks the type. A
        // layout change that swaps the button for another view type therefore fails here, at bind
        // time.
        view = Utils.findRequiredView(source, com.cybelor.fosunhealth.R.id.button, "field 'button' and method 'onPositiveClick'");
        target.button = Utils.castView(view, com.cybelor.fosunhealth.R.id.button, "field 'button'", Button.class);
        view2131296546 = view;
        // The debouncing listener drops taps that arrive too soon after the last one, so a quick
        // double tap does not dismiss twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPositiveClick();
            }
        });
        view = Utils.findRequiredView(source, com.cybelor.fosunhealth.R.id.close, "field 'closeImageView' and method 'onNegativeClick'");
        target.closeImageView = Utils.castView(view, com.cybelor.fosunhealth.R.id.close, "field 'closeImageView'", ImageView.class);
        view2131296427 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNegativeClick();
            }
        });
    }

    @Override
    public void unbind() {
        PermissionDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleTextView = null;
        target.messageTextView = null;
        target.backImageView = null;
        target.button = null;
        target.closeImageView = null;

        view2131296546.setOnClickListener(null);
        view2131296546 = null;
        view2131296427.setOnClickListener(null);
        view2131296427 = null;
    }
}
