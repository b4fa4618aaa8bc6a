/*
 * Hosts the proposal list screen. On create it titles the action bar and sets up a back button and
 * a search button. It then adds a ProposalListFragment under a tag, or reuses one the fragment
 * manager restored. The search button opens SearchActivity for a result, and that result is passed
 * on to the fragment.
 */
package com.dallelix.insurance.modules.proposal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dallelix.insurance.appbase.ActivityBase;
import com.dallelix.insurance.modules.proposal.fragment.ProposalListFragment;
import com.cybelor.fosunhealth.R;
import com.minofen.appbasemodule.ui.ActionBarPanel;

public class ProposalListActivity extends ActivityBase {
    private static final String TAG = ProposalListActivity.class.getSimpleName();
    private ProposalListFragment listFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_proposal_list);
        setupPage();
    }

    /**
     * 执行页面所有待完成信息
     */
    private void setupPage() {
        showActionBar(true);
        setActionBarTitle("计划书列表");
        initActionBar();
        // After recreation the fragment manager restores the fragment under TAG, so looking it up
        // first keeps a second copy from being stacked on top.
        listFragment = (ProposalListFragment) getSupportFragmentManager().findFragmentByTag(TAG);
        if (listFragment == null) {
            listFragment = new ProposalListFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.activity_base, listFragment, TAG).commit();
        }
    }

    /**
     * 初始化ActionBar
     */
    private void initActionBar() {
        ActionBarPanel.Panel leftPanel = new ActionBarPanel.Panel(this, ActionBarPanel.PanelType.LEFT);
        ActionBarPanel.Panel rightPanel = new ActionBarPanel.Panel(this, ActionBarPanel.PanelType.RIGHT);
        leftPanel.addItem(R.mipmap.icon_back_white, "返回");
        rightPanel.addItem(R.mipmap.icon_search, null);
        setActionBarPanel(leftPanel, rightPanel, new ActionBarPanel.Panel.OnPanelItemClickListener() {
            @Override
            public void onPanelItemClick(ActionBarPanel.PanelType panelType, ActionBarPanel.Panel panel, View view, int itemID) {
                if (panelType == ActionBarPanel.PanelType.LEFT) { // 返回
                    finish();
                } else if (panelType == ActionBarPanel.PanelType.RIGHT) { // 打开搜索
                    openSearch();
                }
            }
        });
    }

    /***
     * 打开搜索页
     */
    private void openSearch() {
        // SearchActivity uses type, hint and help to set itself up, and hands extra, the fragment
        // class name, to its presenter together with the type. Request code 1234 comes back
        // through onActivityResult below.
        Intent intent = new Intent(this, SearchActivity.class);
        intent.putExtra("type", "proposal");
        intent.putExtra("hint", "搜索投保人或被保人姓名");
        intent.putExtra("help", "输入投保人或被保人姓名(模糊查询)查询");
        intent.putExtra("extra", ProposalListFragment.class.getName());
        startActivityForResult(intent, 1234);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The activity started the search, so its result arrives here; forwarding it lets the
        // fragment see the hasChange flag SearchActivity puts in the result when it closes.
        if(null != listFragment){
            listFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

}
