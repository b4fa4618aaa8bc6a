/*
 * Works on the customer form's row layouts: it finds a TextView or EditText inside a row by a
 * fixed id and sets its text, hint or visibility. It also builds the item maps that back the label
 * grids.
 */
package com.dallelix.insurance.modules.customercenter.activity.views;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cybelor.fosunhealth.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomerAddViewHelper {
	
	/**
	 * These codes select which child view setFieldText targets. TYPE_EDIT_TITLE has no
	 * initializer, so it is 0, which keeps it distinct from the other codes.
	 */
	public static int TYPE_TITLE = 1;
	public static int TYPE_EDIT_TITLE;
	public static int TYPE_PLAIN = 2;
	public static int TYPE_SELECT_1 = 3;
	public static int TYPE_SELECT_2 = 4;
	public static int TYPE_LABEL = 5;
	/**
	 * Returns the targeted TextView after setting its text. For a type that matches no branch it
	 * returns null and sets nothing.
	 */
	public TextView setFieldText(View view, String text, int type) {
		TextView textView = null;
		if (type == TYPE_TITLE) {
			textView = (TextView) view.findViewById(R.id.cais_title);
		} else if (type == TYPE_EDIT_TITLE) {
			textView = (TextView) view.findViewById(R.id.caie_title);
		} else if (type == TYPE_SELECT_1) {
			textView = (TextView) view.findViewById(R.id.cais_select_1_value);
		} else if (type == TYPE_SELECT_2) {
			textView = (TextView) view.findViewById(R.id.cais_select_2_value);
		} else if (type == TYPE_LABEL) {
			textView = (TextView) view.findViewById(R.id.customer_add_lable_title);
		} 
		if (textView != null) {
			textView.setText(text);
		}
		return textView;
	}
	
	/**
	 * Clears the text first so the hint is visible; for example, a row that showed a choice shows
	 * the hint again.
	 */
	public void setFieldHint(View view, String text, int type) {
		TextView textView = setFieldText(view, "", type);
		if (textView != null) {
			textView.setHint(text);
		}
	}
	/**
	 * Each map starts with "click" false and "text" set to the entry. Null and empty entries are
	 * skipped, so {"a","","b"} yields two maps.
	 */
	public List<Map<String, Object>> buildItemList(String[] mDataArrays){
    	List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    	for(String data:mDataArrays){
    		if(data==null||"".equals(data)){
    			continue;
    		}
    		Map<String, Object> map = new HashMap<String, Object>();
    		map.put("click", false);
    		map.put("text", data);
    		list.add(map);
    	}
    	return list;
    }
	
	/**
	 * Returns the edit field so callers can add filters or input types.
	 */
	public EditText setEditHint(View view, String hint) {
		EditText editText = (EditText) view.findViewById(R.id.customer_add_edit_value);
		editText.setHint(hint);
		return editText;
	}
	
	public void showTextView(View view, int textViewId) {
		TextView textView = (TextView) view.findViewById(textViewId);
		textView.setVisibility(View.VISIBLE);
	}
	
}
