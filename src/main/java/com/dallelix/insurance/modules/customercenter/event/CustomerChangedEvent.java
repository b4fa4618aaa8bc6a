package com.dallelix.insurance.modules.customercenter.event;

import com.dallelix.insurance.util.RxBus;

/**
 * A relation of a customer was added.
 */
public class CustomerChangedEvent implements RxBus.BusEvent {
}
