/*
 * Lazily created singleton for handwriting recognition on a server. It keeps one request envelope
 * (hwrRoot holding hwrInfo) built from a BJCAAnySignOCRCapture, and setOCRCapture rewrites the
 * envelope fields from a new capture. recognition puts the stroke track into that same envelope,
 * posts it as JSON to the capture's address and checks whether any candidate returned by the
 * server matches the expected text. The envelope is shared, so each call overwrites the strokes of
 * the one before.
 */
package cn.org.bjca.anysign.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import cn.org.bjca.anysign.core.ocr.BJCAAnySignHWRInfo;
import cn.org.bjca.anysign.core.ocr.BJCAAnySignHWRResult;
import cn.org.bjca.anysign.core.ocr.BJCAAnySignHWRRoot;
import cn.org.bjca.anysign.core.ocr.BJCAAnySignHttpUtil;
import cn.org.bjca.anysign.core.ocr.BJCAAnySignUUIDGenerator;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

public class BJCAAnySignOCRObj {

    /**
     * volatile so that the double-checked locking in getSingleton never hands out a partly built
     * instance.
     */
    private static volatile BJCAAnySignOCRObj singleton = null;
    private BJCAAnySignHWRRoot hwrRoot;
    private BJCAAnySignHWRInfo hwrInfo;
    private BJCAAnySignOCRCapture capture;


    /**
     * These codes are compared with the server's errCode in recognition; they are instance fields,
     * not constants.
     */
    public String FORM_ERROR = "10001";
    public String INCOMPLETE_DATA_ITEM = "10002";
    public String DATA_CANNOT_PARSED = "10003";
    public String SERVICE_SYSTEM_EXCEPTION = "10011";
    public String RECOGNITION_RESULT_EMPTY = "10100";
    public String CONNECTION_SERVICE_TIMEOUT = "10101";
    public String CONNECTION_RECOGNITION_EXCEPTION = "10102";
    public String RECOGNITION_FALSE = "-1";
    public String SUCCESS;
    public boolean PHONE_DIS = true;
    public boolean PAD_DIS = true;

    public static BJCAAnySignOCRObj getSingleton() {

        if (singleton == null) {

            synchronized (BJCAAnySignOCRObj.class) {
                if (singleton == null) {

                    singleton = new BJCAAnySignOCRObj();
                }
            }
        }
        return singleton;
    }


    private BJCAAnySignOCRObj() {
        SUCCESS = "0";
        // capture has no initial value, so at construction the defaults always come from a new
        // BJCAAnySignOCRCapture.
        if(capture == null){
            capture = new BJCAAnySignOCRCapture();
        }

        hwrRoot = new BJCAAnySignHWRRoot();
        hwrInfo = new BJCAAnySignHWRInfo();
        hwrRoot.version = "1.0";
        // The transaction ID is made once per singleton and then used for every request it sends.
        hwrRoot.transID = BJCAAnySignUUIDGenerator.getUUID();
        hwrRoot.encKey = "enckey";
        hwrRoot.userID = capture.appID;
        hwrRoot.serviceID = capture.serviceID;
        hwrInfo.type = 1;
        // If the language is neither CHS nor CHT, lang stays unset here, while setOCRCapture maps
        // every language other than CHT to "1".
        if (capture.language == BJCAAnySignOCRCapture.Language.CHS){
            hwrInfo.lang = "1";
        }else if(capture.language == BJCAAnySignOCRCapture.Language.CHT){
            hwrInfo.lang = "2";
        }
        hwrInfo.similar = capture.resolution;
        hwrInfo.text = capture.text;
        hwrInfo.hwrNum = capture.count;

        hwrRoot.hwrInfo = hwrInfo;
    }

    /**
     * 如果有网络返回true 如果没有网络返回false
     * @param context
     * @return
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        } else {
            // Returns true as soon as any network reports CONNECTED, and prints the state and type
            // of each network it checks.
            NetworkInfo[] networkInfo = cm.getAllNetworkInfo();

            if (networkInfo != null && networkInfo.length > 0) {
                for (int i = 0; i < networkInfo.length; i++) {
                    System.out.println(i + "===状态===" + networkInfo[i].getState());
                    System.out.println(i + "===类型===" + networkInfo[i].getTypeName());
                    if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }

        }
        return false;
    }


    /**
     * The new capture's userID, serviceID, lang, similar and text go into the request envelope;
     * recognition reads count and IPAddress from it.
     */
    public void setOCRCapture(BJCAAnySignOCRCapture ocrCapture) {
        try {
            capture = ocrCapture;
            // This changes the caller's capture object: its text becomes Base64 of the UTF-8
            // bytes, so passing the same object again encodes text that is already encoded.
            capture.text = Base64.encodeToString(capture.text.getBytes("UTF-8"), Base64.NO_WRAP);//添加text信息
            hwrRoot.userID = capture.appID;
            hwrRoot.serviceID = capture.serviceID;
            hwrInfo.lang = capture.language == BJCAAnySignOCRCapture.Language.CHT ? "2" : "1";
            hwrInfo.similar = capture.resolution;
            hwrInfo.text = capture.text;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }


    /**
     * strokes is a comma-separated track; returns SUCCESS only when one of the server's candidates
     * equals s, otherwise an error code. Without a service address nothing is recognised and
     * SUCCESS is returned.
     */
    public String recognition(StringBuilder strokes, String s) {
        // With no service address, nothing is sent and the result is treated as a match.
        if (capture.IPAddress == null || capture.IPAddress.length() == 0) {
            return SUCCESS;
        }

        if (strokes == null || strokes.toString().equals("")) {
            return "Identification parameter is empty";
        }

        // The comma-separated track becomes an array of strings, for example "1,2,-1" gives
        // ["1","2","-1"].
        hwrInfo.strokes = strokes.toString().split(",");//添加轨迹信息
        hwrInfo.hwrNum = capture.count;

        hwrRoot.hwrInfo = hwrInfo;

        Gson gson = new Gson();
        String hwrRootJsonStr = gson.toJson(hwrRoot, BJCAAnySignHWRRoot.class);//将hwrRoot类对象序列化为json字符串

        String hwrResult = (String) BJCAAnySignHttpUtil.post(capture.IPAddress, hwrRootJsonStr);//将json字符串传给服务器，获得服务器响应的json字符串

        // Gson returns null for null input, and that case falls through to RECOGNITION_FALSE at
        // the end.
        BJCAAnySignHWRResult hwrResultObj = gson.fromJson(hwrResult, BJCAAnySignHWRResult.class);//将获得json字符串传反序列化为BJCAAnySignHWRResult对象

        if (hwrResultObj != null) {
            if (hwrResultObj.errCode.equals(SUCCESS)) {   //返回错误码为0，代表识别成功, 但不一定识别正确
                //拿到result的值, 与实际内容做比较
                String[] resultList = hwrResultObj.result;  //result值代表可识别的字的unicode值例如：28450,26816,28450,25646,20013,31070,31353,36890
                String textContent = "";
                boolean isRecognized = false;

                // The result holds decimal character codes, and "0" ends each candidate; a
                // candidate is compared with s only when its "0" is reached. Example:
                // ["65","66","0","67","0"] builds "AB", and if s is "AB" it matches at the first
                // "0"; a trailing candidate with no "0" after it is never checked.
                for (int i = 0; i < resultList.length; i++) {
                    if (resultList[i].equals("0")) {
                        if (s.equals(textContent)) {
                            isRecognized = true;
                            break;
                        }
                        textContent = "";
                    } else {
                        String unicode = resultList[i];
                        char kyWord = (char) Integer.parseInt(unicode);
                        textContent = textContent + String.valueOf(kyWord);

                    }
                }

                if (isRecognized) {
                    return SUCCESS;
                }
                return RECOGNITION_FALSE;
            } else {  //错误代码的分类
                //数据结构不合法
                if (hwrResultObj.errCode.equals(FORM_ERROR)) {
                    return FORM_ERROR;
                }
                //数据不完整
                else if (hwrResultObj.errCode.equals(INCOMPLETE_DATA_ITEM)) {
                    return INCOMPLETE_DATA_ITEM;
                }
                //数据不能被解析
                else if (hwrResultObj.errCode.equals(DATA_CANNOT_PARSED)) {
                    return DATA_CANNOT_PARSED;
                }
                //服务器系统异常
                else if (hwrResultObj.errCode.equals(SERVICE_SYSTEM_EXCEPTION)) {
                    return SERVICE_SYSTEM_EXCEPTION;
                }
                //识别结果为空
                else if (hwrResultObj.errCode.equals(RECOGNITION_RESULT_EMPTY)) {
                    return RECOGNITION_RESULT_EMPTY;
                }
                //连接识别服务超时
                else if (hwrResultObj.errCode.equals(CONNECTION_SERVICE_TIMEOUT)) {
                    return CONNECTION_SERVICE_TIMEOUT;
                }
                //连接识别服务异常
                else if (hwrResultObj.errCode.equals(CONNECTION_RECOGNITION_EXCEPTION)) {
                    // The connection-exception code is not passed on; it and any code not listed
                    // come back as RECOGNITION_FALSE.
                    return RECOGNITION_FALSE;
                }
                return RECOGNITION_FALSE;
            }
        }
        return RECOGNITION_FALSE;
    }
}
