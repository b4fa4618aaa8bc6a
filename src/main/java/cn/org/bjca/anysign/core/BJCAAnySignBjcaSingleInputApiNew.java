/*
 * Drives character-by-character annotation on top of the inherited writing pad. Lifting the pen
 * schedules a handler message after a pause. Accepted characters land in inputEdit as FaceSpans of
 * four placeholder chars each, so written() is the text length divided by four, and each span's
 * index is its slot in the final grid. trackList holds one trace per character, and confirm joins
 * these into the signature object. deleteLast and adjustSpans keep spans, indexes and traces in
 * step.
 */
package cn.org.bjca.anysign.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.org.bjca.anysign.Interface.BJCAAnySignOnConfirmListener;
import cn.org.bjca.anysign.core.UI.FaceSpan;
import cn.org.bjca.anysign.core.UI.TouchDrawView;

import java.util.ArrayList;

/**
 * 批注逐字书写：每个字写完停笔片刻后先识别，通过后以图片（占位文字 "face"）插入输入框；
 * 全部写完才能确认，确认得到按每行 wordsInLine 个字、每字 wordWidth x wordHeight 排好的批注图。
 */
public class BJCAAnySignBjcaSingleInputApiNew extends BJCAAnySignAbsSingleInputApi {
    private static final int RECOGNIZE_DELAY_MILLIS = 800;

    public final TextView tipTextView;
    public final InputEdit inputEdit;
    final TouchDrawView drawView;
    final Activity context;
    final String confirmText;
    /**
     * One trace string per written character, at the same position as the span's index.
     */
    final ArrayList<String> trackList = new ArrayList<String>();
    final Handler handler = new InputEventHandler(this);
    private final int wordsInLine, wordWidth, wordHeight;
    private BJCAAnySignOnConfirmListener confirmListener;

    /**
     * 输入框：手写字以 4 个占位字符插入，插入后光标移到其后
     */
    public static class InputEdit extends EditText {
        public InputEdit(Context context) {
            super(context);
            // Keeps the soft keyboard from opening when the box takes focus.
            setShowSoftInputOnFocus(false);
        }

        public int getCurrentLength() {
            return length();
        }

        /**
         * The position is rounded down to a multiple of four, so an insert lands between
         * characters and never inside one; a cursor at 7 inserts at 4.
         */
        public void insertSpan(int where, CharSequence text) {
            where = where / 4 * 4;
            getEditableText().insert(where, text);
            setSelection(where + text.length());
        }

        public void appendSpan(CharSequence text) {
            append(text);
            setSelection(length());
        }
    }

    public BJCAAnySignBjcaSingleInputApiNew(Activity ctx, BJCAAnySignSignatureObj obj, String confirmText,
                                            int wordsInLine, int wordWidth, int wordHeight) throws Throwable {
        super(ctx, obj);
        this.context = ctx;
        this.drawView = touch_view;
        this.confirmText = confirmText == null ? "" : confirmText;
        // These values are clamped to at least 1, so the grid math in getOrignalSignature never
        // divides by zero or builds an empty bitmap.
        this.wordsInLine = Math.max(1, wordsInLine);
        this.wordWidth = Math.max(1, wordWidth);
        this.wordHeight = Math.max(1, wordHeight);
        tipTextView = new TextView(ctx);
        inputEdit = new InputEdit(ctx);
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshInput();
            }
        });
        drawView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch cancels a pending message 6, so adding more strokes restarts the
                // pause.
                handler.removeMessages(6);
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    // Sends message 6 while characters remain, and 4 once all of confirmText is
                    // written.
                    handler.sendEmptyMessageDelayed(written() < BJCAAnySignBjcaSingleInputApiNew.this.confirmText.length() ? 6 : 4,
                            RECOGNIZE_DELAY_MILLIS);
                }
                // Returning false lets the pad's own onTouchEvent still draw the stroke.
                return false;
            }
        });
        refreshInput();
    }

    private int written() {
        // Each character takes four chars, so 12 chars means three characters written.
        return inputEdit.getCurrentLength() / 4;
    }

    /**
     * 提示下一个要写的字
     */
    void refreshInput() {
        int n = written();
        // Prompts for position n+1 and its expected character; the tip is blank once all are
        // written.
        tipTextView.setText(n < confirmText.length() ? "请书写第" + (n + 1) + "个字：" + confirmText.charAt(n) : "");
    }

    /**
     * 删除一个字后，后面的字的序号接在前一个字之后
     */
    void adjustSpans(FaceSpan before, FaceSpan after) {
        if (after == null) return;
        // gap is how far after's index sits past the slot right after before. For example, before
        // 1 and after 3 give gap 1, so 3 becomes 2 and every later index also moves down by one.
        // With no before, the first remaining span moves to 0.
        int gap = after.index - (before == null ? 0 : before.index + 1);
        Editable e = inputEdit.getEditableText();
        for (FaceSpan span : e.getSpans(0, e.length(), FaceSpan.class)) {
            if (span.index >= after.index) span.index -= gap;
        }
        refreshInput();
    }

    /**
     * 删除光标前（无光标时为最后）的一个字
     */
    public void deleteLast() {
        Editable e = inputEdit.getEditableText();
        // The selection start is rounded down to a character boundary; with no selection (-1), the
        // end of the text is used.
        int end = inputEdit.getSelectionStart() >= 0 ? inputEdit.getSelectionStart() / 4 * 4 : e.length();
        // With fewer than four chars before that point, there is no whole character to remove.
        if (end < 4) return;
        FaceSpan[] spans = e.getSpans(end - 4, end, FaceSpan.class);
        // Drops the deleted character's trace, guarded against an index past the end of the list.
        if (spans.length > 0 && spans[0].index < trackList.size()) trackList.remove(spans[0].index);
        e.delete(end - 4, end);
        // The start offset of the removed character is sent as the message object.
        handler.obtainMessage(2, end - 4).sendToTarget();
    }

    @Override
    public void setOnConfirmListener(BJCAAnySignOnConfirmListener listener) {
        super.setOnConfirmListener(listener);
        // A copy is kept here because confirm calls the listener directly.
        confirmListener = listener;
    }

    @Override
    public void confirm() {
        // Confirmation is refused until every character of confirmText is written; message 5 is
        // sent instead.
        if (written() < confirmText.length()) {
            handler.sendEmptyMessage(5);
            return;
        }
        // Set before onConfirm so the listener already sees the joined traces.
        getmToShow_sign().pointStrackString = TextUtils.join("\n", trackList);
        if (confirmListener != null) {
            confirmListener.onConfirm();
        }
        clearDrawing();
        mActivity.finish();
    }

    @Override
    public Bitmap scaleSignature(float hw_times) {
        // The factor is ignored, and the grid image is returned as is.
        return getOrignalSignature();
    }

    /**
     * 批注图：各字按序号排入格子，保持在书写区中的相对大小
     */
    @Override
    public Bitmap getOrignalSignature() {
        Editable e = inputEdit.getEditableText();
        FaceSpan[] spans = e.getSpans(0, e.length(), FaceSpan.class);
        // For example, five spans, wordsInLine 4 and 50x60 cells give 4 cols, 2 rows and a 200x120
        // bitmap.
        int cols = Math.max(1, Math.min(spans.length, wordsInLine));
        int rows = Math.max(1, (spans.length + cols - 1) / cols);
        Bitmap out = Bitmap.createBitmap(cols * wordWidth, rows * wordHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        // Ratio of a cell to the pad width; capping k with it keeps a small character small
        // instead of enlarging it to fill the cell.
        float padScale = (float) wordWidth / Math.max(1, drawView.getWidth());
        for (FaceSpan span : spans) {
            Bitmap b = span.getBitmap();
            // k also makes the character fit inside the cell on both axes.
            float k = Math.min(padScale, Math.min((float) wordWidth / b.getWidth(), (float) wordHeight / b.getHeight()));
            // Column and row come from index: index 5 with 4 cols goes to column 1, row 1, and the
            // image is centred in that cell.
            float left = span.index % cols * wordWidth + (wordWidth - b.getWidth() * k) / 2;
            float top = span.index / cols * wordHeight + (wordHeight - b.getHeight() * k) / 2;
            canvas.drawBitmap(b, null, new RectF(left, top, left + b.getWidth() * k, top + b.getHeight() * k), null);
        }
        return out;
    }
}
