/*
 * Runs the handwriting-to-text flow of a BJCAAnySignBjcaSingleInputApiNew on its Handler thread,
 * switching on msg.what. Message 6 takes the strokes, checks that something was written and that a
 * network is up, and picks the expected next character from confirmText. It inserts punctuation
 * straight away as message 1 and otherwise starts a RecognitionThread. Message 1 puts the drawn
 * bitmap into the input as a FaceSpan over the 4-character placeholder "face" and records the
 * track. Message 2 relinks the spans on either side of a deletion, and messages 3 to 5 show
 * prompts. Every picture takes 4 characters, so a character position divided by 4 gives a picture
 * index.
 */
package cn.org.bjca.anysign.core;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.widget.Toast;

import cn.org.bjca.anysign.core.UI.FaceSpan;

final class InputEventHandler extends Handler {
    /**
     * The owner's drawView, trackList, inputEdit, confirmText, handler and tipTextView are read
     * and changed directly.
     */
    BJCAAnySignBjcaSingleInputApiNew owner;


    InputEventHandler(BJCAAnySignBjcaSingleInputApiNew owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg == null)
            return;
        switch (msg.what) {
            case 1:
                // msg.obj must be a Bitmap; the track is read here because the view is cleared at
                // the end of this case.
                String track = owner.drawView.getTrackString();
                owner.trackList.add(track);
                FaceSpan span = new FaceSpan(owner.context, (Bitmap) msg.obj);
                SpannableString spannable = new SpannableString("face");
                int editableLength = owner.inputEdit.getCurrentLength();
                int selectionEnd = owner.inputEdit.getSelectionStart();


                Editable editable = owner.inputEdit.getEditableText();
                // If the cursor is inside the text, the new picture takes index cursor/4 and every
                // span at or after that index moves up by one. For example, cursor 8 gives index
                // 2, so the old spans 2 and 3 become 3 and 4. Otherwise the picture is appended
                // with index length/4.
                if (selectionEnd >= 0 && selectionEnd < owner.inputEdit.length()) {
                    span.index = selectionEnd / 4;
                    FaceSpan[] faceSpans = editable.getSpans(0, editable.length(), FaceSpan.class);
                    for (int i = 0; i < faceSpans.length; i++) {
                        if (faceSpans[i].index >= span.index) {
                            faceSpans[i].index++;
                        }
                    }
                    // 输入图片
                    spannable.setSpan(span, 0, 4,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    owner.inputEdit.insertSpan(selectionEnd, spannable);
                    owner.refreshInput();
                } else {
                    span.index = editableLength / 4;
                    spannable.setSpan(span, 0, 4,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    owner.inputEdit.appendSpan(spannable);
                }
                owner.drawView.clear();

                break;

            case 2:
                // msg.obj is the Integer character position where the deletion happened.
                int index = (Integer) msg.obj;
                Editable editable_del = owner.inputEdit.getEditableText();

                FaceSpan[] faceSpans = editable_del.getSpans(0, editable_del.length(),
                        FaceSpan.class);

                // 按序号排序
                for (int i = 0; i < faceSpans.length; i++) {
                    // A swap sort that puts the spans in ascending index order, so array position
                    // matches picture order.
                    for (int j = i; j < faceSpans.length; j++) {
                        if (faceSpans[j].index < faceSpans[i].index) {
                            FaceSpan tmp = faceSpans[i];
                            faceSpans[i] = faceSpans[j];
                            faceSpans[j] = tmp;
                        }
                    }
                }


                // Example: with three spans and position 4, index 1 gives adjustSpans(spans[0],
                // spans[1]); index 0 has no left neighbour, and index 3 (equal to the count) has
                // no right neighbour.
                index = index / 4;

                if (faceSpans.length == 0) {

                } else if (index == 0) {
                    owner.adjustSpans(
                            null, faceSpans[0]);
                } else if (index == faceSpans.length) {
                    owner.adjustSpans(faceSpans[index - 1], null);
                } else {
                    owner.adjustSpans(faceSpans[index - 1], faceSpans[index]);
                }

                break;
            case 3:
                // Shown when nothing was written; the drawing is cleared so the user can write
                // again.
                owner.drawView.clear();
                Toast.makeText(owner.context, "请在输入框内输入", Toast.LENGTH_LONG).show();
                break;
            case 4:
                Toast.makeText(owner.context, "您已输入完毕", Toast.LENGTH_LONG).show();
                owner.drawView.clear();
                // Input is complete, so the tip text is cleared as well.
                owner.tipTextView.setText("");
                break;
            case 5:
                Toast.makeText(owner.context, "请您将确认信息输入完毕", Toast.LENGTH_LONG).show();

                break;

            case 6:
                // The count of pictures already entered is also the position in confirmText of the
                // character expected next; for example 8 characters give 2, so the third character
                // is checked.
                int index_ = owner.inputEdit.getCurrentLength();
                index_ = index_ / 4;

                StringBuilder trackString = owner.drawView.getStrokeBuilder();
                // Adds the 10-character end marker "-1,0,-1,-1" to the stroke builder.
                trackString.append("-1,0,");
                trackString.append("-1,");
                trackString.append("-1");

                // 10 characters or fewer means the builder holds only the end marker, so nothing
                // was written and message 3 is sent.
                if (trackString.length() <= 10) {
                    owner.handler.sendEmptyMessage(3);
                } else {
                    // The network check comes before the punctuation test, so even punctuation
                    // cannot be entered while offline.
                    if (!BJCAAnySignOCRObj.getSingleton().isNetworkAvailable(owner.context)) {
                        owner.drawView.clear();
                        Toast.makeText(owner.context, "网络不可用，请检查网络后重写", Toast.LENGTH_LONG).show();
                        break;
                    }

                    String recognizeCont = owner.confirmText.subSequence(index_,(index_ + 1)).toString();

                    // 无需识别的符号直接上屏
                    if(BJCAAnySignGenUtil.format(recognizeCont).equals("")){
                        // A character that format reduces to "" is inserted straight from the
                        // drawn bitmap without any recognition.
                        owner.handler.obtainMessage(1, owner.drawView.getSignatureBitmap(null)).sendToTarget();
                        break;
                    }


                    // Recognition runs on its own thread and gets this handler, the track and the
                    // expected character.
                    new RecognitionThread(this, trackString, recognizeCont).start();
                }

                break;
        }
        // Passed to the base Handler after every message, including the cases that end early with
        // break.
        super.handleMessage(msg);
    }
}
