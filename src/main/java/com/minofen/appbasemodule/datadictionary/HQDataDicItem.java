package com.minofen.appbasemodule.datadictionary;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One dictionary entry: key is the code, value the text shown; itemList holds the children
 * (cities of a province, ...).
 */
public class HQDataDicItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private String key;
	private String value;
	private String extValue;
	private List<HQDataDicItem> itemList;
	/** Set by pickers walking down the tree; not part of the data. */
	public transient HQDataDicItem parent;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setExtValue(String extValue) {
		this.extValue = extValue;
	}

	/** Never null: an entry without children gives an empty list. */
	public List<HQDataDicItem> getItemList() {
		if (itemList == null) {
			itemList = new ArrayList<>();
		}
		return itemList;
	}

	public void setItemList(List<HQDataDicItem> itemList) {
		this.itemList = itemList;
	}
}
