/*
 * Dialog without a window title that shows a title line, a drawing view and three equal-width
 * buttons. Clear wipes the drawing. Cancel and Confirm set answered, notify the listener and
 * dismiss the dialog. Confirm is refused with a toast until something has been drawn. The answered
 * flag makes the dismiss listener report onDismiss only when the dialog closes some other way,
 * such as the back key. After onConfirm, the caller reads the drawing with getSignatureBitmap.
 */
package cn.org.bjca.anysign.android.api.core;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.org.bjca.anysign.android.api.Interface.OnConfirmListener;
import cn.org.bjca.anysign.android.api.config.ConfigManager;
import cn.org.bjca.anysign.android.api.core.UI.CanvasCacheItem;
import cn.org.bjca.anysign.android.api.core.domain.CommentInputType;
import cn.org.bjca.anysign.config.BJCAAnySignConfigManager;
import cn.org.bjca.anysign.core.UI.TouchDrawView;

/**
 * 印章签署/备注的书写对话框：标题、width x height（px）的书写区与 清除/取消/确定
 */
class SignPadDialog extends Dialog {
    private final TouchDrawView drawView;
    private OnConfirmListener listener;
    private boolean answered;

    SignPadDialog(CommentInputType type, Context context, Object obj, ConfigManager config,
                  CanvasCacheItem[] cache, int width, int height) {
        super(context);
        // Must come before setContentView, because Dialog requires window features to be requested
        // before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        drawView = new TouchDrawView(context, BJCAAnySignConfigManager.getInstance(context), width, height, true, 1, true);
        drawView.setPenColor(Color.BLACK);
        drawView.setPenSize(3);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        // A SealSignObj supplies its own title; any other object, such as a remark, gets the fixed
        // remark prompt.
        title.setText(obj instanceof SealSignObj ? ((SealSignObj) obj).title : "请书写备注");
        root.addView(title);
        root.addView(drawView);
        LinearLayout bar = new LinearLayout(context);
        // The final label lets each click listener capture its own text, which onButton then
        // compares.
        for (final String label : new String[]{"清除", "取消", "确定"}) {
            Button button = new Button(context);
            button.setText(label);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onButton(label);
                }
            });
            // Width 0 with weight 1 splits the bar equally among the three buttons.
            bar.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Skipped after Cancel or Confirm, because dismiss() also fires this listener and
                // the event has already been reported.
                if (!answered && listener != null) listener.onDismiss();
            }
        });
    }

    private void onButton(String label) {
        if ("清除".equals(label)) {
            drawView.clear();
        } else if ("取消".equals(label)) {
            answered = true;
            if (listener != null) listener.onCancel();
            dismiss();
        } else if (!drawView.drawn) {
            Toast.makeText(getContext(), "请输入签名信息", Toast.LENGTH_LONG).show();
        } else {
            answered = true;
            if (listener != null) listener.onConfirm();
            dismiss();
        }
    }

    void showDialog() {
        show();
    }

    void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    Bitmap getSignatureBitmap() {
        return drawView.getSignatureBitmap(null);
    }
}
