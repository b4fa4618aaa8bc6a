/*
 * Shows one category's news under three tabs whose titles and keys come from the server. Loading
 * runs as a chain of handler messages: initData posts 3, getLable fetches the label menu, message
 * 2 lets refreshLable fill the tab titles and tabKeys and select the first tab, select posts
 * MSG_LOAD_NEWS, getData fetches news for currentKey, and MSG_SHOW_NEWS lets refresh hand the
 * first entry's items to the adapter. Tapping an item passes its id and type to StudyUtil, and
 * returning from a detail screen reloads the current tab.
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
import android.widget.TextView;

import com.dallelix.insurance.appbase.ActivityBase;
import com.dallelix.insurance.appbase.HQAppManager;
import com.dallelix.insurance.modulebase.ModuleDataControl;
import com.dallelix.insurance.modules.study.StudyUtil;
import com.dallelix.insurance.modules.study.activity.adapter.NewsAdapter;
import com.dallelix.insurance.modules.study.data.StudyDataApi;
import com.dallelix.insurance.modules.study.jsonbean.LableDto;
import com.dallelix.insurance.modules.study.jsonbean.LableInfo;
import com.dallelix.insurance.modules.study.jsonbean.NewsInfo;
import com.dallelix.insurance.util.ResourceUtil;
import com.cybelor.fosunhealth.R;
import com.minofen.appbasemodule.ui.ActionBarPanel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChannelActivity extends ActivityBase implements View.OnClickListener {

    ActionBarPanel.Panel actionBarPanel;
    private View bankInsView, groupInsView, supportView;
    private TextView bankInsTitle, groupInsTitle, supportTitle;
    private View bankInsLine, groupInsLine, supportLine;

    /**
     * Tab indexes; each matches a label's position in the menu and, as a string, its key in
     * tabKeys.
     */
    private int TAB_BANK = 0, TAB_GROUP = 1, TAB_SUPPORT = 2;
    private final int MSG_LOAD_NEWS = 0;
    private final int MSG_SHOW_NEWS = 1;
    StudyDataApi dataControl;
    private Handler handler;
    private NewsAdapter adapter;
    private ListView listView;
    private Context context;
    private StudyUtil studyUtil;

    private String title;
    private List<NewsInfo> newsList;
    /**
     * Maps a tab position as a string ("0" to "2") to the server key used to load that tab's news.
     */
    private Map<String, String> tabKeys = new HashMap<>();
    private LableInfo lableInfo;
    private String categoryId;

    /**
     * Neither value is changed in this class, so every load asks for page 0 with up to 100
     * entries.
     */
    private int pageIndex = 0, pageSize = 100;
    /**
     * Empty until a tab is selected; after that it can be null when tabKeys has no entry for the
     * chosen tab.
     */
    private String currentKey = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel);
        showActionBar(true);

        // A missing title extra gives an empty action bar title.
        title = getIntent().getStringExtra("title");
        if (title == null) {
            title = "";
        }
        setActionBarTitle(title);
        setActionBarPanel();

        context = getApplicationContext();
        // Passed to getLableList as is; a missing extra sends null.
        categoryId = getIntent().getStringExtra("id");
        // Created before initData, which posts the first message to it; built with the no-argument
        // Handler constructor during onCreate, so its messages run on the main thread.
        handler = new ChannelHandler(this);
        dataControl = (StudyDataApi) HQAppManager.getModuleDataControl("study");
        studyUtil = new StudyUtil(this);

        // initView must come first, because refreshLable, reached from initData, writes into the
        // tab title views that initView finds.
        initView();
        initData();
    }

    public void setActionBarPanel() {
        actionBarPanel = new ActionBarPanel.Panel(this, ActionBarPanel.PanelType.LEFT);
        Drawable iconBanck = getResources().getDrawable(R.mipmap.icon_back);
        actionBarPanel.addItem(iconBanck, "返回");
        actionBarPanel.setItemVisible(0, true);

        this.setActionBarPanel(actionBarPanel, null, new ActionBarPanel.Panel.OnPanelItemClickListener() {
            @Override
            public void onPanelItemClick(ActionBarPanel.PanelType type, ActionBarPanel.Panel
                    panel, View panelRootView, int index) {
                if (type == ActionBarPanel.PanelType.LEFT && index == 0) {
                    finish();
                }
            }
        });
    }

    /**
     * Dispatches the loading chain's messages to the enclosing activity's methods; the constructor
     * argument is not kept.
     */
    public class ChannelHandler extends Handler {

        public ChannelHandler(ChannelActivity activity) {
        }

        // 0: load news, 1: show news, 2: show labels, 3: load labels
        @Override
        public void handleMessage(Message msg) {
            // Codes other than 0 to 3 match no case and are ignored.
            switch (msg.what) {
                case MSG_LOAD_NEWS:
                    getData();
                    break;
                case MSG_SHOW_NEWS:
                    refresh();
                    break;
                case 2:
                    refreshLable();
                    break;
                case 3:
                    getLable();
                    break;
            }
        }
    }

    public void initView() {
        listView = (ListView) findViewById(R.id.list_value);
        adapter = new NewsAdapter(context);
        listView.setAdapter(adapter);

        bankInsView = findViewById(R.id.bank_ins);
        groupInsView = findViewById(R.id.group_ins);
        supportView = findViewById(R.id.support);

        bankInsTitle = (TextView) bankInsView.findViewById(R.id.title);
        groupInsTitle = (TextView) groupInsView.findViewById(R.id.title);
        supportTitle = (TextView) supportView.findViewById(R.id.title);

        bankInsLine = bankInsView.findViewById(R.id.line);
        groupInsLine = groupInsView.findViewById(R.id.line);
        supportLine = supportView.findViewById(R.id.line);

        bankInsView.setOnClickListener(this);
        groupInsView.setOnClickListener(this);
        supportView.setOnClickListener(this);

        adapter.setOnResultItemClickListener(new NewsAdapter.OnResultItemClickListener() {
            @Override
            public void onItemClick(String contentId, String type) {
                // StudyUtil looks up its own data control before it navigates.
                studyUtil.startActivityForDetail(contentId, type);
            }
        });
    }

    public void initData() {
        handler.sendEmptyMessage(3);
    }

    /**
     * Puts every tab back to the unselected colour and hides its underline, so select can then
     * mark just one.
     */
    public void resetTitle() {
        bankInsTitle.setTextColor(ResourceUtil.getColor2(R.color.colorBlock));
        groupInsTitle.setTextColor(ResourceUtil.getColor2(R.color.colorBlock));
        supportTitle.setTextColor(ResourceUtil.getColor2(R.color.colorBlock));

        bankInsLine.setVisibility(View.GONE);
        groupInsLine.setVisibility(View.GONE);
        supportLine.setVisibility(View.GONE);
    }

    /**
     * Highlights one tab, takes its key from tabKeys and reloads the news. For example,
     * select(TAB_GROUP) sets currentKey to tabKeys.get("1"); with only two labels,
     * select(TAB_SUPPORT) sets it to null and the request is still sent.
     */
    public void select(int type) {
        resetTitle();
        if (type == TAB_BANK) {
            bankInsTitle.setTextColor(ResourceUtil.getColor2(R.color.blue_2));
            bankInsLine.setVisibility(View.VISIBLE);
            currentKey = tabKeys.get("0");
        } else if (type == TAB_GROUP) {
            groupInsTitle.setTextColor(ResourceUtil.getColor2(R.color.blue_2));
            groupInsLine.setVisibility(View.VISIBLE);
            currentKey = tabKeys.get("1");
        } else if (type == TAB_SUPPORT) {
            supportTitle.setTextColor(ResourceUtil.getColor2(R.color.blue_2));
            supportLine.setVisibility(View.VISIBLE);
            currentKey = tabKeys.get("2");
        }

        // Posted even when type matches no tab, which reloads the list with the previous key.
        handler.sendEmptyMessage(MSG_LOAD_NEWS);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bank_ins:
                select(TAB_BANK);
                break;
            case R.id.group_ins:
                select(TAB_GROUP);
                break;
            case R.id.support:
                select(TAB_SUPPORT);
                break;
        }
    }

    public void getLable() {
        showProgressDialog(true);
        // The category id comes first and "3" is passed as the type.
        dataControl.getLableList(categoryId, "3", new ModuleDataControl.RequestCallback() {
            @Override
            public void onResult(int i, String s, Object o, Object o1) {
                // The dialog closes before the error check, so it also closes on failure; after a
                // failure no tab is selected and no news is loaded.
                showProgressDialog(false);
                if (i != 0) {
                    return;
                }
                lableInfo = (LableInfo) o;
                handler.sendEmptyMessage(2);
            }

            @Override
            public boolean isCancelled() {
                return isPageDestroyed();
            }
        });
    }

    public void refreshLable() {
        if (lableInfo != null && lableInfo.getMenu() != null) {
            List<LableDto> list = lableInfo.getMenu();
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    // Every menu entry gets a key, but only the first three get a visible title.
                    tabKeys.put(i + "", list.get(i).getKey());
                    if (i == 0) {
                        bankInsTitle.setText(list.get(i).getValue());
                    } else if (i == 1) {
                        groupInsTitle.setText(list.get(i).getValue());
                    } else if (i == 2) {
                        supportTitle.setText(list.get(i).getValue());
                    }
                }
            }
        }
        // Runs even when no labels arrived, so the news request then goes out with a null key.
        currentKey = tabKeys.get("0");
        select(TAB_BANK);
    }

    public void getData() {
        showProgressDialog(true);
        dataControl.loadChannelNews(currentKey, pageIndex, pageSize, new ModuleDataControl
                .RequestCallback() {
            @Override
            public void onResult(int i, String s, Object o, Object o1) {
                showProgressDialog(false);
                if (i != 0) {
                    return;
                }
                // Unchecked cast; the result is taken to be a list of NewsInfo.
                newsList = (List<NewsInfo>) o;
                handler.sendEmptyMessage(MSG_SHOW_NEWS);
            }

            @Override
            public boolean isCancelled() {
                return isPageDestroyed();
            }
        });
    }

    /**
     * Only the first NewsInfo's value is shown; a null or empty list clears the adapter.
     */
    public void refresh() {
        if (newsList != null && newsList.size() > 0) {
            adapter.setData(newsList.get(0).getValue());
        } else {
            adapter.setData(null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen; returning false reports the key as not consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 20000 equals StudyUtil.PDF_REQUEST_CODE; the reload happens whatever the result code is.
        if (requestCode == StudyUtil.ACTION_READ || requestCode == 20000) {
            handler.sendEmptyMessage(MSG_LOAD_NEWS);
        }
    }

}
