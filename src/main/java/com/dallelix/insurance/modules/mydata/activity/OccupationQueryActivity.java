/*
 * Hosts two occupation search pages, by category and by keyword, in a ViewPager tied to a
 * TabLayout, and passes a chosen occupation back to whoever started this page. onCreate builds the
 * back panel, then initView attaches TabPagerAdapter and binds the tabs. When a result with
 * RESULT_OK reaches onActivityResult, its OccupationInfo extra "data" is copied into a new intent
 * and returned to this activity's caller under the same key, and the page closes.
 */
package com.dallelix.insurance.modules.mydata.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dallelix.insurance.appbase.ActivityBase;
import com.dallelix.insurance.modules.mydata.activity.occupation.OccupationCategoryFragment;
import com.dallelix.insurance.modules.mydata.activity.occupation.OccupationKeywordFragment;
import com.cybelor.fosunhealth.R;
import com.minofen.appbasemodule.datadictionary.datamodel.OccupationInfo;
import com.minofen.appbasemodule.ui.ActionBarPanel;

/**
 * Desc：查询职业
 */
public class OccupationQueryActivity extends ActivityBase {
    public static final int RESULT_OCC_ITEM = 100;
    ActionBarPanel.Panel actionBarPanel;
    Activity activity;

    TabLayout tabLayout;
    ViewPager viewPager;
    /**
     * Created in initView with the support fragment manager; FragmentPagerAdapter keeps each page
     * fragment it creates in that manager and reuses it when the page returns.
     */
    private TabPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_occ_query);
        activity = this;
        showActionBar(true);
        setActionBarTitle("查询职业");

        setActionBarPanel();
        initView();
    }

    public void initView(){
        tabLayout = (TabLayout)findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.id_viewpager);

        //准备好适配器
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());

        //给ViewPager设置适配器
        viewPager.setAdapter(pagerAdapter);

        tabLayout.setupWithViewPager(viewPager);//将TabLayout和ViewPager绑定
        // Titles are set after setupWithViewPager because binding rebuilds the tabs from the
        // adapter, which supplies no page titles. Tabs 0 and 1 exist because getCount returns 2.
        tabLayout.getTabAt(0).setText("分类查询");
        tabLayout.getTabAt(1).setText("关键字查询");
    }

    public void setActionBarPanel() {
        actionBarPanel = new ActionBarPanel.Panel(this, ActionBarPanel.PanelType.LEFT);
        Drawable iconLet = getResources().getDrawable(R.mipmap.icon_back);
        actionBarPanel.addItem(iconLet, "返回");
        actionBarPanel.setItemVisible(0, true);

        setActionBarPanel(actionBarPanel, null, new ActionBarPanel.Panel.OnPanelItemClickListener() {
            @Override
            public void onPanelItemClick(ActionBarPanel.PanelType panelType, ActionBarPanel.Panel panel, View target, int data) {
                if(panelType==ActionBarPanel.PanelType.LEFT && data==0){
                    activity.finish();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as a cancelled pick, is ignored and this page
        // stays open.
        if(resultCode != Activity.RESULT_OK){//RESULT_OK = -1
            return;
        }
        // An OK result must carry an OccupationInfo under "data"; it is passed on unchanged under
        // the same key.
        OccupationInfo occupationInfo = (OccupationInfo) data.getSerializableExtra("data");
        Intent intent = new Intent();
        intent.putExtra("data", occupationInfo);
        this.setResult(Activity.RESULT_OK, intent);
        this.finish();
    }

    /**
     * ViewPager适配器
     */
    public static class TabPagerAdapter extends FragmentPagerAdapter {
        public TabPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int pos) {
            // getCount allows only positions 0 and 1; any other position falls through to the
            // default case and returns null.
            Fragment f = null;
            switch (pos) {
                case 0:
                    f = new OccupationCategoryFragment();
                    break;
                case 1:
                    f = new OccupationKeywordFragment();
                    break;
                default:
                    break;
            }
            return f;
        }

        @Override
        public int getCount() {
            return 2;// 2个Tab页面
        }
    }
}
