/*
 * Declares the customer-center data contract: two synchronous helpers that derive section keys
 * from a customer list, queries that return RxJava Observables emitting a single result, and
 * write, import, delete, tag and search operations that report through a RequestCallback instead
 * of returning a value.
 */
package com.dallelix.insurance.modules.customercenter.presenter2;

import com.dallelix.insurance.modulebase.ModuleDataControl.RequestCallback;
import com.dallelix.insurance.modules.customercenter.jsonbean.Active;
import com.dallelix.insurance.modules.customercenter.jsonbean.ActiveDetail;
import com.dallelix.insurance.modules.customercenter.jsonbean.CustomerActive;
import com.dallelix.insurance.modules.customercenter.jsonbean.CustomerInfo;
import com.dallelix.insurance.modules.customercenter.jsonbean.CustomerQuery;
import com.dallelix.insurance.modules.customercenter.jsonbean.RelationCustomer;
import com.dallelix.insurance.modules.customercenter.jsonbean.RelationEntry;
import com.dallelix.insurance.widget.RelationDraweeView;
import com.dallelix.insurance.widget.fragment.contacts.Contacts;

import java.util.List;
import java.util.Map;

import rx.Observable;

public interface CustomerApi {

    /**
     * Both helpers read each customer's sort key; calling them on the same list lets each key be
     * matched to a position in that list.
     */
    List<String> getSortKeys(List<CustomerInfo> list);
    Map<String, Integer> getSortKeyIndexes(List<CustomerInfo> list);

    Observable<List<CustomerInfo>> queryCustomers(CustomerQuery query);

    Observable<Integer> getCustomerTotal();

    Observable<Integer> getCustomerCount();

    Observable<Boolean> checkRelation(String customerCode, String relationCustomerCode, String relationCode);

    /**
     * Paged query: pageSize and pageIndex select which slice of a customer's related customers
     * comes back.
     */
    Observable<List<RelationCustomer>> getRelationCustomers(String customerCode, String customerName, int pageSize, int pageIndex);

    Observable<List<RelationEntry>> getRelationEntries();

    /**
     * Unlike the Observable queries, this and the other void methods deliver their result only
     * through the callback.
     */
    void getTagList(RequestCallback callback);

    Observable<List<ActiveDetail>> getActiveDetails();

    Observable<Active> getActive(String salesCode);

    Observable<List<RelationDraweeView.RelationModel>> getRelationModels(String customerCode);

    Observable<Boolean> checkCustomer(String customerRelationId);

    void deleteCustomer(String customerCode, RequestCallback callback);

    Observable<String> getCustomerCode(String customerCode, String mainCustomerCode);

    Observable<List<CustomerActive>> getCustomerActives();

    void saveCustomer(CustomerInfo customerInfo, RequestCallback callback);

    void updateCustomer(CustomerInfo customerInfo, RequestCallback callback);

    void removeCustomer(CustomerInfo customerInfo, RequestCallback callback);

    void submitCustomer(CustomerInfo customerInfo, RequestCallback callback);

    void importContacts(List<Contacts> contacts, RequestCallback callback);

    void searchCustomers(String key, RequestCallback callback);
}
