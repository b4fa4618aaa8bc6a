package com.dallelix.insurance.modules.customercenter.event;

import com.dallelix.insurance.modules.customercenter.jsonbean.CustomerQuery;
import com.dallelix.insurance.util.RxBus;

/**
 * A search form was sent while a customer list waits for a query.
 */
public class CustomerQueryEvent implements RxBus.BusEvent {
    public CustomerQuery query;
}
