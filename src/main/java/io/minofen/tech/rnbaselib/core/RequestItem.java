/*
 * Base of one JSON POST: subclasses supply the params, headers and URL, and run() builds the body,
 * sends it synchronously and reports to the RequestCallback. The request id comes from a
 * process-wide counter, and getRawHttpResponseData keeps the last reply body for later reads.
 */
package io.minofen.tech.rnbaselib.core;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import io.minofen.tech.rnbaselib.network.HttpClientHolder;
import io.minofen.tech.rnbaselib.network.HttpParam;
import io.minofen.tech.rnbaselib.network.ResultHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One POST through HttpClientHolder's client. run() sends it and hands the result to the request
 * callback on the calling thread.
 */
public abstract class RequestItem implements Runnable {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Shared by all instances; guarded by the class lock so ids stay unique and count up from 1.
     */
    private static long lastRequestID = 0;

    private final long requestID;
    private Object attachData;
    private RequestCallback requestCallback;
    private String rawHttpResponseData;

    public RequestItem() {
        synchronized (RequestItem.class) {
            requestID = ++lastRequestID;
        }
    }

    /** The URL to post to; paramString is the body built from the params. */
    protected abstract String buildTargetUrl(String paramString);

    protected void buildParams(List<HttpParam> paramList) {
    }

    protected void buildHeaders(List<HttpParam> headers) {
    }

    @Override
    public void run() {
        // The order matters: params must be built before the body, and the URL is built from the
        // finished body.
        List<HttpParam> params = new ArrayList<>();
        List<HttpParam> headers = new ArrayList<>();
        buildParams(params);
        buildHeaders(headers);
        String body = buildBody(params);
        ResultHolder result = new ResultHolder();
        try {
            Request.Builder builder = new Request.Builder().url(buildTargetUrl(body)).post(RequestBody.create(JSON, body));
            for (HttpParam header : headers) {
                builder.header(header.getName(), header.getValue());
            }
            // execute blocks until the reply arrives, so run() must not be called on the main
            // thread, where Android forbids network access.
            Response response = HttpClientHolder.instance.getClient().newCall(builder.build()).execute();
            // string() reads the whole body into memory at once.
            rawHttpResponseData = response.body().string();
            result.setStatusCode(response.code());
            result.setMessage(response.message());
            result.setData(rawHttpResponseData);
        } catch (IOException | IllegalArgumentException e) {
            result.setMessage(String.valueOf(e.getMessage()));
        }
        // Reached on success and failure alike, so a registered callback always gets a result.
        if (requestCallback != null) {
            requestCallback.requestItemCallback(requestID, this, result);
        }
    }

    // A type 3 param is the whole body; the other params go as one JSON object.
    private String buildBody(List<HttpParam> params) {
        JSONObject json = new JSONObject();
        for (HttpParam param : params) {
            // Example: with params [a=1, b=2], the body is {"a":"1","b":"2"}; if a type 3 param
            // comes first, only its value is sent, and fields listed before it are dropped.
            if (param.getType() == HttpParam.TYPE_BODY) {
                return param.getValue();
            }
            try {
                json.put(param.getName(), param.getValue());
            } catch (JSONException e) {
                // A field that cannot be added is logged and skipped; the rest still go.
                e.printStackTrace();
            }
        }
        return json.toString();
    }

    public void setAttachData(Object attachData) {
        this.attachData = attachData;
    }

    public Object getAttachData() {
        return attachData;
    }

    public void setRequestCallback(RequestCallback requestCallback) {
        this.requestCallback = requestCallback;
    }

    /** The reply body as text; null until run() got a reply. */
    public String getRawHttpResponseData() {
        return rawHttpResponseData;
    }

    public interface RequestCallback {
        void requestItemCallback(long requestID, RequestItem requestItem, ResultHolder resultHolder);
    }
}
