/*
 * Takes the trimmed text of the input and, when it is not empty, posts it on RxBus for any
 * subscriber of CommentSelectEvent, then closes. The send button and the outside area share
 * onClick, so any click other than send just closes the sheet. Empty text shows a toast and keeps
 * the sheet open. finish is overridden so every exit, including back, plays the slide-out
 * animation.
 */
package com.dallelix.insurance.modules.worklog.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dallelix.insurance.appbase.ActivityBase;
import com.dallelix.insurance.util.RxBus;
import com.cybelor.fosunhealth.R;

/**
 * Bottom sheet for writing a review comment. The text goes to the log detail as a
 * CommentSelectEvent; a tap outside the sheet closes it.
 */
public class CommentActivity extends ActivityBase implements View.OnClickListener {

    private EditText commentEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showActionBar(false);
        setContentView(R.layout.activity_work_log_comment);
        commentEditText = (EditText) findViewById(R.id.comment_edit);
        findViewById(R.id.comment_send).setOnClickListener(this);
        findViewById(R.id.comment_outside).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.comment_send) {
            // Trimmed first, so text of spaces only counts as empty.
            String text = commentEditText.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                showToast("请输入评论内容");
                return;
            }
            // Only text that passed the empty check is posted, and it is posted before the sheet
            // closes.
            RxBus.getInstance().post(new CommentSelectEvent(text));
        }
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Must follow super.finish to apply to this exit. The 0 gives the page below no enter
        // animation while the sheet slides out.
        overridePendingTransition(0, R.anim.share_dialog_out);
    }

    /**
     * Carries the comment text over RxBus. It is a static nested class, so it holds no reference
     * to the activity after it closes.
     */
    public static class CommentSelectEvent implements RxBus.BusEvent {
        private String text;

        public CommentSelectEvent(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }
}
