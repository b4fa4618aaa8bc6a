/*
 * Drives a signing SDK through one static shared instance, created on demand. showSignature
 * rebuilds the SDK handle for the calling Activity and stores the caller's listener. Then, by type
 * code, it opens the handwritten signature dialog, the comment dialog or PhotoPickerActivity. SDK
 * results return through SignResultListener into handleOnSignerFinish, which saves the encoded
 * image (and, for a ready signature, the generated request data) through FileSaver under path and
 * hands the returned strings to the listener. PhotoPickerActivity reads path and listener back
 * through the static getters, so calling destroy before the picker returns leaves it with no
 * listener.
 */
package com.dallelix.insurance.anysign;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import cn.org.bjca.anysign.android.api.Interface.OnSignatureResultListener;
import cn.org.bjca.anysign.android.api.core.CommentObj;
import cn.org.bjca.anysign.android.api.core.OriginalContent;
import cn.org.bjca.anysign.android.api.core.SignRule;
import cn.org.bjca.anysign.android.api.core.SignatureAPI;
import cn.org.bjca.anysign.android.api.core.SignatureObj;
import cn.org.bjca.anysign.android.api.core.Signer;
import cn.org.bjca.anysign.android.api.core.domain.AnySignBuild;
import cn.org.bjca.anysign.android.api.core.domain.CommentInputType;
import cn.org.bjca.anysign.android.api.core.domain.SignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;

import com.minofen.appbasemodule.common.cache.CacheDirUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * 印章组件管理器
 */

public class AnysignManager {
    private static final String TAG = AnysignManager.class.getSimpleName();
    /**
     * 渠道号，联系BJCA获取
     */
    private static final String CHANNEL = "999999";

    /**
     * Type codes checked by showSignature; any other value rebuilds the SDK handle and sets the
     * listener but opens nothing.
     */
    public static final String SIGNDATA = "1";// 手写签
    public static final String CAPTURE = "2";// 人像
    public static final String RECOGNITION = "3";// 文字识别
    public static final String COMMENTS = "4";// 批注

    /**
     * 下面用于搭建SDK的基础环境
     */
    private SignatureAPI api;
    /**
     * Listener for the current request: set by each showSignature, nulled by
     * SignResultListener.onCancel, and read by handleOnSignerFinish and, through
     * getOnSignatureFinishListener, by PhotoPickerActivity.
     */
    private SignFinishListener listener;

    /**
     * Shared instance, created by init and cleared by destroy. showSignature creates it again with
     * the default cache path when destroy has cleared it.
     */
    protected static AnysignManager manager;
    /**
     * Save location handed to FileSaver.saveToFile and to the image picker; init overwrites it
     * even when the instance already exists.
     */
    protected String path;

    /**
     * Private, so instances come only from init.
     */
    private AnysignManager() {

    }

    public interface SignFinishListener {
        /**
         * 返回印章结果
         *
         * @param signature
         */
        void onSignatureFinish(SignatureData signature);

    }

    /**
     * 返回数据
     */
    public static class SignatureData {
        /**
         * Filled per path: a signature result sets signature and, when generated, signData; the
         * photo picker sets only imagePath; a failed save leaves all three null.
         */
        public String signData;
        public String signature;
        public String imagePath;
    }

    /**
     * 初始化
     *
     * @param path 保存路径
     */
    public static void init(String path) {
        // An existing instance is kept, so a second init keeps its SDK handle and listener and
        // only replaces path.
        if (manager == null) {
            manager = new AnysignManager();
        }
        manager.path = path;
    }

    /**
     * 手写签
     * 专业影像采集
     *
     * @param context
     * @param signName
     * @param type
     * @param listener
     */
    public static void showSignature(final Activity context, final String signName, final String type, KeyWordRule rule, SignFinishListener listener) {
        if (manager == null) init(CacheDirUtil.getCacheDirPath());
        // The handle is rebuilt on every call, bound to this Activity, before any dialog is opened
        // on it.
        manager.initApi(context);
        manager.listener = listener;
        if (COMMENTS.equals(type)) {
            manager.showCommement(context, rule);
        } else if (SIGNDATA.equals(type)) {// 手写
            manager.showSignature(context, signName, rule);
        } else if (RECOGNITION.equals(type) || CAPTURE.equals(type)) {
            // Both image codes share the picker activity; its result reaches the listener through
            // getOnSignatureFinishListener, not through the SDK callback.
            manager.showImagePicker(context);
        }
    }

    /**
     * release
     */
    public static void destroy() {
        // Finalizes the SDK handle before dropping the instance; with no instance this only leaves
        // manager null.
        if (manager != null) {
            manager.onDestroy();
        }
        manager = null;
    }

    /**
     * Null before init or after destroy; PhotoPickerActivity passes it straight to the image
     * picker.
     */
    public static String getPath() {
        return manager != null ? manager.path : null;
    }

    public static SignFinishListener getOnSignatureFinishListener() {
        return manager != null ? manager.listener : null;
    }

    private void onDestroy() {
        if (api != null) api.finalizeAPI();
    }

    /**
     * Resets the current handle in place; does nothing when no handle exists.
     */
    private void onInit() {
        if (api != null) api.resetAPI();
    }

    /**
     * 显示手写签名
     */
    private void showSignature(final Activity context, String signName, KeyWordRule rule) {
        // rule must be non-null: its cert number, sizes, keyword and alignment are read here and
        // in initSignRule.
        initSigner(rule, signName);
        // Request id 0 opens the dialog; the returned code is only logged, and the outcome arrives
        // later through SignResultListener.
        int resultCode = api.showSignatureDialog(0);
        Log.i(TAG, "showSignature\tresultCode：" + resultCode);
    }

    /**
     * 显示批注
     */
    private void showCommement(Activity context, KeyWordRule rule) {
        initComment(context, rule);
        int resultCode = api.showCommentDialog(0);
        Log.i(TAG, "showCommement\tresultCode：" + resultCode);
    }

    /**
     * Starts the picker with no extras; it reads path and listener from the static instance
     * instead.
     */
    private void showImagePicker(Context context) {
        Intent intent = new Intent(context, PhotoPickerActivity.class);
        context.startActivity(intent);
    }

    /**
     * 印章初始化
     */
    private void initApi(Context context) {
        // The old handle is reset before a new SignatureAPI replaces it.
        if (api != null) api.resetAPI();

        // Static field of AnySignBuild, assigned on every initApi call before the new handle is
        // created.
        AnySignBuild.Default_Cert_EncAlg = "SM2";// SM2证书

        Log.i(TAG, "encryption:" + AnySignBuild.Default_Cert_EncAlg);

        /**建立API操作句柄*/
        api = new SignatureAPI(context);

        /**设置渠道号*/
        api.setChannel(CHANNEL);

        /**
         * 设置合同模板内容
         */
        byte[] template = loadTemplate(context);
        // When the template resource can't be opened, loadTemplate returns null and the handle
        // gets no original content.
        if (template != null)
            api.setOriginalContent(new OriginalContent(11, template, "123123", "1130"));

        /**设置签名结果回调监听器*/
        api.setOnSignatureResultListener(new SignResultListener(this));
    }

    /**
     * 加载合同模板
     *
     * @param context
     * @return
     */
    private byte[] loadTemplate(Context context) {
        byte[] array = null;
        InputStream inputStream = null;
        try {
            inputStream = context.getResources().openRawResource(AnysignResources.IdHolder.resId);
            // The buffer is sized from available() and filled by a single read; the array is null
            // only when opening the resource or available() throws.
            array = new byte[inputStream.available()];
            inputStream.read(array);
        } catch (IOException | Resources.NotFoundException e) {
            e.printStackTrace();
        } finally {
            // Closes the stream on every path; a failure while closing is only printed.
            if (inputStream != null) try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return array;
    }

    /**
     * Forwards SDK callbacks to its owner: a result goes to handleOnSignerFinish, a cancel clears
     * the owner's listener, and dismiss is ignored.
     */
    public static class SignResultListener implements OnSignatureResultListener {

        private AnysignManager owner;

        public SignResultListener(AnysignManager owner) {
            this.owner = owner;
        }

        @Override
        public void onSignResult(SignResult signResult) {
            owner.handleOnSignerFinish(signResult);
        }

        @Override
        public void onCancel(int requestID, SignatureType signatureType) {
            // Clearing it also hides the listener from PhotoPickerActivity until the next
            // showSignature sets one.
            owner.listener = null;
        }

        @Override
        public void onDismiss(int requestID, SignatureType signatureType) {

        }
    }

    /**
     * 填充签名数据
     *
     * @param rule
     * @param signName
     */
    private void initSigner(KeyWordRule rule, String signName) {
        // 创建签名者对象
        Signer signer = new Signer(
                signName,
                TextUtils.isEmpty(rule.getCertNo()) ? "2222" : rule.getCertNo(),
                Signer.SignerCardType.TYPE_IDENTITY_CARD);

        // 创建签章规则对象（关键字）
        SignRule signRule = initSignRule("1", rule);

        // 创建签名对象
        SignatureObj sign = new SignatureObj(0, signRule, signer);

        // 设置签名区域高宽
        sign.single_height = rule.getHeight();
        // Height, width and pen size are copied from the rule unchanged; the dialog size below is
        // fixed.
        sign.single_width = rule.getWidth();
        // 设置笔画粗细；
        sign.penSize = rule.getTextSize();

        // 设置签名对话框尺寸
        sign.single_dialog_height = 400;
        sign.single_dialog_width = 800;
        // 设置签名框标题
        sign.title = "请" + signName + "签字";
        // 设置标题中突出显示的区间
        sign.titleSpanFromOffset = 1;
        // The highlighted span runs from 1 to length - 3. The title is "请" + name + "签字", so a
        // two-character name gives length 5 and offsets 1 and 2. An empty name gives 1 and 1.
        sign.titleSpanToOffset = Math.max(sign.titleSpanFromOffset, sign.title.length() - 3);

        // 设置签名是否必填
        sign.nessesary = false;

        // 将创建好的签名对象放置到api中
        int iRet = api.addSignatureObj(sign);
        // The add result is only logged; showSignature opens the dialog whatever its value.
        Log.e("XSS", "apiResult -- addSignatureObj：" + iRet);
    }

    /**
     * Builds the comment counterpart of initSigner: a fixed signer name, the rule's cert number or
     * the same fallback literal, and the rule's keyword as commitment.
     */
    private void initComment(Activity context, KeyWordRule rule) {
        SignRule signRule = initSignRule("4", rule);

        Signer signer = new Signer(
                "批注",
                TextUtils.isEmpty(rule.getCertNo()) ? "2222" : rule.getCertNo(),  // 证件号码
                Signer.SignerCardType.TYPE_IDENTITY_CARD);// 证件类型

        //创建批注输入框对象
        CommentObj commentObj = new CommentObj(0, signRule, signer);

        // 批注弹出框的类型: 平板用可滚动类型Scrollable，其余用普通类型Normal
        if (isPad(context)) {
            commentObj.mass_dlg_type = CommentInputType.Scrollable;
        } else {
            commentObj.mass_dlg_type = CommentInputType.Normal;
        }

        // The same keyword both locates the box in initSignRule and becomes the commitment.
        commentObj.commitment = rule.getKeyword();

        // Line length and cell sizes are fixed here, unlike the signature path, which takes its
        // sizes from the rule.
        commentObj.mass_words_in_single_line = 20;
        // 创建批注输入框高宽
        commentObj.mass_word_height = 100;
        commentObj.mass_word_width = 100;

        // 设置批注输入内容是否必填
        commentObj.nessesary = false;

        // 将创建好的批注输入框对象放置到api中
        int iRet = api.addCommentObj(commentObj);
        Log.e("XSS", "apiResult -- addCommentObj：" + iRet);
    }

    /**
     * 将手机app传入的参数转换为组件内部的参数
     *
     * @param signType
     * @param rule
     * @return
     */
    private SignRule initSignRule(String signType, KeyWordRule rule) {
        SignRule signRule;
        // 关键字定位
        signRule = SignRule.getInstance(SignRule.SignRuleType.TYPE_KEY_WORD);
        // Codes 1 to 4 pick a placement mode relative to the keyword and use only the Y offset;
        // every other code uses both offsets directly.
        switch (Integer.valueOf(rule.getAlignMethod())) {
            case 1: // 中心重叠
                signRule.setKWRule(new SignRule.KWRule(rule.getKeyword(),
                        SignRule.KWRule.SigAlignMethod.overlap,
                        rule.getYOffest(), 1, 1));
                break;
            case 2: // 下方
                signRule.setKWRule(new SignRule.KWRule(rule.getKeyword(),
                        SignRule.KWRule.SigAlignMethod.below_keyword,
                        rule.getYOffest(), 1, 1));
                break;
            case 3: // 右方
                signRule.setKWRule(new SignRule.KWRule(rule.getKeyword(),
                        SignRule.KWRule.SigAlignMethod.to_right_of_keyword,
                        rule.getYOffest(), 1, 1));
                break;
            case 4: // 关键字右下角
                signRule.setKWRule(new SignRule.KWRule(rule.getKeyword(),
                        SignRule.KWRule.SigAlignMethod.at_right_bottom_corner_of_keyword,
                        rule.getYOffest(), 1, 1));
                break;
            // For example, code 0 builds the rule from the X and Y offsets instead of a placement
            // mode.
            default:
                signRule.setKWRule(new SignRule.KWRule(rule.getKeyword(),
                        rule.getXOffest(),
                        rule.getYOffest(), 1, 1));
        }
        return signRule;
    }

    /**
     * The masked size values are ordered, so a large or extra-large screen layout counts as a
     * tablet.
     */
    private boolean isPad(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * 处理印章完成后的动作
     *
     * @param signResult
     */
    private void handleOnSignerFinish(SignResult signResult) {
        // Any IOException from encoding or saving skips the rest of the block and goes to the
        // handler below.
        try {
            String encodeImage = FileSaver.encodeSignature(-1, signResult.signature);

            String signature = FileSaver.saveToFile(encodeImage, path, "gestureimage.jpg");

            SignatureData signatureData = new SignatureData();
            signatureData.signature = signature;

            // Request data is generated only for a handwritten signature result and only when
            // isReadyToGen returns 0; comment results carry just the image.
            if (signResult.signType == SignatureType.SIGN_TYPE_SIGN && api.isReadyToGen() == 0) {
                String signRequestData = (String) api.genSignRequest();
                String signData = FileSaver.saveToFile(signRequestData, path, "signData");
                signatureData.signData = signData;
            }

            // A listener cleared by onCancel gets nothing. An IOException above sends an empty
            // SignatureData instead.
            if (listener != null) {
                listener.onSignatureFinish(signatureData);
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onSignatureFinish(new SignatureData());
            }
        }
    }
}
