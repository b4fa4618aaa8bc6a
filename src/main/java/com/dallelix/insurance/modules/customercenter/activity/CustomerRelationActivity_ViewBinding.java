/*
 * Assigns the add-contact TextView and the transform ImageButton from the layout to
 * CustomerRelationActivity, and throws if either id is missing or has the wrong type. unbind
 * clears both fields and throws on a second call.
 */
package com.dallelix.insurance.modules.customercenter.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybelor.fosunhealth.R;

public class CustomerRelationActivity_ViewBinding extends Object implements Unbinder {
    private CustomerRelationActivity target;

    public CustomerRelationActivity_ViewBinding(CustomerRelationActivity target, View source) {
        this.target = target;

        target.addContactView = Utils.findRequiredViewAsType(source, R.id.addContact, "field 'addContactView'", TextView.class);
        target.transformImageButton = Utils.findRequiredViewAsType(source, R.id.transform, "field 'transformImageButton'", ImageButton.class);
    }

    public void unbind() {
        CustomerRelationActivity target = this.target;
        if (null == target) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.addContactView = null;
        target.transformImageButton = null;
    }
}
