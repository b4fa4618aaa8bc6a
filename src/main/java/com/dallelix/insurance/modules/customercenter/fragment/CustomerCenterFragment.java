/*
 * Shows the customer list in a RecyclerView inside a NestedScrollView, with a letter side bar that
 * scrolls to sections and controls that open search, birthday, active-guest, detail, import and
 * add screens. onActivityCreated reads pick mode from the intent action, wires the adapter and
 * click streams, starts the presenter of each injected view and subscribes to the RxBus. Only
 * views injected through setListView and setQueryView before that call have their presenters
 * started there. Public setters such as setCustomers, setLetters and setEmptyState update the
 * screen from outside. A tapped customer goes to the query presenter, is returned to the caller in
 * pick mode, or opens its details.
 */
package com.dallelix.insurance.modules.customercenter.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bigkoo.quicksidebar.QuickSideBarTipsView;
import com.bigkoo.quicksidebar.QuickSideBarView;
import com.bigkoo.quicksidebar.listener.OnQuickSideBarTouchListener;
import com.dallelix.insurance.modules.customercenter.CustomerContrack;
import com.dallelix.insurance.modules.customercenter.activity.ActivieCustomerListActivity;
import com.dallelix.insurance.modules.customercenter.activity.BirthdayManagerActivity;
import com.dallelix.insurance.modules.customercenter.activity.CustomerDetailsActivity;
import com.dallelix.insurance.modules.customercenter.activity.CustomerSearchActivity;
import com.dallelix.insurance.modules.customercenter.activity.ImportContactsActivity;
import com.dallelix.insurance.modules.customercenter.activity.adapter.CustomerListAdapter;
import com.dallelix.insurance.modules.customercenter.activity.views.AddCustomersActivity;
import com.dallelix.insurance.modules.customercenter.event.CustomerQueryEvent;
import com.dallelix.insurance.modules.customercenter.event.CustomerRefreshEvent;
import com.dallelix.insurance.modules.customercenter.jsonbean.CustomerInfo;
import com.dallelix.insurance.modules.customercenter.page.CustomerCenterPage;
import com.dallelix.insurance.modules.usercenter.activity.LoginActivity;
import com.dallelix.insurance.util.NavigationBarUtil;
import com.dallelix.insurance.util.RxBus;
import com.dallelix.insurance.widget.dialog.LoadingDialog;
import com.cybelor.fosunhealth.R;
import com.minofen.appbasemodule.ui.OnResultListener;
import com.minofen.appbasemodule.utils.StringUtils;
import com.minofen.appbasemodule.utils.ViewClickUtils;
import com.minofen.appbasemodule.utils.ZALog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.functions.Action1;

public class CustomerCenterFragment extends OnResultListener implements View.OnClickListener, OnQuickSideBarTouchListener {

    private static final String TAG = CustomerCenterFragment.class.getSimpleName();

    TextView customer_center_birth;

    RelativeLayout customer_center_search;

    RecyclerView recyclerView;

    TextView customerSearchTextView;

    QuickSideBarTipsView quickSideBarTipsView;

    QuickSideBarView quickSideBarView;

    View emptyView;

    RelativeLayout activeGuestLayout;

    TextView activeGuestNumTextView;

    View birthdayMangerLayout;

    NestedScrollView scrollView;

    private LoadingDialog loadingDialog;

    CustomerListAdapter adapter;

    String title;

    String importCustomerTitle;

    String birthNumStr;

    String activeGuestNumStr;

    private int activeGuestNum;

    /**
     * When set, its presenter is started, the action bar counter and setup go through it, and
     * refresh and login bus events ask it to reload customers.
     */
    private CustomerContrack.CustomerQueryView listView;

    /**
     * When set, row taps go to its presenter instead of picking or details, search opens with
     * isQuery, and bus events update its query.
     */
    private CustomerContrack.AddRelationShipView queryView;

    public void setQueryView(CustomerContrack.AddRelationShipView view) {
        queryView = view;
    }

    /**
     * Maps a side bar letter to the adapter position of that letter's first row; setLetters
     * replaces it whole, and onLetterChanged skips letters missing from it.
     */
    private Map<String, Integer> letterIndexMap = new HashMap<>();

    /**
     * Starts empty so the action bar counter reads 0 before data arrives; setCustomers swaps the
     * reference instead of copying into it.
     */
    private List<CustomerInfo> customerList = new ArrayList<>();

    /**
     * True when launched with the picker action; a tapped or searched customer is then handed back
     * to the caller and the activity finishes.
     */
    boolean pickMode = false;

    private boolean birthdayEnabled = true;

    private boolean activeGuestEnabled = true;

    /**
     * Set to true when a started screen returns result code 3000.
     */
    public boolean isPendingRefresh = false;

    /**
     * Written by the system UI visibility listener: false when the reported value equals 2, true
     * for any other value.
     */
    public boolean isSystemUiVisible = false;


    public CustomerCenterFragment() {
        super();
        // The layout id is set in the constructor so it is in place before any view is created.
        setContentLayout(R.layout.activity_customer_center);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View ret = super.onCreateView(inflater, container, savedInstanceState);
        // View fields stay null until this bind runs, so no method that touches them may be called
        // before onCreateView returns.
        ButterKnife.bind(this, ret);
        return ret;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        ZALog.i(TAG, "onActivityCreated");

        super.onActivityCreated(savedInstanceState);

        // Pick mode is fixed once here, when the host activity and its intent are available.
        pickMode = isPickIntent();

        initViews();

        // The presenter is reached through a cast to CustomerCenterPage, so an injected list view
        // of another class fails here.
        if (this.listView != null && this.listView instanceof CustomerContrack.CustomerQueryView) {
            ((CustomerCenterPage) this.listView).getPresenter().start();

        }
        if (this.queryView != null && this.queryView instanceof CustomerContrack.AddRelationShipView) {
            this.queryView.getPresenter().start();

        }
        // Runs after the presenters start; it returns early when no list view was injected.
        refreshActionBar();
        // The flag kept here is public; adjustForKeyboard takes its own visibility value as a
        // parameter.
        getActivity().getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if (visibility == 2) {
                    isSystemUiVisible = false;
                } else {
                    isSystemUiVisible = true;
                }
            }
        });
    }

    public void setListView(CustomerContrack.CustomerQueryView listView) {
        this.listView = listView;
    }

    private boolean isPickIntent() {
        String action = getActivity().getIntent().getAction();

        // The empty check covers a null or empty action before the equality test, so a plain
        // launch is never pick mode.
        return !StringUtils.isEmpty(action) && action.equals("com.dallelix.insurance.customer.picker");
    }

    private void initViews() {
        quickSideBarView.setOnQuickSideBarTouchListener(this);

        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        adapter = new CustomerListAdapter(this);
        recyclerView.setAdapter(adapter);

        // These three views share dispatchClick with onClick, keyed by view id; the search text
        // view is bound to R.id.customer_center_search, which is why that case opens search.
        ViewClickUtils.clicks(customerSearchTextView, birthdayMangerLayout, activeGuestLayout).subscribe(new Action1<View>() {
            @Override
            public void call(View view) {
                dispatchView(view);
            }

            void dispatchView(View view) {
                dispatchClick(view);
            }
        });
        // The subscription is stored so onDestroyView can release it and stop bus events reaching
        // unbound views.
        subscribeEvents();
    }

    private void refreshAdapter() {
        adapter.setData(customerList);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            getActivity().finish();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        dispatchClick(v);
    }

    public void setActiveGuestNum(int num) {
        activeGuestNum = num;
        // Keeps the count for openActiveGuestList and renders it through the resource format
        // string, so 5 fills the string's placeholder with 5.
        activeGuestNumTextView.setText(String.format(activeGuestNumStr, num));
    }

    public void openCustomerSearch() {
        Intent it = new Intent(getContext(), CustomerSearchActivity.class);

        // Tells the search screen whether a chosen item should be returned; isQuery is added only
        // when a query view exists.
        it.putExtra("isPickItem", pickMode);
        if (this.queryView != null) {
            it.putExtra("isQuery", true);
        }
        // Only pick or query mode starts search for a result, request 2003; in pick mode
        // onActivityResult forwards a returned customer.
        if (pickMode || this.queryView != null) {
            startActivityForResult(it, 2003);
        } else {
            startActivity(it);
        }
    }

    public void openBirthdayManager() {
        startActivity(new Intent(getContext(), BirthdayManagerActivity.class));
    }

    public void openActiveGuestList() {
        Intent it = new Intent(getContext(), ActivieCustomerListActivity.class);
        // The last count given to setActiveGuestNum is passed on, and the list opens for result
        // 2004.
        it.putExtra("active_guest_num", activeGuestNum);
        startActivityForResult(it, 2004);
    }

    private View clickedView;

    private void onCustomerItemClick(View v) {

        // The row view's tag must carry the CustomerInfo for this cast to succeed.
        CustomerInfo customer = (CustomerInfo) v.getTag();

        // Remembered so shiftRootView can measure where the tapped row sits on screen.
        clickedView = v;
        // Precedence: query presenter first, then pick mode, then opening details.
        if (this.queryView != null) {
            this.queryView.getPresenter().onCustomerClick(customer);

        } else if (pickMode) {
            returnPickedCustomer(customer);

        } else {
            openCustomerDetails(customer);

        }
    }

    /**
     * A positive height means the keyboard is showing; zero or less undoes an earlier shift.
     */
    public void adjustForKeyboard(int height, boolean isSystemUiVisible) {
        // keep the clicked item visible above the keyboard
        if (height > 0) {
            shiftRootView(height, isSystemUiVisible);
        } else {
            restoreRootView();
        }
    }

    /**
     * Shrinks and scrolls the root view just enough that the last clicked row's bottom plus the
     * keyboard fits. Example: root height 2000 and a visible bar of 100 give visibleHeight 1900;
     * row bottom 1500 and keyboard 600 give overlap 200, so the root becomes 1800 tall, scrolls up
     * 200 and stores 200 in its tag.
     */
    private void shiftRootView(int keyboardHeight, boolean isSystemUiVisible) {
        int navbarHeight = NavigationBarUtil.getNavigationBarHeightIfShown(getActivity());

        int overlap = 0;
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

        Point size = new Point();
        Point realSize = new Point();
        wm.getDefaultDisplay().getSize(size);
        wm.getDefaultDisplay().getRealSize(realSize);

        View rv = scrollView.getRootView();

        // The navigation bar height is subtracted only when the system UI is reported visible.
        int visibleHeight = rv.getHeight() - (!isSystemUiVisible ? 0 : navbarHeight);
        Rect rect = new Rect();

        // With no clicked view the rect stays empty, its bottom is 0, and only a keyboard at least
        // as tall as the visible height causes a shift.
        if (clickedView != null) {
            clickedView.getGlobalVisibleRect(rect);
        }

        int rectBottom = rect.bottom;
        // Already fits: the tag is set to 0 so a later restore does not scroll.
        if (rectBottom + keyboardHeight < visibleHeight) {
            rv.setTag(0);
            return;
        }
        overlap = rectBottom + keyboardHeight - visibleHeight;

        ViewGroup.LayoutParams params = rv.getLayoutParams();

        params.height = rv.getHeight() - overlap;

        rv.setLayoutParams(params);
        rv.scrollBy(0, overlap);

        // The overlap lives in the root view's tag so restoreRootView can scroll back by the same
        // amount.
        rv.setTag(overlap);
    }

    /**
     * Returns the root to full height and undoes the stored scroll; a null tag counts as 0.
     */
    private void restoreRootView() {

        View rv = scrollView.getRootView();

        ViewGroup.LayoutParams params = rv.getLayoutParams();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        int overlap = 0;
        if (rv.getTag() != null) {
            overlap = (int) rv.getTag();
        }

        rv.setLayoutParams(params);
        if (overlap != 0) {
            rv.scrollBy(0, -overlap);
        }
    }


    private void dispatchClick(View v) {
        Log.i(TAG, "performClick\t" + v);
        // Ids not listed here are ignored.
        switch (v.getId()) {
            case R.id.customer_layout_item:
                onCustomerItemClick(v);
                break;
            case R.id.customer_center_search:
                openCustomerSearch();
                break;
            case R.id.birthday_manager_group:
                openBirthdayManager();
                break;
            case R.id.active_guest_layout:
                openActiveGuestList();
                break;
        }
    }

    @Override
    public void refreshActionBar() {
        // Needs both an attached fragment and an injected list view before touching the action
        // bar.
        if (this.listView == null || !isAdded()) {
            return;
        }
        showActionBar(true);
        // A null list counts as zero customers.
        this.listView.setCounter(customerList == null ? 0 : customerList.size());
        this.listView.initActionBar(!pickMode);
    }

    /**
     * A null customer is ignored; otherwise it goes back in extra "data" with RESULT_OK and the
     * host activity finishes.
     */
    private void returnPickedCustomer(CustomerInfo msg) {
        if (msg == null) {
            return;
        }
        Intent it = new Intent();
        it.putExtra("data", msg);
        getActivity().setResult(Activity.RESULT_OK, it);
        getActivity().finish();
    }

    private void openCustomerDetails(CustomerInfo msg) {
        if (msg == null) {
            return;
        }
        // Opened for result 2001 with the id, status and whole customer object as extras.
        Intent intent = new Intent(getContext(), CustomerDetailsActivity.class);
        intent.putExtra("customer_id", msg.getId());
        intent.putExtra("customer_type", msg.getStatus());
        intent.putExtra("customer_info", msg);
        startActivityForResult(intent, 2001);
    }

    @Override
    public void onLetterChanged(String letter, int position, float y) {
        // The tip bubble follows the finger even for letters without a section.
        quickSideBarTipsView.setText(letter, position, y);

        if (letterIndexMap.containsKey(letter)) {
            int itemPosition = letterIndexMap.get(letter);
            // findViewByPosition returns only rows already laid out; the row is found in the
            // RecyclerView but the scroll happens on the outer NestedScrollView.
            View v = ((LinearLayoutManager) recyclerView.getLayoutManager()).findViewByPosition(itemPosition);

            Rect visibleRect = new Rect();
            Rect currentItemRect = new Rect();

            scrollView.getGlobalVisibleRect(visibleRect);
            v.getGlobalVisibleRect(currentItemRect);
            // Scrolls only when the row's bottom is below the visible area or its top, bottom
            // minus height, is above it. Example: visible top 300, row bottom 350, height 100
            // gives 250 < 300, so it scrolls.
            if (visibleRect.bottom < currentItemRect.bottom || currentItemRect.bottom - v.getHeight() < visibleRect.top) {
                // The row's offset inside the RecyclerView plus the RecyclerView's offset inside
                // the scroll content gives the row's position in the scroll view.
                scrollView.scrollTo(0, v.getTop() + recyclerView.getTop());
            }
        }
    }

    @Override
    public void onLetterTouching(boolean touching) {
        quickSideBarTipsView.setVisibility(touching ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * The null check lets this run before binding or after unbind without failing.
     */
    public void setBirthdayCount(int count) {
        if (customer_center_birth != null) {
            customer_center_birth.setText(String.format(birthNumStr, count));
        }
    }

    public void setCustomers(List<CustomerInfo> customerList) {
        this.customerList = customerList;
        refreshAdapter();

    }

    /**
     * Empty state swaps the list and both side bar views for the empty view; non-empty reverses
     * all four.
     */
    public void setEmptyState(boolean empty) {
        if (empty) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            quickSideBarView.setVisibility(View.GONE);
            quickSideBarTipsView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            quickSideBarView.setVisibility(View.VISIBLE);
            quickSideBarTipsView.setVisibility(View.VISIBLE);
        }
    }

    public void setBirthdayVisible(boolean visible) {
        // Shown only when requested and birthdayEnabled is true; otherwise removed from layout.
        if (visible && birthdayEnabled) {
            birthdayMangerLayout.setVisibility(View.VISIBLE);
        } else {
            birthdayMangerLayout.setVisibility(View.GONE);
        }
    }

    public void setSearchVisible(boolean visible) {
        if (visible) {
            customer_center_search.setVisibility(View.VISIBLE);
        } else {
            customer_center_search.setVisibility(View.GONE);
        }
    }

    public void setActiveGuestVisible(boolean visible) {
        // Same rule as the birthday row, gated by activeGuestEnabled.
        if (visible && activeGuestEnabled) {
            activeGuestLayout.setVisibility(View.VISIBLE);
        } else {
            activeGuestLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The dialog is made lazily once and reused; show is skipped when already showing, and dismiss
     * is skipped when none was ever made.
     */
    public void setLoading(boolean loading) {
        if (loading) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(getContext());
            }
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } else {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }

        }
    }

    public void showMessage(String message) {
        showToast(message);
    }

    /**
     * The new map replaces the old one; letters on the bar that are absent from it only move the
     * tip view.
     */
    public void setLetters(List<String> letters, Map<String, Integer> letterIndexMap) {

        quickSideBarView.setLetters(letters);
        this.letterIndexMap = letterIndexMap;
    }

    public void setImportTitle() {
        this.setTitle(importCustomerTitle);
    }

    /**
     * title is a resource format string; a total of 12 is filled into its placeholder, and nothing
     * happens before binding.
     */
    public void setTitleCount(int total) {
        if (title != null) {
            this.setTitle(String.format(title, total));
        }
    }

    public void openImportContacts() {
        // Import and add both start with request code 2000.
        startActivityForResult(new Intent(getContext(), ImportContactsActivity.class), 2000);
    }

    public void openAddCustomers() {
        startActivityForResult(new Intent(getContext(), AddCustomersActivity.class), 2000);
    }

    private Subscription eventSubscription;

    @Override
    public void onDestroyView() {
        // Unsubscribes and drops the reference before the base class tears the view down.
        if (eventSubscription != null) {
            eventSubscription.unsubscribe();
            eventSubscription = null;
        }
        super.onDestroyView();
    }

    private void subscribeEvents() {
        eventSubscription = RxBus.getInstance().toObservable().subscribe(new Action1<RxBus.BusEvent>() {
            @Override
            public void call(RxBus.BusEvent busEvent) {
                handleEvent(busEvent);
            }

            // Each check is separate, so an event matching several types runs every matching
            // branch. A refresh reloads the list and clears the query, a query event passes its
            // query on, and a login push reloads the list.
            void handleEvent(RxBus.BusEvent event) {
                if (event instanceof CustomerRefreshEvent) {
                    if (listView != null) {
                        listView.loadCustomers();
                    }
                    if (queryView != null) {
                        queryView.setQuery(null);
                    }
                }

                if (event instanceof CustomerQueryEvent) {
                    if (queryView != null) {
                        queryView.setQuery(((CustomerQueryEvent) event).query);
                    }
                }

                if (event instanceof LoginActivity.LoginPushListener) {
                    if (listView != null) {
                        listView.loadCustomers();
                    }
                }
            }
        });
    }

    public void setGuestEnabled(boolean enabled) {
        birthdayMangerLayout.setEnabled(enabled);
    }

    public void setActiveGuestEnabled(boolean enabled) {
        activeGuestLayout.setEnabled(enabled);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 3000 only marks a refresh as pending; nothing is reloaded here.
        if (resultCode == 3000) {
            isPendingRefresh = true;
        } else if (resultCode == Activity.RESULT_OK && pickMode && data != null) {
            // a customer picked on the search screens
            returnPickedCustomer((CustomerInfo) data.getSerializableExtra("data"));
        }
    }

    @Override
    public void onTaskAction(String action, Bundle param) {
        // Actions are matched exactly; the first opens add customers, the second import contacts,
        // and any other is ignored.
        if (action.equals("task.ibaotianxia.woyaozhaodaoni")) {
            openAddCustomers();

        } else if (action.equals("task.ibaotianxia.woyaokandaoni")) {
            openImportContacts();

        }
    }

}
