/*
 * Pages through the relations of one customer and lets the user delete one of them.
 * relationCustomers gathers every loaded page in memory. loadRelations fetches the page at
 * pageIndex on an io thread and appends it on the main thread, and pageIndex, noMoreData and
 * loading decide whether loadMore may fetch again. refresh resets these fields, drops any pending
 * request and reloads page one. deleteRelation makes its call on an io thread, then removes the
 * relation from the in-memory list and redraws it without reloading.
 */
package com.dallelix.insurance.modules.customercenter.presenter;

import com.dallelix.insurance.appbase.HQAppManager;
import com.dallelix.insurance.modules.customercenter.CustomerContrack;
import com.dallelix.insurance.modules.customercenter.presenter2.CustomerDataControl;
import com.dallelix.insurance.modules.customercenter.jsonbean.CustomerInfo;
import com.dallelix.insurance.modules.customercenter.jsonbean.RelationCustomer;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 目前客户的关联客户
 * 分页查询关联客户
 * 删除关联客户
 */

public class RelationListPresenter implements CustomerContrack.RelationCustomerPresenter{
    private final static String TAG = RelationListPresenter.class.getSimpleName();
    private CustomerInfo customerInfo;
    private CustomerDataControl dataControl;
    private CustomerContrack.RelationCustomerView view;
    /**
     * Holds every page appended so far. Both the load and delete paths pass this list to
     * showRelations, so the view shows all pages, not only the last one.
     */
    private List<RelationCustomer> relationCustomers = new ArrayList<>();
    /**
     * A page shorter than pageSize ends paging. pageIndex starts at 1 and advances only after a
     * non-empty page.
     */
    private int pageSize = 10;
    private int pageIndex = 1;
    /**
     * These two flags gate loadMore(). noMoreData is cleared only by refresh(), and loading is
     * cleared in onNext, onError and stop().
     */
    private boolean noMoreData = false;
    private boolean loading = false;
    private Subscription subscription;
    public RelationListPresenter(CustomerContrack.RelationCustomerView view, CustomerInfo customerInfo){
        this.view = view;
        this.customerInfo = customerInfo;
        dataControl = (CustomerDataControl) HQAppManager.getModuleDataControl("customercenter");
        view.setPresenter(this);
    }
    @Override
    public void start() {
        loadRelations();
    }

    @Override
    public void stop() {
        // Cancelling the pending load keeps a late response from reaching the view after stop.
        if (null!=subscription && !subscription.isUnsubscribed()){
            subscription.unsubscribe();
        }
        loading = false;
    }

    /**
     * 同时删除本地内存和服务器上的数据
     */
    @Override
    public void deleteRelation(CustomerInfo customerInfo, final RelationCustomer relation) {
        // Showing the loader runs on the main thread and the server call on io. The removal from
        // relationCustomers and the view callbacks then run back on the main thread.
        Observable.just(customerInfo)
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<CustomerInfo, String>() {
                    @Override
                    public String call(CustomerInfo customerInfo) {
                        view.showLoading(true);
                        return customerInfo.id;
                    }
                })
                .observeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(String s) {
                        // The call is made with the relation's customerRelationId; the customer id
                        // mapped above is not passed on.
                        return dataControl.checkCustomer(relation.customerRelationId);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<Boolean, Observable<List<RelationCustomer>>>() {
                    @Override
                    public Observable<List<RelationCustomer>> call(Boolean deleted) {
                        if (relationCustomers != null){
                            // The relation is removed whatever Boolean is emitted. If the call
                            // errors instead, the list is left unchanged and onError shows the
                            // message.
                            relationCustomers.remove(relation);
                        }
                        return Observable.just(relationCustomers);
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<RelationCustomer>>() {
                    @Override
                    public void onCompleted() {
                        view.showLoading(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        view.showLoading(false);
                        view.showMessage(e.getMessage());
                    }

                    @Override
                    public void onNext(List<RelationCustomer> customerInfos) {
                        view.showMessage("删除成功");
                        showRelations(customerInfos);
                        view.notifyDeleted(relation);
                    }
                });

    }

    /**
     * 重置所有的查询条件,查询第一页
     */
    @Override
    public void refresh() {
        // Unsubscribing the old request keeps its late page from being appended to the cleared
        // list, which restarts as page 1.
        pageIndex = 1;
        noMoreData = false;
        relationCustomers.clear();
        loading = false;
        if (null!=subscription && !subscription.isUnsubscribed()){
            subscription.unsubscribe();
        }
        loadRelations();
    }

    @Override
    public void loadMore() {
        // Skips the call while a page is in flight, so repeated triggers don't fetch the same
        // pageIndex twice. It also skips after a short final page.
        if (!noMoreData && !loading){
            loadRelations();
        }
    }

    private void loadRelations(){
        // Set before subscribing, so loadMore calls made during the request are ignored until the
        // request ends.
        loading = true;
        subscription =  Observable.just(customerInfo)
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<CustomerInfo, String>() {
                    @Override
                    public String call(CustomerInfo info) {
                        view.showLoading(true);
                        return info.getId();
                    }
                })
                .observeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<List<RelationCustomer>>>() {
                    @Override
                    public Observable<List<RelationCustomer>> call(String s) {
                        // pageIndex is read here on the io thread when the request starts; only
                        // onNext advances it.
                        return queryRelations(null,pageIndex);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<RelationCustomer>>() {
                    @Override
                    public void onCompleted() {
                        view.showLoading(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        view.showLoading(false);
                        view.showMessage(e.getMessage());
                        // A failure leaves pageIndex unchanged, so the next loadMore retries the
                        // same page.
                        loading = false;
                    }

                    @Override
                    public void onNext(List<RelationCustomer> relationCustomerList) {
                        // With pageSize 10, a page of 10 keeps paging open and moves pageIndex
                        // from 1 to 2. A page of 7 is appended, moves pageIndex to 2 and sets
                        // noMoreData. A null or empty page sets noMoreData without advancing
                        // pageIndex.
                        if (relationCustomerList == null || relationCustomerList.isEmpty()
                                || relationCustomerList.size() < pageSize){
                            noMoreData = true;
                        }
                        view.setHasMore(!noMoreData);
                        if (relationCustomerList != null && !relationCustomerList.isEmpty()){
                            relationCustomers.addAll(relationCustomerList);
                            pageIndex++;
                        }
                        showRelations(relationCustomers);
                        loading = false;
                    }
                });
    }

    private void showRelations(List<RelationCustomer> relations){
        // A null or empty list switches the view to its empty state.
        if (relations == null || relations.isEmpty()){
            view.showEmpty();
        }else {
            view.showRelations(relations);
        }
    }
    /**
     * The keyword goes straight to the data control; the only caller passes null.
     */
    private Observable<List<RelationCustomer>> queryRelations(String keyword,int pageIndex){
        return dataControl.getRelationCustomers(customerInfo.getId(),keyword,pageSize,pageIndex);
    }
}
