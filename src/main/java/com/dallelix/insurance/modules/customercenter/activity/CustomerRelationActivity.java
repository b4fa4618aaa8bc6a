/*
 * Shows a customer's relations in one container, either as a list fragment or as a network
 * fragment, switching on the transform button. The customer and a result flag come from the
 * intent. Results of screens this activity opens can change the flag, and either back path returns
 * it to the caller. Activity results and new intents are passed to whichever fragments exist. The
 * list fragment's empty and delete callbacks rearrange the buttons and notify the network
 * fragment.
 */
package com.dallelix.insurance.modules.customercenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dallelix.insurance.appbase.ActivityBase;
import com.dallelix.insurance.modules.customercenter.fragment.CustomerRelationListFragment;
import com.dallelix.insurance.modules.customercenter.fragment.CustomerRelationNetworkFragment;
import com.dallelix.insurance.modules.customercenter.jsonbean.CustomerInfo;
import com.cybelor.fosunhealth.R;
import com.minofen.appbasemodule.ui.ActionBarPanel;
import com.minofen.appbasemodule.utils.ViewClickUtils;

import rx.functions.Action1;

/**
 * 关系网界面
 */
public class CustomerRelationActivity extends ActivityBase implements CustomerRelationListFragment.EmptyStateListener, CustomerRelationListFragment.DeleteListener {
    private static final String TAG = CustomerRelationActivity.class.getSimpleName();
    TextView addContactView;
    ImageButton transformImageButton;

    /**
     * Returned on both back paths. It starts as the intent's flag extra, 0 if absent, and
     * onActivityResult can change it.
     */
    private int resultFlag;
    private CustomerInfo customerInfo;
    private CustomerRelationListFragment listFragment;
    private CustomerRelationNetworkFragment networkFragment;
    /**
     * Not saved, so after recreation the list is shown again.
     */
    private boolean showingNetwork = false;
    private FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relation_list);
        ButterKnife.bind(this);
        addBackPannel();
        setupPage();
    }

    public void addBackPannel() {
        ActionBarPanel.Panel leftPanel = new ActionBarPanel.Panel(this, ActionBarPanel.PanelType.LEFT);
        leftPanel.addItem(this.getResources().getDrawable(R.mipmap.icon_back), "返回");
        leftPanel.setItemVisible(0, true);
        // The right panel is null, so only the back item exists; it returns resultFlag just like
        // the system back key.
        setActionBarPanel(leftPanel, null, new ActionBarPanel.Panel.OnPanelItemClickListener() {
            @Override
            public void onPanelItemClick(ActionBarPanel.PanelType panelType, ActionBarPanel.Panel panel, View view, int i) {
                if (panelType == ActionBarPanel.PanelType.LEFT) {
                    if (i == 0) {
                        setResult(resultFlag);
                        CustomerRelationActivity.this.finish();
                    }
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        setResult(resultFlag);
        super.onBackPressed();
    }

    private void setupPage() {
        fragmentManager = getSupportFragmentManager();
        readIntent(getIntent());
        // A missing customer gives a generic title instead of one built from the name.
        if (customerInfo == null) {
            setActionBarTitle("关系网");
        } else {
            setActionBarTitle(customerInfo.name + "的关系网");
        }
        ViewClickUtils.clicks(addContactView, transformImageButton).subscribe(new Action1<View>() {
            @Override
            public void call(View view) {
                handleClick(view);
            }
        });

        // After recreation the FragmentManager restores fragments, so an existing network fragment
        // is found by its tag and its listener is set again. The list fragment is looked up in
        // showListFragment instead.
        networkFragment = (CustomerRelationNetworkFragment) fragmentManager.findFragmentByTag("network");
        if (networkFragment != null) {
            networkFragment.setEmptyStateListener(this);
        }
        showCurrentFragment();
    }

    private void showCurrentFragment() {
        if (showingNetwork) {
            showNetworkFragment();
        } else {
            showListFragment();
        }
    }

    /**
     * Reuses a restored list fragment when one exists, and otherwise adds a new one with the
     * customer as its argument. It then hides the network fragment, committing each change as a
     * separate transaction.
     */
    private void showListFragment() {
        transformImageButton.setImageResource(R.mipmap.icon_transform);
        if (listFragment == null) {
            listFragment = (CustomerRelationListFragment) fragmentManager.findFragmentByTag("list");
            if (listFragment != null) {
                listFragment.setDeleteListener(this);
                listFragment.setEmptyStateListener(this);
            }
        }
        if (listFragment == null) {
            listFragment = new CustomerRelationListFragment();
            listFragment.setDeleteListener(this);
            listFragment.setEmptyStateListener(this);
            Bundle bundle = new Bundle();
            bundle.putSerializable("customer", customerInfo);
            listFragment.setArguments(bundle);
            fragmentManager.beginTransaction().add(R.id.content_layout, listFragment, "list").commit();
        } else {
            fragmentManager.beginTransaction().show(listFragment).commit();
        }
        if (networkFragment != null) {
            fragmentManager.beginTransaction().hide(networkFragment).commit();
        }
    }

    /**
     * The network fragment is created with the customer argument on first use and only shown after
     * that; the list fragment is then hidden.
     */
    private void showNetworkFragment() {
        transformImageButton.setImageResource(R.mipmap.icon_relation_list);
        if (networkFragment == null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("customer", customerInfo);
            networkFragment = new CustomerRelationNetworkFragment();
            networkFragment.setEmptyStateListener(this);
            networkFragment.setArguments(bundle);

            fragmentManager.beginTransaction().add(R.id.content_layout, networkFragment, "network").commit();
        } else {
            fragmentManager.beginTransaction().show(networkFragment).commit();
        }

        if (listFragment != null) {
            fragmentManager.beginTransaction().hide(listFragment).commit();
        }
    }

    private void handleClick(View view) {
        int id = view.getId();
        if (id == R.id.addContact) {
            addContact();
        } else if (id == R.id.transform) {
            // Starting on the list, one tap shows the network and a second tap shows the list
            // again.
            showingNetwork = !showingNetwork;
            showCurrentFragment();
        }
    }

    private void readIntent(Intent intent) {
        resultFlag = intent.getIntExtra("flag", 0);
        customerInfo = (CustomerInfo) intent.getSerializableExtra("customer");
    }

    public void addContact() {
        Intent intent = new Intent(this, AddRelationShipActivity.class);

        //当前所选客户
        intent.putExtra("customer", customerInfo);
        startActivityForResult(intent, 1000);
    }

    /**
     * A 3000 result for request 1000 that carries data copies that data's flag. A 3000 result for
     * request 2001 sets the flag to 3000. Every result is then passed to both fragments.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult\tresultCode:" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000
                && resultCode == 3000
                && data != null) {
            resultFlag = data.getIntExtra("flag", 0);
        }

        if (requestCode == 2001 && resultCode == 3000) {
            resultFlag = 3000;
        }
        if (listFragment != null) {
            listFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (networkFragment != null) {
            networkFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // When the activity is reused, the new extras replace the flag and customer and are also
        // handed to both fragments.
        super.onNewIntent(intent);
        readIntent(intent);
        if (listFragment != null) {
            listFragment.readIntent(intent);
        }
        if (networkFragment != null) {
            networkFragment.readIntent(intent);
        }
    }

    @Override
    public void onDelete() {
        if (networkFragment != null) {
            networkFragment.onActivityResult(0, 3000, null);
        }
    }

    @Override
    public void empty(boolean empty) {
        ConstraintLayout layout = (ConstraintLayout) addContactView.getParent();
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(layout);
        if (empty) {
            constraintSet.clear(transformImageButton.getId(), ConstraintSet.LEFT);
            constraintSet.connect(addContactView.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, 0);

        } else {
            constraintSet.connect(addContactView.getId(), ConstraintSet.RIGHT, transformImageButton.getId(), ConstraintSet.LEFT, 0);
            constraintSet.connect(transformImageButton.getId(), ConstraintSet.LEFT, addContactView.getId(), ConstraintSet.RIGHT, 0);
        }
        constraintSet.setVisibility(transformImageButton.getId(), empty ? View.GONE : View.VISIBLE);
        constraintSet.applyTo(layout);
    }
}
