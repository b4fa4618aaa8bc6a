/*
 * Shows one organization group's income for a month: a header item for the group itself and a list
 * of the groups under it, with the presenter deciding what appears through the GroupView
 * callbacks. onCreate binds the views, then setupPage reads the month, group, sub-group list and
 * parent name from the intent and hands them to GroupIncomePresenter, whose start call drives the
 * setter methods. The header and every list row are wrapped in GroupIncomeHolder, which formats
 * amounts and, on a click, launches a new instance of this same activity for the tapped group, so
 * the hierarchy is browsed by stacking pages. The header holder and the adapter share the current
 * group and month that the presenter sets.
 */
package com.dallelix.insurance.modules.income.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dallelix.insurance.appbase.ActivityBase;
import com.dallelix.insurance.modules.income.AnnualCommissionContract;
import com.dallelix.insurance.modules.income.bean.GroupInfo;
import com.dallelix.insurance.modules.income.presenter.GroupIncomePresenter;
import com.dallelix.insurance.modules.income.view.AbsGroupIncomeItemView;
import com.dallelix.insurance.modules.income.view.GroupIncomeBredItem;
import com.dallelix.insurance.modules.income.view.GroupIncomeCurrentItem;
import com.dallelix.insurance.modules.income.view.GroupIncomeSubGroupItem;
import com.dallelix.insurance.util.StatusBarUtil;
import com.cybelor.fosunhealth.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class GroupIncomeActivity extends ActivityBase implements AnnualCommissionContract.GroupView {

    /**
     * These view fields are assigned by GroupIncomeActivity_ViewBinding when ButterKnife.bind runs
     * in onCreate, and they are set back to null when the binding is unbound.
     */
    TextView backTextView;
    TextView titleTextView;
    GroupIncomeCurrentItem currentItem;
    NestedScrollView subGroupLayout;
    RecyclerView subGroupRecyclerView;
    TextView subGroupLabelTextView;
    RelativeLayout titleLayout;
    View noResultLayout;
    ImageView imageView;
    TextView noMessageText;

    private AnnualCommissionContract.GroupPresenter presenter;

    /**
     * Serves both the header view and each RecyclerView row. month and currentGroup must be set
     * before a click, because openSubGroup copies both into the child page's intent.
     */
    static class GroupIncomeHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private GroupInfo currentGroup;
        private int month;
        /**
         * Groups thousands and keeps two decimals, so 12345.6 formats as "12,345.60" and 0 as
         * "0.00".
         */
        private DecimalFormat amountFormat = new DecimalFormat(",##0.00");

        public GroupIncomeHolder(AbsGroupIncomeItemView itemView) {
            super(itemView);
            // The header view already has a click listener from the view binding when its holder
            // is built, so header taps go to showSubGroup rather than onClick. Rows built by the
            // adapter have no listener and get this one.
            if (!itemView.hasOnClickListeners()) {
                itemView.setOnClickListener(this);
            }
        }

        public void bindGroup(GroupInfo group) {
            AbsGroupIncomeItemView itemView = (AbsGroupIncomeItemView) this.itemView;
            // The group is stored as the view's tag so that onClick and showSubGroup can read it
            // back from the clicked view.
            itemView.setTag(group);

            if (itemView == null || group == null) {
                return;
            }
            // Only the header type gets a default name and a level icon; bred rows are excluded by
            // the second check.
            if (itemView instanceof GroupIncomeCurrentItem && !(itemView instanceof GroupIncomeBredItem)) {
                // The generated name is written into the GroupInfo itself, so later reads of
                // orgName, such as superName in openSubGroup, see it too.
                if (TextUtils.isEmpty(group.orgName)) {
                    group.orgName = itemView.getResources().getString(R.string.income_group_income_my_group_label, group.getOrgLevelStr());
                }
                ((GroupIncomeCurrentItem) itemView).setLevelIcon(getLevelIcon(group.orgLevel));
            }
            itemView.setGroupName(group.orgName);
            itemView.setRearedGens(group.rearedGens);
            // Only sub-group rows get the "¥" prefix: 1500 shows as "¥1,500.00" in a sub-group row
            // and as "1,500.00" in the other item types.
            itemView.setPreTaxIncome((itemView instanceof GroupIncomeSubGroupItem ? "¥" : "") + amountFormat.format(group.preTaxIncome));
            itemView.setPreTaxIncomeSum((itemView instanceof GroupIncomeSubGroupItem ? "¥" : "") + amountFormat.format(group.preTaxIncomeSum));
            // Level "00" counts as having no sub groups, which matches onClick ignoring taps on
            // "00" groups.
            if (itemView instanceof GroupIncomeSubGroupItem) {
                ((GroupIncomeSubGroupItem) itemView).setHasSubGroups(!"00".equals(group.orgLevel));
            }
        }

        /**
         * The month is kept for the child intent and is also pushed to the item view for display.
         */
        public void setMonth(int month) {
            this.month = month;
            AbsGroupIncomeItemView itemView = (AbsGroupIncomeItemView) this.itemView;
            if (itemView != null) {
                itemView.setMonth(month);
            }
        }

        public AbsGroupIncomeItemView getItemView() {
            return ((AbsGroupIncomeItemView) this.itemView);
        }

        /**
         * Maps the level codes "03", "02" and "01" to icons. Any other code, including null, gives
         * null, which is then passed to setLevelIcon.
         */
        private Drawable getLevelIcon(String orgLevel) {
            int iconRes = -1;
            if ("03".equals(orgLevel)) {
                iconRes = R.mipmap.income_area_icon;
            } else if ("02".equals(orgLevel)) {
                iconRes = R.mipmap.income_department_icon;
            } else if ("01".equals(orgLevel)) {
                iconRes = R.mipmap.income_team_icon;
            }

            if (iconRes != -1) {
                return itemView.getResources().getDrawable(iconRes);
            }
            return null;
        }

        @Override
        public void onClick(View view) {
            GroupInfo group = ((GroupInfo) view.getTag());
            // Taps on a view with no tagged group, or on a group at level "00", open nothing.
            if (group == null || "00".equals(group.orgLevel)) {
                return;
            }
            // Row clicks pass no list, so the child page receives no prebuilt sub-group list.
            openSubGroup(group, null);
        }

        /**
         * setCurrentGroup must have been called first, because currentGroup.orgName is read for
         * the child's title context. The extra keys must match what setupPage reads,
         * including the spelling "subGoupList".
         */
        public void openSubGroup(GroupInfo groupInfo, ArrayList<GroupInfo> subGroupList) {
            Context context = itemView.getContext();
            Intent intent = new Intent(context, GroupIncomeActivity.class);
            intent.putExtra("month", month);
            intent.putExtra("groupInfo", (Parcelable) groupInfo);
            intent.putExtra("superName", currentGroup.orgName);
            // An empty list is left out of the intent, so the child reads null for that extra,
            // exactly as when no list is given.
            if (subGroupList != null && !subGroupList.isEmpty()) {
                intent.putParcelableArrayListExtra("subGoupList", subGroupList);
            }
            context.startActivity(intent);
        }

        public void setCurrentGroup(GroupInfo currentGroup) {
            this.currentGroup = currentGroup;
        }
    }

    /**
     * currentHolder wraps the header view. currentGroup mirrors the group last set by the
     * presenter, and showNoData uses it to decide whether the header stays visible.
     */
    private GroupIncomeHolder currentHolder;
    private GroupIncomeAdapter subGroupAdapter;
    private GroupInfo currentGroup;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showActionBar(false);
        setContentView(R.layout.activity_group_income);
        // Must run before setupPage, which uses the bound view fields.
        ButterKnife.bind(this);
        setupPage();
    }

    private void setupPage() {
        // The title bar's top margin is set to the status bar height so the title clears the
        // status bar area.
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(this);
        ViewGroup parent = (ViewGroup) titleLayout.getParent();
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) titleLayout.getLayoutParams();
        layoutParams.topMargin = statusBarHeight;
        parent.updateViewLayout(titleLayout, layoutParams);

        // Opens the page scrolled to the top, with no smooth-scroll animation.
        subGroupLayout.setSmoothScrollingEnabled(false);
        subGroupLayout.scrollTo(0, 0);

        // The header view was bound and given its click listener before this point, so the
        // holder's constructor adds no listener to it.
        currentHolder = new GroupIncomeHolder(currentItem);
        subGroupAdapter = new GroupIncomeAdapter();
        subGroupRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        subGroupRecyclerView.setAdapter(subGroupAdapter);

        subGroupRecyclerView.addItemDecoration(
                new AnnualCommissionDetailActivity.DividerDecoration(getResources(), R.color.divider_color, 1, 1));

        // A missing month gives -1, and missing extras give null. The presenter receives these
        // values as they are.
        int month = getIntent().getIntExtra("month", -1);
        GroupInfo currentGroup = getIntent().getParcelableExtra("groupInfo");
        ArrayList<GroupInfo> subGroups = getIntent().getParcelableArrayListExtra("subGoupList");
        String superName = getIntent().getStringExtra("superName");
        presenter = new GroupIncomePresenter(this, month, currentGroup, subGroups, superName);
        // start runs only after the header holder and adapter exist, because the presenter's
        // callbacks write into both.
        presenter.start();
    }

    public void backOnClick() {
        finish();
    }

    /**
     * Click handler for the header, wired by the view binding. It passes the presenter's sub-group
     * list along so the child page receives it in its intent.
     */
    public void showSubGroup(View view) {
        // only the bred list (view type 2) opens a sub group page from the current item
        if (subGroupAdapter.viewType != 2) {
            return;
        }
        // The tag is the group that setCurrentGroup bound to the header.
        GroupInfo group = (GroupInfo) view.getTag();
        currentHolder.openSubGroup(group, presenter.getSubGroupList());
    }

    @Override protected void onDestroy() {
        // The presenter is stopped before the activity's own teardown in super.onDestroy.
        presenter.stop();
        super.onDestroy();
    }

    @Override public void setPresenter(AnnualCommissionContract.GroupPresenter presenter) {
        this.presenter = presenter;
    }

    @Override public void setBackText(String backText) {
        this.backTextView.setText(backText);
    }

    @Override public void setTitle(String title) {
        this.titleTextView.setText(title);
    }

    @Override public void showDialog(boolean show) {
        showProgressDialog(show);
    }

    public void showMessage(String message) {
        showToast(message);
    }

    /**
     * For an unknown level the label text is left as it was, but the label is still made visible.
     */
    @Override public void setSubGroupLabel(String groupLevel, int count) {
        int labelRes = getSubGroupLabelRes(groupLevel);
        if (labelRes != -1) {
            String labelStr = getResources().getString(labelRes, count);
            subGroupLabelTextView.setText(labelStr);
        }
        subGroupLabelTextView.setVisibility(View.VISIBLE);
    }

    @Override public void setBredGroupLabel(String groupLevel, int count) {
        // The format receives the one-character level name and the count; an unknown level gives
        // an empty name.
        String labelStr = getResources().getString(R.string.income_group_income_bred_label, getLevelName(groupLevel), count);
        subGroupLabelTextView.setText(labelStr);
        subGroupLabelTextView.setVisibility(View.VISIBLE);
    }

    /**
     * The group is handed to three places: this field for showNoData, the header holder for
     * superName in openSubGroup, and the adapter, which gives it to each row so row clicks carry
     * the parent's name. The holder's currentGroup is set before binding.
     */
    @Override public void setCurrentGroup(GroupInfo currentGroup) {
        this.currentGroup = currentGroup;
        currentHolder.setCurrentGroup(currentGroup);
        subGroupAdapter.currentGroup = currentGroup;
        currentHolder.bindGroup(currentGroup);
        currentItem.setVisibility(View.VISIBLE);
        // After binding, the header's reared-generation value is forced to 0, whatever the group
        // holds.
        currentHolder.getItemView().setRearedGens(0);
    }

    @Override public void setSubGroupList(List<GroupInfo> subGroupList) {
        // Replacing the list redraws every row and hides the empty-state view.
        subGroupAdapter.setGroupList(subGroupList);
        subGroupLayout.setVisibility(View.VISIBLE);
        noResultLayout.setVisibility(View.GONE);
    }

    @Override public void setMonth(int month) {
        currentHolder.setMonth(month);
        // The adapter does not refresh here, so rows already on screen keep the old month until
        // they are bound again.
        subGroupAdapter.setMonth(month);
    }

    @Override public void setType(int type) {
        // The type becomes the view type of every row: 1 builds sub-group rows, 2 builds bred
        // rows, and only 2 lets header taps open a child page.
        subGroupAdapter.setViewType(type);
    }

    @Override public void setShowError() {
        // Hides the header, label and list, and shows the no-result view with the network-error
        // image and text.
        currentItem.setVisibility(View.GONE);
        subGroupLabelTextView.setVisibility(View.GONE);
        subGroupLayout.setVisibility(View.GONE);
        noResultLayout.setVisibility(View.VISIBLE);
        imageView.setImageResource(R.mipmap.icon_user_wifi_none);
        noMessageText.setText("网络错误~");
    }

    @Override public void showNoData() {
        // The header stays visible when a current group has been set, so only the list area is
        // replaced by the no-data message.
        if (currentGroup == null) {
            currentItem.setVisibility(View.GONE);
        }
        subGroupLabelTextView.setVisibility(View.GONE);
        subGroupLayout.setVisibility(View.GONE);
        noResultLayout.setVisibility(View.VISIBLE);
        imageView.setImageResource(R.mipmap.icon_user_goods_none);
        noMessageText.setText("暂无数据~");
    }

    // org levels: "03" area, "02" department, "01" team
    private String getLevelName(String orgLevel) {
        return "03".equals(orgLevel) ? "区" :
                "02".equals(orgLevel) ? "部" :
                        "01".equals(orgLevel) ? "组" : "";
    }

    private int getSubGroupLabelRes(String orgLevel) {
        return "03".equals(orgLevel) ? R.string.income_group_income_area_sub_label :
                "02".equals(orgLevel) ? R.string.income_group_income_depart_sub_label :
                        "01".equals(orgLevel) ? R.string.income_group_income_team_sub_label : -1;
    }

    @Override public AnnualCommissionContract.GroupPresenter getPresenter() {
        return presenter;
    }

    /**
     * Every row shares one view type, one month and one current group, all set by the activity.
     */
    public static class GroupIncomeAdapter extends RecyclerView.Adapter {
        private List<GroupInfo> groupList;
        private int month;
        private int viewType;
        private GroupInfo currentGroup;

        @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((GroupIncomeHolder) holder, position);
        }

        @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        public GroupIncomeHolder createItemHolder(ViewGroup parent, int viewType) {
            AbsGroupIncomeItemView itemView = null;
            // Type 1 builds a sub-group row and type 2 builds a bred row.
            if (viewType == 1) {
                itemView = new GroupIncomeSubGroupItem(parent.getContext());
            } else if (viewType == 2) {
                itemView = new GroupIncomeBredItem(parent.getContext());
            }
            // Rows fill the list's width, and their height wraps their content.
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new GroupIncomeHolder(itemView);
        }

        public void bindItem(GroupIncomeHolder holder, int position) {
            GroupInfo group = groupList.get(position);
            // The month is set before binding, and the parent group is set after it, so every
            // click made from the row has both.
            holder.setMonth(month);
            holder.bindGroup(group);
            holder.setCurrentGroup(currentGroup);
        }

        @Override public int getItemViewType(int position) {
            return viewType;
        }

        @Override public int getItemCount() {
            // A null list counts as zero rows.
            return groupList == null ? 0 : groupList.size();
        }

        public void setGroupList(List<GroupInfo> groupList) {
            this.groupList = groupList;
            notifyDataSetChanged();
        }

        public void setMonth(int month) {
            this.month = month;
        }

        public void setViewType(int viewType) {
            this.viewType = viewType;
        }
    }

}
