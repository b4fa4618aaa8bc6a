/*
 * Bottom-anchored, full-width sheet with two share targets and a cancel button, all routed to
 * onClick. Each target view carries its WeChat scene as a tag. A tap dismisses the sheet. For
 * tagged views only, it then builds a web page message from the LocalShareData and sends it with
 * that scene.
 */
package com.dallelix.insurance.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.cybelor.fosunhealth.R;
import com.minofen.appbasemodule.webview.LocalShareData;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Bottom sheet that shares a web page to WeChat friends or moments. typeSet holds the WeChat
 * scene codes offered ("0" friends, "1" moments); without it both are offered. WeChat's reply
 * comes back through WXEntryActivity.
 */
public class ShareDialog extends Dialog implements View.OnClickListener {

    private Activity activity;
    private LocalShareData data;

    public ShareDialog(Activity activity, LocalShareData data) {
        super(activity, R.style.bottomDialog);
        this.activity = activity;
        this.data = data;
        setContentView(R.layout.dialog_share);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(true);
        // Both targets get their tags here; the cancel button gets none, so onClick only dismisses
        // for it.
        setupTarget(R.id.share_session, SendMessageToWX.Req.WXSceneSession);
        setupTarget(R.id.share_timeline, SendMessageToWX.Req.WXSceneTimeline);
        findViewById(R.id.share_cancel).setOnClickListener(this);
    }

    private void setupTarget(int id, int scene) {
        View view = findViewById(id);
        view.setTag(scene);
        view.setOnClickListener(this);
        // Scene codes are compared as strings. With typeSet {"1"}, only the moments target stays
        // and the friends target is GONE; an empty set hides both.
        view.setVisibility(data.typeSet == null || data.typeSet.contains(String.valueOf(scene)) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // The Integer tag check is what separates share targets from the cancel button.
        if (v.getTag() instanceof Integer) {
            share((Integer) v.getTag());
        }
    }

    private void share(int scene) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, "", false);
        // Without WeChat installed, a toast explains and nothing is sent; the sheet has already
        // closed.
        if (!api.isWXAppInstalled()) {
            Toast.makeText(activity, R.string.share_no_wechat, Toast.LENGTH_SHORT).show();
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = data.url;
        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = data.title;
        message.description = data.desc;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The timestamp suffix gives each request its own transaction string.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        req.scene = scene;
        api.sendReq(req);
    }
}
