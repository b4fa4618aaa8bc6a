/*
 * Fetches a captcha image that arrives as a Base64 string and returns it as an Android Bitmap.
 * parseResponse first lets the base class handle the response. It then decodes the text to bytes,
 * and the bytes to a Bitmap, which becomes the result.
 */
package com.dallelix.insurance.modules.appmain.requestitem;

import android.graphics.Bitmap;

import com.dallelix.insurance.modulebase.BaseHttpTask;
import com.minofen.appbasemodule.net.ApiResponse;
import com.minofen.appbasemodule.net.NameValuePair;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONException;

public class CaptchaImageRequest extends BaseHttpTask {

    public String captchaId;
    public String captchaText;

    @Override
    protected String buildUrl(String baseUrl) {
        return baseUrl + "/user/getImageCaptcha";
    }

    @Override
    protected void addPagingParams(List<NameValuePair> params) {
        super.addPagingParams(params);
    }

    @Override
    protected void parseResponse(ApiResponse response) throws JSONException {
        super.parseResponse(response);
        String result = (String) response.getData();

        try {
            /**
             * 验证码要base64解码
             */
            byte[] CaptchaByte = com.minofen.appbasemodule.securety.Base64Coder.decode(result.getBytes("ascii"));
            // BitmapFactory returns null rather than throwing when the bytes are not a recognised
            // image, so the result set here can be null.
            Bitmap bitmap = android.graphics.BitmapFactory.decodeByteArray(CaptchaByte, 0, CaptchaByte.length);
            response.setResult(bitmap);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }catch (Exception ex){

        }
    }
}
