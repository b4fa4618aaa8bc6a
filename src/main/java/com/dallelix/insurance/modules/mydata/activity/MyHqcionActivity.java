/*
 * Shows the user's HQ coin balance and transaction records, with links to a coin description page,
 * a shop web page and the task center. onCreate builds the action bar and views, then initData
 * attaches the adapter, reads the cached shop URL and posts a load message. The handler runs
 * getData, whose successful callback stores the reply in hqbInfo and posts a refresh message, so
 * that refresh fills the balance and the list from it. Returning from the task center posts
 * another load, so the balance is fetched again.
 */
package com.dallelix.insurance.modules.mydata.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallelix.insurance.appbase.ActivityBase;
import com.dallelix.insurance.appbase.HQAppManager;
import com.dallelix.insurance.appbase.SecureCache;
import com.dallelix.insurance.appbase.ServerUrls;
import com.dallelix.insurance.modulebase.ModuleDataControl;
import com.dallelix.insurance.modules.appmain.activity.home.HomeFragment;
import com.dallelix.insurance.modules.mydata.activity.adapter.RecordAdapter;
import com.dallelix.insurance.modules.mydata.control.MyDataControl;
import com.dallelix.insurance.modules.mydata.jsonbean.HQBInfo;
import com.dallelix.insurance.modules.taskcenter.activity.TaskMainActivity;
import com.dallelix.insurance.util.ActivityNavigator;
import com.dallelix.insurance.util.ToastUtil;
import com.dallelix.insurance.widget.ATMostListView;
import com.cybelor.fosunhealth.R;
import com.minofen.appbasemodule.ui.ActionBarPanel;

import kotlin.Pair;

/**
 * 我的HQ币
 */
public class MyHqcionActivity extends ActivityBase implements View.OnClickListener {
    /**
     * Used only as the second argument of the shop URL cache lookup; it holds HomeFragment's class
     * name, not this activity's.
     */
    private static final String TAG = HomeFragment.class.getName();
    private LayoutInflater inflater;
    private View footView;
    private LinearLayout shopLayout, earnLayout;
    private ATMostListView listView;
    private TextView balanceText;
    private TextView noDataText;
    private Context context;
    private RecordAdapter adapter;
    /**
     * Message codes for MessageHandler: messageLoad starts a fetch and messageRefresh redraws from
     * hqbInfo. As final ints set to constants they can serve as switch case labels.
     */
    private final int messageLoad = 0x00;
    private final int messageRefresh = 0x01;
    private Handler handler;
    /**
     * Last successful query result; it stays null until one arrives, and a failed query leaves the
     * previous value in place.
     */
    private HQBInfo hqbInfo;
    /**
     * Empty means there is no shop link, and a tap on the shop row then does nothing.
     */
    String shopUrl = "";
    MyDataControl dataControl;
    ActionBarPanel.Panel leftPanel;
    ActionBarPanel.Panel rightPanel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hq);

        showActionBar(true);
        setActionBarTitle("我的HQ币");
        setActionBarPanel();

        context = getApplicationContext();
        handler = new MessageHandler(this);
        dataControl = (MyDataControl) HQAppManager.getModuleDataControl("mydata");
        initView();
        initData();
    }

    public void setActionBarPanel() {
        leftPanel = new ActionBarPanel.Panel(this, ActionBarPanel.PanelType.LEFT);
        Drawable drawable = getResources().getDrawable(R.mipmap.icon_back);
        leftPanel.addItem(drawable, "返回");
        leftPanel.setItemVisible(0, true);

        rightPanel = new ActionBarPanel.Panel(this, ActionBarPanel.PanelType.RIGHT);
        Drawable drawable1 = getResources().getDrawable(R.mipmap.icon_hq_detail);
        rightPanel.addItem(drawable1, "");
        rightPanel.setItemVisible(0, true);

        // Left index 0 closes the page; a tap on the right panel, whose single item is the detail
        // icon, opens the coin description web page.
        setActionBarPanel(leftPanel, rightPanel, new ActionBarPanel.Panel.OnPanelItemClickListener() {
            @Override
            public void onPanelItemClick(ActionBarPanel.PanelType type, ActionBarPanel.Panel panel, View view, int index) {
                if(type == ActionBarPanel.PanelType.LEFT){
                    if(index == 0){
                        finish();
                    }
                }else{
                    ActivityNavigator.INSTANCE.openWebPage(
                            MyHqcionActivity.this,
                            ServerUrls.getHqCoinDescUrl(),
                            new Pair<String, Object>("webview_title", "横琴币说明"));
                }
            }
        });
    }

    public void initView() {
        inflater = LayoutInflater.from(context);
        footView = inflater.inflate(R.layout.hqb_foot, null);
        shopLayout = (LinearLayout) findViewById(R.id.hq_shop);
        earnLayout = (LinearLayout) findViewById(R.id.earn_hq);
        listView = (ATMostListView) findViewById(R.id.list);
        balanceText = (TextView) findViewById(R.id.hqb_tv);
        noDataText = (TextView) findViewById(R.id.no_data);
        listView.setFocusable(false);
        // The footer is added before initData sets the adapter, which older Android versions
        // require; refresh makes it visible along with the list.
        listView.addFooterView(footView);
        shopLayout.setOnClickListener(this);
        earnLayout.setOnClickListener(this);
    }

    public void initData() {
        adapter = new RecordAdapter(context);
        listView.setAdapter(adapter);
        shopUrl = getShopUrl();
        // Goes through the handler instead of calling getData directly, so the first load runs on
        // a later pass of the main loop, after onCreate returns.
        handler.sendEmptyMessage(messageLoad);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hq_shop:
                if (shopUrl.isEmpty()) {
                    return;
                }

                ActivityNavigator.INSTANCE.openWebPage(
                        this,
                        shopUrl,
                        new Pair<String, Object>("webview_title", "积分商城"),
                        new Pair<String, Object>("showclose", true));
                break;
            case R.id.earn_hq:
                Intent intent = new Intent();
                intent.setClass(MyHqcionActivity.this, TaskMainActivity.class);
                // Request code 0; whatever result comes back, onActivityResult reloads the
                // balance.
                startActivityForResult(intent, 0);
                break;
        }
    }

    public String getShopUrl() {
        // Looks up SecureCache with an empty first argument and TAG. A missing entry comes back as
        // null and is turned into the empty string, so the field is never null after this call.
        shopUrl = (String) SecureCache.instance.getCache("", TAG);
        if (shopUrl == null) {
            shopUrl = "";
        }
        return shopUrl;
    }

    public void getData() {
        showProgressDialog(true);
        dataControl.queryHqb(new ModuleDataControl.RequestCallback() {

            @Override
            public void onResult(int code, String msg, Object data, Object info) {
                // The progress dialog is hidden on every result, success or not; a nonzero code
                // then just returns and keeps the current screen.
                showProgressDialog(false);

                if(code != 0){
                    return;
                }

                hqbInfo = (HQBInfo) data;
                // Posting messageRefresh instead of calling refresh here moves the view updates
                // onto the handler's thread, the main thread it was created on in onCreate.
                handler.sendEmptyMessage(messageRefresh);
            }

            @Override
            public boolean isCancelled() {
                return isPageDestroyed();
            }
        });
    }

    public void refresh() {
        if (hqbInfo == null) {
            return;
        }

        noDataText.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        footView.setVisibility(View.VISIBLE);
        // The total balance is turned into a string by concatenation before formatting, and the
        // records replace the adapter's contents.
        balanceText.setText(ToastUtil.formatAmount(""+hqbInfo.getTotalBalance()));
        adapter.setRecords(hqbInfo.getHqbdetails());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from a started activity, whatever its codes, triggers a fresh load.
        handler.sendEmptyMessage(messageLoad);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * A non-static inner class, so it can call the activity's getData and refresh directly; the
     * constructor argument is not kept. It is built with the no-argument Handler constructor in
     * onCreate, so it dispatches on the main thread's looper.
     */
    public class MessageHandler extends Handler {
        public MessageHandler(MyHqcionActivity activity) {}

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case messageLoad:
                    getData();
                    break;
                case messageRefresh:
                    refresh();
                    break;
            }
        }
    }
}
