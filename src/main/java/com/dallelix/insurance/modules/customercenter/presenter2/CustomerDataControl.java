package com.dallelix.insurance.modules.customercenter.presenter2;

import com.dallelix.insurance.modulebase.ModuleDataControl;

/**
 * The customer centre's data control as the screens reach it through HQAppManager.
 */
public interface CustomerDataControl extends ModuleDataControl, CustomerApi {
}
