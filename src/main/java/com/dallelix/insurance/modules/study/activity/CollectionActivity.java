/*
 * Shows a collection list and a history list as two tabs under a custom title bar; each tab is a
 * list fragment, both sit in one container, and only one is shown at a time. onCreate builds the
 * views and fragments in initView, then initData adds both fragments and shows the collection one.
 * A tab tap hides both fragments, shows one, restyles the tab strip through refreshTitle and makes
 * that fragment reload. When a fragment enters edit mode, the custom title is swapped for the base
 * action bar with a done button, and refresh reverses that swap. Returning from the search screen
 * reloads both lists.
 */
package com.dallelix.insurance.modules.study.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallelix.insurance.appbase.ActivityBase;
import com.dallelix.insurance.appbase.HQAppManager;
import com.dallelix.insurance.modules.study.StudyUtil;
import com.dallelix.insurance.modules.study.activity.fragment.CollectionListFragment;
import com.dallelix.insurance.modules.study.activity.fragment.HistoryListFragment;
import com.dallelix.insurance.modules.study.data.StudyDataApi;
import com.dallelix.insurance.util.ResourceUtil;
import com.dallelix.insurance.util.StatusBarUtil;
import com.cybelor.fosunhealth.R;
import com.minofen.appbasemodule.ui.ActionBarPanel;
import com.minofen.appbasemodule.ui.OnResultListener;

public class CollectionActivity extends ActivityBase{
    private Context appContext;
    private ImageView searchButton, searchIcon;
    private TextView collectionLabel, historyLabel;
    private View collectionIndicator, historyIndicator;
    private LinearLayout backButton;
    private RelativeLayout collectionTab, historyTab;
    private ViewGroup titleLayout;
    private com.dallelix.insurance.modules.study.activity.fragment.CollectionListFragment collectionFragment;
    private com.dallelix.insurance.modules.study.activity.fragment.HistoryListFragment historyFragment;

    ActionBarPanel.Panel actionPanel;
	private Drawable titleBackground;
	private StudyUtil studyUtil;
	/**
	 * Read by onKeyDown: when true, back leaves edit mode instead of finishing the screen.
	 */
	public boolean isEdit = false;
    /**
     * Tab codes for refreshTitle, which compares only against VIEW_COLLECTION, so any other value,
     * such as VIEW_HISTORY's 2, styles the history tab.
     */
    public int VIEW_COLLECTION = 0;
    public int VIEW_HISTORY = 2;

    private int offset = 0;
    private int limit = 100;

    // 相关服务
    StudyDataApi dataControl;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);
        showActionBar(false);

        appContext = this.getApplicationContext();
        dataControl = (StudyDataApi) HQAppManager.getModuleDataControl("study");
        studyUtil = new StudyUtil(this);
        initView();
        initData();
    }

    public void initView() {
        titleLayout = (ViewGroup) findViewById(R.id.collection_title);
        titleLayout.setPadding(0, StatusBarUtil.getStatusBarHeight(this),0,0);
        backButton = (LinearLayout) titleLayout.findViewById(R.id.collection_back);
        searchIcon = (ImageView) titleLayout.findViewById(R.id.collection_search);
        collectionTab = (RelativeLayout) titleLayout.findViewById(R.id.btn_collection);
        historyTab = (RelativeLayout) titleLayout.findViewById(R.id.btn_history);
        // The same view id as searchIcon, so searchButton and searchIcon hold the same ImageView.
        searchButton = (ImageView) titleLayout.findViewById(R.id.collection_search);

        collectionLabel = (TextView) findViewById(R.id.tv_collection);
        historyLabel = (TextView) findViewById(R.id.tv_history);
        collectionIndicator = findViewById(R.id.v_collection);
        historyIndicator = findViewById(R.id.v_history);

        // A recreated activity reuses the fragments that the fragment manager restored.
        Fragment restored = getSupportFragmentManager().findFragmentByTag("collection");
        // Without this reuse, a new instance would not report isAdded, so startFragment would add
        // a second fragment with the same tag next to the restored one.
        collectionFragment = restored instanceof CollectionListFragment ? (CollectionListFragment) restored
                : new com.dallelix.insurance.modules.study.activity.fragment.CollectionListFragment();
        // The edit listener is attached on every pass through initView, whether the instance was
        // restored or newly created.
        collectionFragment.setEditListener(new CollectionListFragment.CollectionEditListener() {
            @Override
            public void onEditModeChanged(boolean isEditing) {
                // Entering edit mode hides the custom title and shows the base action bar titled
                // "编辑收藏" with a done button. Leaving it calls refresh, which restores the custom
                // title.
                if (isEditing) {
                    titleLayout.setVisibility(View.GONE);
                    showActionBar(true);
                    setActionBarTitle("编辑收藏");
                    setActionBarPanel();
                } else {
                    refresh();
                }
            }
        });

        restored = getSupportFragmentManager().findFragmentByTag("history");
        historyFragment = restored instanceof HistoryListFragment ? (HistoryListFragment) restored
                : new com.dallelix.insurance.modules.study.activity.fragment.HistoryListFragment();
        historyFragment.setEditListener(new HistoryListFragment.HistoryEditListener() {
            @Override
            public void onEditModeChanged(boolean isEditing) {
                // Same swap as the collection listener, with the action bar titled "编辑历史".
                if (isEditing) {
                    titleLayout.setVisibility(View.GONE);
                    showActionBar(true);
                    setActionBarTitle("编辑历史");
                    setActionBarPanel();
                } else {
                    refresh();
                }
            }
        });

        refreshTitle(VIEW_COLLECTION);
        collectionTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding both fragments before showing one keeps a single fragment visible
                // whichever tab was active. refreshData reloads the list on each tap, even on the
                // tab that is already shown.
                hideBothFragments();
                showFragment(collectionFragment);
                refreshTitle(VIEW_COLLECTION);
                collectionFragment.refreshData();
            }
        });
        historyTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideBothFragments();
                showFragment(historyFragment);
                refreshTitle(VIEW_HISTORY);
                historyFragment.refreshData();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started with request code StudyUtil.ACTION_READ so that onActivityResult reloads
                // both lists when the search screen returns.
                Intent i = new Intent(CollectionActivity.this, com.dallelix.insurance.modules.study.activity.SearchCollectionActivity.class);
                startActivityForResult(i, StudyUtil.ACTION_READ);
            }
        });
    }

    /**
     * Leaves edit mode. The visible fragment decides which one exits: if the collection fragment
     * is hidden, the history fragment is told to exit. The base action bar is then hidden and the
     * custom title shown again. Both the done button and a fragment reporting edit mode off reach
     * this method.
     */
    public void refresh() {
        if (collectionFragment.isVisible())
            collectionFragment.exitEditMode();
        else
            historyFragment.exitEditMode();

        showActionBar(false);
        titleLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Must run after initView, since it uses titleLayout and both fragment fields. Both fragments
     * are added, then both are hidden and the collection one is shown, matching the
     * VIEW_COLLECTION styling that initView already applied.
     */
    public void initData() {
        titleBackground = new ColorDrawable(getResources().getColor(R.color.titleBg));
        titleLayout.setBackground(titleBackground);

        startFragment(collectionFragment);
        startFragment(historyFragment);
        hideBothFragments();
        showFragment(collectionFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back leaves edit mode when isEdit is true and otherwise finishes; false is returned for
        // every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isEdit) {
                refresh();
            } else {
                finish();
            }
        }
        return false;
    }

    /**
     * Adds the fragment to the content container unless it is already added, as restored fragments
     * are. The tag is "collection" for a CollectionListFragment and "history" for anything else,
     * the same tags initView looks up after recreation.
     */
    public void startFragment(OnResultListener fragment) {
        if (fragment.isAdded()) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.collection_layoutCotent, fragment,
                fragment instanceof CollectionListFragment ? "collection" : "history");
        transaction.commit();
    }

    /**
     * Each show or hide is its own transaction, committed separately, so hideBothFragments
     * followed by showFragment makes three commits.
     */
    private void showFragment(OnResultListener fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.show(fragment);
        transaction.commit();
    }
    private void hideFragment(OnResultListener fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.hide(fragment);
        transaction.commit();
    }
    private void hideBothFragments() {
        hideFragment(collectionFragment);
        hideFragment(historyFragment);
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Builds a right-side panel with one text item, "完成", at index 0 and no icon. A tap on the
     * right panel calls refresh to leave edit mode.
     */
    public void setActionBarPanel() {
        actionPanel =
                new ActionBarPanel.Panel(this, ActionBarPanel.PanelType.RIGHT);
        actionPanel.addItem((Drawable) null, "完成");
        actionPanel.setItemVisible(0, true);
        setActionBarPanel(null, actionPanel, new ActionBarPanel.Panel.OnPanelItemClickListener() {
            @Override
            public void onPanelItemClick(ActionBarPanel.PanelType panelType, ActionBarPanel.Panel button, View view, int which) {
                if (panelType == ActionBarPanel.PanelType.RIGHT) {
                    refresh();
                }
            }
        });
    }
    /**
     * Resets both tabs to blue_3 text with no indicator, then marks the chosen tab with white text
     * and its indicator. The search button shows only on the collection tab, so
     * refreshTitle(VIEW_HISTORY) hides it.
     */
    public void refreshTitle(int type) {
        collectionLabel.setTextColor(ResourceUtil.getColor2(R.color.blue_3));
        historyLabel.setTextColor(ResourceUtil.getColor2(R.color.blue_3));
        collectionIndicator.setVisibility(View.GONE);
        historyIndicator.setVisibility(View.GONE);
        if (type ==  VIEW_COLLECTION) {
            collectionLabel.setTextColor(ResourceUtil.getColor2(R.color.white));
            collectionIndicator.setVisibility(View.VISIBLE);
            searchButton.setVisibility(View.VISIBLE);
        } else {
            historyLabel.setTextColor(ResourceUtil.getColor2(R.color.white));
            historyIndicator.setVisibility(View.VISIBLE);
            searchButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Both lists reload after a result with request code ACTION_READ or 20000; the result code
        // and the returned intent are ignored.
        if (requestCode == StudyUtil.ACTION_READ || requestCode == 20000) {
            if(collectionFragment != null)
                collectionFragment.refreshData();
            if(historyFragment != null)
                historyFragment.refreshData();
        }
    }
}
