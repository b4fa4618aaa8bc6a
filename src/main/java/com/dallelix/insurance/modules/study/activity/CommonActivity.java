/*
 * Lists the news items of one channel, whose id and title arrive as the "id" and "title" intent
 * extras. Loading goes through DataHandler: loadMessage calls getData, whose callback stores the
 * result and posts refreshMessage, and that message makes refresh hand the items to the adapter.
 * Tapping an item opens its detail screen through StudyUtil, and returning from a read reloads the
 * list.
 */
package com.dallelix.insurance.modules.study.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.dallelix.insurance.appbase.ActivityBase;
import com.dallelix.insurance.appbase.HQAppManager;
import com.dallelix.insurance.modulebase.ModuleDataControl;
import com.dallelix.insurance.modules.study.StudyUtil;
import com.dallelix.insurance.modules.study.activity.adapter.NewsAdapter;
import com.dallelix.insurance.modules.study.data.StudyDataApi;
import com.dallelix.insurance.modules.study.jsonbean.NewsInfo;
import com.cybelor.fosunhealth.R;
import com.minofen.appbasemodule.ui.ActionBarPanel;

import java.util.List;

public class CommonActivity extends ActivityBase implements View.OnClickListener{

    private Context appContext;
    private ListView  listView;
    private String itemId;

	private List<NewsInfo> newsList;
    private NewsAdapter newsAdapter;
    ActionBarPanel.Panel actionPanel;
    /**
     * Message codes dispatched by DataHandler.handleMessage.
     */
    private final int loadMessage = 0x0;
    private final int refreshMessage = 0x1;
	private StudyUtil studyUtil;

    // 相关服务
    StudyDataApi dataControl;
    /**
     * Created in onCreate, so it is bound to the main thread's looper and every load and refresh
     * message runs there.
     */
    private Handler handler;
    private int offset = 0;
    private int limit = 100;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_listview);
        showActionBar(true);
        String title = getIntent().getStringExtra("title");
        // A missing extra leaves itemId null, and that null is passed as is to loadChannelNews.
        itemId = this.getIntent().getStringExtra("id");
        setActionBarTitle(title);
        setActionBarPanel();
        appContext = this.getApplicationContext();
        handler = new DataHandler(this);
        dataControl = (StudyDataApi) HQAppManager.getModuleDataControl("study");
        studyUtil = new StudyUtil(this);
        initView();
        initData();
    }

    public void initView() {
        listView = (ListView) findViewById(R.id.list_value);
        newsAdapter = new NewsAdapter(appContext);
        listView.setAdapter(newsAdapter);
        // An item tap passes the item's uuid and title to StudyUtil to open the detail screen.
        newsAdapter.setOnResultItemClickListener(new NewsAdapter.OnResultItemClickListener() {
            @Override
            public void onItemClick(String infoUuid, String title) {
                studyUtil.startActivityForDetail(infoUuid, title);
            }
        });
    }

    public void initData() {
    	// Loading goes through the handler rather than calling getData directly, so it runs as a
    	// later main-thread message after onCreate returns.
    	handler.sendEmptyMessage(loadMessage);
    }

    public void setActionBarPanel() {
        // 左按钮
        actionPanel = new ActionBarPanel.Panel(this, ActionBarPanel.PanelType.LEFT);
        Drawable icon1 = getResources().getDrawable(R.mipmap.icon_back);
        actionPanel.addItem(icon1, "返回");
        actionPanel.setItemVisible(0, true);
        // Only a left panel is set, with a back icon item at index 0 that finishes the activity.
        setActionBarPanel(actionPanel, null,
                new ActionBarPanel.Panel.OnPanelItemClickListener() {
                    @Override
                    public void onPanelItemClick(ActionBarPanel.PanelType panelType, ActionBarPanel.Panel button, View view,
                                         int which) {
                        if (panelType == ActionBarPanel.PanelType.LEFT) {
                            if (which == 0) {
                                finish();

                            }
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity; false is returned for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    /**
     * Loads up to 100 items from offset 0 in a single request. A non-zero status hides the
     * progress dialog but leaves the current list and adapter untouched. isCancelled reports a
     * destroyed page, so the data layer can tell the screen is gone.
     */
    public void getData() {
        showProgressDialog(true);
    	dataControl.loadChannelNews(itemId, offset, limit, new ModuleDataControl.RequestCallback() {
            @Override
            public boolean isCancelled() {
                return isPageDestroyed();
            }

            @Override
            public void onResult(int statusCode, String msg, Object result, Object tag) {
                showProgressDialog(false);
                if (statusCode != 0) return;
                // The cast relies on the data layer returning a List of NewsInfo for this request.
                // Posting refreshMessage moves the adapter update onto the handler's main-thread
                // looper, whichever thread delivered the callback.
                newsList = (List<NewsInfo>)result;
                handler.sendEmptyMessage(refreshMessage);
            }
        });
    }

    /**
     * Only the first NewsInfo is used: its getValue() becomes the adapter data, so a result of
     * three NewsInfo entries shows only the first entry's items. A null or empty list clears the
     * adapter.
     */
    public void refresh(){
          if(newsList != null && newsList.size() > 0){
            newsAdapter.setData(newsList.get(0).getValue());
          }else{
            newsAdapter.setData(null);
          }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Reloads the whole list when a launched screen returns with request code ACTION_READ or
        // 20000, whatever the result code.
        if (requestCode == StudyUtil.ACTION_READ || requestCode == 20000) {
            handler.sendEmptyMessage(loadMessage);
        }
    }

    /**
     * The activity argument is ignored; the handler reaches getData and refresh through its
     * implicit outer instance.
     */
    public class DataHandler extends Handler {
        public DataHandler(CommonActivity activity) {
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case loadMessage:
                    getData();
                    break;
                // There is no break here, but falling into default only breaks, so nothing else
                // runs.
                case refreshMessage:
                    refresh();
                default:
                    break;
            }
        }
    }

}
