package com.dallelix.insurance.modules.customercenter.event;

import com.dallelix.insurance.modules.customercenter.jsonbean.CustomerInfo;
import com.dallelix.insurance.util.RxBus;

/**
 * The customer list changed; customerInfo is the saved customer, null after an import or delete.
 */
public class CustomerRefreshEvent implements RxBus.BusEvent {
    public CustomerInfo customerInfo;
}
