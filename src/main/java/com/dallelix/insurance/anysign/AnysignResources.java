/*
 * Holds the raw resource id of the contract template that AnysignManager loads.
 */
package com.dallelix.insurance.anysign;

import com.cybelor.fosunhealth.R;

public final class AnysignResources {
    public final static class IdHolder {
        public static final int resId = R.raw.anysign_contract;// 合同文件的ID
    }
}
