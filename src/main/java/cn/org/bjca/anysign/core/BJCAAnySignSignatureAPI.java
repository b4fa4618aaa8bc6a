/*
 * Public signing API that hands every signing call to one SignatureCore made in the constructor,
 * and defines the integer result codes. startOCR sets up the shared OCR singleton rather than the
 * core.
 */
package cn.org.bjca.anysign.core;

import android.content.Context;

import cn.org.bjca.anysign.Interface.BJCAAnySignISignatureAPI;
import cn.org.bjca.anysign.Interface.BJCAAnySignOnSignatureResultListener;

public class BJCAAnySignSignatureAPI implements BJCAAnySignISignatureAPI {

    public static final int SUCCESS = 0;//签章成功
    /**
     * Codes are grouped by their first six digits: 310001 for setup, 310002 for channel, 310003
     * for original content, 310004 for signing settings and the dialog, 310005 for signature and
     * evidence content, 310006 for request generation, 310007 for cachet, 310008 for photos and
     * 310009 for image merging.
     */
    public static final int ERROR_API_NOT_INITED = 31000101;//数据未初始化
    public static final int ERROR_ILLEGAL_CHANNEL = 31000201;//渠道号非法
    public static final int ERROR_NULL_CHANNEL = 31000202;//渠道号为空
    public static final int ERROR_NULL_ORIGINAL_CONTENT = 31000301;//原文为空
    public static final int ERROR_ORIGINAL_ALREADY_SET = 31000302;//原文重复
    public static final int ERROR_SIGNATURE_HAVE_CONTENT = 31000501;//添加签名对象签名内容不为空
    public static final int ERROR_ADD_EVIDENCE_NULL_CONTENT = 31000502;//添加电子证据内容为空
    public static final int ERROR_ADD_EVIDENCE_WRONG_TYPE = 31000503;//添加电子证据类型错误
    public static final int ERROR_ADD_EVIDENCE_HASH_NULL_CONTENT = 31000504;//添加电子证据hash内容为空
    public static final int ERROR_GENREQUEST_WRONG_CONFIG = 31000601;//请求参数错误
    public static final int ERROR_GENREQUEST_NULL_SIGN = 31000602;//添加签名对象为空
    public static final int ERROR_ILLEGAL_CACHET = 31000701;
    public static final int ERROR_ADDPHOTO_WRONG_INDEX = 31000801;//添加拍照索引错误
    public static final int ERROR_SIGNATURE_CONFIG_NULL_SIGNER = 31000401;//签名参数中签名对象为空
    public static final int ERROR_SIGNATURE_CONFIG_NULL_SIGNRULE = 31000402;//签名参数中签名规则对象为空
    public static final int ERROR_DIALOG_IS_REPEAT_CALL = 31000403;//签名过程执行中
    public static final int ERROR_OUT_OF_MEMORY = 31000404;//签名内存溢出
    public static final int ERROR_SIGNATURE_CONFIG_WRONG_INDEX = 31000405;//签名索引溢出
    public static final int ERROR_WRONG_SIGNINDEX = 31000406;//签名索引错误
    public static final int ERROR_CAMERA_PERMISSIONDENIED = 31000407;//相机权限拒绝
    public static final int ERROR_SIGNATURE_CONFIG_NULL_KWRULE = 31000408;//签名参数中签名关键字对象为空
    public static final int ERROR_SIGNATURE_CONFIG_NULL_XYZ = 31000409;//签名参数中签名规则没有xy值
    public static final int ERROR_SIGNATURE_CONFIG_NULL_CONFIG = 31000410;//签名参数中签名规则config不存在
    public static final int ERROR_BUFFERRECORD_NULL_PARAMETER = 31000901;//图片组合中存在不可处理的图片类型

    private SignatureCore signatureCore;

    public BJCAAnySignSignatureAPI(Context context) {
        // The core is tied to this context; setContext can swap it later.
        signatureCore = new SignatureCore(context);
    }


    @Override
    public int addSignatureObj(BJCAAnySignSignatureObj paramObj) {
        return signatureCore.addSignatureObj(paramObj);
    }


    @Override
    public void setContext(Context context) {
        signatureCore.setContext(context);
    }


    @Override
    public void setOnSignatureResultListener(BJCAAnySignOnSignatureResultListener listener) {
        signatureCore.setOnSignatureResultListener(listener);
    }

    @Override
    public int showSignatureDialog() {
        return signatureCore.showSignatureDialog();
    }

    /**
     * Always returns SUCCESS, because setOCRCapture only prints an encoding failure; the capture's
     * text is Base64-encoded in place as a side effect.
     */
    @Override
    public int startOCR(BJCAAnySignOCRCapture capture) {
        // 设置识别参数
        BJCAAnySignOCRObj.getSingleton().setOCRCapture(capture);

        return SUCCESS;
    }


}
