/*
 * Lists occupations loaded from the mydata data control and lets the user open an occupation's
 * details, pick one to return, or search for one. onCreate builds the action bar and an empty
 * list, then starts the overview query. The callback parses the JSON result into a new list and
 * attaches a new adapter built on it. When the DATA_PICKER extra is true, a row selection or a
 * result from the search page ends this activity with RESULT_OK and the chosen OccupationInfo
 * under the "data" extra.
 */
package com.dallelix.insurance.modules.mydata.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.dallelix.insurance.appbase.ActivityBase;
import com.dallelix.insurance.appbase.HQAppManager;
import com.dallelix.insurance.modulebase.RequestCallback;
import com.dallelix.insurance.modules.mydata.activity.adapter.OccupationAdapter;
import com.dallelix.insurance.modules.mydata.control.MyDataControl;
import com.cybelor.fosunhealth.R;
import com.minofen.appbasemodule.datadictionary.datamodel.OccupationInfo;
import com.minofen.appbasemodule.ui.ActionBarPanel;
import com.minofen.appbasemodule.utils.JsonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CommonOccActivity extends ActivityBase implements AdapterView.OnItemClickListener, OccupationAdapter.OnGoToNextListener, OccupationAdapter.OnOccupationSelectListener {

    Activity activity;
    Context context;
    ActionBarPanel.Panel rightPanel;
    ActionBarPanel.Panel leftPanel;
    OccupationAdapter adapter;
    ListView listView;
    /**
     * Starts empty so the first adapter has a list before the query returns. The callback then
     * assigns a different list object, so goToNext and select index into the list the current
     * adapter was built from.
     */
    List<OccupationInfo> occupations = new ArrayList<>();
    MyDataControl dataControl;
    /**
     * Read from the intent at the end of onCreate. When it is false, select ignores taps, and the
     * search page is also started with picker mode off.
     */
    boolean pickerMode = false;



    /**
     * Intent extra key that turns on picker mode. It is forwarded unchanged to
     * OccupationQueryActivity and defaults to false when absent.
     */
    public static final String DATA_PICKER = "data_picker";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before getServiceData, which calls queryOverview on it.
        dataControl = (MyDataControl) HQAppManager.getModuleDataControl("mydata");
        setContentView(R.layout.activity_commom_occ);
        activity = this;
        context = this;
        showActionBar(true);
        setActionBarTitle("常用职位");
        setActionBarPanel();
        initView();
        getServiceData();
        // Read after the query has started. That is enough because pickerMode is only consulted in
        // click handlers, which run after onCreate returns.
        pickerMode = getIntent().getBooleanExtra(DATA_PICKER,false);
    }

    public void initView(){
        listView = (ListView) findViewById(R.id.common_occ_list);
        // The activity serves as both the go-to-next and the select listener for each row.
        adapter = new OccupationAdapter(context,occupations,this,(this));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    public void getServiceData(){
        // The dialog is hidden in onResult for every status. A non-zero status leaves the empty
        // list on screen.
        showProgressDialog(true);
        dataControl.queryOverview(new RequestCallback() {
            @Override
            public void onResult(int status, String msg, Object result, Object response) {
                showProgressDialog(false);
                switch (status){
                    case 0:
                        // TypeToken captures the generic List<OccupationInfo> type, which a plain
                        // class literal cannot express, so the JSON elements become OccupationInfo
                        // objects.
                        Type type = new TypeToken<List<OccupationInfo>>(){}.getType();
                        occupations = JsonUtils.fromJson((String)result,type);

                        // A fresh adapter is needed because occupations now refers to a different
                        // list than the one the first adapter holds.
                        adapter = new OccupationAdapter(context,occupations,CommonOccActivity.this,CommonOccActivity.this);
                        listView.setAdapter(adapter);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public boolean isCancelled() {
                return CommonOccActivity.this.isPageDestroyed();
            }
        });
    }

    public void setActionBarPanel(){
        leftPanel = new ActionBarPanel.Panel(this, ActionBarPanel.PanelType.LEFT);
        Drawable dw = getResources().getDrawable(R.mipmap.icon_back);
        leftPanel.addItem(dw, "返回");
        // Index 0 is the back item added just above.
        leftPanel.setItemVisible(0, true);

        rightPanel = new ActionBarPanel.Panel(this, ActionBarPanel.PanelType.RIGHT);
        Drawable dw1 = getResources().getDrawable(R.mipmap.icon_me_bur_search);
        rightPanel.addItem(dw1, "");
        rightPanel.setItemVisible(1, true);

        setActionBarPanel(leftPanel, rightPanel, new ActionBarPanel.Panel.OnPanelItemClickListener() {
            @Override
            public void onPanelItemClick(ActionBarPanel.PanelType panelType, ActionBarPanel.Panel panel, View view, int i) {
                // Only index 0 on the left panel acts, closing the page. Any click on the right
                // panel opens the search page with request code 100 and forwards the picker flag,
                // so a pick made there comes back through onActivityResult.
                if(panelType== ActionBarPanel.PanelType.LEFT){
                    if(i==0){
                        CommonOccActivity.this.activity.finish();
                    }
                }else{
                    Intent intent = new Intent(CommonOccActivity.this.activity,OccupationQueryActivity.class);
                    intent.putExtra(DATA_PICKER, pickerMode);
                    CommonOccActivity.this.startActivityForResult(intent, 100);
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


    }

    @Override
    public void goToNext(int position) {
        Intent intent = new Intent(context,OccupationDetailActivity.class);
        // The tapped OccupationInfo travels as an extra under "OCCITEM", the same kind of
        // serializable extra that onActivityResult reads back.
        intent.putExtra("OCCITEM",occupations.get(position));
        startActivity(intent);
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled or failed child page returns early and leaves this page open with its result
        // unchanged.
        if (resultCode != RESULT_OK)
            return;

        switch (requestCode) {
            // Request code 100 is the search page. Its chosen occupation is passed on unchanged as
            // this page's result under the same "data" key, and this page closes, so the caller
            // gets it as if it were picked here.
            case 100:
                OccupationInfo occupationInfo = (OccupationInfo) data.getSerializableExtra("data");
                Intent intent = new Intent();
                intent.putExtra("data", occupationInfo);
                setResult(RESULT_OK, intent);
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void select(int position) {
        // Outside picker mode a selection does nothing. In picker mode the row at position is
        // returned under the "data" key that search results also use.
        if(pickerMode) {
            Intent intent = new Intent();
            intent.putExtra("data", occupations.get(position));
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
