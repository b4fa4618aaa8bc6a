/*
 * Declares nothing new; implementers supply ModuleDataControl.RequestCallback's onResult and
 * isCancelled.
 */
package com.dallelix.insurance.modulebase.callback;

import com.dallelix.insurance.modulebase.ModuleDataControl;

public interface ResultCallback extends ModuleDataControl.RequestCallback {
}
