/*
 * Sets LoginActivity's verLablebImage to the R.id.iv_ver image view when ButterKnife binds the
 * activity, and clears it again on unbind.
 */
package com.dallelix.insurance.modules.usercenter.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybelor.fosunhealth.R;

public class LoginActivity_ViewBinding implements Unbinder {
    private LoginActivity target;

    public LoginActivity_ViewBinding(LoginActivity target, View source) {
        this.target = target;

        target.verLablebImage = Utils.findRequiredViewAsType(source, R.id.iv_ver, "field 'verLablebImage'", ImageView.class);
    }

    @Override
    public void unbind() {
        LoginActivity target = this.target;
        // A second unbind throws because the target was already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.verLablebImage = null;
    }

}
