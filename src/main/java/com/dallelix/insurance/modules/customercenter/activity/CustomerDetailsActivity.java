/*
 * Shows one customer's details. onCreate builds the action bar, binds views and reads the intent,
 * then asks the customer module's data control to load the customer by id. Only a successful,
 * non-null result builds the tabs and header through initViews; an error or a null result closes
 * the screen. After that, refreshView redraws the header, the delete item and the pager adapter
 * whenever an RxBus refresh event for the same customer id arrives. Taps go through dispatchClick
 * to the dial, SMS, relation, edit and proposal screens, and result code 3000 tells the caller the
 * customer changed or was deleted.
 */
package com.dallelix.insurance.modules.customercenter.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dallelix.insurance.appbase.ActivityBase;
import com.dallelix.insurance.appbase.HQAppManager;
import com.dallelix.insurance.appbase.ServerUrls;
import com.dallelix.insurance.modulebase.ModuleDataControl;
import com.dallelix.insurance.modules.customercenter.CustomerContrack;
import com.dallelix.insurance.modules.customercenter.activity.adapter.CustomerPagerAdapter;
import com.dallelix.insurance.modules.customercenter.activity.views.AddCustomersActivity;
import com.dallelix.insurance.modules.customercenter.event.CustomerRefreshEvent;
import com.dallelix.insurance.modules.customercenter.jsonbean.CustomerInfo;
import com.dallelix.insurance.modules.customercenter.presenter2.CustomerDataControl;
import com.dallelix.insurance.util.ActivityNavigator;
import com.dallelix.insurance.util.DateUtils2;
import com.dallelix.insurance.util.ResourceUtil;
import com.dallelix.insurance.util.RxBus;
import com.cybelor.fosunhealth.R;
import com.minofen.appbasemodule.ui.ActionBarPanel;
import com.minofen.appbasemodule.utils.ViewClickUtils;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 客户详情界面
 */
public class CustomerDetailsActivity extends ActivityBase implements View.OnClickListener, CustomerContrack.CustomerPresenterView {

    /**
     * nameView and mobileView are looked up in initViews. The other view fields here are filled by
     * the view binding when ButterKnife.bind runs in onCreate.
     */
    TextView nameView;
    SimpleDraweeView customerHeaderImageView;
    TextView mobileView;
    View showDetailView;
    View callPhoneView;
    View sendSMSView;
    View showContactView;
    View addContactView;

    /**
     * customerId keys the load request. customerStatus and customerInfo start from intent extras
     * and are then replaced by the loaded or refreshed customer.
     */
    String customerId;
    int customerStatus;
    CustomerInfo customerInfo;
    /**
     * Format string read from resources by the view binding; setActiveGuestCount uses it to label
     * the second tab.
     */
    String activeGuestNumStr;

    /**
     * Looked up by module name and cast, so the customercenter module must supply a
     * CustomerDataControl. Otherwise creating the activity fails with a ClassCastException.
     */
    CustomerDataControl customerDataControl = (CustomerDataControl) HQAppManager.getModuleDataControl("customercenter");
    private CustomerPagerAdapter tabAdapter;
    private TabLayout tabLayout;
    private Subscription refreshSubscription;

    /**
     * Set once a refresh event for this customer arrives; the back item then returns result code
     * 3000.
     */
    private boolean dataChanged = false;
    //存储传递过来的参数
    public static final String CUSTOMER_ID = "customer_id";
    public static final String CUSTOMER_TYPE = "customer_type";
    public static final String CUSTOMER_INFO = "customer_info";
    public static final String ACTIVE_GUEST_NUM = "active_guest_num";

    //编辑客户信息，修改客户
    public static final int EDIT_CUSTOMER = 23456;


    /**
     * Built in setActionBarPanel. refreshView relies on rightPanel already existing, which holds
     * because onCreate builds the panel before the load can answer.
     */
    ActionBarPanel.Panel leftPanel;
    ActionBarPanel.Panel rightPanel;
    Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_details);
        activity = this;
        showActionBar(true);
        setActionBarTitle("客户详情");
        setActionBarPanel();
        ButterKnife.bind(this);
        // Runs after setActionBarPanel, so the panel is built while customerStatus still holds its
        // default 0; refreshView later applies the loaded status.
        readIntent(savedInstanceState);
        showProgressDialog(true);
        // Only the id is sent, and a successful result overwrites any CustomerInfo that came in
        // the intent.
        customerDataControl.searchCustomers(customerId, new ModuleDataControl.RequestCallback() {
            @Override
            public boolean isCancelled() {
                // The request callback asks this to learn whether the screen is gone.
                return isPageDestroyed();
            }

            @Override
            public void onResult(int errCode, String errMessage, Object data, Object data2) {
                showProgressDialog(false);
                if (0 == errCode) {
                    customerInfo = (CustomerInfo) data;
                    if (customerInfo == null) {
                        finish();
                        return;
                    }
                    customerStatus = customerInfo.getStatus();
                    initViews();
                } else {
                    showMessage(errMessage);
                    finish();
                }
            }
        });

        // Subscribed right away, possibly before the load returns. refreshView is skipped while
        // tabAdapter is still null, so an early event only updates the fields.
        subscribeCustomerRefresh();
    }

    /**
     * Fills the id, status and cached info from the extras keyed by the constants above. A missing
     * status defaults to 0, and a missing id or info becomes null.
     */
    private void readIntent(Bundle savedInstanceState) {
        Intent intent = getIntent();
        customerId = intent.getStringExtra(CUSTOMER_ID);
        customerStatus = getIntent().getIntExtra(CUSTOMER_TYPE, 0);
        customerInfo = (CustomerInfo) getIntent().getSerializableExtra(CUSTOMER_INFO);
    }


    /**
     * Keeps only CustomerRefreshEvent instances whose customer id equals the one shown. An event
     * without a customer is dropped, and so is one that arrives before this screen has a customer
     * with a non-empty id. A match replaces customerInfo and customerStatus and sets dataChanged;
     * it redraws only once initViews has created tabAdapter.
     */
    private void subscribeCustomerRefresh() {
        //当前客户的信息被修改后刷新界面
        refreshSubscription = RxBus.getInstance().toObservable().subscribe(new Action1<RxBus.BusEvent>() {
            @Override
            public void call(RxBus.BusEvent busEvent) {
                if (busEvent instanceof CustomerRefreshEvent) {
                    CustomerInfo customerInfo = ((CustomerRefreshEvent) busEvent).customerInfo;
                    if (customerInfo == null || CustomerDetailsActivity.this.customerInfo == null ||
                            TextUtils.isEmpty(CustomerDetailsActivity.this.customerInfo.id) ||
                            !CustomerDetailsActivity.this.customerInfo.id.equals(customerInfo.id)) {
                        return;
                    }
                    dataChanged = true;
                    CustomerDetailsActivity.this.customerInfo = customerInfo;
                    customerStatus = CustomerDetailsActivity.this.customerInfo.getStatus();
                    if (tabAdapter != null) {
                        refreshView();
                    }
                }
            }
        });
    }

    /**
     * Runs once, after a successful load. It creates the pager adapter from the loaded customer
     * and presenter, links pager and tabs in both directions, adds the first tab, wires the click
     * targets and draws the header through refreshView.
     */
    private void initViews() {
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        final ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabAdapter = new CustomerPagerAdapter(customerInfo, getSupportFragmentManager(), presenter);
        viewPager.setAdapter(tabAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                tabLayout.getTabAt(position).select();
            }
        });
        // The first tab goes in at index 0 with a custom view; setActiveGuestCount later places a
        // second tab at index 1.
        tabLayout.addTab(tabLayout.newTab().setCustomView(new CustomTabView(this)).setText(R.string.customer_info), 0);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // The proposal button goes through this activity's onClick, while the five row views below
        // use ViewClickUtils; both routes end in dispatchClick.
        findViewById(R.id.create_proposal).setOnClickListener(this);
        nameView = (TextView) findViewById(R.id.customer_detail_name);
        mobileView = (TextView) findViewById(R.id.customer_detail_mobile);

        refreshView();

        ViewClickUtils.clicks(showContactView, addContactView, callPhoneView, sendSMSView, showDetailView)
                .subscribe(new Action1<View>() {
                    @Override
                    public void call(View view) {
                        dispatchClick(view);
                    }
                });
    }

    /**
     * Bound to the policy view by the view binding. A birthday of 0 is sent as an empty string
     * instead of a formatted date.
     */
    public void policySearch() {
        ActivityNavigator.INSTANCE.openWebPage(this,
                ServerUrls.getOrderQueryUrl(
                        customerInfo.name,
                        customerInfo.genderCode,
                        customerInfo.birthday == 0 ? "" : DateUtils2.formatDate(customerInfo.birthday),
                        customerInfo.certType,
                        customerInfo.certNo));
    }

    public void insuredProgress() {
        ActivityNavigator.INSTANCE.openWebPage(this,
                ServerUrls.getProgressQueryUrl(customerInfo.name,
                        customerInfo.genderCode,
                        "", customerInfo.certNo,
                        customerInfo.certType));
    }

    /**
     * Both relation screens receive the customer under the key customer, which
     * CustomerRelationActivity reads back.
     */
    public void showContact() {
        Intent intent = new Intent(this, CustomerRelationActivity.class);
        intent.putExtra("customer", customerInfo);
        startActivityForResult(intent, 20001);
    }

    /**
     * ACTION_DIAL only fills the dialer with the number and does not place the call. If no app
     * handles it, the exception is swallowed and the tap does nothing.
     */
    public void callPhone() {
        Intent dialIntent = new Intent(Intent.ACTION_DIAL);
        dialIntent.setData(Uri.parse("tel:" + customerInfo.getMobile()));
        try {
            startActivity(dialIntent);
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * Opens a messaging app addressed to the customer's mobile with an empty body. As with
     * callPhone, a missing handler is ignored.
     */
    public void sendSms() {
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO,
                Uri.parse("smsto:" + customerInfo.getMobile()));
        sendIntent.putExtra("sms_body", "");
        try {
            startActivity(sendIntent);
        } catch (ActivityNotFoundException e) {
        }
    }

    public void addContact() {
        Intent intent = new Intent(this, AddRelationShipActivity.class);

        //当前所选客户
        intent.putExtra("customer", customerInfo);
        startActivityForResult(intent, 2000);
    }

    public void showDetail() {
        Intent intent = new Intent(this, AddCustomersActivity.class);
        Bundle b = new Bundle();
        b.putSerializable("MyData", customerInfo);
        intent.putExtras(b);
        startActivityForResult(intent, EDIT_CUSTOMER);
    }

    /**
     * Maps a clicked view's id to its action, and ids not listed do nothing. R.id.icon_user_next
     * is the id bound to showDetailView.
     */
    private void dispatchClick(View view) {
        switch (view.getId()) {
            case R.id.icon_user_next:
                showDetail();
                break;
            case R.id.callPhone:
                callPhone();
                break;
            case R.id.sendSMS:
                sendSms();
                break;
            case R.id.show_contact:
                showContact();
                break;
            case R.id.add_contact:
                addContact();
                break;
            case R.id.create_proposal:
                startProposal();
                break;
        }
    }

    /**
     * Needs customerInfo, both text views, the bound header view, rightPanel and tabAdapter, so it
     * runs only after initViews. With no header image, the default avatar for the gender code is
     * shown. The delete item is visible only when the status converts to "0": status 0 shows it,
     * and status 1 gives "1" and hides it.
     */
    private void refreshView() {
        if (TextUtils.isEmpty(customerInfo.getHeaderImg())) {
            customerHeaderImageView.setActualImageResource(ResourceUtil.getDefaultHeadRes(customerInfo.genderCode));
        } else {
            customerHeaderImageView.setImageURI(customerInfo.getHeaderImg());
        }
        nameView.setText(customerInfo.getName());
        mobileView.setText(customerInfo.getMobile());
        boolean b = "0".equals(String.valueOf(customerStatus));
        rightPanel.setItemVisible(0, b);

        tabAdapter.setCustomerInfo(customerInfo);
    }


    /**
     * Puts a back item at index 0 of the left panel and a delete item at index 0 of the right
     * panel.
     */
    public void setActionBarPanel() {
        boolean b = "0".equals(String.valueOf(customerStatus));
        leftPanel = new ActionBarPanel.Panel(this, ActionBarPanel.PanelType.LEFT);
        rightPanel = new ActionBarPanel.Panel(this, ActionBarPanel.PanelType.RIGHT);
        //返回按钮
        Drawable backImage = this.getResources().getDrawable(R.mipmap.icon_back);
        //删除客户
        Drawable delImage = getResources().getDrawable(R.mipmap.icon_del);
        leftPanel.addItem(backImage, "返回");
        leftPanel.setItemVisible(0, true);
        rightPanel.addItem(delImage, "删除");
        rightPanel.setItemVisible(0, b);
        setActionBarPanel(leftPanel, rightPanel, new ActionBarPanel.Panel.OnPanelItemClickListener() {
            @Override
            public void onPanelItemClick(ActionBarPanel.PanelType panelType, ActionBarPanel.Panel panel, View view, int i) {
                // Back sets result 3000 only if a refresh event changed the customer, then closes
                // the screen. Any right-panel item opens the delete confirmation.
                if (panelType == ActionBarPanel.PanelType.LEFT) {
                    if (i == 0) {
                        /**
                         * 客户信息有变化时设置返回结果
                         */
                        if (dataChanged) {
                            setResult(3000);
                        }
                        activity.finish();
                    }
                } else if (panelType == ActionBarPanel.PanelType.RIGHT) {
                    showDeleteDialog();
                }
            }
        });
    }

    /**
     * The dialog cannot be cancelled by touching outside it. The confirm action sits on the
     * neutral button and calls deleteCustomer, while cancel only dismisses.
     */
    private void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        /**
         * 设置提示信息
         */
        builder.setMessage(R.string.customer_detail_delete_confirm_message);
        //设置点击空白弹框弹框消失无效
        builder.setCancelable(false);
        /**
         * 设置按钮
         */
        builder.setNegativeButton(R.string.customer_detail_delete_confirm_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setNeutralButton(R.string.customer_detail_delete_confirm_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteCustomer();
            }
        });
        //创建对话框
        AlertDialog areaAlertDialog = builder.create();
        //显示对话框
        areaAlertDialog.show();
    }

    /**
     * Reached only from the confirmation dialog, and it deletes by the shown customer's id.
     */
    private void deleteCustomer() {
        customerDataControl.deleteCustomer(customerInfo.getId(), new ModuleDataControl.RequestCallback() {
            @Override
            public boolean isCancelled() {
                return isPageDestroyed();
            }

            @Override
            public void onResult(int errCode, String errMessage, Object data, Object data2) {
                // The message is shown either way; only a delete that went through returns 3000
                // and closes.
                showMessage(errMessage);
                if (errCode != 0) {
                    return;
                }
                setResult(3000);
                finish();
                // finish only schedules the close, so this bus event is still posted after it.
                RxBus.getInstance().post(new CustomerRefreshEvent());
            }
        });
    }

    @Override
    public void onClick(View view) {
        dispatchClick(view);
    }

    @Override
    protected void onDestroy() {
        // Ends the bus subscription so later events no longer reach this destroyed screen.
        if (refreshSubscription != null) {
            refreshSubscription.unsubscribe();
        }
        super.onDestroy();
    }


    private void startProposal() {
        ActivityNavigator.INSTANCE.openWebPage(this, ServerUrls.getAddUserUrl(customerInfo.id));
    }

    @Override
    public void setPresenter(CustomerContrack.CustomerPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Adds a tab at index 1 whose label is activeGuestNumStr formatted with num. tabLayout exists
     * only after initViews, so calling this before a successful load fails.
     */
    public void setActiveGuestCount(int num) {
        tabLayout.addTab(tabLayout.newTab().setCustomView(new CustomTabView(this))
                .setText(String.format(activeGuestNumStr, num)), 1);
    }

    private CustomerContrack.CustomerPresenter presenter;

    public CustomerInfo getCustomerInfo() {
        return customerInfo;
    }

    @Override
    public CustomerContrack.CustomerPresenter getPresenter() {
        return presenter;
    }


    /**
     * Tab content view. TabLayout writes the tab's text into its text1 TextView, and setSelected
     * switches that text between the selected and normal colors.
     */
    class CustomTabView extends LinearLayout {

        private TextView titleView;

        public CustomTabView(Context context) {
            super(context);
            initView();
        }

        public void initView() {
            // tab_layout must contain a TextView with id android.R.id.text1, or setSelected fails
            // on a null titleView.
            getLayoutInflater().inflate(R.layout.tab_layout, this);
            titleView = (TextView) findViewById(android.R.id.text1);
            setAccessibilityDelegate(new AccessibilityDelegate());
        }

        @Override
        public void setSelected(boolean isSelected) {
            if (isSelected) {
                titleView.setTextColor(getResources().getColor(R.color.tabSelectedTextColor));
            } else {
                titleView.setTextColor(getResources().getColor(R.color.tabTextColor));
            }
            super.setSelected(isSelected);


        }
    }
}
