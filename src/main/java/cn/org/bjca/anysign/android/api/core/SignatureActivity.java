/*
 * Shows a handwriting screen for one signing request and hands the outcome back through that
 * request. A caller builds a Request (pad settings plus confirm and cancel handlers) and passes it
 * to open, which parks it in a static field and starts the activity. onCreate then reads that
 * field, builds the input API around the pad, registers the Request as the API's confirm listener,
 * and lays out a title, the pad view and a button row. The buttons and the back key route to the
 * API's clear, cancel and confirm. The two JumpActivity overloads look up a stored signature
 * object by number and build a Request that writes the result back into it and notifies the
 * session listener.
 */
package cn.org.bjca.anysign.android.api.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.org.bjca.anysign.Interface.BJCAAnySignOnConfirmListener;
import cn.org.bjca.anysign.android.api.Interface.OnSealSignResultListener;
import cn.org.bjca.anysign.android.api.Interface.OnSignatureResultListener;
import cn.org.bjca.anysign.android.api.config.ConfigManager;
import cn.org.bjca.anysign.android.api.core.domain.DataType;
import cn.org.bjca.anysign.android.api.core.domain.SealSignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;
import cn.org.bjca.anysign.android.api.core.util.codec.Base64Encoder;
import cn.org.bjca.anysign.android.api.exceptions.AnySignLogger;
import cn.org.bjca.anysign.android.api.plugin.putils.BitmapUtil;
import cn.org.bjca.anysign.core.BJCAAnySignAbsSingleInputApi;
import cn.org.bjca.anysign.core.BJCAAnySignSignatureObj;

/**
 * 手写签名界面：标题、书写板与 清除/取消/确定；确定后由当前 Request 把签名图交回调用方。
 */
public class SignatureActivity extends Activity {

    /**
     * 一次书写请求：书写板参数与确定/取消后的处理
     */
    public static abstract class Request implements BJCAAnySignOnConfirmListener {
        /**
         * Pad settings handed to the input API in createApi; the confirm handler for signatures
         * also reads the stroke points from it.
         */
        public final BJCAAnySignSignatureObj pad;
        /**
         * Filled in by onCreate before any button exists; it stays null if createApi failed.
         */
        public BJCAAnySignAbsSingleInputApi api;

        public Request(BJCAAnySignSignatureObj pad) {
            this.pad = pad;
        }

        /** 缩放到签名图尺寸的笔迹 */
        public Bitmap image() {
            // Any Throwable from scaling, including a null api, is logged and turned into null, so
            // onConfirm code can receive a null bitmap.
            try {
                return api.scaleSignature(1f);
            } catch (Throwable t) {
                AnySignLogger.saveExceptionInfo(t, true);
                return null;
            }
        }

        @Override
        public void onDismiss() {
        }
    }

    /**
     * Carries the Request from open to onCreate, since it is not put into the Intent; a second
     * open before the screen starts replaces the first request.
     */
    private static Request request;

    public static void open(Context context, Request r, Class<? extends SignatureActivity> screen) {
        request = r;
        Intent intent = new Intent(context, screen);
        // Starting an activity from a non-Activity context, such as the application context, needs
        // a new task, or Android refuses the start.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The highlight bounds are inclusive at both ends; title() checks them and ignores a range
     * that does not fit.
     */
    static BJCAAnySignSignatureObj pad(String title, int from, int to) {
        BJCAAnySignSignatureObj pad = new BJCAAnySignSignatureObj();
        pad.title = title;
        pad.titleSpanFromOffset = from;
        pad.titleSpanToOffset = to;
        return pad;
    }

    /**
     * 签名/批注请求：确定后写入 target 的 Image 与笔迹，再通知会话的结果监听器；requestId 为调用方的编号
     */
    static Request request(BJCAAnySignSignatureObj pad, final Signature target, final AnySignMemcache mc,
                           final SignatureType type, final int requestId) {
        return new Request(pad) {
            @Override
            public void onConfirm() {
                Bitmap image = image();
                // Stroke points go into the target before the image, and both are set before the
                // listener hears of the result.
                target.setInput(target, 0, this.pad.pointStrackString, null, null);
                // The image is stored on the target as PNG bytes in single-line Base64.
                target.Image = Base64Encoder.encode(BitmapUtil.getBytePng(image));
                OnSignatureResultListener l = mc.getSignatureResultListener();
                if (l != null) {
                    SignResult result = new SignResult();
                    result.signType = type;
                    result.signature = image;
                    l.onSignResult(result);
                }
            }

            @Override
            public void onCancel() {
                OnSignatureResultListener l = mc.getSignatureResultListener();
                // Cancel reports the caller's requestId, not the Cid; for example, Cid 203 is
                // reported as 3.
                if (l != null) l.onCancel(requestId, type);
            }
        };
    }

    public static void JumpActivity(Context context, int cid, AnySignMemcache mc) {
        for (SignatureObj so : mc.getSignatureObjs()) {
            // Only a SignatureObj whose Cid equals cid opens the pad; if none matches, the method
            // returns without showing anything.
            if (so.Cid != cid) continue;
            BJCAAnySignSignatureObj pad = pad(so.title, so.titleSpanFromOffset, so.titleSpanToOffset);
            pad.single_width = so.single_width;
            pad.single_height = so.single_height;
            pad.single_dialog_width = so.single_dialog_width;
            pad.single_dialog_height = so.single_dialog_height;
            pad.penSize = so.penSize;
            // 签名的内部编号从 200 起
            open(context, request(pad, so, mc, SignatureType.SIGN_TYPE_SIGN, cid - 200), SignatureActivity.class);
            // Only the first match opens; a duplicate Cid later in the list is ignored.
            return;
        }
    }

    public static void JumpActivity(Context context, final int signIndex, final AnySignSealMemcache mc) {
        for (final SealSignObj so : mc.getSignObjs()) {
            // Matched by signIndex; if no object matches, nothing opens.
            if (so.signIndex != signIndex) continue;
            open(context, new Request(pad(so.title, so.titleSpanFromOffset, so.titleSpanToOffset)) {
                @Override
                public void onConfirm() {
                    so.signature = image();
                    so.encodeSignature();
                    // Image data is added under the signature range id, e.g. signIndex 2 becomes
                    // 202, which ContextID.isSingleInput accepts.
                    so.addData(so, signIndex + 200, Base64Encoder.encode(so.getSignatureData()), DataType.IMAGE_PNG, "hash/script");
                    OnSealSignResultListener l = mc.getResultListener();
                    if (l != null) {
                        SealSignResult result = new SealSignResult();
                        result.signIndex = signIndex;
                        result.signType = SignatureType.SIGN_TYPE_SIGN;
                        result.signature = so.signature;
                        l.onSignResult(result);
                    }
                }

                @Override
                public void onCancel() {
                    OnSealSignResultListener l = mc.getResultListener();
                    // Unlike the Cid overload, cancel reports signIndex unchanged.
                    if (l != null) l.onCancel(signIndex, SignatureType.SIGN_TYPE_SIGN);
                }
            }, SignatureActivity.class);
            return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The static request is read once; null means the screen started without open or after the
        // request was cleared, so it closes at once.
        final Request r = request;
        if (r == null) {
            finish();
            return;
        }
        BJCAAnySignAbsSingleInputApi.setmActivity(this);
        // If the API cannot be built, the failure is logged and the screen closes; this activity
        // then calls neither onConfirm nor onCancel on the Request.
        try {
            r.api = createApi(r);
        } catch (Throwable t) {
            AnySignLogger.saveExceptionInfo(t, true);
            finish();
            return;
        }
        // Registers the Request so that the API can report confirm and cancel back to it.
        r.api.setOnConfirmListener(r);
        // 12 dp of padding, converted to pixels for this device.
        int space = ConfigManager.getInstance(this).dipToPixel(12);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(space, space, space, space);
        root.setBackgroundColor(Color.LTGRAY);
        TextView title = new TextView(this);
        title.setTextSize(18);
        title.setTextColor(Color.BLACK);
        title.setText(title(r.pad));
        root.addView(title);
        addPad(root, r);
        LinearLayout bar = new LinearLayout(this);
        // Each label gets a button of width 0 and weight 1, so the bar splits evenly; three labels
        // get a third each.
        for (final String label : buttons()) {
            Button button = new Button(this);
            button.setText(label);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The label text is what onButton dispatches on, so a subclass that changes
                    // buttons() must handle its labels in onButton too.
                    onButton(label, r);
                }
            });
            bar.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    private static CharSequence title(BJCAAnySignSignatureObj pad) {
        // A null title gives empty text. A highlight from 2 to 4 colours characters 2, 3 and 4,
        // because the span end is exclusive (5). A reversed range, a negative start or an end at
        // or past the title length leaves the text plain.
        if (pad.title == null) return "";
        SpannableString text = new SpannableString(pad.title);
        if (pad.titleSpanFromOffset >= 0 && pad.titleSpanFromOffset <= pad.titleSpanToOffset
                && pad.titleSpanToOffset < pad.title.length()) {
            text.setSpan(new ForegroundColorSpan(Color.RED), pad.titleSpanFromOffset, pad.titleSpanToOffset + 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }

    /**
     * Hook for subclasses that need another input API for the same pad.
     */
    protected BJCAAnySignAbsSingleInputApi createApi(Request r) throws Throwable {
        return new BJCAAnySignAbsSingleInputApi(this, r.pad) {
        };
    }

    protected void addPad(LinearLayout root, Request r) {
        // The doodle view is added with default layout parameters.
        root.addView(r.api.getDoodleView());
    }

    protected String[] buttons() {
        // The array order sets the left-to-right button order.
        return new String[]{"清除", "取消", "确定"};
    }

    protected void onButton(String label, Request r) {
        // Any label other than clear or cancel confirms, including an unexpected label from a
        // subclass.
        if ("清除".equals(label)) r.api.clearDrawing();
        else if ("取消".equals(label)) r.api.cancel();
        else r.api.confirm();
    }

    @Override
    public void onBackPressed() {
        // Back goes through the API's cancel while an API exists; otherwise the default back
        // handling runs.
        if (request != null && request.api != null) request.api.cancel();
        else super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The API is destroyed on every destroy, but the request is kept unless the activity is
        // finishing, so a recreated screen (e.g. after rotation) builds a new API for the same
        // request.
        if (request != null && request.api != null) {
            request.api.destroy();
            if (isFinishing()) request = null;
        }
        super.onDestroy();
    }
}
