/*
 * Lets the user pick one contact and returns it to the caller. onCreate sets the title, builds the
 * action bar and then adds or reuses the ContactsFragment whose reference the confirm handler
 * reads later. The back item finishes without setting a result. The confirm item either shows a
 * prompt when nothing is selected, or puts the first selected contact into the "customer" extra,
 * sets RESULT_OK and finishes.
 */
package com.dallelix.insurance.modules.worklog.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.dallelix.insurance.appbase.ActivityBase;
import com.dallelix.insurance.widget.fragment.contacts.Contacts;
import com.dallelix.insurance.widget.fragment.contacts.ContactsFragment;
import com.cybelor.fosunhealth.R;
import com.minofen.appbasemodule.ui.ActionBarPanel;

import java.util.List;

public class ImportCustomerActivity extends ActivityBase {

  /**
   * Set by addContactsFragment during onCreate; the confirm click dereferences it, so it must be
   * assigned before any panel click can arrive.
   */
  ContactsFragment contactsFragment;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setActionBarTitle(getString(R.string.contacts_import_title));
    setActionBarPanel();
    addContactsFragment();
  }

  /**
   * Adds the contact list to the base container with multipleDisable set, unless one was restored
   * there already. The reference is kept so the confirm button can read the selection.
   */
  private void addContactsFragment() {
    // After a configuration change the fragment manager re-adds the saved fragment into
    // R.id.activity_base, so that instance is adopted instead of stacking a second list on top of
    // it.
    if (getSupportFragmentManager().findFragmentById(R.id.activity_base) instanceof ContactsFragment) {
      contactsFragment = (ContactsFragment) getSupportFragmentManager().findFragmentById(R.id.activity_base);
      return;
    }
    ContactsFragment fragment = new ContactsFragment();
    Bundle bundle = new Bundle();
    bundle.putBoolean("multipleDisable",true);
    fragment.setArguments(bundle);
    FragmentManager fragmentManager = getSupportFragmentManager();
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    transaction.add(R.id.activity_base, fragment);
    transaction.commit();
    // commit only schedules the transaction, but the reference is kept at once so the confirm
    // handler reads this same instance.
    contactsFragment = fragment;
  }

  public void setActionBarPanel() {
    ActionBarPanel.Panel leftPanel = new ActionBarPanel.Panel(this, ActionBarPanel.PanelType.LEFT);
    ActionBarPanel.Panel rightPanel = new ActionBarPanel.Panel(this, ActionBarPanel.PanelType.RIGHT);
    leftPanel.addItem(getResources().getDrawable(R.mipmap.icon_back), "返回");
    rightPanel.addItem(null, getString(R.string.sign_ok));


    setActionBarPanel(leftPanel, rightPanel, new ActionBarPanel.Panel.OnPanelItemClickListener() {
      @Override
      public void onPanelItemClick(ActionBarPanel.PanelType panelType, ActionBarPanel.Panel panel, View view, int pos) {
        if(panelType == ActionBarPanel.PanelType.LEFT){
          // Each panel holds a single item, so position 0 is the only index acted on here.
          if(pos == 0) {
            finish();
          }
        } else {
          if(pos ==0){
            List<Contacts> selectCustomer = contactsFragment.getSelectedContacts();
            // An empty selection keeps the activity open with a toast rather than returning an
            // empty result.
            if(selectCustomer.size() == 0)
              showToast(R.string.contacts_load_notempty_prompt);
            else{
              Intent intent = new Intent();
              // Only the first selected contact is sent back, even if the list holds more than
              // one.
              intent.putExtra("customer",selectCustomer.get(0));
              setResult(RESULT_OK,intent);
              finish();
            }
          }
        }
      }
    });
  }
}
