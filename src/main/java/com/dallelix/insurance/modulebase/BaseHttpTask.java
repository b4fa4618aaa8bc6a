/*
 * Base for one HTTP request: run asks the subclass for the URL, adds paging parameters and common
 * headers, executes the call through HttpClient, rewrites the ApiResponse from the server's JSON
 * envelope and posts the callback to the main thread. The envelope's errorCode, errorMsg and
 * success set the code and message, pageTotal and pageNum fill the paging fields, and value is
 * decoded with Gson into responseType. Subclasses supply buildUrl and may override the protected
 * steps.
 */
package com.dallelix.insurance.modulebase;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dallelix.insurance.appbase.HQAppManager;
import com.dallelix.insurance.appbase.ServerUrls;
import com.dallelix.insurance.modules.usercenter.jsonbean.UserProfile;
import com.za.util.StringUtil;
import com.cybelor.fosunhealth.R;
import com.minofen.appbasemodule.common.cache.CacheDirUtil;
import com.minofen.appbasemodule.net.ApiResponse;
import com.minofen.appbasemodule.http.HttpClient;
import com.minofen.appbasemodule.net.NameValuePair;
import com.minofen.appbasemodule.securety.DeviceInfo;
import com.minofen.appbasemodule.utils.DateUtils2;
import com.minofen.appbasemodule.utils.JsonUtils;
import com.minofen.appbasemodule.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseHttpTask implements Runnable {
	private final String baseUrl = ServerUrls.getApiBaseUrl();
	protected Class responseType;
	protected ApiResponse response;
	protected Object result;
	protected Callback2 callback;

	private long callbackId;
	protected int pageTotal;
	protected int currentPage;
	private int pageIndex = -1;        // page number, start from 0
	private int pageSize = -1;
	/**
	 * Request timeout in milliseconds, handed to HttpClient.execute.
	 */
	private int timeout = 10000;
	private long startedAt = -1;
	private Handler handler = new Handler(Looper.getMainLooper());

	protected BaseHttpTask() {

	}

	/**
	 * @param pageIndex start from 0
	 */
	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setResponseType(Class responseType) {
		this.responseType = responseType;
	}

	public void setCallbackId(long callbackId) {
		this.callbackId = callbackId;
	}

	@Override
	public final void run() {
		String url = buildUrl(baseUrl);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addPagingParams(params);

		List<NameValuePair> headers = new ArrayList<NameValuePair>();
		addHeaders(headers);

		response = encodeRequest(url, params, headers);

		handleResponse(response);
		postCallback();
	}

	protected abstract String buildUrl(String baseUrl);

	/**
	 * Package-private listener through which BaseService maps a finished task back to its caller
	 * by callback id.
	 */
	interface Callback2 {
		void onResult(long callbackId, BaseHttpTask task, ApiResponse response);
	}

	public void setCallback(Callback2 callback) {
		this.callback = callback;
	}

	public void setResult(Object result) {
		this.result = result;
	}

	public Object getResult() {
		return this.result;
	}

	protected ApiResponse encodeRequest(String url, List<NameValuePair> params, List<NameValuePair> headers) {
		ApiResponse response = HttpClient.execute(url, params, headers, getTimeout());
		return response;
	}

	/**
	 * Add paging params if the page index is set. Page size falls back to 12 when it is not set.
	 */
	protected void addPagingParams(List<NameValuePair> params) {
		// The zero-based index is sent one-based, e.g. pageIndex 2 sends pageIndex=3; the initial
		// -1 adds no paging at all.
		if (pageIndex >= 0) {
			if (pageSize <= 0) {
				pageSize = 12;
			}
			params.add(new NameValuePair("pageSize", "" + pageSize));
			params.add(new NameValuePair("pageIndex", "" + (pageIndex + 1)));
		}
	}

	protected int getTimeout() {
		return this.timeout;
	}

	public void setTimeout(int timeoutMessecond) {
		this.timeout = timeoutMessecond;
	}

	/**
	 * Post callback in the UI thread.
	 */
	protected void postCallback() {
		if (callback != null) {
			// The handler is bound to the main looper, so onResult runs on the UI thread even when
			// run executes on a background thread.
			handler.post(new Runnable() {

				@Override
				public void run() {
					callback.onResult(callbackId, BaseHttpTask.this, response);
				}
			});
		}
	}

	/**
	 * You can post any network response/result to the business logic layer by providing error code and error description.
	 * Normally this method does not need to be modified in the subclass.
	 */
	protected void handleResponse(ApiResponse response) {
		if (response == null){
			return;
		}

		// Code -99 from HttpClient counts as a connection failure: only the message is replaced
		// with a localised prompt and the data is left as it is.
		if (response.getCode() == -99) {
			Context context = HQAppManager.instance.getApplicationContext();
			response.setMessage(context.getString(R.string.http_connect_failed_prompt));
			return;
		}

		Object obj = response.getData();
		if (obj == null || !(obj instanceof String)) {
			return;
		}

		String str = (String) obj;
		Log.e("zzz", str);
		// Data is cleared first, so if the envelope or its value fails to parse the caller gets
		// null instead of the raw string.
		response.setData(null);

		try {
			JSONObject jsonObject = new JSONObject(str);
			String code = jsonObject.getString("errorCode");
			String errorMsg = jsonObject.getString("errorMsg");
			boolean success = jsonObject.getBoolean("success");
			// The code starts at -1, becomes 0 when success is true, is replaced by a non-empty
			// errorCode, and 200 maps to 0; e.g. success true with "200" gives 0, success false
			// with "" gives -1.
			int result = -1;
			if (success) {
				result = 0;
			}
			if (!StringUtils.isEmpty(code)) {
				result = DateUtils2.parseInt(code);
			}

			response.setCode(result == 200 ? 0 : result);
			response.setMessage(errorMsg);

			try {
				// A missing pageTotal or pageNum throws before either field is set, leaving both
				// unchanged; pageNum is one-based from the server, so "3" gives currentPage 2.
				String totalStr = jsonObject.getString("pageTotal");
				String currentStr = jsonObject.getString("pageNum");
				if (!StringUtils.isEmpty(totalStr)) {
					pageTotal = DateUtils2.parseInt(totalStr);
				}
				if (!StringUtils.isEmpty(currentStr)) {
					currentPage = DateUtils2.parseInt(currentStr);
					currentPage--;
				} else {
					// An empty pageNum falls back to the requested index.
					currentPage = pageIndex;
				}
			} catch (JSONException e) {

			}

			str = jsonObject.getString("value");
			response.setData(str);
			parseResponse(response);

			// save paging metadata in value
			Object newObj = response.getData();
			// Only results decoded into a DataBaseItem carry the paging state.
			if (newObj != null && newObj instanceof DataBaseItem) {
				DataBaseItem metaObj = (DataBaseItem) newObj;
				metaObj.setPageIndex(currentPage);
				metaObj.setPageTotal(this.pageTotal);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	protected void parseResponse(ApiResponse response) throws JSONException {
		try {
			// With no responseType the value stays as the raw JSON string.
			if (responseType == null) {
				return;
			}

			Object obj = response.getData();
			String responseBody = (String) obj;
			// An empty value gives null data; a decoding failure is printed and leaves the raw
			// string in place.
			obj = !StringUtils.isEmpty(responseBody) ? JsonUtils.gson.fromJson(responseBody, responseType) : null;
			response.setData(obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static String cachedAppVersion;
	/**
	 * Add custom headers.
	 * <p/>
	 * token (if logged in), t, v, osVersion, osDevice, deviceId,
	 * Accept application/json
	 * Content-type application/json
	 */
    protected void addHeaders(List<NameValuePair> headers){
        String token = UserProfile.get().getUserToken();
        // The token header is sent only when a user token exists.
        if (!StringUtils.isEmpty(token)) {
            headers.add(new NameValuePair("token", token));
        }

        // The version name is looked up once per process and kept in the static field; an empty
        // name is replaced by the literal "appVersion".
        if (cachedAppVersion == null) {
            cachedAppVersion = StringUtils.getVersionName(CacheDirUtil.getAppContext());
            if(StringUtil.isEmpty(cachedAppVersion))
                cachedAppVersion = "appVersion";
        }

        headers.add(new NameValuePair("t", "android"));
        headers.add(new NameValuePair("v", cachedAppVersion));
        headers.add(new NameValuePair("osVersion", DeviceInfo.getOsVersion()));
        headers.add(new NameValuePair("osDevice", DeviceInfo.getDeviceModel()));
        headers.add(new NameValuePair("deviceId", DeviceInfo.getDeviceId()));

        headers.add(new NameValuePair("Accept", "application/json"));
        headers.add(new NameValuePair("Content-type", "application/json"));
	}

	protected void removeParam(List<NameValuePair> params, String key) {
		NameValuePair toRemove = null;
		// Removes only the first pair whose name equals key.
		for (NameValuePair pair : params) {
			if (pair.getName().equals(key)) {
				toRemove = pair;
				break;
			}
		}
		if (toRemove != null) {
			params.remove(toRemove);
		}
	}

}
