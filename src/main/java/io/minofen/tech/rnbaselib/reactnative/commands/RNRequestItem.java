/*
 * Builds an HTTP request from plain fields filled in by the JavaScript bridge. The URL is used
 * exactly as given. The JSON body is sent as one raw body parameter. Each non-empty entry of a
 * JSON object string becomes a request header, added after the base class's headers.
 */
package io.minofen.tech.rnbaselib.reactnative.commands;

import io.minofen.tech.rnbaselib.network.HttpParam;
import io.minofen.tech.rnbaselib.core.RequestItem;
import io.minofen.tech.rnbaselib.utils.StringUtils;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RNRequestItem extends RequestItem {
    public String requestUrl = "";
    public String paramsJson = "";
    public String headers = "";

    @Override
    protected String buildTargetUrl(String paramString) {
        // paramString is ignored, so no base parameters are added to the URL.
        return requestUrl;
    }

    @Override
    protected void buildParams(List<HttpParam> paramList) {
        super.buildParams(paramList);
        if (!StringUtils.isEmpty(paramsJson)){
            // The whole body is one unnamed TYPE_BODY parameter rather than separate form fields.
            HttpParam item = new HttpParam("",paramsJson,HttpParam.TYPE_BODY);
            paramList.add(item);
        }
    }

    @Override
    protected void buildHeaders(List<HttpParam> headers) {
        super.buildHeaders(headers);
        if (!StringUtils.isEmpty(this.headers)){
            try {
                JSONObject jobj = new JSONObject(this.headers);
                Iterator<String> keys = jobj.keys();
                while (keys.hasNext()){
                    String key = keys.next();
                    String value = jobj.getString(key);
                    // Empty values are skipped. A JSONException stops the loop, but headers
                    // already added are kept.
                    if (!StringUtils.isEmpty(value)){
                        HttpParam param = new HttpParam(key,value);
                        headers.add(param);
                    }

                }
            } catch (JSONException e){
                e.printStackTrace();
            }

        }

    }
}
