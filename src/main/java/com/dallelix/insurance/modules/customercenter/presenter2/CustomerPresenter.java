/*
 * Turns the module's callback-based requests into RxJava Observables for the customer center: each
 * getter wraps a fetch method that posts a request through the inherited post(), and the
 * callback's onResult forwards the data to the emitter as one item plus completion, or as an
 * error. Because Observable.create runs its action on every subscription, each subscriber triggers
 * its own request. Success codes differ per query: some accept 0 or 10006, others only 0. The
 * class also acts as its own Comparator, ordering customers by sort key, and caches the relation
 * dictionary that getRelationModels zips with a page of related customers.
 */
package com.dallelix.insurance.modules.customercenter.presenter2;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.dallelix.insurance.modulebase.AppModule;
import com.dallelix.insurance.modulebase.BaseService;
import com.dallelix.insurance.modulebase.ModuleDataControl.RequestCallback;
import com.dallelix.insurance.modules.customercenter.request.ActiveDetailListRequest;
import com.dallelix.insurance.modules.customercenter.request.ActiveDetailRequest;
import com.dallelix.insurance.modules.customercenter.request.CustomerCheckRequest;
import com.dallelix.insurance.modules.customercenter.request.CustomerCodeRequest;
import com.dallelix.insurance.modules.customercenter.request.CustomerCountRequest;
import com.dallelix.insurance.modules.customercenter.request.CustomerDeleteRequest;
import com.dallelix.insurance.modules.customercenter.request.CustomerListQuery;
import com.dallelix.insurance.modules.customercenter.request.CustomerQueryRequest;
import com.dallelix.insurance.modules.customercenter.request.CustomerRelationCheckRequest;
import com.dallelix.insurance.modules.customercenter.request.CustomerRemoveRequest;
import com.dallelix.insurance.modules.customercenter.request.CustomerSaveRequest;
import com.dallelix.insurance.modules.customercenter.request.CustomerSearchRequest;
import com.dallelix.insurance.modules.customercenter.request.CustomerSubmitRequest;
import com.dallelix.insurance.modules.customercenter.request.CustomerTagListRequest;
import com.dallelix.insurance.modules.customercenter.request.CustomerTotalRequest;
import com.dallelix.insurance.modules.customercenter.request.CustomerUpdateRequest;
import com.dallelix.insurance.modules.customercenter.request.ImportContactsRequest;
import com.dallelix.insurance.modules.customercenter.request.RelationCustomerListRequest;
import com.dallelix.insurance.modules.customercenter.request.RelationEntryListRequest;
import com.dallelix.insurance.modules.customercenter.jsonbean.Active;
import com.dallelix.insurance.modules.customercenter.jsonbean.ActiveDetail;
import com.dallelix.insurance.modules.customercenter.jsonbean.CustomerActive;
import com.dallelix.insurance.modules.customercenter.jsonbean.CustomerInfo;
import com.dallelix.insurance.modules.customercenter.jsonbean.CustomerQuery;
import com.dallelix.insurance.modules.customercenter.jsonbean.RelationCustomer;
import com.dallelix.insurance.modules.customercenter.jsonbean.RelationEntry;
import com.dallelix.insurance.util.ResourceUtil;
import com.dallelix.insurance.widget.RelationDraweeView;
import com.dallelix.insurance.widget.fragment.contacts.Contacts;
import com.minofen.appbasemodule.utils.ZALog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;

/**
 * Raw Comparator over CustomerInfo objects: compare casts both arguments, so passing any other
 * type throws ClassCastException.
 */
public class CustomerPresenter extends BaseService implements CustomerDataControl, Comparator {

    /**
     * Static and non-final, so every instance shares it; only getRelationModels reads it, as the
     * page size for the first page of related customers. The pageSize parameters of the
     * relation-customer methods shadow it.
     */
    private static int pageSize = 10;

    @Override
    public void init(Context context, AppModule module) {
        super.init(context, module);
    }

    /**
     * Callback form of the customer query; queryCustomers wraps it and adds sorting.
     */
    public void fetchCustomers(CustomerQuery query, RequestCallback callback) {
        post(new CustomerQueryRequest(query), callback);
    }

    @Override
    public Observable<List<CustomerInfo>> queryCustomers(final CustomerQuery query) {
        // The create action runs once per subscription and starts one request; LATEST backpressure
        // keeps only the newest undelivered list if the downstream is slow.
        return Observable.create(new Action1<Emitter<List<CustomerInfo>>>() {

            @Override
            public void call(final Emitter<List<CustomerInfo>> emitter) {
                fetchCustomers(query, new RequestCallback() {
                    @Override
                    public boolean isCancelled() {
                        // Always reports not cancelled; the subscription state is never consulted.
                        return false;
                    }

                    @Override
                    public void onResult(int errCode, String errMsg, Object data, Object tag) {
                        try {
                            // The cast checks only that data is a List at run time; a non-List
                            // value throws ClassCastException, which the catch turns into onError.
                            List<CustomerInfo> customerInfos = (List<CustomerInfo>) data;
                            if(errCode == 0 || errCode == 10006) { // 0 和 10006 均按成功处理
                                emitter.onNext(customerInfos);
                                emitter.onCompleted();
                            } else {
                                emitter.onError(new Exception(errMsg));
                            }
                        } catch (Exception e) {
                            emitter.onError(e);
                        }
                    }
                });
            }
        }, Emitter.BackpressureMode.LATEST).map(new Func1<List<CustomerInfo>, List<CustomerInfo>>() {
            @Override
            public List<CustomerInfo> call(List<CustomerInfo> infos) {
                return sortList(infos);
            }

            // Sorts the received list in place with this presenter as comparator, so the emitted
            // list is the same object the request delivered; a null list passes through unsorted.
            public List<CustomerInfo> sortList(List<CustomerInfo> infos) {
                if(infos != null) {
                    Collections.sort(infos, CustomerPresenter.this);
                }
                return infos;
            }
        });
    }

    @Override
    public void getTagList(RequestCallback callback) {
        post(new CustomerTagListRequest(), callback);
    }

    @Override
    public void searchCustomers(String key, RequestCallback callback) {
        CustomerSearchRequest request = new CustomerSearchRequest();
        request.keyword = key;
        // Sets CustomerInfo as the response type of the search; the result still reaches the
        // caller only through the callback.
        request.setResponseType(CustomerInfo.class);
        post(request, callback);
    }

    /**
     * Callback form behind getCustomerCount, whose callback reads the response data as a String
     * count.
     */
    public void fetchCustomerCount(RequestCallback callback) {
        post(new CustomerCountRequest(), callback);
    }

    @Override
    public Observable<Integer> getCustomerCount() {
        return Observable.create(new Action1<Emitter<Integer>>() {

            @Override
            public void call(Emitter<Integer> emitter) {
                emit(emitter);
            }

            public void emit(final Emitter<Integer> emitter) {
                fetchCustomerCount(new RequestCallback() {
                    @Override
                    public boolean isCancelled() {
                        return false;
                    }

                    @Override
                    public void onResult(int errCode, String errMsg, Object data, Object tag) {
                        // Defaults to 0: if data is null, not a String, or not a decimal integer,
                        // the exception is swallowed and a success code still emits 0. Example:
                        // data "42" emits 42, while data null makes parseInt throw
                        // NumberFormatException and 0 is emitted.
                        int totals = 0;
                        try {
                            String count = (String) data;
                            totals = Integer.parseInt(count);
                        } catch (Exception e) {}
                        // The branch depends on errCode alone and runs after parsing, so a failed
                        // parse never turns into an error.
                        if(errCode == 0 || errCode == 10006) { // 0 和 10006 均按成功处理
                            emitter.onNext(totals);
                            emitter.onCompleted();
                        } else {
                            emitter.onError(new Exception(errMsg));
                        }
                    }
                });
            }
        }, Emitter.BackpressureMode.LATEST);
    }

    @Override
    public void deleteCustomer(String customerCode, RequestCallback callback) {
        CustomerDeleteRequest request = new CustomerDeleteRequest();
        request.customerCode = customerCode;
        post(request, callback);
    }

    @Override
    public void updateCustomer(CustomerInfo customerInfo, RequestCallback callback) {
        CustomerUpdateRequest request = new CustomerUpdateRequest();
        request.customerInfo = customerInfo;
        post(request, callback);
    }

    @Override
    public void saveCustomer(CustomerInfo customerInfo, RequestCallback callback) {
        CustomerSaveRequest request = new CustomerSaveRequest();
        request.customerInfo = customerInfo;
        post(request, callback);
    }

    @Override
    public void removeCustomer(CustomerInfo customerInfo, RequestCallback callback) {
        CustomerRemoveRequest request = new CustomerRemoveRequest();
        request.customerInfo = customerInfo;
        post(request, callback);
    }

    @Override
    public void submitCustomer(CustomerInfo customerInfo, RequestCallback callback) {
        CustomerSubmitRequest request = new CustomerSubmitRequest();
        request.customerInfo = customerInfo;
        post(request, callback);
    }

    @Override
    public void importContacts(List<Contacts> contacts, RequestCallback callback) {
        post(new ImportContactsRequest(contacts), callback);
    }

    public void fetchCustomerTotal(RequestCallback callback) {
        post(new CustomerTotalRequest(), callback);
    }

    @Override
    public Observable<Integer> getCustomerTotal() {
        return Observable.create(new Action1<Emitter<Integer>>() {

            @Override
            public void call(Emitter<Integer> emitter) {
                emit(emitter);
            }

            public void emit(final Emitter<Integer> emitter) {
                fetchCustomerTotal(new RequestCallback() {
                    @Override
                    public boolean isCancelled() {
                        return false;
                    }

                    @Override
                    public void onResult(int errCode, String errMsg, Object data, Object tag) {
                        // Same parsing as getCustomerCount, except a parse failure is logged
                        // before falling back to 0.
                        int totals = 0;
                        try {
                            String count = (String) data;
                            totals = Integer.parseInt(count);
                        } catch (Exception e) {
                            ZALog.e(e.getLocalizedMessage());
                        }
                        if(errCode == 0 || errCode == 10006) { // 0 和 10006 均按成功处理
                            emitter.onNext(totals);
                            emitter.onCompleted();
                        } else {
                            emitter.onError(new Exception(errMsg));
                        }
                    }
                });
            }
        }, Emitter.BackpressureMode.LATEST);
    }

    /**
     * Callback form of the activity-detail list query wrapped by getActiveDetails.
     */
    public void fetchActiveDetails(RequestCallback callback) {
        post(new ActiveDetailListRequest(), callback);
    }

    @Override
    public Observable<List<ActiveDetail>> getActiveDetails() {
        return Observable.create(new Action1<Emitter<List<ActiveDetail>>>() {

            @Override
            public void call(Emitter<List<ActiveDetail>> emitter) {
                emit(emitter);
            }

            public void emit(final Emitter<List<ActiveDetail>> emitter) {
                fetchActiveDetails(new RequestCallback() {
                    @Override
                    public boolean isCancelled() {
                        return false;
                    }

                    @Override
                    public void onResult(int errCode, String errMsg, Object data, Object tag) {
                        try {
                            // Unlike queryCustomers, the list is emitted as delivered, without
                            // sorting.
                            List<ActiveDetail> all = (List<ActiveDetail>) data;
                            if(errCode == 0 || errCode == 10006) { // 0 和 10006 均按成功处理
                                emitter.onNext(all);
                                emitter.onCompleted();
                            } else {
                                emitter.onError(new Exception(errMsg));
                            }
                        } catch (Exception e) {
                            emitter.onError(e);
                        }
                    }
                });
            }
        }, Emitter.BackpressureMode.LATEST);
    }

    public void fetchActiveDetail(String salesCode, RequestCallback callback) {
        ActiveDetailRequest request = new ActiveDetailRequest(salesCode);
        // Sets Active as the response type; getActive casts the result data to Active.
        request.setResponseType(Active.class);
        post(request, callback);
    }

    @Override
    public Observable<Active> getActive(final String salesCode) {
        return Observable.create(new Action1<Emitter<Active>>() {

            @Override
            public void call(Emitter<Active> emitter) {
                emit(emitter);
            }

            public void emit(final Emitter<Active> emitter) {
                fetchActiveDetail(salesCode, new RequestCallback() {
                    @Override
                    public boolean isCancelled() {
                        return false;
                    }

                    @Override
                    public void onResult(int errCode, String errMsg, Object data, Object tag) {
                        // Only errCode 0 counts as success here; 10006, accepted by the list
                        // queries, becomes onError.
                        if(errCode == 0) {
                            emitter.onNext((Active) data);
                            emitter.onCompleted();
                        } else {
                            emitter.onError(new Exception(errMsg));
                        }
                    }
                });
            }
        }, Emitter.BackpressureMode.LATEST);
    }

    @Override
    public List<String> getSortKeys(List<CustomerInfo> customers) {
        // Collects distinct sort keys in order of first appearance using List.contains, so the
        // cost grows with the square of the list size. Example: keys A, A, B, C, B give [A, B, C].
        // A null list gives an empty list, and a null key is kept once. On a list sorted by
        // compare, the keys come out in section order.
        List<String> sortKeys = new ArrayList<>();
        int size = customers == null ? 0 : customers.size();
        for (int i = 0; i < size; i++) {
            CustomerInfo customerInfo = customers.get(i);
            String sortKey = customerInfo.getSortKey();
            if (!sortKeys.contains(sortKey)) {
                sortKeys.add(sortKey);
            }
        }
        return sortKeys;
    }

    @Override
    public Map<String, Integer> getSortKeyIndexes(List<CustomerInfo> customers) {
        // Maps each sort key to the index of its first occurrence, ignoring later duplicates.
        // Example: keys A, A, B, C, B give {A=0, B=2, C=3}. HashMap allows one null key. The
        // indexes refer to the list passed in, so they hold only for that same list in that same
        // order.
        HashMap<String, Integer> indexes = new HashMap<>();
        int size = customers == null ? 0 : customers.size();
        for (int i = 0; i < size; i++) {
            CustomerInfo customerInfo = customers.get(i);
            String sortKey = customerInfo.getSortKey();
            if (!indexes.containsKey(sortKey)) {
                indexes.put(sortKey, i);
            }
        }
        return indexes;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareSortKeys((CustomerInfo) o1, (CustomerInfo) o2);
    }

    public void fetchRelationCustomers(String customerCode, String customerName, int pageSize, int pageIndex, RequestCallback callback) {
        // The pageSize parameter shadows the static field. The request constructor takes pageIndex
        // before pageSize, the reverse of this method's parameter order.
        post(new RelationCustomerListRequest(customerCode, customerName, pageIndex, pageSize), callback);
    }

    @Override
    public Observable<List<RelationCustomer>> getRelationCustomers(final String customerCode, final String customerName, final int pageSize, final int pageIndex) {
        return Observable.create(new Action1<Emitter<List<RelationCustomer>>>() {

            @Override
            public void call(Emitter<List<RelationCustomer>> emitter) {
                emit(emitter);
            }

            public void emit(final Emitter<List<RelationCustomer>> emitter) {
                fetchRelationCustomers(customerCode, customerName, pageSize, pageIndex, new RequestCallback() {
                    @Override
                    public boolean isCancelled() {
                        return false;
                    }

                    @Override
                    public void onResult(int errCode, String errMsg, Object data, Object tag) {
                        // Accepts 0 or 10006 like queryCustomers, but no try block wraps this
                        // cast, so a ClassCastException on non-List data is thrown from onResult
                        // instead of going to the emitter.
                        if(errCode == 0 || errCode == 10006) {
                            emitter.onNext((List<RelationCustomer>) data);
                            emitter.onCompleted();
                        } else {
                            emitter.onError(new Exception(errMsg));
                        }
                    }
                });
            }
        }, Emitter.BackpressureMode.LATEST);
    }

    /**
     * checkCustomer passes its customerRelationId here as customerCode.
     */
    public void fetchCustomerCheck(String customerCode, RequestCallback callback) {
        post(new CustomerCheckRequest(customerCode), callback);
    }

    @Override
    public Observable<Boolean> checkCustomer(final String customerRelationId) {
        return Observable.create(new Action1<Emitter<Boolean>>() {

            @Override
            public void call(Emitter<Boolean> emitter) {
                emit(emitter);
            }

            public void emit(final Emitter<Boolean> emitter) {
                fetchCustomerCheck(customerRelationId, new RequestCallback() {
                    @Override
                    public boolean isCancelled() {
                        return false;
                    }

                    @Override
                    public void onResult(int errCode, String errMsg, Object data, Object tag) {
                        // The Boolean is always true: a failing check never emits false but ends
                        // the stream with onError, so a negative check reaches subscribers only as
                        // an error.
                        if(errCode == 0) {
                            emitter.onNext(true);
                            emitter.onCompleted();
                        } else {
                            emitter.onError(new Exception(errMsg));
                        }
                    }
                });
            }
        }, Emitter.BackpressureMode.LATEST);
    }

    public void fetchRelationCheck(String customerCode, String relationCode, String customerMobile, RequestCallback callback) {
        post(new CustomerRelationCheckRequest(customerCode, relationCode, customerMobile), callback);
    }

    @Override
    public Observable<Boolean> checkRelation(final String customerCode, final String relationCustomerCode, final String relationCode) {
        return Observable.create(new Action1<Emitter<Boolean>>() {

            @Override
            public void call(Emitter<Boolean> emitter) {
                emit(emitter);
            }

            public void emit(final Emitter<Boolean> emitter) {
                fetchRelationCheck(customerCode, relationCustomerCode, relationCode, new RequestCallback() {
                    @Override
                    public boolean isCancelled() {
                        return false;
                    }

                    @Override
                    public void onResult(int errCode, String errMsg, Object data, Object tag) {
                        // Same contract as checkCustomer: true on errCode 0, otherwise an error
                        // carrying errMsg.
                        if(errCode == 0) {
                            emitter.onNext(true);
                            emitter.onCompleted();
                        } else {
                            emitter.onError(new Exception(errMsg));
                        }
                    }
                });
            }
        }, Emitter.BackpressureMode.LATEST);
    }

    /**
     * Relation dictionary cache: null until the first successful fetch, then reused by every later
     * getRelationEntries call; nothing in this class clears or refreshes it.
     */
    private List<RelationEntry> relationEntries;

    public void fetchRelationEntries(RequestCallback callback) {
        post(new RelationEntryListRequest(), callback);
    }

    @Override
    public Observable<List<RelationEntry>> getRelationEntries() {
        // The cache is checked when getRelationEntries is called, not when the Observable is
        // subscribed, so an Observable built before the first fetch finishes still issues its own
        // request.
        if (relationEntries != null) {
            return Observable.just(relationEntries);
        }
        return Observable.create(new Action1<Emitter<List<RelationEntry>>>() {

            @Override
            public void call(Emitter<List<RelationEntry>> emitter) {
                emit(emitter);
            }

            public void emit(final Emitter<List<RelationEntry>> emitter) {
                fetchRelationEntries(new RequestCallback() {
                    @Override
                    public boolean isCancelled() {
                        return false;
                    }

                    @Override
                    public void onResult(int errCode, String errMsg, Object data, Object tag) {
                        if(errCode == 0) {
                            // Stored before emitting, so any call made from a subscriber already
                            // sees the cache. A success whose data is null leaves the cache null,
                            // and the next call fetches again.
                            relationEntries = (List<RelationEntry>) data;
                            emitter.onNext(relationEntries);
                            emitter.onCompleted();
                        } else {
                            emitter.onError(new Exception(errMsg));
                        }
                    }
                });
            }
        }, Emitter.BackpressureMode.LATEST);
    }

    public void fetchCustomerCode(String customerCode, String mainCustomerCode, RequestCallback callback) {
        post(new CustomerCodeRequest(customerCode, mainCustomerCode), callback);
    }

    @Override
    public Observable<String> getCustomerCode(final String customerCode, final String mainCustomerCode) {
        return Observable.create(new Action1<Emitter<String>>() {

            @Override
            public void call(Emitter<String> emitter) {
                emit(emitter);
            }

            public void emit(final Emitter<String> emitter) {
                fetchCustomerCode(customerCode, mainCustomerCode, new RequestCallback() {
                    @Override
                    public boolean isCancelled() {
                        return false;
                    }

                    @Override
                    public void onResult(int errCode, String errMsg, Object data, Object tag) {
                        // Emits data and completes on 0; any other code becomes an error.
                        if(errCode == 0) {
                            emitter.onNext((String) data);
                            emitter.onCompleted();
                        } else {
                            emitter.onError(new Exception(errMsg));
                        }
                    }
                });
            }
        }, Emitter.BackpressureMode.LATEST);
    }

    @Override
    public Observable<List<RelationDraweeView.RelationModel>> getRelationModels(final String customerCode) {

        // zipWith pairs the first page (index 1, static pageSize, no name filter) of related
        // customers with the relation dictionary; it emits only after both sources emit, and an
        // error from either ends the result with that error.
        return getRelationCustomers(customerCode, null, pageSize, 1).zipWith(getRelationEntries(), new Func2<List<RelationCustomer>, List<RelationEntry>, List<RelationDraweeView.RelationModel>>() {

            @Override
            public List<RelationDraweeView.RelationModel> call(List<RelationCustomer> customers, List<RelationEntry> entries) {
                // buildRelationModels takes the dictionary first and the customers second.
                return buildRelationModels(entries, customers);
            }
        });
    }

    @Override
    public Observable<List<CustomerActive>> getCustomerActives() {
        return Observable.create(new Action1<Emitter<List<CustomerActive>>>() {

            @Override
            public void call(Emitter<List<CustomerActive>> emitter) {
                emit(emitter);
            }

            public void emit(final Emitter<List<CustomerActive>> emitter) {
                fetchCustomerActives(new RequestCallback() {
                    @Override
                    public boolean isCancelled() {
                        return false;
                    }

                    @Override
                    public void onResult(int errCode, String errMsg, Object data, Object tag) {
                        // Only errCode 0 is success; the list is emitted unsorted.
                        if(errCode == 0) {
                            emitter.onNext((List<CustomerActive>) data);
                            emitter.onCompleted();
                        } else {
                            emitter.onError(new Exception(errMsg));
                        }
                    }
                });
            }
        }, Emitter.BackpressureMode.LATEST);
    }

    public void fetchCustomerActives(RequestCallback callback) {
        post(new CustomerListQuery(), callback);
    }

    /**
     * Fills one view model: the relation name with its type as the label, the customer name as
     * subtitle, the customer itself as extra, and an image parsed from customerImg, or a
     * gender-based default head image when customerImg is empty.
     */
    private RelationDraweeView.RelationModel buildRelationModel(RelationDraweeView.RelationTypeEnum type, RelationCustomer c) {
        RelationDraweeView.RelationModel model = new RelationDraweeView.RelationModel();
        model.info = new RelationDraweeView.RelationInfo(c.relationName, type);
        model.subtitle = c.customerName;
        model.extra = c;
        if (c != null && !TextUtils.isEmpty(c.customerImg)) {
            model.imageUri = Uri.parse(c.customerImg);
        } else {
            model.imageUri = ResourceUtil.getDefaultHeadUri(c.genderCode);
        }
        return model;
    }

    private RelationDraweeView.RelationModel buildRelationModel(List<RelationEntry> entries, RelationCustomer c) {
        // Resolves the customer's relation code to the code of the dictionary group that contains
        // it, then to a RelationTypeEnum; an unknown or empty relation code passes null to
        // getRelationTypeEnum.
        return buildRelationModel(RelationDraweeView.RelationTypeEnum.getRelationTypeEnum(findRelationCode(entries, c.relationCode)), c);
    }

    /**
     * Two-level lookup: returns the code of the first top-level entry whose children contain code.
     * Example: entries [{code P, children [c1, c2]}] and code c2 give P. A null dictionary, an
     * empty code or no match gives null.
     */
    private String findRelationCode(List<RelationEntry> entries, String code) {
        String result = null;
        if (entries != null && !TextUtils.isEmpty(code)) {
            for (RelationEntry entry : entries) {
                if (containsRelationCode(entry.children, code)) {
                    result = entry.code;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Checks only the direct children, not deeper levels; it calls equals on each child's code, so
     * reaching a child with a null code throws NullPointerException.
     */
    private boolean containsRelationCode(List<RelationEntry> entries, String code) {
        boolean isContain = false;
        if (entries != null && !TextUtils.isEmpty(code)) {
            for (RelationEntry entry : entries) {
                if (entry.code.equals(code)) {
                    isContain = true;
                    break;
                }
            }
        }

        return isContain;
    }

    /**
     * One model per customer, in the customers' order; a null customer list gives an empty list
     * rather than null.
     */
    private List<RelationDraweeView.RelationModel> buildRelationModels(List<RelationEntry> entries, List<RelationCustomer> cs) {
        List<RelationDraweeView.RelationModel> ms = new ArrayList<>();
        if (cs == null) {
            return ms;
        }
        for (RelationCustomer c : cs) {
            ms.add(buildRelationModel(entries, c));
        }
        return ms;
    }

    /**
     * Orders customers by sort key ignoring case, with null or empty keys first. Example: keys "b"
     * and "A" compare as "b" against "a", giving a positive result, so A sorts before b; ""
     * against "A" gives -1.
     */
    public int compareSortKeys(CustomerInfo c1, CustomerInfo c2) {
        String c1SortKey = c1.getSortKey();
        String c2SortKey = c2.getSortKey();
        // True for the same String object or when both keys are null or empty. Equal but
        // distinct strings fall through to the lowercase comparison, which also gives 0.
        if (c1SortKey == c2SortKey || (TextUtils.isEmpty(c1SortKey) && TextUtils.isEmpty(c2SortKey))) {
            return 0;
        }
        // At most one key can be empty here, since the both-empty case returned above.
        if (TextUtils.isEmpty(c1.getSortKey())) {
            return -1;
        } else if (TextUtils.isEmpty(c2.getSortKey())) {
            return 1;
        } else {
            // toLowerCase uses the default locale, so case folding follows the device's language
            // settings.
            return c1SortKey.toLowerCase().compareTo(c2SortKey.toLowerCase());
        }
    }
}
