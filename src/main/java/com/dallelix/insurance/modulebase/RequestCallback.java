/*
 * Adds no methods; implementers supply onResult and isCancelled from
 * ModuleDataControl.RequestCallback.
 */
package com.dallelix.insurance.modulebase;

public interface RequestCallback extends ModuleDataControl.RequestCallback {
}
