/*
 * Lists the occupations that match search conditions passed in by the starting activity, and
 * either opens an occupation's details or, in picker mode, returns the chosen occupation. onCreate
 * reads the data_picker flag and the occuinfo map from the intent, sends the map to queryByParams,
 * and binds the result and empty views through ButterKnife. The reply is parsed from JSON into
 * occupationList, which backs a new OccupationAdapter. The adapter reports taps back through
 * goToNext and select, which both index into that same list.
 */
package com.dallelix.insurance.modules.mydata.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.dallelix.insurance.appbase.ActivityBase;
import com.dallelix.insurance.appbase.HQAppManager;
import com.dallelix.insurance.modulebase.ModuleDataControl;
import com.dallelix.insurance.modules.mydata.activity.adapter.OccupationAdapter;
import com.dallelix.insurance.modules.mydata.control.MyDataControl;
import com.dallelix.insurance.util.SerializableMap;
import com.dallelix.insurance.widget.ATMostListView;
import com.cybelor.fosunhealth.R;
import com.minofen.appbasemodule.datadictionary.datamodel.OccupationInfo;
import com.minofen.appbasemodule.ui.ActionBarPanel;
import com.minofen.appbasemodule.utils.JsonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// 查询
public class OccpationQueryResultActivity extends ActivityBase implements OccupationAdapter.OnGoToNextListener,
        OccupationAdapter.OnOccupationSelectListener {

    ATMostListView listView;
    List<OccupationInfo> occupationList = new ArrayList<OccupationInfo>();
    OccupationAdapter adapter;
    MyDataControl dataControl;
    View emptyTextView,resultLayout;
    private Context context;
    public static int RESULT_OCC_ITEM = 100;

    ActionBarPanel.Panel leftPanel;
    /**
     * True only when the starter passed data_picker; it decides whether select returns a result.
     */
    boolean dataPicker = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataControl = (MyDataControl) HQAppManager.getModuleDataControl("mydata");
        setContentView(R.layout.occu_search_result);

        showActionBar(true);
        setActionBarTitle("查询结果");
        setActionBarPanel();

        context = getApplicationContext();
        listView = (ATMostListView) findViewById(R.id.query_occ_list);

        dataPicker = getIntent().getBooleanExtra("data_picker",false);
        Map<String, String> params;
        // The starter must supply extras with an occuinfo SerializableMap; without extras, or
        // without that entry, the next lines throw NullPointerException.
        SerializableMap map = (SerializableMap) getIntent().getExtras().get("occuinfo");
        params = map.getMap();
        getServiceOccData(params);
        // Binds resultLayout and emptyTextView, which onResult dereferences; they are null until
        // this call.
        ButterKnife.bind(this);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    public void setActionBarPanel() {
        leftPanel = new ActionBarPanel.Panel(this, ActionBarPanel.PanelType.LEFT);
        Drawable drawable = getResources().getDrawable(R.mipmap.icon_back);
        leftPanel.addItem(drawable, "返回");
        leftPanel.setItemVisible(0, true);
        setActionBarPanel(leftPanel, null, new ActionBarPanel.Panel.OnPanelItemClickListener(){
            @Override
            public void onPanelItemClick(ActionBarPanel.PanelType type, final ActionBarPanel.Panel panel, View view, int index) {
                if(type == ActionBarPanel.PanelType.LEFT){
                    if(index == 0){
                        finish();
                    }
                }
            }
        });
    }


    /**
     * 按查询条件获取职业列表
     *
     * @param params 查询条件
     */
    public void getServiceOccData(Map<String, String> params) {
        if(params == null){
            return;
        }

        dataControl.queryByParams(params, new ModuleDataControl.RequestCallback() {
            @Override
            public void onResult(int code, String msg, Object data, Object info) {
                // A nonzero code leaves the list and the views as they were.
                if(code != 0){
                    return;
                }

                if(occupationList!=null){
                    occupationList.clear();
                }

                // The data is a JSON string, and the anonymous TypeToken subclass keeps the
                // generic List<OccupationInfo> type for JsonUtils to parse into. The visibility
                // lines below treat a null result like an empty list.
                Type type = new TypeToken<List<OccupationInfo>>() {
                }.getType();
                occupationList = JsonUtils.fromJson((String) data, type);

                // A new adapter is built on every reply, with this activity as both the next-step
                // listener and the select listener.
                adapter = new OccupationAdapter(context, occupationList, OccpationQueryResultActivity.this,OccpationQueryResultActivity.this);
                listView.setAdapter(adapter);

                // Exactly one of the two views is visible: the result layout when the list has
                // items, the empty view otherwise.
                resultLayout.setVisibility(occupationList != null && !occupationList.isEmpty() ? View.VISIBLE : View.GONE);
                emptyTextView.setVisibility(occupationList == null || occupationList.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public boolean isCancelled() {
                return isPageDestroyed();
            }
        });
    }


    @Override
    public void goToNext(int position) {
        Intent orderIntent = new Intent(context, OccupationDetailActivity.class);
        // position indexes occupationList, the same list the adapter was built from; the item goes
        // to the detail page under OCCITEM.
        orderIntent.putExtra("OCCITEM", occupationList.get(position));
        startActivity(orderIntent);
    }

    @Override
    public void select(int position) {
        // Outside picker mode a select tap does nothing; in picker mode the item is returned as
        // the data extra with RESULT_OK and the page closes.
        if(dataPicker){
            Intent data = new Intent();
            data.putExtra("data",occupationList.get(position));
            setResult(RESULT_OK,data);
            finish();
        }
    }


}
