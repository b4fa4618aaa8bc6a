/*
 * Declares the presenter and view contracts for the work-log screens: a list that loads, pages,
 * searches and filters logs by date and team member; a detail screen with comments, an action
 * panel, submission and deletion; a location picker built on Baidu Poi; and an action bar. Each
 * view is a BaseView typed by the presenter that drives it, and presenters push results back
 * through the view methods. The team, list and action-bar interfaces all bind to WorkLogPresenter,
 * so that one presenter coordinates them.
 */
package com.dallelix.insurance.modules.worklog;

import com.baidu.location.Poi;
import com.dallelix.insurance.BasePresenter;
import com.dallelix.insurance.BaseView;
import com.dallelix.insurance.modules.worklog.bean.Comment;
import com.dallelix.insurance.modules.worklog.bean.Location;
import com.dallelix.insurance.modules.worklog.bean.TeamMember;
import com.dallelix.insurance.modules.worklog.bean.WorkLog;
import com.dallelix.insurance.modules.worklog.bean.WorkLogProfile;
import com.minofen.appbasemodule.datadictionary.HQDataDicItem;
import com.minofen.appbasemodule.ui.ActionBarPanel;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import rx.Observable;

public interface WorkLogContract {

    interface WorkLogPresenter extends BasePresenter {
        void loadData();

        void onPageChanged(int position);

        void attachListView(WorkLogListView listView);

        void openWorkLog(WorkLogProfile item);

        /**
         * The pageSize and pageNum parameters match those of WorkLogDataSource.getWorkLogsByPage.
         */
        void searchWorkLogs(String keyword, int pageSize, int pageNum);

        /**
         * The selected day arrives together with an index of the chosen range. The index is passed
         * through as given.
         */
        void onDateSelected(Calendar selectedDate, int rangePosition);

        TeamMember getSelectedTeamMember();
    }

    interface WorkLogListView extends BaseView<WorkLogPresenter> {
        /**
         * Logs are passed already grouped under string keys. filterWorkLogs takes a map of the
         * same shape.
         */
        void showWorkLogs(Map<String, List<WorkLogProfile>> items);

        void setRefreshing(boolean refreshing);

        void setLoadMoreEnabled(boolean b);

        void showLoading();
    }

    interface WorkLogDetailPresenter extends BasePresenter {

        void updateActionPanel();

        void addComment(String comment);

        void deleteComment(Comment comment);

        void onPanelClicked(ActionBarPanel.PanelType type, int position);

        /**
         * This returns an Observable rather than pushing to the view, so the caller decides when
         * the dictionary is fetched. setNoteType later receives one of its items.
         */
        Observable<List<HQDataDicItem>> getDataDictionary();

        /**
         * This takes the same noteId that WorkLogDataSource.deleteWorkLog expects.
         */
        void deleteWorkLog(String noteId);
    }

    interface WorkLogDetailView extends BaseView<WorkLogDetailPresenter> {
        void setData(WorkLog item);

        void enableEdit(boolean enable);

        /**
         * 设置标题
         */
        void setTitle(String title);

        /**
         * 设置操作面板
         */
        void setActionPanel();

        /**
         * 设置备注类型
         */
        void setNoteType(HQDataDicItem item);

        ActionBarPanel.Panel getRightPanelAdapter();

        void showConfromDeleteDialog();

        void showConfromCloseDialog();

        /**
         * The Comment given here is the same type that WorkLogDetailPresenter.deleteComment
         * accepts.
         */
        void showConfromDeleteCommentDialog(Comment comment);

        void dismissDialog();

        void showMessage(String message);

        String[] getImageList();

        WorkLog getWorkLog();

        void setCommentEnable(boolean enable);

        void enablePosition(boolean enable);

        void showChannel(boolean enable);

        void showDialog();

        void close(int resultCode);
    }

    /**
     * This is declared as a view of WorkLogPresenter, not as a BasePresenter.
     */
    interface TeamPresenter extends BaseView<WorkLogPresenter> {
        void loadTeamMembers();

        void filterWorkLogs(Map<String, List<WorkLogProfile>> workLogs);

        void selectTeamMember(TeamMember item);

        void clearSelection();
    }

    interface TeamView extends BaseView<WorkLogPresenter> {
        void showTeamMembers(List<TeamMember> members);

        void setSearchKeyword(String keyword);

        void showEmptyView();

        void appendTeamMembers(List<TeamMember> members);

        void hideLoading();
    }

    interface LocationPresenter extends BasePresenter {

        void loadCurrentLocation();

        /**
         * The chosen Poi comes from the list given to setOtherLocation or setCurrentLocation.
         * getSelectedLocation returns the app's own Location bean.
         */
        void onLocationSelected(Poi poi);

        Location getSelectedLocation();
    }

    interface LocationView extends BaseView<LocationPresenter> {
        /**
         * Poi is the Baidu location SDK's point type. setOtherLocation receives the current address
         * together with its list of points.
         */
        void setCurrentLocation(Poi poi, String address);

        void locationError(String des);

        void setOtherLocation(String address, List<Poi> poiList);

        void hideOtherLocation();
    }

    interface WorkLogActionBarView extends BaseView<WorkLogPresenter> {
        void setTitle(String title);

        void setActionBarPanel(boolean enableAdd);

        void showMessage(String message);

        void showDialog(boolean condition);

        /**
         * The name is used as declared; the permission arrives as a plain int.
         */
        void setPremission(int premission);
    }
}
