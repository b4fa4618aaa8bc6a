package com.minofen.appbasemodule.datadictionary;

import java.util.ArrayList;
import java.util.List;

/**
 * Lookups by code and by text in HQDataDicManager's types, and the texts the customer form
 * offers in its pickers.
 */
public class HQDataDictList {
	public static final HQDataDictList instance = new HQDataDictList();

	public final List<String> marrige_list = new ArrayList<>();
	public final List<String> degree_list = new ArrayList<>();
	public final List<String> customer_source_list = new ArrayList<>();

	private HQDataDictList() {
	}

	/** Refills the picker lists from the dictionary. */
	public void initData() {
		fill(marrige_list, "marriage");
		fill(degree_list, "degree");
		fill(customer_source_list, "customer_channel");
	}

	private void fill(List<String> list, String type) {
		list.clear();
		List<HQDataDicItem> items = HQDataDicManager.instance.getTypeListItem(type);
		if (items != null) {
			for (HQDataDicItem item : items) {
				list.add(item.getValue());
			}
		}
	}

	/** The text of the code, "" when the type has no such code. */
	public String getValue(String code, String type) {
		HQDataDicItem item = findData(code, type);
		return item == null ? "" : item.getValue();
	}

	/** The entry with this code, or null. */
	public HQDataDicItem findData(String code, String type) {
		List<HQDataDicItem> items = HQDataDicManager.instance.getTypeListItem(type);
		if (items != null && code != null) {
			for (HQDataDicItem item : items) {
				if (code.equals(item.getKey())) {
					return item;
				}
			}
		}
		return null;
	}

	/** The entry with this text, or null. */
	public HQDataDicItem getKey(String text, String type) {
		List<HQDataDicItem> items = HQDataDicManager.instance.getTypeListItem(type);
		if (items != null && text != null) {
			for (HQDataDicItem item : items) {
				if (text.equals(item.getValue())) {
					return item;
				}
			}
		}
		return null;
	}
}
