/*
 * Finds four views by id in the source view and stores them in FeedbackActivity's fields. It also
 * sets the submit button's click to call submitFeedback through a DebouncingOnClickListener, which
 * drops clicks that arrive before the previous one has been processed. unbind clears the fields
 * and detaches the click listener, so the button no longer refers to the activity.
 */
package com.dallelix.insurance.modules.appmain.activity;

import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cybelor.fosunhealth.R;

public class FeedbackActivity_ViewBinding implements Unbinder {
    private FeedbackActivity target;

    /**
     * Kept so that unbind can remove the click listener after the target fields are cleared.
     */
    private View submitView;

    public FeedbackActivity_ViewBinding(final FeedbackActivity target, View source) {
        this.target = target;

        target.feedbackImageLayout = Utils.findRequiredViewAsType(source, R.id.feedbackStr, "field 'feedbackImageLayout'", LinearLayout.class);
        View view;
        // A single lookup serves both the field and the click handler, hence the combined
        // description used in error messages.
        view = Utils.findRequiredView(source, R.id.feedback_submit, "field 'feedbackSubmitButton' and method 'submitFeedback'");
        target.feedbackSubmitButton = Utils.castView(view, R.id.feedback_submit, "field 'feedbackSubmitButton'", TextView.class);
        submitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p1) {
                target.submitFeedback();
            }
        });
        target.imageTextView = Utils.findRequiredViewAsType(source, R.id.imageText, "field 'imageTextView'", TextView.class);
        target.feedbackTextView = Utils.findRequiredViewAsType(source, R.id.feedback_value, "field 'feedbackTextView'", EditText.class);
    }

    @CallSuper
    public void unbind() {
        FeedbackActivity target = this.target;
        // The target is cleared on the first call, so a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.feedbackImageLayout = null;
        target.feedbackSubmitButton = null;
        target.imageTextView = null;
        target.feedbackTextView = null;

        // Detaching the listener drops the anonymous class's reference to the activity.
        submitView.setOnClickListener(null);
        submitView = null;
    }
}
