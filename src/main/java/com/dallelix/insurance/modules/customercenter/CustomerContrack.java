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

/**
 * Groups each presenter with its view. Each view's BaseView type argument names the presenter it
 * works with, so a view only pairs with that presenter type.
 */
public interface CustomerContrack {
    interface CustomerPresenter extends BasePresenter {
        void load();

        /**
         * The view is handed over here, so it is set on the presenter by this call and not through
         * a constructor.
         */
        void bindView(CustomerPresenterView customerView);
    }

    /**
     * 客户中心V
     */
    interface CustomerPresenterView extends BaseView<CustomerPresenter> {
    }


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
        void load();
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
         * Typed as List<Object>, so entries of any class can be passed and callers must check each
         * item's type themselves.
         */
        void setActiveCustomerList(List<Object> activeCustomerList);
    }

    /**
     * 客户查询P
     */
    interface CustomerQueryPresenter extends BasePresenter {
        void load();

        /**
         * Takes the page index as an int. How it is counted is left to the implementation.
         */
        void loadPage(int pageIndex);
    }

    /**
     * 客户中心查询客户V
     */
    interface CustomerQueryView extends BaseView<CustomerQueryPresenter> {

        void showDialog(boolean isShow);

        void setCustomerCount(int customerCount);

        void showMessage(String msg);

        void setCustomerList(List<CustomerInfo> customerList);

        /**
         * Takes the letter list and the map together, so both are updated in one call.
         */
        void setLetterList(List<String> letterList, Map<String, Integer> map);

        void showNoCustomer(boolean isShow);

        void clearInput();

        void setTabIndex(int index);

        void hideLoading();

        void setSortType(int defaultSortType);

        void setLoadingMore(boolean isLoadingMore);

        void resetFilters();

        void setRefreshing(boolean flag);

        void openFilter();

        void setFilterEnabled(boolean enable);

        void setSearchEnabled(boolean enable);

        void setEmptyVisible(boolean isVisible);

        void setHeaderVisible(boolean isVisible);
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
        void load();
    }

    /**
     * 客户列表V
     */
    interface CustomerListView extends BaseView<CustomerListPresenter> {

        void showDialog(boolean isShow);

        void setResultSize(int resultSize);

        void showMessage(String msg);

        void setCustomerList(List<CustomerInfo> customerList);

        void setLetterList(List<String> letterList, Map<String, Integer> map);

        void showNoCustomer(boolean isShow);

    }

    /**
     * 客户关系网P
     */
    interface RelationCustomerPresenter extends BasePresenter {
        void load();

        /**
         * Takes the chosen customer and the chosen relation together, so both must be known before
         * calling.
         */
        void addRelation(CustomerInfo selectedCustomer,
                         RelationCustomer selectedRelation);

        /**
         * Takes no argument, so the relation to delete must already be held by the presenter.
         */
        void deleteRelation();
    }

    /**
     * 客户关系网V
     */
    interface RelationCustomerView extends BaseView<RelationCustomerPresenter> {

        void showDialog(boolean isShow);

        void showMessage(String msg);

        void setRelationCustomerList(List<RelationCustomer> relations);

        void clearList();

        void showEmpty(boolean isShow);

        void setRelationCustomer(RelationCustomer mRelationCustomer);

    }

    /**
     * 选择关系人P
     */
    interface AddRelationShipPresenter extends BasePresenter, Serializable {

        void queryCustomerList(CustomerQuery query);

        void onCustomerClick(CustomerInfo customer);
    }

    /**
     * 选择关系人列表V
     */
    interface AddRelationShipView extends BaseView<AddRelationShipPresenter> {

        void setCustomerList(List<CustomerInfo> customer);

        void setLetterList(List<String> letters, Map<String, Integer> map);

        void setQuery(CustomerQuery query);
        void showDialog(boolean isShow);

        void showMessage(String msg);

        void clearCustomers();


        void clearSearch();

        void setKeyword(String keyword);


        void showNoCustomer(boolean isShow);

        /**
         * The listener is handed over with the tab items, so each showTabs call can bring its own
         * selection handling.
         */
        void showTabs(String title, List<HQDataDicItem> ls, HQDataDicItem value, TabSubView.OnItemSelectedListener listener);

        void refresh();

        void setLoadingMore(boolean isLoadingMore);


        void reset();

        void setSelectedCustomer(CustomerInfo selectedCustomer);
    }

    /**
     * 关系网图P
     *
     */
    interface RelationImagePresenter extends BasePresenter {
        void load();
    }


    /**
     * 关系网图V
     *
     */
    interface RelationImageView extends BaseView<RelationImagePresenter> {

        void showDialog(boolean isShow);

        void showMessage(String msg);

        void setRelationList(List<RelationDraweeView.RelationModel> relations);

        void dismissLoading();

        /**
         * Takes one RelationModel, separate from the full list given to setRelationList.
         */
        void setRelation(RelationDraweeView.RelationModel selectedRelation);
    }
}
