/*
 * Searches occupations by a name or by a code typed into one of two fields, with two option groups
 * choosing which field is editable. setNameSelected keeps one field enabled and clears the other.
 * The search button packs both trimmed texts with classifyType "1" into a SerializableMap for
 * OccpationQueryResultActivity, along with the host's data_picker flag.
 */
package com.dallelix.insurance.modules.mydata.activity.occupation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dallelix.insurance.modules.mydata.activity.OccpationQueryResultActivity;
import com.dallelix.insurance.modules.mydata.activity.OccupationQueryActivity;
import com.dallelix.insurance.util.SerializableMap;
import com.dallelix.insurance.util.ToastUtil;
import com.dallelix.insurance.widget.ClearEditText;
import com.cybelor.fosunhealth.R;
import com.minofen.appbasemodule.ui.OnResultListener;

import java.util.HashMap;
import java.util.Map;

public class OccupationKeywordFragment extends OnResultListener implements View.OnClickListener, AdapterView.OnItemClickListener {

  View rootView;
  ScrollView scrollView;
  ClearEditText nameEdit, codeEdit;
  TextView searchButton;
  Context context;
  ViewGroup nameSelGroup, codeSelGroup;

  /**
   * Starts false so that the setNameSelected(true) call in initViews passes the equality guard and
   * applies name mode; the compared Boolean values come from autoboxing, which yields the shared
   * TRUE and FALSE instances.
   */
  Boolean nameSelected = false;
  OccupationQueryActivity queryActivity;
  boolean dataPickerMode = false;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    context = getActivity();
    queryActivity = (OccupationQueryActivity) getActivity();
    // The host must be OccupationQueryActivity; its data_picker extra is forwarded unchanged to
    // the result screen.
    dataPickerMode = queryActivity.getIntent().getBooleanExtra("data_picker",false);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.occ_keyword, null);
    initViews();

    return rootView;
  }

  public void initViews() {
    scrollView = (ScrollView) rootView.findViewById(R.id.occ_scroll);
    nameEdit = (ClearEditText) rootView.findViewById(R.id.etname);
    codeEdit = (ClearEditText) rootView.findViewById(R.id.etcode);
    searchButton = (TextView) rootView.findViewById(R.id.cs_search);

    // Each field accepts at most 10 characters.
    nameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
    codeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});

    // Both fields start disabled; setNameSelected below enables the name field.
    nameEdit.setEnabled(false);
    codeEdit.setEnabled(false);
    searchButton.setOnClickListener(this);

    nameSelGroup = (ViewGroup) rootView.findViewById(R.id.name_sel_group);
    codeSelGroup = (ViewGroup) rootView.findViewById(R.id.code_sel_group);
    nameSelGroup.setOnClickListener(this);
    codeSelGroup.setOnClickListener(this);
    setNameSelected(true);
  }

  private void setNameSelected(Boolean selected){
    // A tap on the group that is already chosen returns here, so its typed text is kept.
    if(nameSelected == selected) return;

    nameSelected = selected;

    ImageView nameCheck = (ImageView) nameSelGroup.findViewById(R.id.name_sel_check_img);
    ImageView codeCheck = (ImageView) codeSelGroup.findViewById(R.id.code_sel_check_img);
    if(nameSelected){
      nameEdit.setEnabled(true);
      codeEdit.setEnabled(false);
      // Clearing the field being disabled means at most one of occName and occCode is non-empty at
      // search time.
      codeEdit.setText("");
      nameCheck.setImageResource(R.mipmap.icon_me_opt_sel);
      codeCheck.setImageResource(R.mipmap.icon_me_opt_unsel);
    }else{
      nameEdit.setEnabled(false);
      codeEdit.setEnabled(true);
      nameEdit.setText("");
      codeCheck.setImageResource(R.mipmap.icon_me_opt_sel);
      nameCheck.setImageResource(R.mipmap.icon_me_opt_unsel);
    }
  }

  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {

      case R.id.name_sel_group:
        setNameSelected(true);
        break;
      case R.id.code_sel_group:
        setNameSelected(false);
        break;

      case R.id.cs_search:

        String occName = nameEdit.getText().toString().trim();
        String occCode = codeEdit.getText().toString().trim();
        // The texts are trimmed first, so input made only of spaces counts as empty and shows the
        // toast.
        if ("".equals(occCode) && "".equals(occName)) {
          ToastUtil.show(context, "职业名称或代码不能为空,请先输入");
          return;
        }

        Map<String, String> map = new HashMap<String, String>();
        // Both keys are always sent; the field not in use contributes an empty string.
        map.put("occName", occName);
        map.put("occCode", occCode);
        map.put("classifyType", "1");

        SerializableMap smap = new SerializableMap();
        smap.setMap(map);

        Intent i = new Intent(queryActivity, OccpationQueryResultActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("occuinfo", smap);
        i.putExtra("data_picker", dataPickerMode);
        i.putExtras(bundle);
        // Uses request code 100, the same as the category search.
        startActivityForResult(i, 100);

        break;
    }
  }
}
