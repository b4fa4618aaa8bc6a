/*
 * Walks the "area" dictionary one level at a time: the list first shows the top items, and each
 * tap records the item's name and code, then shows its children or, at the last level or a leaf,
 * sends everything collected so far through sendResult. The same Bundle and level counter carry
 * the choice across taps.
 */
package com.minofen.appbasemodule.ui.address;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cybelor.fosunhealth.R;
import com.minofen.appbasemodule.datadictionary.HQDataDicItem;
import com.minofen.appbasemodule.datadictionary.HQDataDicManager;
import com.minofen.appbasemodule.ui.OnResultListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a province, then one of its cities, then one of its districts from the "area"
 * dictionary. The result holds the names (province, city, district) and their codes
 * (provincee_code, city_code, district_code); a level with no children ends the choice early.
 */
public class AddressSelectFragment extends OnResultListener implements AdapterView.OnItemClickListener {

    /**
     * NAME_KEYS and CODE_KEYS are indexed by level, 0 to 2, so their entries must stay in the same
     * order.
     */
    private static final String[] NAME_KEYS = {"province", "city", "district"};
    private static final String[] CODE_KEYS = {"provincee_code", "city_code", "district_code"};

    private ListView listView;
    private List<HQDataDicItem> items;
    /**
     * Filled across taps and sent as-is; an early leaf leaves the deeper keys absent.
     */
    private final Bundle result = new Bundle();
    private int level;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so the layout is known before the base onCreateView inflates it.
        setContentLayout(R.layout.fragment_address_select);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (ListView) view.findViewById(R.id.address_list);
        listView.setOnItemClickListener(this);
        showItems(HQDataDicManager.instance.getTypeListItem("area"));
    }

    private void showItems(List<HQDataDicItem> list) {
        // Kept so a tapped position maps back to its item; names[i] is items[i].getValue().
        items = list;
        List<String> names = new ArrayList<>();
        for (HQDataDicItem item : list) {
            names.add(item.getValue());
        }
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        HQDataDicItem item = items.get(position);
        result.putString(NAME_KEYS[level], item.getValue());
        result.putString(CODE_KEYS[level], item.getKey());
        // Example: a tap at level 0 stores province and provincee_code, and level becomes 1; if
        // that item has children, they are listed, otherwise the result goes out with just those
        // two keys. A tap at level 2 makes level 3, which equals the length of NAME_KEYS, so the
        // result is sent.
        level++;
        List<HQDataDicItem> children = item.getItemList();
        if (level < NAME_KEYS.length && children != null && !children.isEmpty()) {
            showItems(children);
        } else {
            sendResult(result);
        }
    }
}
