/*
 * Comment screen that reuses the signing activity's flow with a transcription pad. JumpActivity
 * looks up the CommentObj by Cid, keeps it in a static field and opens this activity with a
 * request built from it. createApi later reads that static field, so JumpActivity must run first.
 * The screen adds an input box and a hint above the inherited pad, and it adds a backspace button.
 */
package cn.org.bjca.anysign.android.api.core;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.org.bjca.anysign.android.api.core.domain.SignatureType;
import cn.org.bjca.anysign.core.BJCAAnySignAbsSingleInputApi;
import cn.org.bjca.anysign.core.BJCAAnySignBjcaSingleInputApiNew;
import cn.org.bjca.anysign.core.BJCAAnySignSignatureObj;

/**
 * 批注界面：逐字抄写 commitment，写完后确定得到整段批注图。
 */
public class CommentActivity extends SignatureActivity {
    private static CommentObj comment;

    public static void JumpActivity(Context context, int cid, AnySignMemcache mc) {
        // Takes the first CommentObj whose Cid matches; if none matches, no activity is opened.
        for (CommentObj co : mc.getCommentObjs()) {
            if (co.Cid != cid) continue;
            comment = co;
            // A null commitment becomes empty text for the prompt and the size argument, but
            // createApi still passes the raw commitment.
            String text = co.commitment == null ? "" : co.commitment;
            BJCAAnySignSignatureObj pad = pad("请逐字抄写：" + text, 6, 5 + text.length());
            pad.single_dialog_width = 240;
            pad.single_dialog_height = 240;
            pad.penSize = 8;
            // 批注的内部编号从 300 起
            open(context, request(pad, co, mc, SignatureType.SIGN_TYPE_COMMENT, cid - 300), CommentActivity.class);
            return;
        }
    }

    @Override
    protected BJCAAnySignAbsSingleInputApi createApi(Request r) throws Throwable {
        return new BJCAAnySignBjcaSingleInputApiNew(this, r.pad, comment.commitment, comment.mass_words_in_single_line,
                comment.mass_word_width, comment.mass_word_height);
    }

    @Override
    protected void addPad(LinearLayout root, Request r) {
        BJCAAnySignBjcaSingleInputApiNew api = (BJCAAnySignBjcaSingleInputApiNew) r.api;
        // The input box spans the full width and goes in before the hint and the inherited pad,
        // which fixes their vertical order.
        root.addView(api.inputEdit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(api.tipTextView);
        super.addPad(root, r);
    }

    @Override
    protected String[] buttons() {
        return new String[]{"清除", "退格", "取消", "确定"};
    }

    @Override
    protected void onButton(String label, Request r) {
        // Backspace removes the last written character through the input API; every other label
        // goes to the parent handler.
        if ("退格".equals(label)) ((BJCAAnySignBjcaSingleInputApiNew) r.api).deleteLast();
        else super.onButton(label, r);
    }
}
