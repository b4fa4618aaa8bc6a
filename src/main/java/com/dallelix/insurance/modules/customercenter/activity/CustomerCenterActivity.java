/*
 * Hosts the customer list fragment, either creating it or reusing one restored under its
 * class-name tag, and pairs it with a page and a presenter. The presenter is told whether the
 * screen was launched with the picker action. Activity results and task page events are forwarded
 * to the fragment, and the request and result codes here are shared with other screens such as the
 * birthday list.
 */
package com.dallelix.insurance.modules.customercenter.activity;

import android.content.Intent;
import android.os.Bundle;

import com.dallelix.insurance.appbase.ActivityBase;
import com.dallelix.insurance.modules.customercenter.fragment.CustomerCenterFragment;
import com.dallelix.insurance.modules.customercenter.page.CustomerCenterPage;
import com.dallelix.insurance.modules.customercenter.presenter.CustomerListPresenter;
import com.cybelor.fosunhealth.R;
import com.minofen.appbasemodule.utils.StringUtils;

public class CustomerCenterActivity extends ActivityBase {

    /**
     * Request codes passed to startActivityForResult by this module's screens.
     */
    public static final int REQUEST_CODE_ADD = 2000;
    public static final int REQUEST_CODE_DETAIL = 2001;
    public static final int REQUEST_CODE_SERACH = 2002;
    public static final int REQUEST_CODE_PICK = 2003;
    public static final int REQUEST_CODE_ACTIVE = 2004;

    /**
     * Result codes that other screens send back to be handled here.
     */
    public static final int RESULT_CODE_REFRESH = 3000;
    public static final int RESULT_CODE_PICKER = 3001;

    private CustomerCenterFragment fragment;

    boolean pickerMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pickerMode = isLaunchedAsPicker();

        // After a recreation, the fragment manager already holds the fragment under this tag, so
        // it is reused instead of duplicated.
        fragment = (CustomerCenterFragment) getSupportFragmentManager()
                .findFragmentByTag(CustomerCenterFragment.class.getName());
        boolean restored = fragment != null;
        if (!restored) {
            fragment = new CustomerCenterFragment();
        }
        CustomerCenterPage page = new CustomerCenterPage(fragment);
        // A new page and presenter are built on every onCreate, including restores; the presenter
        // is not kept in a field here.
        new CustomerListPresenter(page, pickerMode);

        if (!restored) {
            // The fragment is added only when it is new, because a restored one is already
            // attached.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.activity_base, fragment, CustomerCenterFragment.class.getName()).commit();
        }
    }

    // True when the activity was launched with the customer picker action
    private boolean isLaunchedAsPicker() {
        String action = getIntent().getAction();
        // The emptiness check runs before equals, so a missing action means not a picker.
        return !StringUtils.isEmpty(action) && action.equals("com.dallelix.insurance.customer.picker");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (fragment != null) {
            // Results are forwarded to the fragment, which started the requests.
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onTaskPageEvent(String action, Bundle bundle) {
        super.onTaskPageEvent(action, bundle);
        if (fragment != null) {
            fragment.onTaskAction(action, bundle);
        }
    }
}
