/*
 * Contract for a signature component: add a signature object, supply a Context and a result
 * listener, then show the signature dialog or start OCR capture.
 */
package cn.org.bjca.anysign.Interface;

import android.content.Context;

import cn.org.bjca.anysign.core.BJCAAnySignOCRCapture;
import cn.org.bjca.anysign.core.BJCAAnySignSignatureObj;

public interface BJCAAnySignISignatureAPI {
    int addSignatureObj(BJCAAnySignSignatureObj obj);

    void setContext(Context context);

    void setOnSignatureResultListener(BJCAAnySignOnSignatureResultListener listener);

    int showSignatureDialog();

    int startOCR(BJCAAnySignOCRCapture capture);
}
