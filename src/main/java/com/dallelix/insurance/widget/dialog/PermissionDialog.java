/*
 * Shows a centred dialog with a title, a message, an image and two actions, assembled through
 * PermissionDialogBuilder. The builder collects the texts, icon and listeners and passes itself to
 * a private constructor that copies them. onCreate then inflates the layout, binds its views and
 * writes the copied values into them. The companion binding sends taps on the button and on the
 * close image to onPositiveClick and onNegativeClick, which dismiss the dialog before notifying
 * the listeners.
 */
package com.dallelix.insurance.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cybelor.fosunhealth.R;

public class PermissionDialog extends Dialog {

    TextView titleTextView;
    TextView messageTextView;
    ImageView closeImageView;
    ImageView backImageView;
    Button button;

    private String message;
    private String title;
    private int iconRes;
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;

    public PermissionDialog(Context context) {
        super(context,R.style.bottomDialog);
        // Outside taps do not close this dialog; only its own buttons or the back key do.
        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    private PermissionDialog(PermissionDialogBuilder builder){
        this(builder.context);
        title=builder.title;
        message=builder.message;
        iconRes=builder.iconRes;
        positiveListener=builder.positiveListener;
        negativeListener=builder.negativeListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.dialog_permission_layout,null);
        setContentView(view);
        ButterKnife.bind(this,view);

        // The values were copied at construction, so builder changes made after build() do not
        // reach this dialog.
        titleTextView.setText(title);
        messageTextView.setText(message);
        backImageView.setImageResource(iconRes);
    }

    @Override
    public void show() {
        super.show();
        // onCreate runs inside the first show(), so these attributes are applied only after the
        // content exists; the window wraps its content and sits in the middle of the screen.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(lp);
    }

    public static class PermissionDialogBuilder{
        private String message;
        private String title;
        private int iconRes;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        private Context context;

        private PermissionDialogBuilder(Context context){
            this.context=context;
        }

        public static PermissionDialogBuilder create(Context context){
            return  new PermissionDialogBuilder(context);
        }

        public PermissionDialogBuilder setTitle(String title){
            this.title=title;
            return this;
        }

        public PermissionDialogBuilder setMessage(String message){
            this.message=message;
            return this;
        }

        public PermissionDialogBuilder setIconRes(int iconRes){
            this.iconRes=iconRes;
            return this;
        }

        public PermissionDialogBuilder setPositiveListener(DialogInterface.OnClickListener positiveListener){
            this.positiveListener=positiveListener;
            return this;
        }

        public PermissionDialog build(){
            return new PermissionDialog(this);
        }

        /**
         * Builds a fresh dialog on each call and does not return it, so the caller cannot dismiss
         * it later.
         */
        public void show(){
            build().show();
        }
    }

    public void onNegativeClick(){
        dismiss();
        if(negativeListener!=null){
            // The which argument is always 0 here and in onPositiveClick, so listeners cannot tell
            // the buttons apart by it.
            negativeListener.onClick(this,0);
        }
    }

    public void onPositiveClick(){
        dismiss();
        if(positiveListener!=null){
            positiveListener.onClick(this,0);
        }
    }
}
