/*
 * Shows a ranking leaderboard of one of two types, a premium ranking or an HQ coin ranking, within
 * a chosen geographic range. Two fields drive every query: rankType, switched by the title tabs
 * through refreshlable, and range, switched through RangeDialog by refreshRange. Each change, like
 * the first load from initData, posts messageLoad; the handler calls getData, which stores the
 * reply in rankingInfo and leads to refresh, which fills the user's own row and the adapter list.
 * A failed query clears rankingInfo, so refresh shows the empty layout.
 */
package com.dallelix.insurance.modules.mydata.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dallelix.insurance.appbase.ActivityBase;
import com.dallelix.insurance.appbase.HQAppManager;
import com.dallelix.insurance.modulebase.ModuleDataControl;
import com.dallelix.insurance.modules.mydata.activity.adapter.RankingAdapter;
import com.dallelix.insurance.modules.mydata.control.MyDataControl;
import com.dallelix.insurance.modules.mydata.jsonbean.RankingDTO;
import com.dallelix.insurance.modules.mydata.jsonbean.RankingInfo;
import com.dallelix.insurance.util.ResourceUtil;
import com.dallelix.insurance.util.StatusBarUtil;
import com.dallelix.insurance.util.ToastUtil;
import com.dallelix.insurance.widget.dialog.RangeDialog;
import com.cybelor.fosunhealth.R;

/**
 * 我的排行榜
 */
public class MyListActivity extends ActivityBase implements View.OnClickListener {
    private TextView locationText;
    private TextView premiumTab, hqbTab;
    private TextView premiumTitleText;
    private View premiumIndicator, hqbIndicator;
    /**
     * Ranking type keys, sent as the type argument of queryRanking and passed to the adapter;
     * rankType only ever holds one of these two.
     */
    private String premiumKey = "prepaidPrem", hqbKey = "hqPoints";
    private Context context;
    private RangeDialog rangeDialog;
    private int screenWidth, screenHeight;
    private LinearLayout noDataLayout, haveDataLayout;
    private ListView listView;
    private RankingAdapter adapter;
    private View footView;
    private SimpleDraweeView avatarView;
    private TextView nameText;
    private TextView premiumText;
    private TextView rankingText;
    private ViewGroup titleBar;
    private TextView backText;
    private LinearLayout rankLayout;
    private TextView hintText;
    /**
     * Range key sent with each query; it starts as "1", labelled 全市, and after that comes from
     * RangeDialog.
     */
    private String range;
    private String rankType;
    private final int messageLoad = 0x00;
    private final int messageRefresh = 0x01;
    private Handler handler;
    private RankingInfo rankingInfo;
    MyDataControl dataControl;
    private int blueColor, whiteColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mylist);
        showActionBar(false);
        context = getApplicationContext();
        handler = new MessageHandler(this);
        dataControl = (MyDataControl) HQAppManager.getModuleDataControl("mydata");
        initView();
        initData();
    }

    public void initView() {
        avatarView = (SimpleDraweeView) findViewById(R.id.mylist_icon);
        nameText = (TextView) findViewById(R.id.name_mylist);
        rankLayout = (LinearLayout) findViewById(R.id.on_the_list);
        hintText = (TextView) findViewById(R.id.personalhint);
        premiumText = (TextView) findViewById(R.id.mylist_pre_premium);
        rankingText = (TextView) findViewById(R.id.mylist_ranking);
        premiumTitleText = (TextView) findViewById(R.id.mylist_pre_premium_title);
        blueColor = getResources().getColor(R.color.blue_3);
        whiteColor = getResources().getColor(R.color.white);

        titleBar = (ViewGroup) findViewById(R.id.mylist_title);
        // Top padding of the status bar height keeps the custom title bar's content below the
        // status bar, since the regular action bar is hidden.
        titleBar.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);

        premiumTab = (TextView) titleBar.findViewById(R.id.tv_premium);
        hqbTab = (TextView) titleBar.findViewById(R.id.tv_hqb);
        premiumIndicator = titleBar.findViewById(R.id.v_premium);
        hqbIndicator = titleBar.findViewById(R.id.v_hqb);
        locationText = (TextView) titleBar.findViewById(R.id.tv_localtion);
        backText = (TextView) titleBar.findViewById(R.id.mylist_subordinate_back);
        haveDataLayout = (LinearLayout) findViewById(R.id.have_data);
        noDataLayout = (LinearLayout) findViewById(R.id.no_data);

        footView = getLayoutInflater().inflate(R.layout.item_foot, null);
        footView.setVisibility(View.VISIBLE);
        adapter = new RankingAdapter(context);
        listView = (ListView) findViewById(R.id.mylist_list);
        listView.setAdapter(adapter);

        locationText.setOnClickListener(this);
        premiumTab.setOnClickListener(this);
        hqbTab.setOnClickListener(this);
        backText.setOnClickListener(this);
        WindowManager windowManager = getWindowManager();
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        screenHeight = windowManager.getDefaultDisplay().getHeight();
        // The range dialog is anchored to the top right: with that gravity, x is the gap from the
        // right edge and y the gap from the top, here dimen64 less the status bar height.
        rangeDialog = new RangeDialog(this, R.style.select_dialog);
        Window window = rangeDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.TOP | Gravity.RIGHT);
        int titleHeight = (int) getResources().getDimension(R.dimen.dimen64) - StatusBarUtil.getStatusBarHeight(this);
        params.x = (int) getResources().getDimension(R.dimen.dimen15);
        params.y = titleHeight;
        window.setAttributes(params);

        rangeDialog.setOnRangeSelectListener(new RangeDialog.RangeSelectListener() {
            @Override
            public void onRangeSelected(String key) {
                // Applies the picked key, which may start a reload, and dismisses the dialog in
                // every case.
                refreshRange(key);
                rangeDialog.dismiss();
            }
        });
    }

    public void initData() {
        rankType = premiumKey;
        range = "1";
        locationText.setText("全市");
        handler.sendEmptyMessage(messageLoad);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mylist_subordinate_back:
                finish();
                break;
            case R.id.tv_premium:
                refreshlable(premiumKey);
                break;
            case R.id.tv_hqb:
                refreshlable(hqbKey);
                break;
            case R.id.tv_localtion:
                rangeDialog.show();
                break;
        }
    }

    public void refreshRange(String key) {
        // Picking the range already shown does nothing, so no query is repeated. Any key other
        // than RANGE_CITY or RANGE_COUNTRY is labelled 全省.
        if (range.equals(key)) {
            return;
        }

        range = key;
        if (key.equals(RangeDialog.RANGE_CITY)) {
            locationText.setText("全市");
        } else if (key.equals(RangeDialog.RANGE_COUNTRY)) {
            locationText.setText("全国");
        } else {
            locationText.setText("全省");
        }

        handler.sendEmptyMessage(messageLoad);
    }

    public void refreshlable(String key) {
        // A tap on the tab already selected is ignored. Otherwise both tabs are first reset to
        // blue text with hidden indicators, then the chosen one gets white text and its indicator.
        // Any key other than premiumKey selects the HQ coin tab.
        if (key.equals(rankType)) {
            return;
        }

        premiumTab.setTextColor(blueColor);
        hqbTab.setTextColor(blueColor);
        premiumIndicator.setVisibility(View.GONE);
        hqbIndicator.setVisibility(View.GONE);

        if (key.equals(premiumKey)) {
            premiumTab.setTextColor(whiteColor);
            premiumIndicator.setVisibility(View.VISIBLE);
            rankType = premiumKey;
        } else {
            hqbTab.setTextColor(whiteColor);
            hqbIndicator.setVisibility(View.VISIBLE);
            rankType = hqbKey;
        }

        handler.sendEmptyMessage(messageLoad);
    }

    public void getData() {
        showProgressDialog(true);
        // range and rankType are read when the request is made, so a new selection followed by
        // messageLoad queries with the new values.
        dataControl.queryRanking(range, rankType, new ModuleDataControl.RequestCallback() {
            @Override
            public void onResult(int code, String msg, Object data, Object info) {
                showProgressDialog(false);

                if(code != 0){
                    // On failure refresh is called directly rather than through the handler, and
                    // with rankingInfo null it shows the empty layout and clears the list.
                    rankingInfo = null;
                    refresh();
                    return;
                }

                rankingInfo = (RankingInfo) data;
                handler.sendEmptyMessage(messageRefresh);
            }

            @Override
            public boolean isCancelled() {
                return isPageDestroyed();
            }
        });
    }

    public void refresh() {
        // Empty state: clears the name and avatar, shows the hint instead of the rank row, and
        // hands the adapter a null list with the current type.
        if (rankingInfo == null) {
            noDataLayout.setVisibility(View.VISIBLE);
            haveDataLayout.setVisibility(View.GONE);
            nameText.setText("");
            avatarView.setImageURI("");
            hintText.setVisibility(View.VISIBLE);
            rankLayout.setVisibility(View.GONE);
            adapter.setData(null, rankType);
            return;
        }

        noDataLayout.setVisibility(View.GONE);
        haveDataLayout.setVisibility(View.VISIBLE);
        // The personal entry is used without a null check, so a successful reply must carry the
        // user's own ranking.
        RankingDTO personalRankingDTO = rankingInfo.getPersonalRanking();
        nameText.setText(personalRankingDTO.getName());
        avatarView.setImageURI(personalRankingDTO.getImgHeader());
        String premiumString;

        // Premium income is formatted as an amount, while coin income is shown as returned; the
        // column title switches to match.
        if (rankType.equals(premiumKey)) {
            premiumTitleText.setText(ResourceUtil.getString2(R.string.pre_premium));
            premiumString = ToastUtil.formatAmount(personalRankingDTO.getIncome());
        } else {
            premiumTitleText.setText(ResourceUtil.getString2(R.string.HQcoin));
            premiumString = personalRankingDTO.getIncome();
        }

        // An empty ranking string means the user is unranked. Any other value goes through
        // Integer.parseInt, which throws NumberFormatException if it is not a whole number.
        if (personalRankingDTO.getRanking().equals("")) {
            hintText.setVisibility(View.VISIBLE);
            rankLayout.setVisibility(View.GONE);
        } else {
            // Only ranks 1 to 100 show the rank row. Above 100 the hint shows instead, as for an
            // unranked user.
            if (Integer.parseInt(personalRankingDTO.getRanking()) <= 100) {
                hintText.setVisibility(View.GONE);
                rankLayout.setVisibility(View.VISIBLE);
                hintText.setVisibility(View.GONE);
                rankLayout.setVisibility(View.VISIBLE);
                premiumText.setText(" " + premiumString);
                rankingText.setText(personalRankingDTO.getRanking() + " ");
            } else {
                hintText.setVisibility(View.VISIBLE);
                rankLayout.setVisibility(View.GONE);
            }
        }

        adapter.setData(rankingInfo.getRankingList(), rankType);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the page at once; the method returns false for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    /**
     * Routes messageLoad to getData and messageRefresh to refresh on the main thread's looper,
     * where it was created; the constructor ignores its argument.
     */
    public class MessageHandler extends Handler {
        public MessageHandler(MyListActivity activity) {}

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
