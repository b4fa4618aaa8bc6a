/*
 * Groups the presenter and view contracts for the customer-center screens under one interface.
 * Every nested presenter extends BasePresenter. Every nested view except SimpleView extends
 * BaseView typed with its matching presenter, which ties each screen's view to one presenter type.
 * Presenters carry the commands a screen issues, such as load, refresh, loadMore, deleting a
 * relation and running a query. Views receive the resulting data, counts, messages and visibility
 * changes. Only CustomerPresenter declares bindView for attaching its view, and only
 * CustomerQueryView has default methods.
 */
package com.dallelix.insurance.modules.customercenter;

import com.dallelix.insurance.BasePresenter;
import com.dallelix.insurance.BaseView;
import com.dallelix.insurance.modules.customercenter.jsonbean.Active;
import com.dallelix.insurance.modules.customercenter.jsonbean.ActiveDetail;
import com.dallelix.insurance.modules.customercenter.jsonbean.CustomerInfo;
import com.dallelix.insurance.modules.customercenter.jsonbean.CustomerQuery;
import com.dallelix.insurance.modules.customercenter.jsonbean.RelationCustomer;
import com.dallelix.insurance.widget.RelationDraweeView;
import com.dallelix.insurance.widget.TabSubView;
import com.minofen.appbasemodule.datadictionary.HQDataDicItem;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public interface CustomerContrack {
    interface CustomerPresenter extends BasePresenter {
        void load();

        void bindView(CustomerPresenterView customerView);
    }

    /**
     * 客户中心V
     */
    interface CustomerPresenterView extends BaseView<CustomerPresenter> {
    }


    /**
     * Declares no methods, so an ActivePresenter offers only what BasePresenter provides; the same
     * holds for ActiveCustomerPresenter below.
     */
    interface ActivePresenter extends BasePresenter {
    }

    /**
     * 客户中心激活用户V
     */
    interface ActiveView extends BaseView<ActivePresenter> {

        void showDialog(boolean isShow);

        void setActive(Active active);

        void showMessage(String msg);
    }

    interface ActiveDetailPresenter extends BasePresenter {
        void loadActiveDetails();
    }

    /**
     * 客户中心激活客户明细V
     */
    interface ActiveDetailView extends BaseView<ActiveDetailPresenter> {

        void showDialog(boolean isShow);

        void setActiveGuestCount(int guestCount);

        void showMessage(String msg);

        void setActiveDetailList(List<ActiveDetail> activeGuestRankList);
    }

    interface ActiveCustomerPresenter extends BasePresenter {
    }

    /**
     * 客户中心激活客户V
     */
    interface ActiveCustomerView extends BaseView<ActiveCustomerPresenter> {

        void showDialog(boolean isShow);

        void setActiveCustomerSize(int activeCustomerSize);

        void showMessage(String msg);

        /**
         * Typed as List<Object>, so the compiler checks nothing about the entries and the view
         * must handle each element's type itself.
         */
        void setActiveCustomerList(List<Object> activeCustomerList);
    }

    /**
     * 客户查询P
     */
    interface CustomerQueryPresenter extends BasePresenter {
        void refresh();

        /**
         * Takes the position of the action bar's right item: 0 is import, 1 is add.
         */
        void onTabSelected(int position);
    }

    /**
     * 客户中心查询客户V
     */
    interface CustomerQueryView extends BaseView<CustomerQueryPresenter> {

        void isProgressVisible(boolean isShow);

        void setCustomerCount(int customerCount);

        void showMessage(String msg);

        void showCustomerList(List<CustomerInfo> customerList);

        /**
         * The map has Integer values keyed by letter string; Map.get returns null for a letter
         * that is missing from it.
         */
        void showLetterIndex(List<String> letterList, Map<String, Integer> map);

        /**
         * This and the other default methods in this view have empty bodies, so an implementation
         * that does not override them silently ignores those calls.
         */
        default void showNoCustomer(boolean isShow) {
        }

        default void clearInput() {
        }

        /**
         * Unlike showNoCustomer just above, showEmptyState is abstract, so every implementation
         * must provide it.
         */
        void showEmptyState();

        default void hideLoading() {
        }

        default void setSortType(int defaultSortType) {
        }

        default void setLoadingMore(boolean isLoadingMore) {
        }

        default void resetFilters() {
        }

        default void setRefreshing(boolean flag) {
        }

        default void openFilter() {
        }

        default void setFilterEnabled(boolean enable) {
        }

        void setSearchVisible(boolean enable);

        void setEmptyState(boolean isVisible);

        default void setHeaderVisible(boolean isVisible) {
        }

        default void setCustomerListVisible(boolean isVisible) {
        }

        /**
         * setCount, setCustomerCount, setGuestCount and setCounter are separate abstract methods,
         * so each must be implemented even if a screen uses only one of them.
         */
        void setCount(int count);

        void clearCustomerCount();

        void setCustomerCountVisible(boolean isVisible);

        void setGuestCount(int guestCount);

        void setGuestCountVisible(boolean isVisible);

        void openAddCustomer();

        void setCounter(int count);

        void initActionBar(boolean rightEnable);

        void loadCustomers();
    }

    /**
     * 不指定Presenter类型的V
     */
    interface SimpleView extends BaseView {
    }

    /**
     * 客户列表P
     */
    interface CustomerListPresenter extends BasePresenter {
        void refresh();
    }

    /**
     * 客户列表V
     */
    interface CustomerListView extends BaseView<CustomerListPresenter> {

        /**
         * Called with true to show the dialog and false to hide it, the same as the showDialog
         * methods of the other views.
         */
        void showDialog(boolean isShow);

        void setResultSize(int resultSize);

        void showMessage(String msg);

        void setCustomerList(List<CustomerInfo> customerList);

        /**
         * Same shape as CustomerQueryView.showLetterIndex: a letter list plus a map from letter
         * string to Integer.
         */
        void setLetterList(List<String> letterList, Map<String, Integer> map);

        void showNoCustomer(boolean isShow);

    }

    /**
     * 客户关系网P
     */
    interface RelationCustomerPresenter extends BasePresenter {
        void refresh();

        /**
         * Takes the customer and the relation together, so both must be known before calling.
         */
        void deleteRelation(CustomerInfo selectedCustomer,
                            RelationCustomer selectedRelation);

        /**
         * Takes no argument, so the paging state must already be held by the presenter.
         */
        void loadMore();
    }

    /**
     * 客户关系网V
     */
    interface RelationCustomerView extends BaseView<RelationCustomerPresenter> {

        void showLoading(boolean isShow);

        void showMessage(String msg);

        void showRelations(List<RelationCustomer> relations);

        void showEmpty();

        /**
         * Receives a flag rather than a count, so the view only learns whether more relations can
         * be loaded.
         */
        void setHasMore(boolean isShow);

        /**
         * Receives the single RelationCustomer that was removed, separate from the full list
         * passed to showRelations.
         */
        void notifyDeleted(RelationCustomer mRelationCustomer);

    }

    /**
     * 选择关系人P
     */
    interface AddRelationShipPresenter extends BasePresenter, Serializable {

        /**
         * Because this presenter type also extends Serializable, an implementation can be written
         * through Java serialization only if all of its fields are serializable as well.
         */
        void queryCustomerList(CustomerQuery query);

        void onCustomerClick(CustomerInfo customer);
    }

    /**
     * 选择关系人列表V
     */
    interface AddRelationShipView extends BaseView<AddRelationShipPresenter> {

        void showCustomerList(List<CustomerInfo> customer);

        void showLetterIndex(List<String> letters, Map<String, Integer> map);

        void setQuery(CustomerQuery query);
        void isProgressVisible(boolean isShow);

        void showMessage(String msg);

        void hideEmptyView();


        void hideBottomView();

        void setTitle(String keyword);


        void isEmptyVisible(boolean isShow);

        /**
         * Takes the choices as data-dictionary items, the item passed as value, and a TabSubView
         * listener through which the selection is reported; dismissRelationShipDialog closes it.
         */
        void showRelationShipDialog(String title, List<HQDataDicItem> ls, HQDataDicItem value, TabSubView.OnItemSelectedListener listener);

        void initActionBar();

        void isRefreshEnabled(boolean isLoadingMore);


        void dismissRelationShipDialog();

        /**
         * Receives the chosen CustomerInfo, which is the same type that onCustomerClick hands to
         * the presenter.
         */
        void finishWithResult(CustomerInfo selectedCustomer);
    }

    /**
     * 关系网图P
     *
     */
    interface RelationImagePresenter extends BasePresenter {
        void refresh();
    }


    /**
     * 关系网图V
     *
     */
    interface RelationImageView extends BaseView<RelationImagePresenter> {

        void showLoading(boolean isShow);

        void showMessage(String msg);

        /**
         * Takes RelationDraweeView.RelationModel items rather than RelationCustomer, so any data
         * the presenter loads must be converted to that model first.
         */
        void showRelations(List<RelationDraweeView.RelationModel> relations);

        void showEmpty();

        /**
         * Takes one RelationModel, the centre, separate from the full list given to showRelations.
         */
        void addRelation(RelationDraweeView.RelationModel selectedRelation);
    }
}
