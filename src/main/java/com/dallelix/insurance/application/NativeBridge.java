/*
 * Connects the shared BridgeManager to native features through one listener that receives an event
 * id, an action name and a string payload. Depending on the action it opens the phone dialer,
 * shows a share dialog, or answers a dictionary query through invokeEventCallback under the same
 * event id, using items from HQDataDicManager.
 */
package com.dallelix.insurance.application;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dallelix.insurance.widget.dialog.ShareDialog;
import com.minofen.appbasemodule.datadictionary.HQDataDicItem;
import com.minofen.appbasemodule.datadictionary.HQDataDicManager;
import com.minofen.appbasemodule.webview.LocalShareData;

import io.minofen.tech.rnbaselib.core.BridgeManager;
import io.minofen.tech.rnbaselib.utils.JsonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NativeBridge {
	private BridgeManager bridge;

	private final String pushCustomerCenterAction = "pushCustomerCenter";
	private final String callUpAction = "callup";
	private final String shareAppContentAction = "shareappcontent";
	private final String dictionaryAction = "dictionary";
	private String emptyValue = "";


	private Context context;

	public NativeBridge(Context context) {
		// Only the application context is kept, so screens are opened through bridge.getActivity()
		// instead.
		this.context = context.getApplicationContext();
		setupBridge();
	}

	private void setupBridge() {
		bridge = BridgeManager.instance;
		bridge.setEnabled(true);
		bridge.init(context);
		bridge.setResultListener(new BridgeManager.ResultListener() {
			@Override
			public boolean handleEvent(String eventId, String action, String data) {
				// Every recognised action returns true, even when its payload fails to parse; the
				// customer-center action is acknowledged without doing anything.
				if (action.equals(pushCustomerCenterAction)) {
					return true;
				} else if (action.equals(callUpAction)) {
					// The payload is the number itself, e.g. "12345" becomes the URI tel:12345; an
					// empty payload is ignored and a missing dialer app is silently skipped.
					if (data != null && !"".equals(data)) {
						Intent intent = new Intent("android.intent.action.DIAL");
						intent.setData(Uri.parse("tel:" + data));
						try {
							bridge.getActivity().startActivity(intent);
						} catch (ActivityNotFoundException e) {
						}
					}
					return true;
				} else if (action.equals(shareAppContentAction)) {
					try {
						// optString gives an empty string for a missing key, so a payload with
						// only a title still opens the dialog with blank body, url and image.
						JSONObject object = new JSONObject(data);
						String title = object.optString("title");
						String body = object.optString("body");
						String url = object.optString("url");
						String imageurl = object.optString("imageurl");

						LocalShareData shareData = new LocalShareData();
						shareData.title = title;
						shareData.desc = body;
						shareData.url = url;
						shareData.imageUrl = imageurl;
						shareData.typeSet = null;
						new ShareDialog(bridge.getActivity(), shareData).show();
					} catch (JSONException e) {
						e.printStackTrace();
					}

					return true;
				} else if (action.equals(dictionaryAction)) {
					try {
						JSONObject object = new JSONObject(data);
						/**
						 * 1. 单个：字符串类型
						 * 2. 多个：数组类型
						 */
						sendDictionary(eventId, object);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					return true;
				}

				// Unrecognised actions report false, leaving them unhandled by this listener.
				return false;
			}

			@Override
			public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
				// Only a successful result with request code 104 is claimed.
				if (resultCode != Activity.RESULT_OK) {
					return false;
				}

				boolean processed = false;
				switch (requestCode) {
					case 104:
						processed = true;
						break;
					default:
						break;
				}
				return processed;
			}
		});
	}

	/**
	 * 查询字典
	 * 1. 单个：字符串类型
	 * 2. 多个：数组类型
	 * <p/>
	 * 职业列表: "occupation"，返回null.其余返回HQDataDicManager的对应项
	 *
	 * @param params     查询字典类型
	 */
	private void sendDictionary(String callbackId, JSONObject params) throws JSONException {
		// Without a type key no callback is sent; a type that is neither a string nor a JSON array
		// also falls through both branches and gets no reply.
		if (params == null || !params.has("type")) {
			return;
		}

		Object typeObj = params.get("type");
		if (typeObj instanceof String) {
			String type = (String) typeObj;
			List<HQDataDicItem> list = queryDictionaryItems(type);
			bridge.invokeEventCallback(callbackId, JsonUtils.gson.toJson(list));
		} else if (typeObj instanceof JSONArray) {
			JSONArray types = (JSONArray) typeObj;

			// For types ["a","b"] the reply is a JSON object keyed by each type name; a repeated
			// name overwrites the same key.
			Map<String, List<HQDataDicItem>> map = new HashMap<>();
			int count = types.length();
			for (int i = 0; i < count; i++) {
				String type = types.getString(i);
				List<HQDataDicItem> list = queryDictionaryItems(type);
				map.put(type, list);
			}
			bridge.invokeEventCallback(callbackId, JsonUtils.gson.toJson(map));
		}
	}

	private List<HQDataDicItem> queryDictionaryItems(String type) {
		// Occupation is never looked up, so its list is always null.
		if (type.equals("occupation")) {
			return null;
		} else {
			return HQDataDicManager.instance.getTypeListItem(type);
		}
	}
}
