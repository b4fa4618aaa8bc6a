/*
 * Shows customers' upcoming birthdays in a vertical RecyclerView, with data loaded from the
 * customer-center data module. onCreate builds the action bar, starts the load with setData, wires
 * the list in initView, and then subscribes to the app event bus. Any CustomerRefreshEvent reloads
 * the data, and onDestroy ends that subscription. The loaded list is kept in customers and handed
 * to the adapter, and item clicks index into the same list to open the customer detail screen for
 * a result. Two nested classes support the screen: an item view that binds one
 * CustomerBirthdayInfo, and a decoration that draws a divider after each child.
 */
package com.dallelix.insurance.modules.customercenter.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallelix.insurance.appbase.ActivityBase;
import com.dallelix.insurance.appbase.HQAppManager;
import com.dallelix.insurance.modules.customercenter.activity.adapter.CustomerBirthdayAdapter;
import com.dallelix.insurance.modules.customercenter.event.CustomerRefreshEvent;
import com.dallelix.insurance.modules.customercenter.jsonbean.CustomerBirthdayInfo;
import com.dallelix.insurance.modules.customercenter.presenter2.CustomerDataControl;
import com.dallelix.insurance.modulebase.ModuleDataControl;
import com.dallelix.insurance.util.ResourceUtil;
import com.dallelix.insurance.util.RxBus;
import com.cybelor.fosunhealth.R;
import com.minofen.appbasemodule.ui.ActionBarPanel;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class BirthdayManagerActivity extends ActivityBase {

    ActionBarPanel.Panel leftPanel;
    ActionBarPanel.Panel rightPanel;

    RecyclerView birthdayList;
    /**
     * Starts as an empty list so the adapter can be built before data arrives; setData replaces it
     * with the module's list and passes that same list to the adapter, keeping click positions
     * aligned with what is shown.
     */
    List<CustomerBirthdayInfo> customers = new ArrayList<>();

    CustomerBirthdayAdapter adapter;
    View emptyView;
    Activity activity;
    private Subscription refreshSubscription;

    /**
     * Looked up once, when the activity object is constructed, by the "customercenter" key and
     * cast; setData relies on it being non-null.
     */
    CustomerDataControl customerModule = (CustomerDataControl) HQAppManager.getModuleDataControl("customercenter");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_birthday_manager);
        // Kept so the action bar click listener can finish this activity.
        activity = this;
        showActionBar(true);
        setActionBarTitle("生日管理");
        setActionBarPanel();
        setData();
        initView();
        // Reload the list whenever a customer refresh event is posted on the bus
        refreshSubscription = RxBus.getInstance().toObservable().subscribe(new Action1() {
            @Override
            public void call(Object o) {
                // Every object on the bus is cast to RxBus.BusEvent before the type check, so
                // anything posted must be a BusEvent or this throws ClassCastException.
                onEvent((RxBus.BusEvent) o);
            }

            public void onEvent(RxBus.BusEvent event) {
                if (event instanceof CustomerRefreshEvent) {
                    setData();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Null only if onCreate stopped before subscribing; unsubscribing stops later refresh
        // events from calling setData on a destroyed screen.
        if (refreshSubscription != null) {
            refreshSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    public void initView() {
        birthdayList = findViewById(R.id.birth_manager_list);
        emptyView = findViewById(R.id.curtomer_none_view);

        // The adapter starts with whatever customers holds now, which is empty until a load has
        // completed.
        adapter = new CustomerBirthdayAdapter(customers);
        birthdayList.setLayoutManager(new LinearLayoutManager(this));
        birthdayList.setAdapter(adapter);
        Drawable dividerDrawable = getResources().getDrawable(R.drawable.birthday_manger_divider);
        ListDividerDecoration dividerDecoration = new ListDividerDecoration(birthdayList.getContext(), LinearLayoutManager.VERTICAL);
        // Overrides the theme list divider picked up in the constructor; the enclosing class can
        // write this private field of its nested class directly.
        dividerDecoration.divider = dividerDrawable;
        birthdayList.addItemDecoration(dividerDecoration);
        adapter.setOnItemClickListener(new CustomerBirthdayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(view.getContext(), CustomerDetailsActivity.class);
                // The position indexes customers, so it is correct only while that list is the one
                // the adapter displays; status is sent under the "customer_type" key.
                intent.putExtra("customer_id", customers.get(position).getCustomerId());
                intent.putExtra("customer_type", customers.get(position).getStatus());
                // Uses the detail request code defined by CustomerCenterActivity.
                startActivityForResult(intent, CustomerCenterActivity.REQUEST_CODE_DETAIL);
            }
        });
    }

    public void setData() {
        // The dialog stays up until the callback, which hides it first whatever the result code
        // is.
        showProgressDialog(true);
        customerModule.getTagList(new ModuleDataControl.RequestCallback() {
            @Override
            public void onResult(int code, String message, Object target, Object requestTag) {
                BirthdayManagerActivity.this.showProgressDialog(false);
                // Code 0 is success; target is then cast without a check to a list of
                // CustomerBirthdayInfo.
                if (code == 0) {
                    customers = (List<CustomerBirthdayInfo>) target;
                    if (adapter != null) {
                        adapter.setData(customers);
                        birthdayList.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    } else {
                        birthdayList.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } else {
                    birthdayList.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public boolean isCancelled() {
                // Tells the module whether this page has already been destroyed, so it can treat
                // the request as cancelled.
                return isPageDestroyed();
            }
        });
    }

    public void setActionBarPanel() {
        // Each panel gets exactly one item, so index 0 is the only case handled in the click
        // switch below.
        leftPanel = new ActionBarPanel.Panel(this, ActionBarPanel.PanelType.LEFT);
        rightPanel = new ActionBarPanel.Panel(this, ActionBarPanel.PanelType.RIGHT);
        Drawable back = getResources().getDrawable(R.mipmap.icon_back);
        leftPanel.addItem(back, "返回");
        leftPanel.setItemVisible(0, true);
        Drawable search = getResources().getDrawable(R.mipmap.icon_me_bur_search);
        rightPanel.addItem(search, "搜索");
        rightPanel.setItemVisible(0, true);

        setActionBarPanel(leftPanel, rightPanel, new ActionBarPanel.Panel.OnPanelItemClickListener() {
            @Override
            public void onPanelItemClick(ActionBarPanel.PanelType panelType, ActionBarPanel.Panel panel, View view, int i) {
                if (panelType == ActionBarPanel.PanelType.LEFT) {
                    switch (i) {
                        case 0:
                            // The left back item closes this screen.
                            activity.finish();
                            break;
                    }
                } else if (panelType == ActionBarPanel.PanelType.RIGHT) {
                    switch (i) {
                        case 0:
                            // The search item opens the customer search screen as a plain start,
                            // with no result expected.
                            Intent intent = new Intent(BirthdayManagerActivity.this, CustomerSearchActivity.class);
                            startActivity(intent);
                            break;
                    }
                }
            }
        });
    }

    /**
     * Row view for one birthday entry; it inflates its own layout and fills it in whenever setInfo
     * is called.
     */
    public static class BirthdayManagerItem extends ConstraintLayout {
        private CustomerBirthdayInfo info;

        private ImageView avatarView;

        private TextView ageView;
        private TextView nameView;
        private TextView phoneView;
        private TextView birthdayView;
        private TextView leftDaysView;

        public BirthdayManagerItem(Context context) {
            super(context);
            initViews(context);
        }

        public BirthdayManagerItem(Context context, AttributeSet attrs) {
            super(context, attrs);
            initViews(context);
        }

        private void initViews(Context context) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with this as the root attaches the layout's children to this view, which
            // lets the findViewById calls below find them.
            inflater.inflate(R.layout.item_birthday_manager, this);

            nameView = findViewById(R.id.user_name);
            ageView = findViewById(R.id.user_age);

            avatarView = findViewById(R.id.headerImage);

            phoneView = findViewById(R.id.user_phone);
            birthdayView = findViewById(R.id.user_birthday);

            leftDaysView = findViewById(R.id.user_birthday_end);
        }

        public void setInfo(CustomerBirthdayInfo info) {
            this.info = info;
            bindInfo();
        }

        private void bindInfo() {
            // A null info leaves every child view as it was.
            if (info != null) {
                nameView.setText(info.getName());
                Drawable cache = ResourceUtil.getCachedDrawable(info.getStatus());
                int size = getResources().getDimensionPixelSize(R.dimen.birthday_manager_item_customer_type_size);
                // setCompoundDrawables uses the drawable's own bounds, so the status icon must be
                // sized to a square here or it will not show at the intended size.
                cache.setBounds(0, 0, size, size);
                nameView.setCompoundDrawables(null, null, cache, null);

                ageView.setText(getResources().getString(R.string.birthday_manager_item_age_format, info.getAge()));
                Drawable background, icon;
                int iconSize = (int) getResources().getDimension(R.dimen.birthday_manager_item_text_size_small);
                // Only the exact code "M" selects the blue background, male icon and male avatar;
                // any other value, including null, gets the pink and female set.
                if ("M".equals(info.getGenderCode())) {
                    background = getResources().getDrawable(R.drawable.blue_light_solid_3);
                    icon = getResources().getDrawable(R.mipmap.icon_birthday_user_bir_man);
                    avatarView.setImageResource(R.mipmap.icon_birthday_manager_default_head_male);
                } else {
                    background = getResources().getDrawable(R.drawable.pink_solid_3);
                    icon = getResources().getDrawable(R.mipmap.icon_user_bir_woman);
                    avatarView.setImageResource(R.mipmap.icon_birthday_manager_default_head_female);
                }

                ageView.setBackground(background);
                // The gender icon is a square whose side is the small text-size dimension
                // truncated to whole pixels.
                icon.setBounds(0, 0, iconSize, iconSize);
                ageView.setCompoundDrawables(icon, null, null, null);
                int padding = getResources().getDimensionPixelSize(R.dimen.birthday_manager_item_text_padding);
                ageView.setPadding(padding, 0, padding, 0);

                phoneView.setText(info.getMobile());
                birthdayView.setText(info.getBirthdayStr());

                // leftDays must be an integer string or parseInt throws; for example, "3" shows
                // the formatted days-left text, while "0" or a negative value shows the
                // birthday-today text.
                if (Integer.parseInt(info.getLeftDays()) > 0) {
                    leftDaysView.setText(getResources().getString(R.string.birthday_manager_item_left_days_format, info.getLeftDays()));
                } else {
                    leftDaysView.setText(R.string.birthday_manager_item_today_birthday);
                }
            }
        }
    }

    /**
     * Draws the divider drawable after each child and reserves the same amount of space in
     * getItemOffsets so the divider does not overlap the next item.
     */
    public static class ListDividerDecoration extends RecyclerView.ItemDecoration {

        private static final int[] ATTRS = new int[]{
                android.R.attr.listDivider
        };

        private Drawable divider;

        private int orientation;

        public ListDividerDecoration(Context context, int orientation) {
            // Reads the theme's listDivider as the default; the TypedArray is recycled as soon as
            // the drawable has been taken out.
            final TypedArray typedArray = context.obtainStyledAttributes(ATTRS);
            divider = typedArray.getDrawable(0);
            typedArray.recycle();
            setOrientation(orientation);
        }

        /**
         * Accepts only LinearLayoutManager's two orientations and throws for any other value.
         */
        public void setOrientation(int orientation) {
            if (orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL) {
                throw new IllegalArgumentException("invalid orientation");
            }
            this.orientation = orientation;
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent) {
            if (orientation == LinearLayoutManager.VERTICAL) {
                drawVertical(c, parent);
            } else {
                drawHorizontal(c, parent);
            }
        }

        /**
         * Each divider spans the parent's width inside its padding and starts just below the
         * child's margin; for example, a child bottom of 200, a bottom margin of 8 and an
         * intrinsic height of 2 give bounds 208 to 210.
         */
        public void drawVertical(Canvas c, RecyclerView parent) {
            final int left = parent.getPaddingLeft();
            final int right = parent.getWidth() - parent.getPaddingRight();
            final int childCount = parent.getChildCount();

            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + divider.getIntrinsicHeight();
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);

            }

        }

        /**
         * Mirror of drawVertical: the divider spans the padded height and starts right after each
         * child's right margin, as wide as its intrinsic width.
         */
        public void drawHorizontal(Canvas c, RecyclerView parent) {
            final int top = parent.getPaddingTop();
            final int bottom = parent.getHeight() - parent.getPaddingBottom();

            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int left = child.getRight() + params.rightMargin;
                final int right = left + divider.getIntrinsicWidth();

                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {

            if (orientation == LinearLayoutManager.VERTICAL) {
                // The offset equals the divider's intrinsic size, which matches the band that the
                // draw methods paint.
                outRect.set(0, 0, 0, divider.getIntrinsicHeight());
            } else {
                outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
            }
        }
    }
}
