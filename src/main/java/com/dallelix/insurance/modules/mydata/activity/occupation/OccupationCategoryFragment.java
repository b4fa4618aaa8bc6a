/*
 * Lets the user narrow an occupation through three category levels, big, middle and small, and
 * then opens the result screen. A tap on a level row sends its parentCode and classifyType to
 * MyDataControl.queryByParams; the JSON reply replaces that level's category and name lists and is
 * offered in a new ListPickerDialog. Picks update the row labels, selectedBig and selectedMap, and
 * the search row passes selectedMap as "occuinfo" with the data_picker flag to
 * OccpationQueryResultActivity. A big category must be picked first, because the middle and small
 * queries and findCodeByName all rely on selectedBig and on the most recent bigCategories list.
 */
package com.dallelix.insurance.modules.mydata.activity.occupation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.dallelix.insurance.appbase.HQAppManager;
import com.dallelix.insurance.modulebase.RequestCallback;
import com.dallelix.insurance.modules.mydata.activity.OccpationQueryResultActivity;
import com.dallelix.insurance.modules.mydata.activity.OccupationQueryActivity;
import com.dallelix.insurance.modules.mydata.control.MyDataControl;
import com.dallelix.insurance.util.SerializableMap;
import com.dallelix.insurance.util.ToastUtil;
import com.dallelix.insurance.widget.dialog.ListPickerDialog;
import com.cybelor.fosunhealth.R;
import com.minofen.appbasemodule.datadictionary.datamodel.OccupationInfo;
import com.minofen.appbasemodule.ui.OnResultListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OccupationCategoryFragment extends OnResultListener implements View.OnClickListener, AdapterView.OnItemClickListener {
  MyDataControl mydataControl;
  View rootView;
  ScrollView scrollView;
  TextView bigText, middleText, smallText;
  RelativeLayout level1Layout, level2Layout, level3Layout;
  LinearLayout searchLayout;
  /**
   * Each successful load replaces these lists with the parsed reply; findCodeByName searches them
   * by display name.
   */
  List<OccupationInfo> bigCategories = new ArrayList<OccupationInfo>();
  List<OccupationInfo> middleCategories = new ArrayList<OccupationInfo>();
  List<OccupationInfo> smallCategories = new ArrayList<OccupationInfo>();
  /**
   * The name lists are reused and refilled after clear, so each one holds only the names from its
   * latest load.
   */
  List<String> bigNames = new ArrayList<String>();
  List<String> middleNames = new ArrayList<String>();
  List<String> smallNames = new ArrayList<String>();

  Context context;
  ListPickerDialog pickerDialog;
  OccupationQueryActivity queryActivity;

  /**
   * Holds the full name of the picked big category, not its code; the code is looked up again from
   * bigCategories each time it is needed.
   */
  String selectedBig;
  String selectedMiddle;
  /**
   * Query parameters for the result screen; null until the first big or small pick, and replaced
   * or edited by later picks.
   */
  SerializableMap selectedMap;

  boolean dataPickerMode = false;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mydataControl = (MyDataControl) HQAppManager.getModuleDataControl("mydata");
    context = getActivity();
    // The host must be OccupationQueryActivity, whose intent supplies the data_picker flag that is
    // forwarded to the result screen.
    queryActivity = (OccupationQueryActivity) getActivity();
    dataPickerMode = queryActivity.getIntent().getBooleanExtra("data_picker",false);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflated without a parent and returned as the fragment's view.
    rootView = inflater.inflate(R.layout.occ_category, null);
    context = getActivity();
    initViews();

    // Posted so that the scroll runs after the view is attached and laid out.
    scrollToTop();
    return rootView;
  }

  public void initViews() {
    scrollView = (ScrollView) rootView.findViewById(R.id.occ_scroll);
    bigText = (TextView) rootView.findViewById(R.id.tv_occ_big);
    middleText = (TextView) rootView.findViewById(R.id.tv_occ_middle);
    smallText = (TextView) rootView.findViewById(R.id.tv_occ_small);

    level1Layout = (RelativeLayout) rootView.findViewById(R.id.rel_level1);
    level2Layout = (RelativeLayout) rootView.findViewById(R.id.rel_level2);
    level3Layout = (RelativeLayout) rootView.findViewById(R.id.rel_level3);
    searchLayout = (LinearLayout) rootView.findViewById(R.id.occ_category_search);

    level1Layout.setOnClickListener(this);
    level2Layout.setOnClickListener(this);
    level3Layout.setOnClickListener(this);
    searchLayout.setOnClickListener(this);

  }


  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    switch (adapterView.getId()) {

    }
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.rel_level1:
        Map<String, String> level1Map = new HashMap<String, String>();
        // The big level has no parent, so parentCode is empty; the classifyType values are sent as
        // they stand.
        level1Map.put("parentCode", "");
        level1Map.put("classifyType", "0");
        loadBigCategories(level1Map);
        break;
      case R.id.rel_level2:

        // Middle and small queries need the big category's code, so a tap before a big pick shows
        // a toast and sends no request.
        if (selectedBig == null || "".equals(selectedBig)) {
          ToastUtil.show(context, "请选择职业大类");
          return;
        }

        Map<String, String> level2Map = new HashMap<String, String>();
        // If selectedBig is not in the current bigCategories, the parentCode sent is an empty
        // string.
        level2Map.put("parentCode", findCodeByName(selectedBig, 1));
        level2Map.put("classifyType", "2");
        loadMiddleCategories(level2Map);
        break;
      case R.id.rel_level3:

        if (selectedBig == null || "".equals(selectedBig)) {
          ToastUtil.show(context, "请选择职业大类");
          return;
        }

        Map<String, String> level3Map = new HashMap<String, String>();
        // The small list is requested with the big category's code, the same parent as the middle
        // list, so a middle pick does not change this query.
        level3Map.put("parentCode", findCodeByName(selectedBig, 1));
        level3Map.put("classifyType", "1");
        loadSmallCategories(level3Map);
        break;
      case R.id.occ_category_search:

        // Search needs selectedMap. A big pick sets it, a middle pick resets it to the big category
        // and a small pick narrows it.
        if (selectedMap == null) {

          // With no selectedMap, the toast appears only when no big name is set; otherwise the
          // search row returns without starting anything.
          if (selectedBig == null || "".equals(selectedBig)) {
            ToastUtil.show(context, "请选择职业类型");
          }

          return;
        } else {
          Intent i = new Intent(queryActivity, OccpationQueryResultActivity.class);
          Bundle bundle = new Bundle();
          bundle.putSerializable("occuinfo", selectedMap);
          i.putExtra("data_picker", dataPickerMode);
          i.putExtras(bundle);
          // Started with request code 100 and the data_picker flag, as the keyword search is.
          startActivityForResult(i, 100);
        }

        break;
    }
  }

  public void loadBigCategories(Map<String, String> params) {
    mydataControl.queryByParams(params, new RequestCallback() {
      @Override
      public void onResult(int errCode, String errMsg, Object result, Object cbParam) {
        // A non-zero errCode leaves the previous lists, labels and selection untouched and shows
        // no dialog.
        if (errCode != 0)
          return;
        if (bigCategories != null) {
          bigCategories.clear();
        }
        if (bigNames != null) {
          // Clearing matters for the names list, which is appended to: a second load of 5 names
          // after one of 8 gives 5 entries, not 13.
          bigNames.clear();
        }
        Type type = new TypeToken<List<OccupationInfo>>() {
        }.getType();
        // The reply is a JSON string parsed into a fresh list, so the category list cleared above
        // is replaced rather than refilled.
        bigCategories = com.minofen.appbasemodule.utils.JsonUtils.fromJson((String) result, type);
        for (int i = 0; i < bigCategories.size(); i++) {
          bigNames.add(bigCategories.get(i).getName());
        }
        // A new dialog is built for each load, and the field always points to the latest one.
        pickerDialog = new ListPickerDialog();
        pickerDialog.setOnChoiceListener(new ListPickerDialog.OnChoiceListener() {
          @Override
          public void onChoice(String selectedItem) {
            if (selectedItem != null) {
              selectedBig = selectedItem;

              // Labels show at most 12 characters: a 15-character name shows its first 12, while
              // selectedBig keeps all 15 for the code lookup.
              if (selectedItem.length() > 12) {
                bigText.setText("" + selectedItem.substring(0, 12));
              } else {
                bigText.setText(selectedItem);
              }

              Map<String, String> params = new HashMap<String, String>();
              params.put("parentCode", findCodeByName(selectedItem, 1));
              params.put("classifyType", "1");

              if (selectedMap == null) {
                selectedMap = new SerializableMap();
              }
              // setMap replaces the whole map, so a new big pick discards any earlier small pick
              // and the search covers the whole big category.
              selectedMap.setMap(params);

              // The lower labels are reset because their earlier picks belonged to the previous
              // big category.
              middleText.setText("请选择职业中类");
              smallText.setText("请选择职业小类");
            }
          }
        });
        pickerDialog.show(getFragmentManager(), "");
        // The items are supplied after show, together with the prompt string for this level.
        pickerDialog.setItems(bigNames, "请选择职业大类");
      }

      @Override
      public boolean isCancelled() {
        return isPageDestroyed();
      }
    });
  }

  public void loadMiddleCategories(Map<String, String> params) {
    mydataControl.queryByParams(params, new RequestCallback() {
      @Override
      public void onResult(int errCode, String errMsg, Object result, Object cbParam) {
        if (errCode != 0)
          return;
        if (middleCategories != null) {
          middleCategories.clear();
        }
        if (middleNames != null) {
          middleNames.clear();
        }
        Type type = new TypeToken<List<OccupationInfo>>() {
        }.getType();
        middleCategories = com.minofen.appbasemodule.utils.JsonUtils.fromJson((String) result, type);
        for (int i = 0; i < middleCategories.size(); i++) {
          middleNames.add(middleCategories.get(i).getName());
        }
        pickerDialog = new ListPickerDialog();
        pickerDialog.setOnChoiceListener(new ListPickerDialog.OnChoiceListener() {
          @Override
          public void onChoice(String selectedItem) {
            if (selectedItem != null) {
              selectedMiddle = selectedItem;

              if (selectedItem.length() > 12) {
                middleText.setText("" + selectedItem.substring(0, 12));
              } else {
                middleText.setText(selectedItem);
              }
              if (selectedMap != null) {
                // The small label is reset below, so search goes back to the big category's
                // occupations until a small pick narrows it again.
                selectedMap.getMap().put("parentCode", findCodeByName(selectedBig, 1));
                selectedMap.getMap().put("classifyType", "1");
              }
              smallText.setText("请选择职业小类");
            }
          }
        });
        pickerDialog.show(getFragmentManager(), "");
        pickerDialog.setItems(middleNames, "请选择职业中类");
      }

      @Override
      public boolean isCancelled() {
        return isPageDestroyed();
      }
    });
  }

  public void loadSmallCategories(Map<String, String> params) {
    mydataControl.queryByParams(params, new RequestCallback() {
      @Override
      public void onResult(int errCode, String errMsg, Object result, Object cbParam) {
        if (errCode != 0)
          return;
        if (smallCategories != null) {
          smallCategories.clear();
        }
        if (smallNames != null) {
          smallNames.clear();
        }
        Type type = new TypeToken<List<OccupationInfo>>() {
        }.getType();
        smallCategories = com.minofen.appbasemodule.utils.JsonUtils.fromJson((String) result, type);
        for (int i = 0; i < smallCategories.size(); i++) {
          smallNames.add(smallCategories.get(i).getName());
        }
        pickerDialog = new ListPickerDialog();
        pickerDialog.setOnChoiceListener(new ListPickerDialog.OnChoiceListener() {
          @Override
          public void onChoice(String selectedItem) {
            if (selectedItem != null) {

              Map<String, String> params = new HashMap<String, String>();
              // The small pick's code comes from the small list just loaded, and its map replaces
              // the big-category map, so the search then targets that small category.
              params.put("parentCode", findCodeByName(selectedItem, 3));
              params.put("classifyType", "4");

              if (selectedMap == null) {
                selectedMap = new SerializableMap();
              }
              selectedMap.setMap(params);

              if (selectedItem.length() > 12) {
                smallText.setText("" + selectedItem.substring(0, 12));
              } else {
                smallText.setText(selectedItem);
              }
            }
          }
        });
        pickerDialog.show(getFragmentManager(), "");
        pickerDialog.setItems(smallNames, "请选择职业小类");
      }

      @Override
      public boolean isCancelled() {
        return isPageDestroyed();
      }
    });
  }

  /**
   * Scans the list for the given level (1 big, 2 middle, 3 small) linearly; if names repeat, the
   * code of the last match wins. No match, or a level outside 1 to 3, yields an empty string, and
   * name must be non-null because equals is called on it.
   */
  public String findCodeByName(String name, int level) {
    String code = "";

    switch (level) {
      case 1:

        for (int i = 0; i < bigCategories.size(); i++) {
          if (name.equals(bigCategories.get(i).getName())) {
            code = bigCategories.get(i).getCode();
          }
        }
        return code;
      case 2:
        for (int i = 0; i < middleCategories.size(); i++) {
          if (name.equals(middleCategories.get(i).getName())) {
            code = middleCategories.get(i).getCode();
          }
        }
        return code;
      case 3:
        for (int i = 0; i < smallCategories.size(); i++) {
          if (name.equals(smallCategories.get(i).getName())) {
            code = smallCategories.get(i).getCode();
          }
        }
        return code;

    }
    return "";
  }

  /**
   * Resets the scroll position to the top; called from onCreateView.
   */
  public void scrollToTop() {

    scrollView.post(new Runnable() {
      @Override
      public void run() {
        // 让布局到顶部
        scrollView.scrollTo(0, 0);
      }
    });
  }
}
