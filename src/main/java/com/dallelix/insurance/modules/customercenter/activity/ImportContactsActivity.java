/*
 * Lets the user pick contacts in a ContactsFragment and uploads them through the
 * CustomerDataControl module registered as "customercenter". onCreate sets the action-bar title
 * and panels, fetches the module and then attaches or reuses the fragment, which must exist before
 * the import button or a permission result touches it. Permission results are passed on to the
 * fragment. Pressing the right panel item reads the fragment's selected contacts, shows a progress
 * dialog and calls importContacts. The callback hides the dialog, reports the outcome, posts a
 * CustomerRefreshEvent and finishes the activity.
 */
package com.dallelix.insurance.modules.customercenter.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.dallelix.insurance.appbase.ActivityBase;
import com.dallelix.insurance.appbase.HQAppManager;
import com.dallelix.insurance.modulebase.ModuleDataControl;
import com.dallelix.insurance.modules.customercenter.event.CustomerRefreshEvent;
import com.dallelix.insurance.modules.customercenter.presenter2.CustomerDataControl;
import com.dallelix.insurance.util.RxBus;
import com.dallelix.insurance.widget.fragment.contacts.Contacts;
import com.dallelix.insurance.widget.fragment.contacts.ContactsFragment;
import com.cybelor.fosunhealth.R;
import com.minofen.appbasemodule.ui.ActionBarPanel;
import com.minofen.appbasemodule.utils.ZALog;

import java.util.List;

public class ImportContactsActivity extends ActivityBase {

    CustomerDataControl customerModule;
    com.minofen.appbasemodule.securety.SecurityHelper securityManager;
    /**
     * Sent to the fragment as its "multipleDisable" argument; nothing in this class assigns it, so
     * the fragment receives false.
     */
    private boolean multipleDisabled;
    /**
     * Set in addContactsFragment and read by the import button and the permission callback; right
     * after a fresh add it may point at a fragment whose transaction has not run yet, since commit
     * only schedules it.
     */
    ContactsFragment contactsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ZALog.i("onCreate");
        super.onCreate(savedInstanceState);
        setActionBarTitle(getString(R.string.contacts_import_title));
        setActionBarPanel();
        // The module registered under "customercenter" must be a CustomerDataControl or the cast
        // throws ClassCastException; it later performs the upload.
        customerModule = (CustomerDataControl) HQAppManager.getModuleDataControl("customercenter");
        securityManager = new com.minofen.appbasemodule.securety.SecurityHelper(this);
        addContactsFragment();
    }

    private void addContactsFragment() {
        // super.onCreate has already restored any earlier fragment into R.id.activity_base after a
        // configuration change, so reusing it here avoids stacking a second ContactsFragment on
        // the same container.
        android.support.v4.app.Fragment existing = getSupportFragmentManager().findFragmentById(R.id.activity_base);
        if (existing instanceof ContactsFragment) {
            this.contactsFragment = (ContactsFragment) existing;
            return;
        }
        ContactsFragment contactsFragment = new ContactsFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("multipleDisable", multipleDisabled);
        contactsFragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.activity_base, contactsFragment);
        fragmentTransaction.commit();
        this.contactsFragment = contactsFragment;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Reads index 0 of both arrays only when the result holds at least one permission.
        ZALog.i("onRequestPermissionsResult:" + (permissions.length > 0 && grantResults.length > 0
                ? permissions[0] + "  " + grantResults[0] : ""));
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (contactsFragment != null) {
            contactsFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }


    }

    public void setActionBarPanel() {
        ActionBarPanel.Panel left = new ActionBarPanel.Panel(this, ActionBarPanel.PanelType.LEFT);
        ActionBarPanel.Panel right = new ActionBarPanel.Panel(this, ActionBarPanel.PanelType.RIGHT);
        left.addItem(getResources().getDrawable(R.mipmap.icon_back), "返回");
        right.addItem(null, getString(R.string.contacts_import));
        setActionBarPanel(left, right, new ActionBarPanel.Panel.OnPanelItemClickListener() {
            @Override
            public void onPanelItemClick(ActionBarPanel.PanelType panelType, ActionBarPanel.Panel panel, View view, int i) {
                // Each panel has only index 0: left 0 goes back, right 0 starts the import.
                if (panelType == ActionBarPanel.PanelType.LEFT) {
                    if (i == 0) {
                        finish();
                    }
                } else {
                    if (i == 0) {
                        List<Contacts> contactsList = contactsFragment.getSelectedContacts();
                        // An empty selection shows a prompt, sends no request and leaves the
                        // activity open.
                        if (contactsList.size() == 0) {
                            showToast(R.string.contacts_load_notempty_prompt);
                        } else {
                            showProgressDialog(true);
                            customerModule.importContacts(contactsList, new ModuleDataControl.RequestCallback() {
                                @Override
                                public void onResult(int i, String s, Object data, Object extra) {
                                    showProgressDialog(false);
                                    // Code 0 is success and gives the caller result 3000; on any
                                    // code the refresh event is posted and the activity closes, so
                                    // the customer list reloads even after a failed import.
                                    if (i == 0) {
                                        setResult(3000);
                                    } else {
                                        showMessage(s);
                                    }
                                    RxBus.getInstance().post(new CustomerRefreshEvent());
                                    finish();
                                }

                                @Override
                                public boolean isCancelled() {
                                    return false;
                                }
                            });
                        }
                    }
                }
            }
        });
    }

}
