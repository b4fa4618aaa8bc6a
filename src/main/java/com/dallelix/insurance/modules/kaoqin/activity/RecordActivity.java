/*
 * Loads the user's remedy records and shows them in a list. onCreate sets up the action bar and
 * list, shows a progress dialog and posts message 0 to a handler that holds the activity weakly.
 * The handler then calls getData, which asks the kaoqin data service for the records. On success
 * the callback stores the result and posts message 1, and the handler calls refreshDate.
 * refreshDate flattens the grouped records into one list for the adapter. Messages that arrive
 * after the activity has been collected are dropped.
 */
package com.dallelix.insurance.modules.kaoqin.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.dallelix.insurance.appbase.ActivityBase;
import com.dallelix.insurance.appbase.HQAppManager;
import com.dallelix.insurance.modulebase.ModuleDataControl.RequestCallback;
import com.dallelix.insurance.modules.kaoqin.activity.adapter.RecordListAdapter;
import com.dallelix.insurance.modules.kaoqin.jsonbean.RemedyRecord;
import com.dallelix.insurance.modules.kaoqin.jsonbean.RemedyRecordInfo;
import com.dallelix.insurance.modules.kaoqin.service.KaoqinDataService;
import com.cybelor.fosunhealth.R;
import com.minofen.appbasemodule.ui.ActionBarPanel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class RecordActivity extends ActivityBase implements View.OnClickListener{


    Activity activity;
    Context appContext;
    KaoqinDataService dataService;

    private ListView recordList;

    private Handler handler;

    RecordListAdapter recordAdapter;
    ActionBarPanel.Panel actionBarPanel;

    private List<RemedyRecordInfo> remedyRecords;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_record);

        activity = this;
        appContext = getApplicationContext();
        showActionBar(true);
        setActionBarTitle("补签记录");
        showProgressDialog(true);
        // The handler is created before init(), which posts to it. Because it is made on the main
        // thread in onCreate, it delivers its messages on that thread.
        handler = new RecordMessageHandler(this);

        // Looks the data service up under the module key "kaoqin". The cast requires the control
        // registered under that key to implement KaoqinDataService.
        dataService = (KaoqinDataService) HQAppManager.getModuleDataControl("kaoqin");

        setActionBarPanel();

        initView();
        init();
    }

    /**
     * 返回键响应
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
        }
        // Back finishes the screen directly. Every key, back included, returns false, so no key
        // event is reported as consumed here.
        return false;
    }


    public void setActionBarPanel() {
        actionBarPanel = new ActionBarPanel.Panel(this, ActionBarPanel.PanelType.LEFT);
        Drawable backDrawle = this.getResources().getDrawable(R.mipmap.icon_back);
        actionBarPanel.addItem(backDrawle, "返回");
        // Index 0 is the back item added just above, which is the position the click listener
        // checks.
        actionBarPanel.setItemVisible(0, true);

        this.setActionBarPanel(actionBarPanel, null,
                new ActionBarPanel.Panel.OnPanelItemClickListener() { // 对左面版按钮进行监
                    @Override
                    public void onPanelItemClick(ActionBarPanel.PanelType type, ActionBarPanel.Panel panel, View view, int position) {
                        if (type == ActionBarPanel.PanelType.LEFT && position == 0) {
                            activity.finish();
                        }
                    }

                });
    }


    public void initView() {

        recordList = (ListView) findViewById(R.id.record_list);
        recordAdapter = new RecordListAdapter(appContext);
        recordList.setAdapter(recordAdapter);


    }

    public void init() {
        // Loading starts through message 0 rather than a direct getData() call, so the request is
        // issued from the handler after onCreate has returned.
        handler.sendEmptyMessage(0);
    }

    public void getData() {
        dataService.getRemedyRecords(new RequestCallback() {
            @Override
            public void onResult(int errno, String errmsg, Object data, Object obj1) {
                // The progress dialog shown in onCreate is hidden before errno is checked, so it
                // also closes on failure, after which nothing else happens.
                showProgressDialog(false);
                if (errno != 0) {
                    return;
                }
                // data is cast to a list of RemedyRecordInfo. The result goes out through message
                // 1, so the adapter is updated from the handler and not inside this callback.
                remedyRecords = (List<RemedyRecordInfo>) data;
                handler.sendEmptyMessage(1);
            }


            @Override
            public boolean isCancelled() {
                // Always false, whereas the callbacks in SignRecordActivity report
                // isPageDestroyed().
                return false;
            }
        });
    }

    public void refreshDate() {

        // Flattens the grouped result in order: groups holding 2 and 3 records give one list of 5,
        // with the first group's records first. This runs only after a successful load, so
        // remedyRecords is already set.
        List<RemedyRecord> records = new ArrayList<RemedyRecord>();
        for (RemedyRecordInfo info: remedyRecords) {
            for (RemedyRecord record: info.getList()) {
                records.add(record);
            }
        }

        recordAdapter.setRecords(records);
    }


    @Override
    public void onClick(View view) {
    }

    /**
     * 消息处理
     */
    public static class RecordMessageHandler extends Handler {
        /**
         * Held weakly so that pending messages don't keep a finished activity reachable. Once it
         * has been collected, messages are dropped at the null check below.
         */
        private WeakReference<RecordActivity> activityRef;
        public RecordMessageHandler(RecordActivity activity) {
            activityRef = new WeakReference<RecordActivity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            RecordActivity recordActivity = activityRef.get();
            if (recordActivity == null) {
                return;
            }
            // 0 loads the records and 1 shows them; other codes are ignored.
            switch (msg.what) {
                case 0:
                    recordActivity.getData();
                    break;
                case 1:
                    recordActivity.refreshDate();
                    break;
                default:
                    break;
            }
        }
    }
}
