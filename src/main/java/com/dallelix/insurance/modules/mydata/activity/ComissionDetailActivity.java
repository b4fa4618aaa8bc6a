/*
 * Shows commission that has not yet taken effect, grouped by month, with a back button and an
 * explanation dialog in the action bar. onCreate builds the action bar, views and dialog, then
 * initData posts MSG_LOAD_DATA. The handler calls getData, whose callback stores the result and
 * posts MSG_REFRESH_LIST so that refresh runs through the handler. refresh flattens each month
 * record into adapter rows keyed by "type".
 */
package com.dallelix.insurance.modules.mydata.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.dallelix.insurance.appbase.ActivityBase;
import com.dallelix.insurance.appbase.HQAppManager;
import com.dallelix.insurance.modulebase.ModuleDataControl;
import com.dallelix.insurance.modules.mydata.activity.adapter.CommissionAdapter;
import com.dallelix.insurance.modules.mydata.activity.adapter.YuEDetailAdapter;
import com.dallelix.insurance.modules.mydata.control.MyDataControl;
import com.dallelix.insurance.modules.mydata.jsonbean.CommiDetailForPolicyInfo;
import com.dallelix.insurance.modules.mydata.jsonbean.PolicyInfoListInfo;
import com.dallelix.insurance.util.DateUtils2;
import com.dallelix.insurance.util.ToastUtil;
import com.dallelix.insurance.widget.dialog.CommonDialog;
import com.cybelor.fosunhealth.R;
import com.minofen.appbasemodule.ui.ActionBarPanel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ComissionDetailActivity extends ActivityBase implements View.OnClickListener {

    ActionBarPanel.Panel leftPanel;
    ActionBarPanel.Panel rightPanel;

    private ImageView noDataView;
    private ListView listView;
    private CommissionAdapter adapter;
    private View footerView;
    private CommonDialog explainDialog;

    private Context context;
    private Handler handler;
    private final int MSG_LOAD_DATA = 0;
    private final int MSG_REFRESH_LIST = 1;
    MyDataControl myDataControl;

    /**
     * commissionList holds the latest server result and listItems the flattened rows handed to the
     * adapter. currentYearValue is the getIsCurrentYear value that selects the short month label.
     */
    private List<CommiDetailForPolicyInfo> commissionList = new ArrayList<>();
    private List<Map<String, Object>> listItems = new ArrayList<>();
    private int currentYearValue = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commission);
        showActionBar(true);
        setActionBarTitle("待生效初年度佣金");
        setActionBarPanel();

        context = getApplicationContext();
        handler = new MessageHandler(this);
        myDataControl = (MyDataControl) HQAppManager.getModuleDataControl("mydata");
        initView();
        initData();
    }

    public void initView() {

        adapter = new CommissionAdapter(context);
        noDataView = (ImageView) findViewById(R.id.no_data);
        listView = (ListView) findViewById(R.id.content);
        listView.setAdapter(adapter);

        // The footer is inflated without a parent and with its divider line hidden, then appended
        // under the list.
        footerView = getLayoutInflater().inflate(R.layout.search_item_footer, null);
        footerView.setVisibility(View.VISIBLE);
        footerView.findViewById(R.id.line).setVisibility(View.GONE);

        listView.addFooterView(footerView);

        // The dialog text explains when pending first-year commission takes effect and moves into
        // withdrawable balance; it is built once and shown from the right panel.
        explainDialog = new CommonDialog(this,R.style.dialog_normal);
        explainDialog.setTitle("生效说明");
        explainDialog.setMessage("1、长险新单生效日次日可在待生效初佣页面查询初佣额度。\n" +
                "2、长险新单完成回执签收及回访并在犹豫期截止日次日零时佣金生效，次日初佣额度的60%计入往月或本月可提现余额。\n" +
                "3、短险新单生效日次日零时佣金生效，次日初佣额度的60%计入往月或本月可提现余额。\n" +
                "4、长险新单犹豫期内退保后，该单在待生效初佣页面中将不再显示。\n\n" +
                "小贴士：\n\u3000\u3000越快完成回执和回访，就能够越快申请提现！");
    }

    public void initData(){
        handler.sendEmptyMessage(MSG_LOAD_DATA);
    }

    // 添加返回和说明按钮
    public void setActionBarPanel() {
        leftPanel = new ActionBarPanel.Panel(this, ActionBarPanel.PanelType.LEFT);
        Drawable drawable = getResources().getDrawable(R.mipmap.icon_back);
        leftPanel.addItem(drawable, "返回");
        leftPanel.setItemVisible(1, true);

        rightPanel = new ActionBarPanel.Panel(this, ActionBarPanel.PanelType.RIGHT);
        rightPanel.addItem(null,"说明");
        rightPanel.setItemVisible(2, true);

        // The left panel closes the screen and the right panel opens explainDialog; the clicked
        // button position is not used.
        setActionBarPanel(leftPanel, rightPanel, new ActionBarPanel.Panel.OnPanelItemClickListener() {
            @Override
            public void onPanelItemClick(final ActionBarPanel.PanelType type, final ActionBarPanel.Panel panel, View view, int btnPosition) {
                if (type == ActionBarPanel.PanelType.LEFT) {
                    finish();
                }else if(type == ActionBarPanel.PanelType.RIGHT){
                    explainDialog.show();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    // 加载待生效佣金列表
    public void getData(){
        // Queries with state STATE_NO and an empty query date. Even on a non-zero errorCode the
        // result is cast and the refresh message is still sent, so refresh has to handle a null
        // list.
        myDataControl.queryCommissionList(CommiDetailForPolicyInfo.STATE_NO,"", new ModuleDataControl.RequestCallback() {
            @Override
            public void onResult(int errorCode, String errorMessage, Object result, Object extra) {
                if (errorCode != 0) {
                    ToastUtil.show(context,errorMessage);
                }
                commissionList = (List<CommiDetailForPolicyInfo>) result;
                handler.sendEmptyMessage(MSG_REFRESH_LIST);
            }

            @Override
            public boolean isCancelled() {
                return isPageDestroyed();
            }
        });
    }

    public void refresh(){
        // Only one of the two views is made visible here: a non-empty list shows the ListView,
        // while a null or empty list shows the no-data image.
        if (commissionList != null && commissionList.size() != 0){
            listView.setVisibility(View.VISIBLE);
        }else{
            noDataView.setVisibility(View.VISIBLE);
        }

        // Null is replaced by an empty list so the loop below adds no rows instead of failing.
        if (commissionList == null){
            commissionList = new ArrayList<>();
        }

        Map<String, Object> map;

        for(CommiDetailForPolicyInfo info : commissionList){

            List<PolicyInfoListInfo> list = info.getPolicyInfoList();
            String smonth = info.getDetailMonth();

            // For current-year records the label keeps only the text after the first dash plus
            // "月", so "YYYY-03" becomes "03月". Other records are parsed as yyyy-MM and reformatted
            // as yyyy年MM月.
            if (info.getIsCurrentYear() == currentYearValue){
                if (smonth != null && smonth.contains("-")){
                    smonth = smonth.substring(smonth.indexOf("-") + 1,smonth.length()) + "月";
                }
            }else {
                java.util.Date month = DateUtils2.parseWithPattern(smonth,"yyyy-MM");
                smonth = DateUtils2.formatMillis("yyyy年MM月",month.getTime());
            }

            // Each month contributes a title row first, followed by its policy rows.
            map = new HashMap<>();
            map.put("type", YuEDetailAdapter.TYPE_TITLE);
            map.put("month",smonth);
            listItems.add(map);

            // Every policy adds a detail row carrying its PolicyInfoListInfo under "dtoInfo", then
            // a title row with an empty month. Two policies therefore give: month title, detail,
            // blank title, detail, blank title.
            for (PolicyInfoListInfo dto : list){
                map = new HashMap<>();
                map.put("type", YuEDetailAdapter.TYPE_DETAIL);
                map.put("dtoInfo",dto);
                listItems.add(map);

                map = new HashMap<>();
                map.put("type", YuEDetailAdapter.TYPE_TITLE);
                map.put("month","");
                listItems.add(map);
            }
        }

        // The rows are tagged with YuEDetailAdapter's type constants and handed to the
        // CommissionAdapter set on the list.
        adapter.setItems(listItems);
    }

    /**
     * Runs the load and refresh steps in the order the messages arrive; the constructor argument
     * is not stored.
     */
    public class MessageHandler extends Handler {

        public MessageHandler(ComissionDetailActivity mActivity){}

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_LOAD_DATA:
                    getData();
                    break;
                case MSG_REFRESH_LIST:
                    refresh();
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen; false is returned for every key.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            ComissionDetailActivity.this.finish();
            return false;
        }else{
            return false;
        }
    }
}
