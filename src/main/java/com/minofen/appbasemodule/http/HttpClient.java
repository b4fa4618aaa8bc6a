package com.minofen.appbasemodule.http;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.minofen.appbasemodule.net.ApiResponse;
import com.minofen.appbasemodule.net.NameValuePair;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends one POST and hands back the reply body. Fields (type 1) and JSON fields (type 2) go as one
 * JSON object, a type 3 value is the whole body, and file paths (type 4) make it multipart with
 * the fields as form parts. The Content-type comes from the caller's headers.
 */
public class HttpClient {
	private static final OkHttpClient client = new OkHttpClient();

	public static ApiResponse execute(String url, List<NameValuePair> params, List<NameValuePair> headers, int timeoutMs) {
		Request.Builder builder = new Request.Builder().url(url).post(buildBody(params));
		for (NameValuePair header : headers) {
			if (header.getValue() != null) {
				builder.header(header.getName(), header.getValue());
			}
		}
		ApiResponse response = new ApiResponse();
		OkHttpClient timed = client.newBuilder().callTimeout(timeoutMs, TimeUnit.MILLISECONDS).build();
		try (Response reply = timed.newCall(builder.build()).execute()) {
			response.setCode(reply.code() == 200 ? 0 : reply.code());
			if (reply.code() != 200) {
				response.setMessage(reply.message());
			}
			response.setData(reply.body().string());
		} catch (IOException e) {
			response.setCode(-99);
			response.setMessage(e.getMessage());
		}
		return response;
	}

	private static RequestBody buildBody(List<NameValuePair> params) {
		MultipartBody.Builder multipart = null;
		JsonObject json = new JsonObject();
		String raw = null;
		for (NameValuePair pair : params) {
			if (pair.getType() == NameValuePair.TYPE_FILE) {
				if (multipart == null) {
					multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
				}
				File file = new File(pair.getValue());
				multipart.addFormDataPart(pair.getName(), file.getName(),
						RequestBody.create(MediaType.parse("application/octet-stream"), file));
			} else if (pair.getType() == NameValuePair.TYPE_BODY) {
				raw = pair.getValue();
			} else if (pair.getValue() == null) {
				// A field without a value is left out.
			} else if (pair.getType() == NameValuePair.TYPE_JSON) {
				json.add(pair.getName(), new JsonParser().parse(pair.getValue()));
			} else {
				json.addProperty(pair.getName(), pair.getValue());
			}
		}
		if (multipart != null) {
			for (String name : json.keySet()) {
				String value = json.get(name).isJsonPrimitive() ? json.get(name).getAsString() : json.get(name).toString();
				multipart.addFormDataPart(name, value);
			}
			return multipart.build();
		}
		return RequestBody.create(null, raw != null ? raw : json.toString());
	}
}
