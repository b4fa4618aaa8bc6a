/*
 * Pairs each page's view with the presenter that drives it; GroupIncomePresenter calls
 * view.setPresenter(this) and then pushes labels, lists and error states through these setters.
 * The group pair handles a group and its sub or bred groups. The monthly pair covers totals,
 * detail entries, a distribution chart and two rankings.
 */
package com.dallelix.insurance.modules.income;

import com.dallelix.insurance.BasePresenter;
import com.dallelix.insurance.BaseView;
import com.dallelix.insurance.modules.income.bean.Entry;
import com.dallelix.insurance.modules.income.bean.GroupInfo;
import com.dallelix.insurance.widget.ChartView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Views and presenters of the group income and monthly income pages.
 */
public interface AnnualCommissionContract {

    interface GroupView extends BaseView<GroupPresenter> {
        void setBackText(String backText);

        void setTitle(String title);

        void showDialog(boolean show);

        void showMessage(String message);

        /**
         * groupLevel receives the current group's orgLevel code, not a display string. count is
         * the number of rows about to be listed.
         */
        void setSubGroupLabel(String groupLevel, int count);

        void setBredGroupLabel(String groupLevel, int count);

        /**
         * On a page opened with a handed-in list, this receives the group the page was opened with
         * rather than one from a reply.
         */
        void setCurrentGroup(GroupInfo currentGroup);

        void setSubGroupList(List<GroupInfo> subGroupList);

        void setMonth(int month);

        /**
         * 1: the rows are sub groups, 2: bred groups.
         */
        void setType(int type);

        /**
         * Called when the request fails. showNoData instead covers a reply with no current group
         * or with no rows to list.
         */
        void setShowError();

        void showNoData();
    }

    interface GroupPresenter extends BasePresenter {
        /**
         * The current group's sub groups, handed on when the page of a bred list opens them.
         */
        ArrayList<GroupInfo> getSubGroupList();
    }

    interface MonthlyView extends BaseView<MonthlyPresenter> {
        void showDialog(boolean show);

        void showMessage(String message);

        void showError(boolean show);

        void setPretaxIncome(String pretaxAmount);

        void setActualIncome(String actualAmount);

        void setAnnualCommision(String annual);

        void setIncomeDetail(List<Entry> orderDetails);

        void setIncomeDistribution(List<ChartView.ChartEntry> chartDatas);

        void setNationalRankings(int rankings);

        void setCityRankings(int rankings);

        void showDetailButton(boolean show);

        void setAlreadyWithdraw(String alreadyWithdraw);
    }

    interface MonthlyPresenter extends BasePresenter {
        void loadMonthlyIncome(Calendar month);

        void setDistributionColors(int[] colors);
    }
}
