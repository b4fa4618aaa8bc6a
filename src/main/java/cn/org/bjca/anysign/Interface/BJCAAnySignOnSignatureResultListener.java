/*
 * Callback that hands the finished signature to the caller.
 */
package cn.org.bjca.anysign.Interface;

import cn.org.bjca.anysign.core.BJCAAnySignSignature;

/**
 * 签名结果回调
 */
public interface BJCAAnySignOnSignatureResultListener {
    void onSignResult(BJCAAnySignSignature signature);
}
