/*
 * Shows a bottom action sheet with album, delete, cancel and confirm entries and reports the
 * choice through ImageChooseListener. onCreate first sets up the window and inflates the content,
 * then binds the four text views from that content and routes all their clicks through one
 * handler. Delete does not act at once: it switches the sheet into a confirm state. Only a tap on
 * confirm then dismisses the dialog and calls onDelete.
 */
package com.dallelix.insurance.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cybelor.fosunhealth.R;
import com.minofen.appbasemodule.utils.ViewClickUtils;

import rx.functions.Action1;

public class ChooseImageDialog extends Dialog {

    TextView albumTextView;
    TextView deleteTextView;
    TextView cacenTextView;
    TextView confirmTextView;
    private ImageChooseListener listener;
    private View contentView;

    public ChooseImageDialog(Context context) {
        super(context, R.style.bottomDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow(getContext());
        // Binding must follow setupWindow, which creates contentView; before that call there is no
        // view to search.
        ButterKnife.bind(this,contentView);

        ViewClickUtils.clicks(albumTextView,deleteTextView,cacenTextView,confirmTextView).subscribe(new Action1() {
            @Override
            public void call(Object view) {
                onButtonClick((View) view);
            }
        });
    }

    private void onButtonClick(View view) {
        // Delete is handled before the listener check, so the confirm state appears even with no
        // listener. With no listener the other buttons do nothing and the dialog stays open.
        if(view.getId()==R.id.delete){
            showConfirmState();
            return;
        }

        if(listener==null){
            return;
        }
        switch (view.getId()){
            case R.id.album:
                // Each branch dismisses before calling back, so the listener always sees a closed
                // sheet.
                dismiss();
                listener.onChoose();
                return;
            case R.id.cancel:
                dismiss();
                listener.onCancel();
                return;
            case R.id.confirm:
                dismiss();
                listener.onDelete();
                return;
        }
    }

    private void showConfirmState(){
        // Cancel stays visible beside confirm during the delete step.
        albumTextView.setVisibility(View.GONE);
        deleteTextView.setVisibility(View.GONE);
        confirmTextView.setVisibility(View.VISIBLE);
    }

    private void setupWindow(Context context) {
        Window window = getWindow();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(lp);

        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.ActionSheetDialogAnimation);
        // A tap outside dismisses the sheet without calling any ImageChooseListener method.
        setCanceledOnTouchOutside(true);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        contentView = View.inflate(context, R.layout.dialog_choose_layout, null);
        setContentView(contentView);
    }

    public void setListener(ImageChooseListener listener) {
        this.listener = listener;
    }

    public interface ImageChooseListener {
        void onChoose();

        void onDelete();

        void onCancel();
    }
}
