package com.dallelix.insurance.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.Toast;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Shares files, images and mini programs to WeChat, and reads downloaded images back from Fresco's
 * disk cache. WeChat's answer comes back through WXEntryActivity and ResultSender.
 */
public class BitmapCacheManager {

    /**
     * The WeChat app id; WXEntryActivity uses the same one.
     */
    private static final String APP_ID = "";
    private static final int THUMB_SIZE = 150;

    private static BitmapCacheManager instance;

    /**
     * The task a share completes; WXEntryActivity reads it on success and clears it.
     */
    public static String shareTaskId = "";

    private final Context context;
    private final IWXAPI api;

    private BitmapCacheManager(Context context) {
        this.context = context.getApplicationContext();
        api = WXAPIFactory.createWXAPI(this.context, APP_ID, false);
        api.registerApp(APP_ID);
    }

    public static synchronized BitmapCacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new BitmapCacheManager(context);
        }
        return instance;
    }

    /**
     * Sends a local file (a PDF) to a WeChat chat; an empty title shows the file name.
     */
    public void share(String path, String title) {
        WXMediaMessage message = new WXMediaMessage(new WXFileObject(path));
        message.title = TextUtils.isEmpty(title) ? new File(path).getName() : title;
        send(message, SendMessageToWX.Req.WXSceneSession);
    }

    /**
     * Keeps the bitmap as JPEG data in the message and sends it: type 0 to a chat, 1 to Moments.
     */
    public void saveForShare(Bitmap bitmap, int type) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        WXMediaMessage message = new WXMediaMessage(new WXImageObject(out.toByteArray()));
        message.setThumbImage(Bitmap.createScaledBitmap(bitmap, THUMB_SIZE,
                Math.max(1, THUMB_SIZE * bitmap.getHeight() / bitmap.getWidth()), true));
        send(message, type == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession);
    }

    /**
     * A mini program card (path inside the mini program, webPageUrl for old WeChat versions):
     * type 0 to a chat, 1 to Moments.
     */
    public void shareMiniProgram(String webPageUrl, String path, String title, Bitmap thumb, String desc, int type) {
        // The share data names no mini program id (userName), so none is set here.
        WXMiniProgramObject miniProgram = new WXMiniProgramObject();
        miniProgram.webpageUrl = webPageUrl;
        miniProgram.path = path;
        WXMediaMessage message = new WXMediaMessage(miniProgram);
        message.title = title;
        message.description = desc;
        if (thumb != null) {
            message.setThumbImage(thumb);
        }
        send(message, type == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession);
    }

    /**
     * The image Fresco downloaded for url, or null when it is not in the disk cache.
     */
    public Bitmap getBitmap(String url) {
        CacheKey key = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(ImageRequest.fromUri(url), null);
        BinaryResource resource = Fresco.getImagePipelineFactory().getMainFileCache().getResource(key);
        if (resource instanceof FileBinaryResource) {
            return BitmapFactory.decodeFile(((FileBinaryResource) resource).getFile().getPath());
        }
        return null;
    }

    private void send(WXMediaMessage message, int scene) {
        if (!api.isWXAppInstalled()) {
            Toast.makeText(context, "请先安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = message;
        req.scene = scene;
        api.sendReq(req);
    }
}
