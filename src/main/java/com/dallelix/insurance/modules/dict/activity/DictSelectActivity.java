/*
 * Hosts a drill-down picker for the dictionary type named by the "type" extra, acting as the view
 * for a presenter that feeds it item lists. Each list the presenter sends becomes a new fragment
 * pushed on a stack, and the previous level is hidden. The back panel pops a level and tells the
 * presenter to step up to the parent item, closing the screen once no level is left. Choosing a
 * leaf item returns it in the "data" extra and finishes.
 */
package com.dallelix.insurance.modules.dict.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.dallelix.insurance.appbase.ActivityBase;
import com.dallelix.insurance.modules.dict.DictContract;
import com.dallelix.insurance.modules.dict.DictModule;
import com.dallelix.insurance.modules.dict.fragment.DictListFragment;
import com.dallelix.insurance.modules.dict.presenter.DictSelectPresenter;
import com.cybelor.fosunhealth.R;
import com.minofen.appbasemodule.datadictionary.HQDataDicItem;
import com.minofen.appbasemodule.ui.ActionBarPanel;

import java.util.List;
import java.util.Stack;

public class DictSelectActivity extends ActivityBase implements DictContract.ContractView {

    private FragmentManager fragmentManager;
    private Stack<Fragment> fragmentStack = new Stack<>();
    private DictContract.ContractPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showActionBar(true);
        setActionBarTitle(getIntent().getStringExtra("title"));

        final String type = getIntent().getStringExtra("type");
        String companyId = getIntent().getStringExtra("companyId");
        DictModule.DictType dictType = DictModule.DictType.valueOf(type);
        // Must be set before the presenter is built. Its constructor calls setPresenter and start,
        // and a cached dictionary can reach setDictItemList before onCreate returns.
        fragmentManager = getSupportFragmentManager();

        setupBackPanel();
        new DictSelectPresenter(this, dictType, companyId);
    }

    private void setupBackPanel() {
        ActionBarPanel.Panel panel = new ActionBarPanel.Panel(this, ActionBarPanel.PanelType.LEFT);
        panel.addItem(getResources().getDrawable(R.mipmap.icon_back), "返回");
        setActionBarPanel(panel, null, new ActionBarPanel.Panel.OnPanelItemClickListener() {
            @Override
            public void onPanelItemClick(ActionBarPanel.PanelType panelType, ActionBarPanel.Panel clickedPanel, View v, int whichButton) {
                // Before the first list arrives, or when it failed, the stack is empty and back just closes.
                Fragment fragment = fragmentStack.isEmpty() ? null : fragmentStack.pop();
                // Keeps the presenter's parent chain in step with the fragment stack. For example,
                // after picking non-leaf item A the stack holds two lists, and back leaves one
                // list while moving the presenter from A to A's parent.
                presenter.popItem();

                if (fragmentStack.isEmpty()) {
                    finish();
                } else {
                    // The previous level was hidden when the popped one was pushed, so it is shown
                    // again before the popped fragment is removed.
                    setTopFragmentVisible(true);
                    fragmentManager.beginTransaction().remove(fragment).commit();
                }
            }
        });
    }

    @Override
    public void setPresenter(DictContract.ContractPresenter presenter) {
        this.presenter = presenter;
        presenter.start();
    }

    @Override
    public void setDictItemList(List<HQDataDicItem> items) {
        setTopFragmentVisible(false);

        DictListFragment fragment = new DictListFragment();
        fragment.bindPresenter(presenter);
        fragmentStack.push(fragment);
        fragmentManager.beginTransaction().add(R.id.activity_base, fragment).commit();
        // The add transaction is committed asynchronously, so the fragment usually has no adapter
        // yet; setItems stores the list and the fragment applies it once its view is set up.
        fragment.setItems(items);
    }

    private void setTopFragmentVisible(boolean visible) {
        if (fragmentStack.isEmpty()) {
            return;
        }
        Fragment fragment = fragmentStack.peek();
        if (fragment != null) {
            if (visible) {
                fragmentManager.beginTransaction().show(fragment).commit();
            } else {
                fragmentManager.beginTransaction().hide(fragment).commit();
            }
        }
    }

    @Override
    public void setSelectResult(HQDataDicItem itemEntity) {
        Intent data = new Intent();
        data.putExtra("data", itemEntity);
        // -1 is the value of Activity.RESULT_OK.
        setResult(-1, data);
        finish();
    }

    @Override
    public void showDialog(boolean toShow) {
        showProgressDialog(toShow);
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    @Override
    public DictContract.ContractPresenter getPresenter() {
        return presenter;
    }
}
