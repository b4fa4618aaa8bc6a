package com.minofen.appbasemodule.datadictionary;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.minofen.appbasemodule.utils.JsonUtils;
import com.minofen.appbasemodule.utils.ZALog;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's local data dictionary, read once from assets/dictionary.json:
 * {"type": [{"key", "value", "extValue", "itemList": [...]}, ...], ...}.
 */
public class HQDataDicManager {
	public static final HQDataDicManager instance = new HQDataDicManager();
	private static final String DATA_FILE = "dictionary.json";

	private final Map<String, HQDataDicItem> types = new HashMap<>();

	private HQDataDicManager() {
	}

	public void init(Context context) {
		try (Reader reader = new InputStreamReader(context.getAssets().open(DATA_FILE), "UTF-8")) {
			Map<String, List<HQDataDicItem>> data = JsonUtils.gson.fromJson(reader,
					new TypeToken<Map<String, List<HQDataDicItem>>>() {
					}.getType());
			types.clear();
			for (Map.Entry<String, List<HQDataDicItem>> entry : data.entrySet()) {
				HQDataDicItem root = new HQDataDicItem();
				root.setKey(entry.getKey());
				root.setItemList(entry.getValue());
				types.put(entry.getKey(), root);
			}
		} catch (Exception e) {
			ZALog.e("HQDataDicManager", "cannot read " + DATA_FILE + ": " + e);
		}
	}

	/** The type as one item whose itemList holds its entries; null for an unknown type. */
	public HQDataDicItem getTypeListData(String type) {
		return types.get(type);
	}

	/** The entries of the type; null for an unknown type. */
	public List<HQDataDicItem> getTypeListItem(String type) {
		HQDataDicItem root = types.get(type);
		return root == null ? null : root.getItemList();
	}

	/** The entries of the type as a JSON array ("null" for an unknown type). */
	public String getTypeListAsJson(String type) {
		return JsonUtils.gson.toJson(getTypeListItem(type));
	}
}
