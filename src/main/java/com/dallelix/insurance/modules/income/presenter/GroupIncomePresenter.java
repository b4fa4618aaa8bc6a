/*
 * Drives one group income page. The constructor registers itself with the view. start then either
 * shows a sub group list handed in by the previous page, or requests the group's income and picks
 * which list to show. The reply's current group and sub groups are kept in fields, so
 * getSubGroupList can hand the sub groups on even while bred groups are displayed. stop
 * unsubscribes the pending request.
 */
package com.dallelix.insurance.modules.income.presenter;

import com.dallelix.insurance.appbase.HQAppManager;
import com.dallelix.insurance.modules.income.AnnualCommissionContract;
import com.dallelix.insurance.modules.income.bean.GroupIncomeDTO;
import com.dallelix.insurance.modules.income.bean.GroupInfo;
import com.dallelix.insurance.modules.income.data.IncomeContract;
import com.dallelix.insurance.modules.mydata.jsonbean.AccountInfo;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;

/**
 * Loads one group (none: the agent's own) and lists its bred groups, else its sub groups. A page
 * opened with a sub group list shows that list without asking the server.
 */
public class GroupIncomePresenter implements AnnualCommissionContract.GroupPresenter {

    private AnnualCommissionContract.GroupView view;
    private int month;
    private GroupInfo group;
    private ArrayList<GroupInfo> subGroups;
    private String superName;
    private IncomeContract incomeData;
    private Subscription subscription;

    /**
     * group may be null for the agent's own group. A non-null subGroups needs a non-null group,
     * since showGroups reads group.orgLevel.
     */
    public GroupIncomePresenter(AnnualCommissionContract.GroupView view, int month, GroupInfo group,
                                ArrayList<GroupInfo> subGroups, String superName) {
        this.view = view;
        this.month = month;
        this.group = group;
        this.subGroups = subGroups;
        this.superName = superName;
        incomeData = HQAppManager.getModuleDataControl(HQAppManager.MODULE_ID_INCOME);
        view.setPresenter(this);
    }

    @Override
    public void start() {
        view.setBackText(superName == null ? "返回" : superName);
        view.setTitle(group == null ? "团队收益" : group.orgName);
        // month only reaches the view; observeGroupIncome is not given it.
        view.setMonth(month);
        // A handed-in list skips the request and the progress dialog, and is shown as sub groups
        // (type 1).
        if (subGroups != null) {
            view.setCurrentGroup(group);
            showGroups(1, subGroups);
            return;
        }
        view.showDialog(true);
        // The phone number is read from AccountInfo at call time, and an empty code stands for no
        // group.
        subscription = incomeData.observeGroupIncome(AccountInfo.get().getMobile(), group == null ? "" : group.orgCode)
                .subscribe(new Subscriber<GroupIncomeDTO>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The error's message is dropped; the view only gets its error state.
                        view.showDialog(false);
                        view.setShowError();
                    }

                    @Override
                    public void onNext(GroupIncomeDTO dto) {
                        view.showDialog(false);
                        // A reply without currentGroup counts as empty, not as an error.
                        if (dto == null || dto.currentGroup == null) {
                            view.showNoData();
                            return;
                        }
                        group = dto.currentGroup;
                        subGroups = dto.subGroups;
                        view.setCurrentGroup(group);
                        // Bred groups win over sub groups. For example, a reply with 2 bred and 3
                        // sub groups shows the 2 as type 2, while getSubGroupList still returns
                        // the 3.
                        if (dto.bredGroups != null && !dto.bredGroups.isEmpty()) {
                            showGroups(2, dto.bredGroups);
                        } else if (subGroups != null && !subGroups.isEmpty()) {
                            showGroups(1, subGroups);
                        } else {
                            view.showNoData();
                        }
                    }
                });
    }

    /**
     * Both labels get the current group's orgLevel code and the row count, so group must be set
     * before this is called.
     */
    private void showGroups(int type, List<GroupInfo> groups) {
        view.setType(type);
        if (type == 1) {
            view.setSubGroupLabel(group.orgLevel, groups.size());
        } else {
            view.setBredGroupLabel(group.orgLevel, groups.size());
        }
        view.setSubGroupList(groups);
    }

    @Override
    public ArrayList<GroupInfo> getSubGroupList() {
        // Null until a reply arrives when no list was passed in, and still null afterwards if the
        // reply carried no subGroups.
        return subGroups;
    }

    @Override
    public void stop() {
        // Null when start took the handed-in list path, since no request was made.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }
}
